/*
 * Binds a list of ImageProject entries to rows of picture and name, and reuses each row's
 * looked-up views through an Item holder.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.ImageProject;
import com.bravatia.projectcloud.util.BitmapCacheUtils;

import java.util.List;

/**
 * 本班组人员：照片和姓名
 */
public class AddGroupsPeopleAdapter extends BaseAdapter {

	private Context context;
	private List<ImageProject> images;

	public AddGroupsPeopleAdapter(Context context, List<ImageProject> images) {
		super();
		this.context = context;
		// The list is kept by reference, so changes to it show once the owner calls
		// notifyDataSetChanged.
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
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
					R.layout.item_groups_people, parent, false);
			item.img = (ImageView) convertView.findViewById(R.id.img);
			item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			// The holder rides in the row's tag, so recycled rows skip findViewById.
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.tvName.setText(images.get(position).getName());
		// getPath is used as the full address, and a new BitmapCacheUtils is made for every bind.
		new BitmapCacheUtils(context).display(item.img, images.get(position).getPath());
		return convertView;
	}

	/**
	 * Holder for one row's two child views.
	 */
	private class Item {
		ImageView img;
		TextView tvName;
	}
}
