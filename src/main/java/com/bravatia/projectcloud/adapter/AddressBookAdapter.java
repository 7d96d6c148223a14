/*
 * Renders an address book of UserAddrPerfect contacts, one row each with name, phone, raw type
 * text, a login-state label and call and message buttons. getView builds a row only when none is
 * recycled, caches its six child views in an Item tag, then rebinds all texts and replaces both
 * click listeners on every call. The clicks read the record at the row's position when pressed and
 * start the dialer or messaging activity through the adapter's Context.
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

import java.util.ArrayList;
import java.util.List;

public class AddressBookAdapter extends BaseAdapter {

	/**
	 * The empty ArrayList is only a default and is replaced by the list passed to the constructor,
	 * which the adapter then reads directly.
	 */
	private List<UserAddrPerfect> addrPerfects = new ArrayList<UserAddrPerfect>();
	private Context context;

	public AddressBookAdapter(Context context,
			List<UserAddrPerfect> addrPerfects) {
		super();
		this.context = context;
		this.addrPerfects = addrPerfects;
	}

	@Override
	public int getCount() {
		return addrPerfects.size();
	}

	@Override
	public Object getItem(int position) {
		return addrPerfects.get(position);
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
					R.layout.address_book_item, parent, false);
			item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			item.tvTel = (TextView) convertView.findViewById(R.id.phone_tv);
			item.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			item.phone_btn = (Button) convertView.findViewById(R.id.phone_btn);
			item.message_btn = (Button) convertView
					.findViewById(R.id.message_btn);
			item.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.tvName.setText(addrPerfects.get(position).getName());
		item.tvTel.setText(addrPerfects.get(position).getTel());
		// The type string is shown as stored; no mapping such as "1" to a role name is done here.
		item.tvType.setText(addrPerfects.get(position).getType());

		// A token equal to the empty string yields the not-logged-in label; any other token yields
		// the logged-in label. Both branches set text, so a recycled row never keeps the previous
		// contact's state.
		if (addrPerfects.get(position).getToken().equals("")) {

			item.tv_state.setText("未登录");
		} else {

			item.tv_state.setText("已登陆");
		}
		// ACTION_CALL dials immediately and needs the CALL_PHONE permission. The tel: URI is built
		// from the phone number read at click time.
		item.phone_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + addrPerfects.get(position).getTel()));
				context.startActivity(intent);
			}
		});
		// ACTION_SENDTO with smsto: opens a messaging screen addressed to the contact's number
		// rather than sending a message.
		item.message_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:" + addrPerfects.get(position).getTel()));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private class Item {
		TextView tvName;
		TextView tvTel;
		TextView tvType;
		TextView tv_state;
		Button phone_btn;
		Button message_btn;
	}
}
