/*
 * Shows projects as rows with a name and one date line, and reuses row views through an Item
 * holder stored as the view's tag. The date line shows the end time when one is set, and falls
 * back to the work time otherwise.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.HomePageProject;
import com.bravatia.projectcloud.util.DateUtil;

import java.util.List;

public class ProjectListAdapter extends BaseAdapter {

	private Context context;

	private List<HomePageProject> projects;

	public ProjectListAdapter(Context context, List<HomePageProject> projects) {
		super();
		this.context = context;
		this.projects = projects;
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		// The first time a row is used, it is inflated and its two text views are cached in an
		// Item set as the tag. Later uses read the Item back and skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.project_list_item, parent,false);
			item = new Item();
			item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			item.worktime = (TextView) convertView.findViewById(R.id.worktime);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.tvName.setText(projects.get(position).getName());
		// An end time of "0" or "" counts as unset, so the row shows the work time under one
		// label. Any other value shows the end time under the other label.
		if (projects.get(position).getEndtime().equals("0") || projects.get(position).getEndtime().equals("")) {
			item.worktime.setText("开工日期：" + DateUtil.changeDate(projects.get(position).getWorktime()*1000L));
		}else {
			// Appending "000" to the end-time string scales it by 1000, the same as the other
			// branch, so "1500000000" becomes 1500000000000. A non-numeric end time makes
			// Long.valueOf throw NumberFormatException.
			item.worktime.setText("竣工日期：" + DateUtil.changeDate(Long.valueOf(projects.get(position).getEndtime()+"000")));
		}
		
		return convertView;
	}
	
	private class Item {
		TextView tvName;
		TextView worktime;
	}

}
