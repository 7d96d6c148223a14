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
 * The people added before (history records) in the pick-a-person dialog: name and phone.
 */
public class RecordListAdapter extends BaseAdapter {

	private List<UserAddrPerfect> list;
	private Context context;

	public RecordListAdapter(List<UserAddrPerfect> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.add_record_person_item, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.row1_tv);
		TextView tvTel = (TextView) convertView.findViewById(R.id.row3_tv);
		tvName.setText(list.get(position).getName());
		tvTel.setText(list.get(position).getTel());
		return convertView;
	}

}
