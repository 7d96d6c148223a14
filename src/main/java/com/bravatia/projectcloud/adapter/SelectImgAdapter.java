package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravatia.projectcloud.R;

import java.util.List;

/**
 * The picked pictures of a form, the "add" tile last.
 */
public class SelectImgAdapter extends BaseAdapter {

	private List<Bitmap> imgs;
	private Context context;

	public SelectImgAdapter(List<Bitmap> imgs, Context context) {
		this.imgs = imgs;
		this.context = context;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gv_img_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.item_img)).setImageBitmap(imgs.get(position));
		return convertView;
	}
}
