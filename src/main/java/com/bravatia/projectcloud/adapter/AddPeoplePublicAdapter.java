/*
 * Lists people in the public-person layout, showing name, phone and video-viewing permission with
 * no role column. getView inflates a row only when none is recycled, caches its TextViews in an
 * Item tag, and rewrites all three texts on each call so reused rows never show stale data.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.UserAddrPerfect;

import java.util.List;

public class AddPeoplePublicAdapter extends BaseAdapter {

	private List<UserAddrPerfect> userAddrPerfects;
	private Context context;

	public AddPeoplePublicAdapter(List<UserAddrPerfect> userAddrPerfects,
			Context context) {
		super();
		this.userAddrPerfects = userAddrPerfects;
		this.context = context;
	}

	@Override
	public int getCount() {
		return userAddrPerfects.size();
	}

	@Override
	public Object getItem(int position) {
		return userAddrPerfects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.add_public_person_item, parent, false);
			item.tvName = (TextView) convertView.findViewById(R.id.name_tv);
			item.tvPhone = (TextView) convertView.findViewById(R.id.phone_tv);
			item.tvAuthority = (TextView) convertView
					.findViewById(R.id.authority_tv);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.tvName.setText(userAddrPerfects.get(position).getName());
		item.tvPhone.setText(userAddrPerfects.get(position).getTel());
		// Is_cam equal to "1" shows the may-view-video label. Any other value, including "0" or an
		// empty string, shows the cannot-view label.
		item.tvAuthority.setText(userAddrPerfects.get(position).getIs_cam()
				.equals(String.valueOf(1)) ? "可查看视屏" : "不可查看视屏");
		return convertView;
	}

	private class Item {
		TextView tvName;
		TextView tvPhone;
		TextView tvAuthority;
	}
}
