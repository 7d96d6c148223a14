/*
 * Binds Product entries to rows of title and picture. The picture address is the app_image_uploads
 * string followed by the product's pic.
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
import com.bravatia.projectcloud.util.BitmapCacheUtils;
import com.bravatia.projectcloud.bean.Product;

import java.util.List;

/**
 * One row per brand: its picture and title.
 */
public class BrandListAdapter extends BaseAdapter {

	private Context context;
	private List<Product> lt;

	public BrandListAdapter(Context context, List<Product> lt) {
		super();
		this.context = context;
		// The list is kept by reference, not copied.
		this.lt = lt;
	}

	@Override
	public int getCount() {
		return lt.size();
	}

	@Override
	public Object getItem(int position) {
		return lt.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.brand_list_item, parent, false);
		}
		// No holder is kept, so both views are looked up on every bind, whether the row is
		// recycled or not.
		TextView tvName = (TextView) convertView.findViewById(R.id.textView1);
		ImageView img = (ImageView) convertView.findViewById(R.id.imageView1);
		tvName.setText(lt.get(position).getTitle());
		// A fresh BitmapCacheUtils is built for each bind and displays into the row's ImageView.
		new BitmapCacheUtils(context).display(img, context.getString(R.string.app_image_uploads) + lt.get(position).getPic());
		return convertView;
	}

}
