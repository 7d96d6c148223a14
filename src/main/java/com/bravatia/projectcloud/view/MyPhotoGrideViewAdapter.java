/*
 * A grid adapter showing one square picture for each path string in a list.
 */
package com.bravatia.projectcloud.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravatia.projectcloud.entity.SystemValue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyPhotoGrideViewAdapter extends BaseAdapter {

	Context context;
	List<String> gvList = new LinkedList<String>();
	int windowWidth;

	public MyPhotoGrideViewAdapter(Context context, List<String> datas,
			int windowWidth) {

		this.context = context;
		this.windowWidth = windowWidth;
		// Copies the list, so later changes to the caller's list do not reach the grid.
		this.gvList = new ArrayList<String>(datas);

	}

	@Override
	public int getCount() {
		return gvList.size();
	}

	@Override
	public Object getItem(int position) {
		// null only when the list is empty; any other out-of-range position still throws from get.
		return gvList.size() > 0 ? gvList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built and a bitmap decoded on every call, and convertView is ignored.
		// Each cell is a square one fifth of windowWidth wide, for example 216 px when the width
		// is 1080.
		ImageView imageView = new ImageView(this.context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(windowWidth / 5,
				windowWidth / 5);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap bitmap = SystemValue.lessenUriImage(
				gvList.get(position), windowWidth / 5,
				windowWidth / 5);
		imageView.setImageBitmap(bitmap);

		return imageView;
	}

}
