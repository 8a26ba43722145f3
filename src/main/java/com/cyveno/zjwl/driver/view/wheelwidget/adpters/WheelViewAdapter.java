package com.cyveno.zjwl.driver.view.wheelwidget.adpters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView的适配器
 */

public interface WheelViewAdapter {
    /** 
     * 获取item的个数
     * @return the items count
     */
    public int getItemsCount();

    /**
     * 返回指定位置的item的view
     * @param index the item index
     * @param convertView 复用的view
     * @param parent the parent the parent that this view will eventually be attached to
     * @return the wheel items view
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /** 
     * 返回空白item的view 
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 向监听器注册 数据改变事件
     * @param observer the observer to be notified
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /** 
     * 取消注册 数据改变事件
     * @param observer the observer to be unregistered
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

}
