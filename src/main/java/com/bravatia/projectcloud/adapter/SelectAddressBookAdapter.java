/*
 * Shows address-book entries as rows with a name, a type and a checkbox. The checkbox's state is
 * read from each entry's getBl(). Row views are cached in an Item holder stored as the view's tag,
 * so recycled rows skip view lookups.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.UserAddrPerfect;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressBookAdapter extends BaseAdapter {

	private Context context;

	private List<UserAddrPerfect> addrPerfects = new ArrayList<UserAddrPerfect>();

	public SelectAddressBookAdapter(Context context, List<UserAddrPerfect> addrPerfects) {
		super();
		this.context = context;
		this.addrPerfects = addrPerfects;
	}

	@Override
	public int getCount() {
		return addrPerfects.size();
	}

	@Override
	public Object getItem(int position) {
		return addrPerfects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		// The first use inflates the row and caches its three views. A recycled row gets them back
		// from the tag.
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(R.layout.select_address_book_item, parent, false);
			item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			item.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
			item.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.tvName.setText(addrPerfects.get(position).getName());
		item.tvType.setText(addrPerfects.get(position).getType());
		// The checked state is set on every bind, including false, because a recycled row would
		// otherwise keep the previous entry's check. This adapter attaches no listener to the box.
		item.cbSelect.setChecked(addrPerfects.get(position).getBl());
		return convertView;
	}

	/**
	 * This holder is stored as the row's tag. It is created only when a row is first inflated.
	 */
	private class Item {
		TextView tvName;
		TextView tvType;
		CheckBox cbSelect;
	}

}
