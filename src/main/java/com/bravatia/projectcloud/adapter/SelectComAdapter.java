package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.ComCat;

import java.util.ArrayList;
import java.util.List;

public class SelectComAdapter extends BaseAdapter {

	private List<ComCat> cats = new ArrayList<ComCat>();
	private Context context;

	public SelectComAdapter(Context context, List<ComCat> cats) {
		super();
		this.cats = cats;
		this.context = context;
	}

	@Override
	public int getCount() {
		return cats.size();
	}

	@Override
	public Object getItem(int position) {
		return cats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Item item = null;
		
		if (convertView == null) {
			
			item = new Item();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_item, parent, false);
			
			item.tvName = (TextView) convertView.findViewById(R.id.item_tv_name);
			
			convertView.setTag(item);
			
		} else {
			
			item = (Item) convertView.getTag();
			
		}
		
		item.tvName.setText(cats.get(position).getName());
		
		return convertView;
	}
	
	private class Item {
		TextView tvName;
	}

}
