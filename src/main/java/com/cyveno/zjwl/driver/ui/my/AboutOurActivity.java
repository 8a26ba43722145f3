/*
 * About screen with a header, a notice button, a call-us row and an about row. The call row opens
 * a confirm dialog whose OK places a phone call straight away; the about row opens ExplainActivity
 * with the title string that ExplainActivity maps to BaseWord type 1.
 */
package com.cyveno.zjwl.driver.ui.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutOurActivity extends BaseActivity{
	@ViewInject(R.id.center) private TextView center = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_our);
        ViewUtils.inject(this);

		center.setText("关于我们");
	}


	@OnClick({R.id.right,R.id.left,R.id.rela_lianxiwomen,R.id.rela_guanyuwomen})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			Intent notice_intent = new Intent(AboutOurActivity.this, NoticeActivity.class);
			this.startActivity(notice_intent);
			break;
		case R.id.rela_lianxiwomen:
			// The dialog is built fresh on each tap; cancel only closes it.
			AlertDialog.Builder builer = new AlertDialog.Builder(this) ;
			builer.setTitle("拨号");
			builer.setMessage("联系电话："+5550100);
			//设置确定按钮
			builer.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
	            @Override 
	            public void onClick(DialogInterface dialog, int which) {   
	            	 // ACTION_CALL dials without showing the dialer first, unlike ACTION_DIAL, and
	            	 // needs the CALL_PHONE permission.
	            	 Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+5550100));   
	    			 startActivity(intent);  
	            } 
	        }); 
			//设置取消按钮
			builer.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
	            @Override 
	            public void onClick(DialogInterface dialog, int which) {  
	                dialog.cancel();//关闭AlertDialog  
	            } 
	        }); 
			AlertDialog dialog = builer.create() ;
			dialog.show();
			break;
		case R.id.rela_guanyuwomen:
			Intent explain_intent = new Intent(AboutOurActivity.this, ExplainActivity.class);
			// This title must match ExplainActivity's first branch exactly, or no content request
			// is sent.
			explain_intent.putExtra("title", "66快运");
			this.startActivity(explain_intent);
			break;
		default:
			break;
		}
	}
	
}
