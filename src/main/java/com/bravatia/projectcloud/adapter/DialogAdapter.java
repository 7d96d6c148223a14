package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;

import java.util.List;

/**
 * The rows of a pop-up choice list: one text each.
 */
public class DialogAdapter extends BaseAdapter {

	private List<String> lists;
	private Context context;

	public DialogAdapter(Context context, List<String> lists) {
		super();
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_tv_name)).setText(lists.get(position));
		return convertView;
	}
}
