/*
 * Feeds a grid of image thumbnails from a list of bitmaps, each shown in the item_img view of
 * gv_img_item. A null entry stands for the add button and is drawn from a drawable resource
 * instead. getCount counts that entry like any picture.
 */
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
 * 已选图片的缩略图，最后一项是"添加"图片。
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gv_img_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
		// 添加图片是 XML 图形，decodeResource 得不到 Bitmap（null），直接显示该图形
		if (imgs.get(position) == null) {
			img.setImageResource(R.drawable.activity_mydata_add_license);
		} else {
			img.setImageBitmap(imgs.get(position));
		}
		return convertView;
	}
}
