/*
 * Wheel picker that rebuilds its children on every change for a window of visibleItems positions
 * around currentItem. Slots outside the range get empty items, and the current item is tinted.
 * Drags turn into whole-item steps, with the remainder carried forward. Scroll listeners hear when
 * a drag starts and ends.
 */
package com.cyveno.zjwl.driver.view.wheelwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cyveno.zjwl.driver.view.wheelwidget.adpters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器，显示以当前项为中心的若干项，上下拖动切换当前项
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter viewAdapter = null;
    private int visibleItems = 5;
    private int currentItem = 0;
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private float lastY;
    private float dragged;// 还未换项的拖动距离
    private boolean scrolling = false;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Re-clamps the current index to the new adapter's range and rebuilds.
        setCurrentItem(currentItem);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        buildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Needs an adapter set first. Clamps into range: with 10 items, 12 becomes 9 and -3 becomes 0;
     * with 0 items it becomes 0 and only empty items show.
     */
    public void setCurrentItem(int index) {
        currentItem = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        buildItems();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void buildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // Centers the window: current 1 with 5 visible spans -1..3, where -1 is an empty slot;
        // with an even count such as 4, the current item sits just below the middle.
        int first = currentItem - visibleItems / 2;
        for (int i = first; i < first + visibleItems; i++) {
            View item = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, this)
                    : viewAdapter.getEmptyItem(null, this);
            if (i == currentItem) {
                item.setBackgroundColor(0x22000000);// 选中项底色
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));// 各项平分高度
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            dragged = 0;
            // Keeps parents such as scroll containers from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            if (!scrolling) {
                scrolling = true;
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingStarted(this);
                }
            }
            dragged += event.getY() - lastY;
            lastY = event.getY();
            // 每拖过一项的高度换一项，向上拖显示后面的项
            int itemHeight = getHeight() > 0 ? getHeight() / getChildCount()
                    : (int) (40 * getResources().getDisplayMetrics().density);
            // Example: height 250 over 5 children gives 50; dragged -120 gives steps -2
            // (truncated), moves two items forward and leaves -20 for the next move.
            int steps = (int) (dragged / itemHeight);
            if (steps != 0) {
                dragged -= steps * itemHeight;
                setCurrentItem(currentItem - steps);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (scrolling) {
                scrolling = false;
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingFinished(this);
                }
            }
            break;
        }
        // Consumes every touch while an adapter is set.
        return true;
    }
}
