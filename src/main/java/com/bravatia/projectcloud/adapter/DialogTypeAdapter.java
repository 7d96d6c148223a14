/*
 * Shows each Type's title in the tv_name view of activity_dialog_css, one row per entry, looking
 * the view up on every call instead of caching it. The list is the caller's own, so changes to it
 * appear after notifyDataSetChanged.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.Type;

import java.util.List;

/**
 * The product categories in the pop-up of the product catalogue.
 */
public class DialogTypeAdapter extends BaseAdapter {

	private Context context;
	private List<Type> lt;

	public DialogTypeAdapter(Context context, List<Type> lt) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_dialog_css, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		// Only tv_name is set here; any other view in the shared layout keeps whatever text it was
		// inflated with.
		tvName.setText(lt.get(position).getTitle());
		return convertView;
	}

}
