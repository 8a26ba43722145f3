package com.cyveno.zjwl.driver.view.wheelwidget;

/**
 * WheelView 滚动监听器
 */
public interface OnWheelScrollListener {
    /**
     * 开始滚动回调
     * 
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 结束滚动调用
     * 
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
