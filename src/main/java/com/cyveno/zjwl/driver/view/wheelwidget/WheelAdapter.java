package com.cyveno.zjwl.driver.view.wheelwidget;

/**
 * item数据适配器
 */
public interface WheelAdapter {
    /** 
     * 获取item数量
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * 获取位置为index的item
     * @param index the item position in a wheel view
     * @return the wheel item text or null
     */
    String getItem(int index);
    
    /**
     * 获取item的最大长度
     * @return the maximum length of wheel item text 
     * @return -1 if there is no any items in wheel
     */
    int getMaximumLength();

}
