package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.LogBeanType;

import java.util.List;

/**
 * 类型弹出列表：类型名称，有未读条数时在名称后显示。
 */
public class DialogItemAdapter extends BaseAdapter {

	private Context context;
	private List<LogBeanType> beanTypes;

	public DialogItemAdapter(Context context, List<LogBeanType> beanTypes) {
		this.context = context;
		this.beanTypes = beanTypes;
	}

	@Override
	public int getCount() {
		return beanTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return beanTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_item, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.item_tv_name);
		LogBeanType type = beanTypes.get(position);
		String isRead = type.getIsRead();
		if (isRead == null || isRead.equals("") || isRead.equals("0")) {
			tvName.setText(type.getName());
		} else {
			tvName.setText(type.getName() + "（" + isRead + "）");
		}
		return convertView;
	}
}
