/*
 * Lists datum entries, each with its name and its time shown as a date. Rows reuse recycled views
 * through a holder kept in the view's tag, using the same item layout as the finance and log
 * lists.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.DatumType;
import com.bravatia.projectcloud.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class GetDataAdapter extends BaseAdapter {

	/** 基准数据类的集合 */
	private List<DatumType> datumTypes = new ArrayList<DatumType>();
	private Context context;

	/** 构造函数 */
	public GetDataAdapter(Context context, List<DatumType> datumTypes) {
		this.context = context;
		this.datumTypes = datumTypes;
	}

	@Override
	public int getCount() {

		return datumTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return datumTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		// Only a new view is inflated and searched; a recycled one already holds its holder in the
		// tag.
		if (convertView == null) {
			Item item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_datume_item, arg2, false);
			item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			item.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(item);
		}

		Item item = (Item) convertView.getTag();

		item.tvName.setText(datumTypes.get(position).getName());
		DateUtil dateUtil=new DateUtil();
		// The time is taken as seconds: appending "000" makes milliseconds, e.g. "1500000000"
		// becomes 1500000000000. A null or non-numeric time throws here.
		item.tvTime.setText(dateUtil.MillisecondToDateHHMM(Long.valueOf(datumTypes.get(position).getTime().toString()+"000")));
		return convertView;
	}

	private class Item {
		TextView tvName;
		TextView tvTime;
	}
}
