/*
 * Shows a list of named items, one text view per row, in the activity_item layout. The list's
 * element type is any subtype of BaseUser, so any such list can be shown by name, not only
 * provinces. Row views are reused through an Item holder stored as the view's tag.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.BaseUser;
import com.bravatia.projectcloud.bean.Province;

import java.util.ArrayList;
import java.util.List;

public class SelectProvinceAdapter extends BaseAdapter {

	/**
	 * The wildcard lets callers pass a List<Province> or a list of another BaseUser subtype. The
	 * adapter only reads from it, calling getName and get.
	 */
	private List<? extends BaseUser> provinces = new ArrayList<Province>();
	private Context context;

	public SelectProvinceAdapter(Context context, List<? extends BaseUser> provinces) {
		super();
		this.provinces = provinces;
		this.context = context;
	}

	@Override
	public int getCount() {
		return provinces.size();
	}

	@Override
	public Object getItem(int position) {
		return provinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Item item = null;
		
		// The first use inflates the row and stores its one text view in the tag. Later uses read
		// it back.
		if (convertView == null) {
			
			item = new Item();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_item, parent, false);
			
			item.tvName = (TextView) convertView.findViewById(R.id.item_tv_name);
			
			convertView.setTag(item);
			
		} else {
			
			item = (Item) convertView.getTag();
			
		}
		
		// The name is set on every bind so a recycled row never shows the previous item's name.
		item.tvName.setText(provinces.get(position).getName());
		
		return convertView;
	}
	
	private class Item {
		TextView tvName;
	}

}
