package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The picked photos of a form, the last one being the add-a-photo placeholder.
 */
public class SelectImgAdapter extends BaseAdapter {

	private List<Bitmap> imgPaths;
	private Context context;

	public SelectImgAdapter(List<Bitmap> imgPaths, Context context) {
		super();
		this.imgPaths = imgPaths;
		this.context = context;
	}

	@Override
	public int getCount() {
		return imgPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imgPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(context);
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			img.setLayoutParams(new AbsListView.LayoutParams(size, size));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		img.setImageBitmap(imgPaths.get(position));
		return img;
	}
}
