/*
 * Binds a list of Good records to list rows, one row per element. Each row shows an image that
 * BitmapCacheUtils loads from the app_image_uploads string followed by the good's pic value, plus
 * the name, price, norms and intro text. Rows are recycled: the first inflation looks up the child
 * views once and stores them in an Item tag, and later calls read them back from that tag.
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
import com.bravatia.projectcloud.bean.Good;
import com.bravatia.projectcloud.util.BitmapCacheUtils;

import java.util.List;

public class GoodListAdapter extends BaseAdapter {

	private Context context;
	private List<Good> products;

	public GoodListAdapter(Context context, List<Good> products) {
		this.context = context;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids follow list order and do not stay with a good
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		// A null convertView means no recycled row is available. Inflating with the parent and
		// false takes layout params from the parent but leaves attaching the row to the list view.
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.product_list_item, parent, false);
			item.tvName = (TextView) convertView.findViewById(R.id.textView1);
			item.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			item.img = (ImageView) convertView.findViewById(R.id.imageView1);
			item.pb = (ProgressBar) convertView.findViewById(R.id.pb);
			item.guige = (TextView) convertView.findViewById(R.id.textView3);
			item.intro = (TextView) convertView.findViewById(R.id.textView5);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// A new BitmapCacheUtils is built for every bound row. The pic value is appended straight
		// to the base string with no separator added, so the base must end where the file name
		// begins.
		BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(context);
		bitmapUtils.display(item.img, context.getString(R.string.app_image_uploads) + products.get(position).getPic());
		item.tvName.setText(products.get(position).getName());
		item.tv_money.setText(products.get(position).getPrice());
		item.guige.setText(products.get(position).getNorms());
		item.intro.setText(products.get(position).getIntro());

		return convertView;
	}

	/**
	 * Holder kept in each row's tag so findViewById runs only once per inflated row.
	 */
	private class Item {
		TextView tvName, tv_money, guige, intro;
		ImageView img;
		ProgressBar pb;
	}
}
