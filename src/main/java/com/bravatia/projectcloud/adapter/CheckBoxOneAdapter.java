/*
 * Feeds a list or grid with one row per ComFeature, showing its name beside a checked or unchecked
 * image chosen from getisTrue. Row views are inflated once and then recycled, with their child
 * views cached in a holder kept as the view's tag.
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

@SuppressLint("NewApi")
public class CheckBoxOneAdapter extends BaseAdapter {

	private Context context;
	private List<ComFeature> comFeatures;

	public CheckBoxOneAdapter(Context context, List<ComFeature> comFeatures2) {
		this.context = context;
		this.comFeatures = comFeatures2;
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
		// The position doubles as the id, so ids follow list order rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Only a new view is inflated and searched; a recycled one already carries its holder, so
		// the tag read below works on both paths.
		if (null == convertView) {
			Item item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gv_checkbox_item, parent, false);
			item.textView = (TextView) convertView.findViewById(R.id.textView1);
			item.img = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(item);
		}
		Item item = (Item) convertView.getTag();

		// The image is set on every bind, in both branches, because a recycled view still shows
		// the state of the row it last displayed.
		if (comFeatures.get(position).getisTrue()) {
			item.img.setBackground(context.getResources().getDrawable(
					R.drawable.true_check));
		} else {
			item.img.setBackground(context.getResources().getDrawable(
					R.drawable.false_check));
		}

		item.textView.setText(comFeatures.get(position).getName());

		return convertView;
	}

	private class Item {
		TextView textView;
		ImageView img;
		CheckBox checkBox;

	}
}
