/*
 * Feeds a list of image names into gv_bigimg_item grid cells. Each cell loads its image from the
 * app_image_uploads string followed by the name and is labelled with its one-based position. Cells
 * are recycled through a holder stored in the view tag, so lookups happen only on first inflation.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.util.BitmapCacheUtils;

import java.util.List;

public class ImageDatumAdapter extends BaseAdapter {

	private Context context;
	private List<String> imgs;

	public ImageDatumAdapter(Context context, List<String> imgs) {

		this.context = context;
		this.imgs = imgs;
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
		// Position doubles as the id, so ids shift when images are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Item item = null;
		// Only a fresh inflation builds a holder; a recycled cell already carries one in its tag.
		if (convertView == null)// 加载项
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gv_bigimg_item, parent, false);
			item = new Item();
			item.img = (ImageView) convertView.findViewById(R.id.item_img);
			item.item_pb = (ProgressBar) convertView.findViewById(R.id.item_pb);
			item.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			// 绑定ViewHolder对象
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// 加载网络图片
		String url = context.getString(R.string.app_image_uploads)+imgs.get(position).toString();
		// 获取图片缓存工具
		BitmapCacheUtils bitmapCacheUtils = new BitmapCacheUtils(context);
		// 显示图片
		bitmapCacheUtils.display(item.img, url);
		// Numbering is one-based: position 0 shows "1" and position 4 shows "5".
		item.tv_num.setText(String.valueOf(position + 1));// 改变数字进行编号

		return convertView;
	}

	/**
	 * Cached child views of one grid cell, filled once per inflation.
	 */
	private class Item {
		private ImageView img;
		private ProgressBar item_pb;
		private TextView tv_num;

	}
}
