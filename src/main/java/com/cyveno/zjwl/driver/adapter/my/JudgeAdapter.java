/*
 * Binds Judge entries to judge_item rows. The appraise_b_n label selects one of three rating texts
 * with a matching icon, and the master_phone, appraise_b_d and appraise_ex_b fields are copied
 * into text views. It uses MyBaseAdapter's inflater and data list and attaches no click handling.
 */
package com.cyveno.zjwl.driver.adapter.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.adapter.MyBaseAdapter;
import com.cyveno.zjwl.driver.adapter.ViewHolder;
import com.cyveno.zjwl.driver.entity.Judge;

import java.util.List;

public class JudgeAdapter extends MyBaseAdapter{
	public JudgeAdapter(Context context,List<Judge> data) {
		super(context);
		setData(data);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast assumes every item in the data list is a Judge.
		Judge judge = (Judge) getData().get(position);
		if (convertView == null) {
			// Reused rows skip inflation, so every field below must be set again to overwrite the
			// previous entry's values.
			convertView = inflater.inflate(R.layout.judge_item, null);
		}
		
		// Only exact matches of the three labels update the text and icon. Because equals is
		// called on the constant, a null label does not throw; it and any other value leave
		// whatever a recycled row showed before.
		if("好评".equals(judge.appraise_b_n)){
			((TextView)ViewHolder.get(convertView, R.id.judge_item_appraise_b_v_s)).setText("好评");
			((ImageView)ViewHolder.get(convertView, R.id.judge_item_appraise_b_v)).setImageResource(R.drawable.hao);
		}else if("中评".equals(judge.appraise_b_n)){
			((TextView)ViewHolder.get(convertView, R.id.judge_item_appraise_b_v_s)).setText("中评");
			((ImageView)ViewHolder.get(convertView, R.id.judge_item_appraise_b_v)).setImageResource(R.drawable.zhong);
		}else if("差评".equals(judge.appraise_b_n)){
			((TextView)ViewHolder.get(convertView, R.id.judge_item_appraise_b_v_s)).setText("差评");
			((ImageView)ViewHolder.get(convertView, R.id.judge_item_appraise_b_v)).setImageResource(R.drawable.cha);
		}
		((TextView)ViewHolder.get(convertView, R.id.judge_item_emp_mobile)).setText(judge.master_phone);
		((TextView)ViewHolder.get(convertView, R.id.judge_item_appraise_b_d)).setText(judge.appraise_b_d);
		((TextView)ViewHolder.get(convertView, R.id.judge_item_appraise_ex_b)).setText(judge.appraise_ex_b);
		
		
		return convertView;
	}
}
