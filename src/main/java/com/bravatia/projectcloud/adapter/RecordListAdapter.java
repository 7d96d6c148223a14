/*
 * Lists UserAddrPerfect entries in activity_item rows, each a single TextView holding the name,
 * two spaces and the phone, for example "A  123". The list is held, not copied, and may be null.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.UserAddrPerfect;

import java.util.List;

/**
 * People recorded before (url_getUserParHistory, url_getUserAddUsers): name and phone a row.
 */
public class RecordListAdapter extends BaseAdapter {

	private List<UserAddrPerfect> pAddeds;
	private Context context;

	public RecordListAdapter(List<UserAddrPerfect> pAddeds, Context context) {
		super();
		this.pAddeds = pAddeds;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView never asks for a row and the unguarded
		// reads in getItem and getView are not reached.
		return pAddeds == null ? 0 : pAddeds.size();
	}

	@Override
	public Object getItem(int position) {
		return pAddeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_item, parent, false);
		}
		UserAddrPerfect person = pAddeds.get(position);
		((TextView) convertView.findViewById(R.id.item_tv_name)).setText(person.getName() + "  " + person.getTel());
		return convertView;
	}
}
