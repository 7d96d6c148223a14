/*
 * Lists UserAddrPerfect entries in activity_datume_item_grups rows. Each row shows the name, with
 * the team name in parentheses when there is one, plus native place, team size and address. Rows
 * are recycled through a holder stored in the view tag, so child lookups happen only on first
 * inflation.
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

import java.util.ArrayList;
import java.util.List;

public class NoticeFiveAdapter extends BaseAdapter {

	private List<UserAddrPerfect> notices = new ArrayList<UserAddrPerfect>();
	private Context context;

	public NoticeFiveAdapter(Context context, List<UserAddrPerfect> notices) {
		this.context = context;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item;
		// Only a fresh inflation builds the holder; recycled rows reuse the one in their tag.
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_datume_item_grups, parent, false);
			item.tvName = (TextView) convertView
					.findViewById(R.id.textView_activity_datume_item_material_name);
			item.type = (TextView) convertView
					.findViewById(R.id.textView_activity_datume_item_material_type);
			item.address = (TextView) convertView
					.findViewById(R.id.textView_activity_datume_item_material_address);
			item.nativePlace = (TextView) convertView
					.findViewById(R.id.textView_native_place);

			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// A team name equal to the text "null" counts as none. Name "A" with team name "B" shows
		// "A(B)"; with "null" it shows just "A". An empty team name is not treated as missing, so
		// it shows "A()".
		if ("null".equals(notices.get(position).getTpname())) {

			item.tvName.setText(notices.get(position).getName());
		} else {
			item.tvName.setText(notices.get(position).getName() + "("
					+ notices.get(position).getTpname() + ")");
		}
		// Label prefixes: 籍贯 is native place and 地址 is address.
		item.nativePlace.setText("籍贯："
				+ notices.get(position).getNativePlace());
		// The team size sits inside a fixed phrase: a people value of 5 shows "团队5人", meaning a
		// team of 5.
		item.type.setText("团队" + notices.get(position).getPeople() + "人");
		item.address.setText("地址：" + notices.get(position).getAddress());

		return convertView;
	}

	/**
	 * Cached child views of one row.
	 */
	private class Item {
		TextView tvName, type, address, nativePlace;
	}
}
