/*
 * Lists Notice titles with their add time formatted by DateUtil. The first materialGroupsNumber
 * rows are coloured red and the rest white. Rows are recycled through a holder kept in the view
 * tag.
 */
package com.bravatia.projectcloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeFourAdapter extends BaseAdapter {

	private List<Notice> notices = new ArrayList<Notice>();
	private Context context;
	/**
	 * Count of leading rows to highlight. 0 highlights none, and any value at or above the list
	 * size highlights every row.
	 */
	private int materialGroupsNumber;

	public NoticeFourAdapter(Context context, List<Notice> notices,
			int materialGroupsNumber) {
		this.context = context;
		this.notices = notices;
		this.materialGroupsNumber = materialGroupsNumber;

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
		// Position doubles as the id.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_datume_item, parent, false);
			item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			item.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.tvName.setText(notices.get(position).getTitle().toString());
		// addtime holds whole seconds as text, and appending "000" turns it into milliseconds
		// before parsing. For example, "1500000000" becomes 1500000000000. A non-numeric addtime
		// makes Long.valueOf throw.
		item.tvTime.setText(new DateUtil().MillisecondToDateyy(Long.valueOf(notices.get(position).getAddtime().toString() + "000")));
		// 前 materialGroupsNumber 项标红
		if (position < materialGroupsNumber) {
			// Writes the position and title of each highlighted row to standard output.
			System.out
					.println("---------------------------------position+"
							+ position);
			System.out.println(notices.get(position).getTitle().toString());
			// Both colours are set on every bind, because a recycled row keeps the colour of the
			// row it showed before.
			item.tvName.setTextColor(Color.RED);
			item.tvTime.setTextColor(Color.RED);
		} else {
			item.tvName.setTextColor(Color.WHITE);
			item.tvTime.setTextColor(Color.WHITE);
		}
		return convertView;
	}

	/**
	 * Cached child views of one row.
	 */
	private class Item {
		TextView tvName, tvTime;
	}
}
