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
 * The names shown in a pop-up list (types, categories, provinces, cities).
 */
public class DialogAdapter extends BaseAdapter {

	private Context context;
	private List<String> names;

	public DialogAdapter(Context context, List<String> names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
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
		((TextView) convertView.findViewById(R.id.item_tv_name)).setText(names.get(position));
		return convertView;
	}
}
