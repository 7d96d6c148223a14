/*
 * Lists design requests, one row each with the project name, the applicant after a "申请人：" label,
 * and the time formatted by DateUtil.timesThree. Row views are inflated once, then recycled with
 * their three text views cached in a holder kept as the view's tag.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.GetDesignList;
import com.bravatia.projectcloud.util.DateUtil;

import java.util.List;

public class DeisgnAdapter extends BaseAdapter {

	private Context context;
	private List<GetDesignList> beans;

	public DeisgnAdapter(Context context, List<GetDesignList> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Item item = null;
		
		// Lookups happen only on inflation, since a recycled view brings its holder; every text
		// field is still reset on each bind so no old row shows through.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(
					R.layout.design_fuwu_css, arg2, false);
			item = new Item();
			item.projectName = (TextView) convertView
					.findViewById(R.id.textView_project_name);
			item.name = (TextView) convertView.findViewById(R.id.textView_name);
			item.pb = (TextView) convertView.findViewById(R.id.textView_time);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		item.projectName.setText(beans.get(position).getName());
		item.name.setText("申请人："+beans.get(position).getUsername());
		
		String str=DateUtil.timesThree(beans.get(position).getAddtime());
		item.pb.setText(str);
		
		
		return convertView;
	}

	private class Item {
		private TextView projectName;//项目名
		private TextView name;//申请人
		private TextView pb;//设计项目时间
	}
}
