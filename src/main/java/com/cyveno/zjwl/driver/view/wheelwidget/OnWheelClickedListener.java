package com.cyveno.zjwl.driver.view.wheelwidget;

/**
 * 单击WheelView的监听器
 */
public interface OnWheelClickedListener {
    /**
     * item单击监听器 itemIndex为选中的item下标
     * 
     * @param wheel
     *            the wheel view
     * @param itemIndex
     *            the item index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
