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
 * The rows of a pop-up list of plain texts (types, filters).
 */
public class DialogAdapter extends BaseAdapter {

	private Context context;
	private List<String> lt;

	public DialogAdapter(Context context, List<String> lt) {
		super();
		this.context = context;
		this.lt = lt;
	}

	@Override
	public int getCount() {
		return lt.size();
	}

	@Override
	public Object getItem(int position) {
		return lt.get(position);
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
		TextView tvName = (TextView) convertView.findViewById(R.id.item_tv_name);
		tvName.setText(lt.get(position));
		return convertView;
	}

}
