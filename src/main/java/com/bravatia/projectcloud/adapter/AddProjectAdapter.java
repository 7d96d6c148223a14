/*
 * Fills a grid or list with project entries, each showing an ImageProject's name and an image
 * loaded from its path. Rows are inflated once and reused through an Item holder in the view's
 * tag. Each bind hands the row's ImageView and the record's path to BitmapCacheUtils, which does
 * the actual loading.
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
import com.bravatia.projectcloud.bean.ImageProject;
import com.bravatia.projectcloud.util.BitmapCacheUtils;

import java.util.List;

public class AddProjectAdapter extends BaseAdapter {
	
	private Context context;
	private List<ImageProject> imageProjects;
	
	public AddProjectAdapter(Context context, List<ImageProject> imageProjects) {
		super();
		this.context = context;
		this.imageProjects = imageProjects;
	}



	@Override
	public int getCount() {
		return imageProjects.size();
	}
	
	@Override
	public Object getItem(int position) {
		return imageProjects.get(position);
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
			// The holder also looks up the pb ProgressBar, but getView never changes it, so its
			// state comes only from the layout.
			convertView  = LayoutInflater.from(context).inflate(R.layout.add_project_item, parent, false);
			item.tvName = (TextView) convertView.findViewById(R.id.add_project_tv);
			item.img = (ImageView) convertView.findViewById(R.id.add_project_img);
			item.pb = (ProgressBar) convertView.findViewById(R.id.pb);
			convertView.setTag(item);
		}else{
			item = (Item) convertView.getTag();
		}
		item.tvName.setText(imageProjects.get(position).getName());
		// A new BitmapCacheUtils is created on every getView call, so nothing is kept on the
		// adapter between rows; any caching lives inside that class.
		BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(context);
		bitmapUtils.display(item.img,imageProjects.get(position).getPath());
		return convertView;
	}
	
	private class  Item{
		TextView tvName;
		ImageView img;
		ProgressBar pb;
	}

}
