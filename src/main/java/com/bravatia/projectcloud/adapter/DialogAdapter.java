/*
 * Shows a list of strings, one per row, each row a TextView inflated from activity_item. The
 * adapter keeps the caller's list itself rather than a copy, so the caller edits that list and
 * then calls notifyDataSetChanged to refresh the rows.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.bravatia.projectcloud.R;

/**
 * Rows of the pop-up list (layout dialog): one text each.
 */
public class DialogAdapter extends BaseAdapter {

	private List<String> list = new ArrayList<String>();
	private Context context;

	public DialogAdapter(Context context, List<String> list) {
		super();
		// The empty ArrayList the field starts with is replaced here, so the list passed in must
		// not be null: getCount calls size on it directly.
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_tv_name)).setText(list.get(position));
		return convertView;
	}

}
