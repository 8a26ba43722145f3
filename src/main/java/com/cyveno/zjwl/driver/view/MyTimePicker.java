/*
 * A TimePicker that keeps the chosen time inside a window read from its view tag. Each constructor
 * registers a change listener that checks every new time against that tag. When the time falls
 * outside the window, the listener shows a toast and calls setTime, which snaps the time back to
 * the start or end bound.
 */
package com.cyveno.zjwl.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cyveno.zjwl.driver.util.UIHelper;

/**
 * 自定义TimePicker
 */
public class MyTimePicker extends TimePicker {
    public MyTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setEvent();
    }
    public MyTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEvent();
    }
    public MyTimePicker(Context context) {
        super(context);
        setEvent();
    }
    private void setEvent() {
    	this.setOnTimeChangedListener(new OnTimeChangedListener() {
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // The tag must be an int[] of at least five entries, set before the first change:
                // start hour, start minute, end hour, end minute, and which bound to reset to.
                int[] t=(int[])view.getTag();
                // With t = {8,30,18,0,1}, picking 7:45 fails here because 7 < 8, and the picker is
                // reset to 8:30.
                if (view.getCurrentHour()<t[0]||view.getCurrentHour()>t[2]) {
                    UIHelper.ToastMessage(getContext(), "请重新选择时间;时间范围应该在："+t[0]+":"+t[1]+"到"+t[2]+":"+t[3]+" 之间,并且开始时间不能大于结束时间" ,Toast.LENGTH_SHORT);
                	setTime(t,view);
                }else if(view.getCurrentHour()==t[0]&&view.getCurrentMinute()<t[1]){
                	UIHelper.ToastMessage(getContext(), "请重新选择时间;时间范围应该在："+t[0]+":"+t[1]+"到"+t[2]+":"+t[3]+" 之间,并且开始时间不能大于结束时间" ,Toast.LENGTH_SHORT);
                	setTime(t,view);
                }else if(view.getCurrentHour()==t[2]&&view.getCurrentMinute()>t[3]){
                	UIHelper.ToastMessage(getContext(), "请重新选择时间;时间范围应该在："+t[0]+":"+t[1]+"到"+t[2]+":"+t[3]+" 之间,并且开始时间不能大于结束时间" ,Toast.LENGTH_SHORT);
                	setTime(t,view);
                }
            }
        }); 
    }
    /**
     * 重置时间到最接近的状态
     * @param t
     * @param view
     */
    public void setTime(int[] t,TimePicker view){
    	 // Only the value 1 picks the start bound; any other value resets to the end bound.
    	 if (t[4]==1) {
    		 view.setCurrentHour(t[0]);
    		 view.setCurrentMinute(t[1]);
         }else{
        	 view.setCurrentHour(t[2]);
    		 view.setCurrentMinute(t[3]);
         }	
    }
    
}
