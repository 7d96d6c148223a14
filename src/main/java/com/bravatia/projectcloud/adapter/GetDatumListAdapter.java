/*
 * Turns GetDatumList entries into rows with three texts: the title, the name, and the addtime
 * string passed through DateUtil.timesOnes. The first inflation of a row caches its three
 * TextViews in an Item holder tagged on the view. A reused row reads the holder back and only gets
 * new text, so every field is rewritten on each call.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.GetDatumList;
import com.bravatia.projectcloud.util.DateUtil;

import java.util.List;

/**
 * Library rows: title, name and date.
 */
public class GetDatumListAdapter extends BaseAdapter {

	private Context context;
	private List<GetDatumList> list;

	public GetDatumListAdapter(Context context, List<GetDatumList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			// The layout must hold tv_title, tv_name and tv_time; NoticeThreeAdapter inflates the
			// same layout.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_datume_item_over, parent, false);
			item = new Item();
			item.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			item.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// The list is read at draw time, not copied, so the caller must call notifyDataSetChanged
		// after changing it.
		GetDatumList datum = list.get(position);
		item.tvTitle.setText(datum.getTitle());
		item.tvName.setText(datum.getName());
		item.tvTime.setText(DateUtil.timesOnes(datum.getAddtime()));
		return convertView;
	}

	private class Item {
		TextView tvTitle;
		TextView tvName;
		TextView tvTime;
	}
}
