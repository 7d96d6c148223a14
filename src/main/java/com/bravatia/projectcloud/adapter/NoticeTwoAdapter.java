/*
 * Lists UserAddrPerfect entries in the activity_datume_item_material layout. Each row shows the
 * name with the team name in parentheses when present, plus brands, address and native place. On
 * first inflation the brands TextView is widened to the display width; later binds reuse that row
 * and its holder from the view tag.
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
import com.bravatia.projectcloud.bean.UserAddrPerfect;

import java.util.ArrayList;
import java.util.List;

public class NoticeTwoAdapter extends BaseAdapter {

	private List<UserAddrPerfect> notices = new ArrayList<UserAddrPerfect>();
	private Context context;

	public NoticeTwoAdapter(Context context, List<UserAddrPerfect> notices) {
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
		// Position doubles as the id, so ids change when the list is reordered.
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
			// Integer division runs first: a height of 1920 gives 192 and then 1152.
			int height = wm.getDefaultDisplay().getHeight() / 10 * 6;
			// Writing the width into the view's own layout params and setting them back forces the
			// brands view to the full display width. A 1080-pixel display gives a 1080-pixel-wide
			// view.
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
		// Both the text "null" and an empty team name count as missing. Name "A" with team name ""
		// shows "A", and with team name "B" it shows "A(B)".
		if ("null".equals(notices.get(position).getTpname())||"".equals(notices.get(position).getTpname())) {

			item.tvName.setText(notices.get(position).getName());
		} else {
			item.tvName.setText(notices.get(position).getName() + "("
					+ notices.get(position).getTpname() + ")");
		}
		// Brands fill the widened view; address and native place get the 地址 (address) and 籍贯
		// (native place) prefixes.
		item.type.setText(notices.get(position).getBrands());
		item.address.setText("地址：" + notices.get(position).getAddress());
		item.nativePlace.setText("籍贯：" + notices.get(position).getNativePlace());

		return convertView;
	}

	/**
	 * Cached child views of one row.
	 */
	private class Item {
		TextView tvName, type, address, nativePlace;
	}
}
