/*
 * Lists finance notices by title and date, drawing entries whose isRead is "2" in red and all
 * others in white. Rows reuse recycled views through a holder in the view's tag, with the same
 * item layout as the datum list.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.Finance;
import com.bravatia.projectcloud.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class GetFinceAdapter extends BaseAdapter {

	/** 财务信息的集合 */
	private List<Finance> finces = new ArrayList<Finance>();
	private Context context;

	/** 构造函数 */
	public GetFinceAdapter(Context context, List<Finance> logBeans) {
		this.context = context;
		this.finces = logBeans;
	}

	@Override
	public int getCount() {

		return finces.size();
	}

	@Override
	public Object getItem(int position) {
		return finces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		// Only a new view is inflated and searched; a recycled one already carries its holder.
		if (convertView == null) {
			Item item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_datume_item, arg2, false);
			item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			item.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(item);
		}

		Item item = (Item) convertView.getTag();
		// Both colours are set on every bind because a recycled view would otherwise stay red
		// after showing a "2" entry.
		if (finces.get(position).getIsRead().equals("2")) {
			item.tvName.setTextColor(Color.RED);
			item.tvTime.setTextColor(Color.RED);
		} else {
			item.tvName.setTextColor(Color.WHITE);
			item.tvTime.setTextColor(Color.WHITE);
		}
		item.tvName.setText(finces.get(position).getTitle());
		DateUtil dateUtil = new DateUtil();
		// addtime is in seconds; appending "000" turns it into milliseconds, e.g. "1600000000"
		// becomes 1600000000000, and a null or non-numeric value throws.
		item.tvTime.setText(dateUtil.MillisecondToDateHHMM(Long.valueOf(finces
				.get(position).getAddtime().toString() + "000")));
		return convertView;
	}

	private class Item {
		TextView tvName;
		TextView tvTime;
	}
}
