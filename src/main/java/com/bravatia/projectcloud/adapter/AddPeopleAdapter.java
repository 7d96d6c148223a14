/*
 * Lists people added to a project, showing each record's role, name, phone and whether they may
 * view video. Rows use the add_person_item layout and follow the same inflate-once, holder-in-tag,
 * rebind-every-call pattern as the other list adapters. getItemId is just the position, so ids
 * change when the list is reordered.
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

public class AddPeopleAdapter extends BaseAdapter {

	private List<UserAddrPerfect> userAddrPerfects;
	private Context context;

	public AddPeopleAdapter(List<UserAddrPerfect> userAddrPerfects,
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
		// A null convertView means the list has no row to recycle. Only then is the layout
		// inflated and its views looked up, which keeps findViewById out of the scroll path.
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.add_person_item, parent, false);
			item.tvRole = (TextView) convertView.findViewById(R.id.role_tv);
			item.tvName = (TextView) convertView.findViewById(R.id.name_tv);
			item.tvPhone = (TextView) convertView.findViewById(R.id.phone_tv);
			item.tvAuthority = (TextView) convertView
					.findViewById(R.id.authority_tv);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Only a type equal to "1" gives the company-manager label. Every other value, such as
		// "2", gives the on-site manager label.
		item.tvRole.setText(userAddrPerfects.get(position).getType()
				.equals(String.valueOf(1)) ? "公司管理人员" : "现场管理人员");
		item.tvName.setText(userAddrPerfects.get(position).getName());
		item.tvPhone.setText(userAddrPerfects.get(position).getTel());
		// Is_cam works the same way: "1" gives the may-view-video label and any other value gives
		// the cannot-view label.
		item.tvAuthority.setText(userAddrPerfects.get(position).getIs_cam()
				.equals(String.valueOf(1)) ? "可查看视屏" : "不可查看视屏");
		return convertView;
	}

	private class Item {
		TextView tvRole;
		TextView tvName;
		TextView tvPhone;
		TextView tvAuthority;
	}
}
