/*
 * Fills the rows of a recharge record list with each record's add time, order number, transaction
 * id and amount. A recycled row is reused and all four text views are rewritten; otherwise a new
 * row is inflated.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.RechargeList;
import com.bravatia.projectcloud.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeListAdapter extends BaseAdapter{
	/**
	 * The constructor replaces this empty list with the caller's list, which it keeps by
	 * reference.
	 */
	List<RechargeList> records = new ArrayList<RechargeList>();
	Context context;
	
	
	/**
	 * The parameter order is list first, then context.
	 */
	public RechargeListAdapter(List<RechargeList> recordList,Context context) {
		super();
		records = recordList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = new View(context);
		if (convertView==null) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_money_recharge_take_css, parent,false);
		}else {
			view = convertView;
		}
		TextView time = (TextView) view.findViewById(R.id.textView_activity_money_recharge_take_time);
		TextView appNumber = (TextView) view.findViewById(R.id.textView_activity_money_app_number);
		TextView wxappNumber = (TextView) view.findViewById(R.id.textView_activity_money_wxapp_number);
		TextView takeNumber = (TextView) view.findViewById(R.id.textView_activity_money_recharge_takes);
		String date = DateUtil.timesTwo(records.get(position).getAddtime());
		time.setText(date);
		
		appNumber.setText(records.get(position).getOrdernum());
		wxappNumber.setText(records.get(position).getTransactionId());
		String str = records.get(position).getNum();
		// The amount string is parsed as an integer and divided by 100.0, so "1050" shows as
		// "10.5￥" and "100" as "1.0￥". String.valueOf does not pad to two decimals. A string that
		// is not an integer makes Integer.valueOf throw NumberFormatException.
		double dou = Integer.valueOf(str) / 100.0;
		takeNumber.setText(String.valueOf(dou)+"￥");
		return view;
	}

}
