/*
 * Lists MyMaterialGroups entries in activity_datume_item_material rows. Each row shows the name
 * with the team name in parentheses when present, plus brands, address and native place. When a
 * row is first inflated, the brands TextView is widened to the display width; recycled rows keep
 * that width because the setup runs only on inflation. Rows are recycled through a holder stored
 * in the view tag.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.MyMaterialGroups;

import java.util.ArrayList;
import java.util.List;

/**
 * 材料供应联系人
 */
public class NoticeSixAdapter extends BaseAdapter {

	private List<MyMaterialGroups> notices = new ArrayList<MyMaterialGroups>();
	private Context context;

	public NoticeSixAdapter(Context context, List<MyMaterialGroups> notices) {
		this.context = context;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_datume_item_material, parent, false);
			item.tvName = (TextView) convertView
					.findViewById(R.id.textView_activity_datume_item_material_name);
			item.type = (TextView) convertView
					.findViewById(R.id.textView_activity_datume_item_material_type);
			// 强制textview填充父控件，在此给出的是屏幕宽度
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// Display size in pixels from the window manager's default display.
			int width = wm.getDefaultDisplay().getWidth();
			// Integer division runs before the multiply: a height of 1920 gives 192 and then 1152,
			// and so does 1925.
			int height = wm.getDefaultDisplay().getHeight() / 10 * 6;
			// The width is written into the view's own layout params and set back so it takes
			// effect. For example, a 1080-pixel-wide display makes the brands view 1080 pixels
			// wide, whatever the layout file says.
			LayoutParams pp = item.type.getLayoutParams();
			LayoutParams lp = item.type.getLayoutParams();
			pp.width = width;
			item.type.setLayoutParams(pp);

			item.address = (TextView) convertView
					.findViewById(R.id.textView_activity_datume_item_material_address);
			item.nativePlace = (TextView) convertView
					.findViewById(R.id.textView_native_place);

			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Only the text "null" counts as no team name. Name "A" with team name "" shows "A()".
		if ("null".equals(notices.get(position).getTpname())) {

			item.tvName.setText(notices.get(position).getName());
		} else {
			item.tvName.setText(notices.get(position).getName() + "("
					+ notices.get(position).getTpname() + ")");
		}
		item.type.setText(notices.get(position).getBrands());
		item.address.setText("地址：" + notices.get(position).getAddress());
		// Native place comes from the getnativePplace accessor.
		item.nativePlace.setText("籍贯：" + notices.get(position).getnativePplace());

		return convertView;
	}

	/**
	 * Cached child views of one row, filled once per inflation.
	 */
	private class Item {
		TextView tvName, type, address, nativePlace;
	}
}
