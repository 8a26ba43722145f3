/*
 * Shows a fixed 135dp square popup with two task options and reports the chosen status string to a
 * listener: the current-task option sends "3" and the history option sends "1". The option
 * matching the status given at construction is drawn in the divider colour and the other in white.
 * Tapping an option neither recolours nor dismisses the window.
 */
package com.cyveno.zjwl.driver.ui.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.util.DPUtil;

public class TaskPopupWindow extends PopupWindow {
    
    private Context context = null;
    /**
     * Each click overwrites this before passing it to the listener.
     */
    private String order_status = "";
    private TaskOnClickListener clickListener = null;
    
    public TaskPopupWindow(Context context, String order_status) {
        super();
        this.context = context;
        this.order_status = order_status;
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        setOutsideTouchable(true);
        // Gives the window a background, which PopupWindow needs on older platform versions for
        // outside touches to dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(context).inflate(R.layout.task_center, null);
        TextView task_center_now = (TextView) view.findViewById(R.id.task_now);
        task_center_now.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                order_status = "3";
                // clickListener must be set through setClickListener before either option is
                // tapped, because neither handler checks it for null.
                clickListener.taskPopClick(order_status);
            }
        });
        
        TextView task_center_history = (TextView)view.findViewById(R.id.task_his);
        task_center_history.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                order_status = "1";
                clickListener.taskPopClick(order_status);
            }
        });
        // Any status other than "3", including "1" or an empty string, gives the history option
        // the divider colour.
        if (order_status.equals("3")) {
            task_center_now.setTextColor(context.getResources().getColor(R.color.devide_line));
            task_center_history.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            task_center_now.setTextColor(context.getResources().getColor(R.color.white));
            task_center_history.setTextColor(context.getResources().getColor(R.color.devide_line));
        }
        setContentView(view);
        // Converts 135dp to pixels for both sides, so the popup keeps the same physical size
        // across screen densities.
        setWidth(DPUtil.Dp2Px(context, 135.0f));
        setHeight(DPUtil.Dp2Px(context, 135.0f));
    }
    
    public void setClickListener(TaskOnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    public interface TaskOnClickListener {
        
        /*
         * 点击listener
         */
        public void taskPopClick(String status);
    }
    
}
