/*
 * Renders Notice entries into activity_datume_item_over rows. The title goes into tv_name, the
 * addtime through DateUtil.timesOne into tv_time, and a status label into tv_state. Views are
 * looked up on every call instead of through a holder, and a recycled row gets all three texts
 * rewritten.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.util.DateUtil;

import java.util.List;

/**
 * Team notice rows: title, the day it was posted and, when the list carries it, its state.
 */
public class NoticeThreeAdapter extends BaseAdapter {

	private Context context;
	private List<Notice> notices;

	public NoticeThreeAdapter(Context context, List<Notice> notices) {
		super();
		this.context = context;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_datume_item_over, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		// tv_state must exist in the layout; GetDatumListAdapter shares the layout but never sets
		// this view.
		TextView tvState = (TextView) convertView.findViewById(R.id.tv_state);
		Notice notice = notices.get(position);
		tvName.setText(notice.getTitle());
		tvTime.setText(DateUtil.timesOne(notice.getAddtime()));
		// status: "0" waits for review, "1" is open for quotes, "2" has an accepted quote.
		if ("0".equals(notice.getStatus())) {
			tvState.setText("待审批");
		} else if ("1".equals(notice.getStatus())) {
			tvState.setText("报价中");
		} else if ("2".equals(notice.getStatus())) {
			tvState.setText("已确定");
		} else {
			// Any other status, null included, blanks the label; without this a recycled row would
			// keep the previous notice's state.
			tvState.setText("");
		}
		return convertView;
	}

}
