/*
 * Shows construction people from a caller-supplied list of UserAddrPerfect records, one row each
 * with name, phone, a login-state label and buttons to call or text that person. getView inflates
 * a row only when no recycled view is offered, keeps its child views in an Item holder stored as
 * the view's tag, and then rebinds text and click listeners for the current position on every
 * call. The list is kept by reference, so the owner must call notifyDataSetChanged after changing
 * it.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.UserAddrPerfect;

import java.util.List;

/**
 * 添加施工人员页面Adapter
 */
public class AddConstructionPeopleAdapter extends BaseAdapter {

	private List<UserAddrPerfect> userAddrPerfects;
	private Context context;

	public AddConstructionPeopleAdapter(List<UserAddrPerfect> userAddrPerfects,
			Context context) {
		super();
		this.userAddrPerfects = userAddrPerfects;
		this.context = context;
	}

	@Override
	public int getCount() {
		return userAddrPerfects.size();
	}

	@Override
	public Object getItem(int position) {
		return userAddrPerfects.get(position);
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
					R.layout.add_construction_people_item, parent, false);
			item.tvName = (TextView) convertView.findViewById(R.id.name_tv);
			item.tvPhone = (TextView) convertView.findViewById(R.id.phone_tv);
			item.tvType = (TextView) convertView.findViewById(R.id.type);
			item.bt_msg = (Button) convertView.findViewById(R.id.bt_msg);
			item.bt_tel = (Button) convertView.findViewById(R.id.bt_tel);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.tvName.setText(userAddrPerfects.get(position).getName());
		item.tvPhone.setText(userAddrPerfects.get(position).getTel());

		// Listeners are replaced on every bind, so a recycled row never dials a number from an
		// earlier position. ACTION_CALL places the call directly, which Android allows only with
		// the CALL_PHONE permission.
		item.bt_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:"
								+ userAddrPerfects.get(position).getTel()));
				context.startActivity(intent);
			}
		});

		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number; nothing
		// is sent until the user sends it there.
		item.bt_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_SENDTO,
						Uri.parse("smsto:"
								+ userAddrPerfects.get(position).getTel()));
				context.startActivity(intent);
			}
		});
		
		// An empty token gives the not-logged-in label and any other token gives the logged-in
		// label. If reading the token throws, the exception is swallowed and tvType keeps whatever
		// text the layout or the recycled row already had.
		try{
			if (userAddrPerfects.get(position).getToken().equals("")) {
				item.tvType.setText("未登陆");
			} else {
				item.tvType.setText("已登陆");
			}
		}catch(Exception e){
		
		}
		return convertView;
	}

	private class Item {
		TextView tvName;
		TextView tvPhone;
		TextView tvType;
		Button bt_msg;
		Button bt_tel;
	}
}
