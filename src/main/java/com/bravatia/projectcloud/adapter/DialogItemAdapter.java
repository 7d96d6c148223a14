/*
 * Lists LogBeanType groups by name and marks the unread ones. Each row's TextView is cached in an
 * Item holder stored as the view's tag, so recycled rows skip findViewById. Both text and colour
 * are set on every call, so a recycled red row turns back to black when its new group has nothing
 * unread.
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
import com.bravatia.projectcloud.bean.LogBeanType;

import java.util.ArrayList;
import java.util.List;

/**
 * The log groups in the pop-up list; a group with unread logs shows their number in red.
 */
public class DialogItemAdapter extends BaseAdapter {

	private List<LogBeanType> beanTypes = new ArrayList<LogBeanType>();
	private Context context;

	public DialogItemAdapter(Context context, List<LogBeanType> beanTypes) {
		super();
		this.context = context;
		this.beanTypes = beanTypes;
	}

	@Override
	public int getCount() {
		return beanTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return beanTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_item, parent, false);
			item.tvName = (TextView) convertView.findViewById(R.id.item_tv_name);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		LogBeanType bean = beanTypes.get(position);
		String unread = bean.getIsRead();
		// Null, "" and "0" all count as nothing unread; any other string, e.g. "3", gives the name
		// followed by "（3条未读）" in red.
		if (unread == null || unread.equals("") || unread.equals("0")) {
			item.tvName.setText(bean.getName());
			item.tvName.setTextColor(context.getResources().getColor(R.color.color_black));
		} else {
			item.tvName.setText(bean.getName() + "（" + unread + "条未读）");
			item.tvName.setTextColor(Color.RED);
		}
		return convertView;
	}

	/**
	 * Holder saved with setTag when the row is inflated and read back with getTag when it is
	 * reused.
	 */
	private class Item {
		TextView tvName;
	}
}
