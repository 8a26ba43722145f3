/*
 * Binds Notice items to expandable notice_item rows and tracks a multi-selection. getView sets the
 * read icon, title and date, and shows the message body only for the row whose position equals
 * showTag. The check icon adds or removes the notice in the notices set, then calls
 * NoticeActivity.isAllSelect. Tapping the title row toggles the body, updating showTag and
 * previousContent so that opening one row collapses the last opened one, and calls
 * NoticeActivity.noticeDetail on expand. The adapter's context must therefore be a NoticeActivity,
 * or the casts throw ClassCastException.
 */
package com.cyveno.zjwl.driver.adapter.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.adapter.MyBaseAdapter;
import com.cyveno.zjwl.driver.adapter.ViewHolder;
import com.cyveno.zjwl.driver.entity.Notice;
import com.cyveno.zjwl.driver.ui.my.NoticeActivity;
import com.cyveno.zjwl.driver.util.DateUtil;
import com.cyveno.zjwl.driver.util.ZJWLLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NoticeAdapter extends MyBaseAdapter {
	/**
	 * Holds the selected notices. HashSet membership depends on Notice's equals and hashCode, and
	 * getNotices hands out this same set object.
	 */
	private Set<Notice> notices = new HashSet<Notice>();
	private boolean isShowDelete = false;
	private long showTag = -1;//展开消息的位置，-1 表示无

	/**
	 * Body view of the last row the user expanded or collapsed, kept so it can be hidden when a
	 * different row is opened.
	 */
	private TextView previousContent = null;

	public NoticeAdapter(Context context, List data) {
		super(context);
		setData(data);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Notice notice = (Notice) getData().get(position);
		if (convertView == null) {
			// Builds an inflater from the context if the inherited one is null.
			if(inflater == null){
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.notice_item, null);
		}
		final ImageView head = (ImageView) ViewHolder.get(convertView,R.id.imageView1);
		// The icon follows the stored unread field, so a row marked read by a tap reverts to that
		// field's value on the next bind unless the Notice itself changed.
		if("未读".equals(notice.unread)){
			head.setImageResource(R.drawable.notice_logo_weidu);
		}else{
			head.setImageResource(R.drawable.notice_logo_yidu);
		}
		
		TextView title = (TextView) ViewHolder.get(convertView, R.id.notice_title);
		TextView date = (TextView) ViewHolder.get(convertView, R.id.notice_date);
		final TextView content = (TextView) ViewHolder.get(convertView, R.id.notice_content);
		
		title.setText(notice.subject);
		date.setText(DateUtil.StringToString(notice.date, DateUtil.DateStyle.MM_DD_HH_MM_CN));
		/**
		 * 告诉View消息的标识
		 */
		content.setTag(position);
		// Visibility is reapplied from showTag on every bind, so expansion follows the position
		// rather than the recycled view.
		if (showTag==position) {
			content.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.GONE);
		}
		content.setText(notice.message);
		
		
		final ImageView imageViewStatus = (ImageView) ViewHolder.get(convertView, R.id.notice_check);
		// isShowDelete only swaps the icon drawable; the selected state below is applied in both
		// modes.
		if(!isShowDelete){
			imageViewStatus.setImageResource(R.drawable.task_down);
		}else{
			imageViewStatus.setImageResource(R.drawable.notice_check);
		}
		if (notices.contains(notice)) {
			imageViewStatus.setSelected(true);
		} else {
			imageViewStatus.setSelected(false);
		}
		imageViewStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The view's selected flag and the set are toggled together so they stay in step;
				// for example, tapping twice adds and then removes the notice.
				if (imageViewStatus.isSelected()) {
					imageViewStatus.setSelected(false);
					notices.remove(notice);
				} else {
					imageViewStatus.setSelected(true);
					notices.add(notice);
				}
				((NoticeActivity) context).isAllSelect();
				ZJWLLog.i("Test", String.valueOf(notices.size()));
			}
		});
		/**
		 * 点击事件
		 */
		((RelativeLayout) title.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果该消息显示了，那么就隐藏
				if (content.isShown()) {
					// isShown is true only when the body and all its ancestors are visible.
					// Collapsing resets showTag to -1, so no row is expanded on rebind.
					content.setVisibility(View.GONE);
					showTag = -1;
				} else {
					// 显示点击的消息
					content.setVisibility(View.VISIBLE);
					// For example, with row 0 open, tapping row 2 sets showTag to 2, and the check
					// below hides row 0's body because previousContent is a different view.
					showTag = position;
					head.setImageResource(R.drawable.notice_logo_yidu);//notice 设置成已读的logo
					((NoticeActivity) context).noticeDetail(notice);
				}
				// 收起上一次展开的消息
				if (previousContent != null && previousContent != content) {
					previousContent.setVisibility(View.GONE);
				}
				previousContent = content;
			}
		});
		return convertView;
	}

	/**
	 * Returns the live set, so changes a caller makes alter which rows show as selected on the
	 * next bind.
	 */
	public Set<Notice> getNotices() {
		return notices;
	}

	/**
	 * Replaces the set that later clicks write to; rows reflect it only when getView runs again.
	 */
	public void setNotices(Set<Notice> notices) {
		this.notices = notices;
	}

	/**
	 * Takes effect on later getView calls; it does not redraw the rows itself.
	 */
	public void setShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
	}

	public boolean isShowDelete() {
		return isShowDelete;
	}
}
