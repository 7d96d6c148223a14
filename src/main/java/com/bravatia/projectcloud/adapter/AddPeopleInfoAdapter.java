/*
 * Shows people as role, name and phone only. It reuses the add_person_item layout but hides its
 * layout04 block, which holds the authority field. Otherwise it binds exactly like the full people
 * list, recycling rows through an Item holder kept in the view's tag.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.UserAddrPerfect;

import java.util.List;

public class AddPeopleInfoAdapter extends BaseAdapter {

	private List<UserAddrPerfect> userAddrPerfects;
	private Context context;

	public AddPeopleInfoAdapter(List<UserAddrPerfect> userAddrPerfects,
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
					R.layout.add_person_item, parent, false);
			LinearLayout ll = (LinearLayout) convertView
					.findViewById(R.id.layout04);
			// layout04 is hidden only when the row is first inflated. This is enough because
			// nothing here makes it visible again, so recycled rows stay hidden.
			ll.setVisibility(View.GONE);
			item.tvRole = (TextView) convertView.findViewById(R.id.role_tv);
			item.tvName = (TextView) convertView.findViewById(R.id.name_tv);
			item.tvPhone = (TextView) convertView.findViewById(R.id.phone_tv);

			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Type "1" maps to the company-manager label and all other values map to the on-site
		// manager label. No authority text is bound, so the tvAuthority field in Item is never
		// set.
		item.tvRole.setText(userAddrPerfects.get(position).getType()
				.equals(String.valueOf(1)) ? "公司管理人员" : "现场管理人员");
		item.tvName.setText(userAddrPerfects.get(position).getName());
		item.tvPhone.setText(userAddrPerfects.get(position).getTel());
		return convertView;
	}

	private class Item {
		TextView tvRole;
		TextView tvName;
		TextView tvPhone;
		TextView tvAuthority;
	}
}
