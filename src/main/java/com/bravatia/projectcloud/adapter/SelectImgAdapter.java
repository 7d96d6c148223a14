package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bravatia.projectcloud.R;

import java.util.List;

/**
 * The pictures picked for a form, in the order they were picked.
 */
public class SelectImgAdapter extends BaseAdapter {

	private List<Bitmap> bitmaps;
	private Context context;

	public SelectImgAdapter(List<Bitmap> bitmaps, Context context) {
		super();
		this.bitmaps = bitmaps;
		this.context = context;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gv_img_item, parent, false);
			item = new Item();
			item.img = (ImageView) convertView.findViewById(R.id.item_img);
			item.item_pb = (ProgressBar) convertView.findViewById(R.id.item_pb);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.item_pb.setVisibility(View.GONE);
		item.img.setImageBitmap(bitmaps.get(position));
		return convertView;
	}

	private class Item {
		private ImageView img;
		private ProgressBar item_pb;
	}
}
