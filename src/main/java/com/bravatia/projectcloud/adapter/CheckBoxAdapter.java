/*
 * Backs a GridView of selectable features on the comment-submission screen, showing each
 * ComFeature's name next to an image that reflects whether it is selected. Rows are inflated once
 * and reused via an Item tag. Each getView sets the image background from the feature's isTrue
 * flag, so after that flag changes the owner must call notifyDataSetChanged to redraw.
 */
package com.bravatia.projectcloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.ComFeature;

import java.util.List;

/**
 * 提交评论界面GridView的选择Adapter
 */
@SuppressLint("NewApi")
public class CheckBoxAdapter extends BaseAdapter {

	private List<ComFeature> comFeatures;
	private Context context;

	public CheckBoxAdapter(Context context, List<ComFeature> comFeatures) {
		super();
		this.context = context;
		this.comFeatures = comFeatures;
	}

	@Override
	public int getCount() {
		return comFeatures.size();
	}

	@Override
	public Object getItem(int position) {
		return comFeatures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gv_checkbox_item, parent, false);

			item.textView = (TextView) convertView.findViewById(R.id.textView1);
			item.img = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		// Both branches set a background, so a recycled cell never keeps the previous feature's
		// check state. true_check is used when getisTrue is true and false_check otherwise.
		// View.setBackground needs API 16, which is why the class suppresses the NewApi lint
		// check.
		if (comFeatures.get(position).getisTrue()) {
			item.img.setBackground(context.getResources().getDrawable(
					R.drawable.true_check));
		} else {
			item.img.setBackground(context.getResources().getDrawable(
					R.drawable.false_check));
		}

		// The holder's checkBox field is never looked up; the selection state is shown only
		// through the image background.
		item.textView.setText(comFeatures.get(position).getName());
		return convertView;
	}

	private class Item {
		TextView textView;
		CheckBox checkBox;
		ImageView img;
	}
}
