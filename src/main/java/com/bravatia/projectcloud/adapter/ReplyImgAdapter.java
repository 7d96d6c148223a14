/*
 * Supplies one image cell per relative image path for a grid. Each cell is loaded through
 * BitmapCacheUtils from a URL made of the app_image_uploads string resource followed directly by
 * the path. Cell views are reused through an Item holder stored as the view's tag.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.util.BitmapCacheUtils;

import java.util.List;

public class ReplyImgAdapter extends BaseAdapter {

	private Context context;
	private List<String> imgs;

	public ReplyImgAdapter(Context context, List<String> imgs) {
		super();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		// The first use inflates the cell and caches its views in an Item. A recycled cell gets
		// its Item back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gv_img_item, parent, false);
			item = new Item();
			item.img = (ImageView) convertView.findViewById(R.id.item_img);
			item.item_pb = (ProgressBar) convertView.findViewById(R.id.item_pb);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Every getView call creates a new BitmapCacheUtils. The URL joins the resource prefix and
		// the path with no separator, so any slash between them must come from one of the two.
		BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(context);
		System.out.println(">>>>><<<<<<<"+context.getString(R.string.app_image_uploads)+imgs.get(position).toString());
		bitmapUtils.display(item.img,context.getString(R.string.app_image_uploads)+imgs.get(position).toString());
		
		return convertView;
	}
	
	/**
	 * The holder is kept as the cell's tag so recycled cells skip findViewById.
	 */
	private class Item {
		private ImageView img;
		private ProgressBar item_pb;
	}

}
