/*
 * Wheel adapter over an array: each call builds a new centered TextView, ignoring convertView.
 * getItem fills it with the element's toString, while getEmptyItem leaves it blank. Observers are
 * held in a DataSetObservable.
 */
package com.cyveno.zjwl.driver.view.wheelwidget.adpters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组数据的WheelView适配器，每项为一行文字
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private Context context;
    /**
     * Held by reference, so changes to the array's elements show at the next rebuild.
     */
    private T items[];
    private DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T items[]) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = (TextView) getEmptyItem(convertView, parent);
        // index must be within 0 to length-1, and the element must not be null.
        view.setText(items[index].toString());
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Size in scaled pixels.
        view.setTextSize(16);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
