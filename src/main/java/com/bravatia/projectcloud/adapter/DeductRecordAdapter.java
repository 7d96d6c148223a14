/*
 * Shows one deduction record per row: name, work area, reason, amount and time. Row views are
 * recycled when offered, but the five text views are looked up again on every bind, as no holder
 * is kept.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.DeductRecord;
import com.bravatia.projectcloud.util.DateUtil;

import java.util.List;

public class DeductRecordAdapter extends BaseAdapter {

	private Context context;

	private List<DeductRecord> lt;

	public DeductRecordAdapter(Context context, List<DeductRecord> lt) {
		this.context = context;
		this.lt = lt;
	}

	@Override
	public int getCount() {
		return lt.size();
	}

	@Override
	public Object getItem(int position) {
		return lt.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = new View(context);
		// A new row is inflated only when no recycled view is passed in.
		if (v == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_money_deduction_css, parent, false);
		} else {
			view = v;
		}

		TextView name = (TextView)view.findViewById(R.id.textView_money_css_name);//姓名
		TextView site = (TextView)view.findViewById(R.id.textView_money_css_site);//工区
		TextView miao = (TextView)view.findViewById(R.id.textView_money_css_miao);//扣款原因
		TextView money = (TextView)view.findViewById(R.id.textView_money_css_money);//扣款金额
		TextView time = (TextView)view.findViewById(R.id.textView_money_css_time);//扣款时间

		name.setText(lt.get(position).getName());
		site.setText(lt.get(position).getWorkname());
		miao.setText(lt.get(position).getSec());
		// The cost is divided by 100 as a double, so 1250 shows as "12.5￥" and 1200 as "12.0￥",
		// since a double's string form keeps at least one decimal.
		String str=String.valueOf(Double.valueOf(lt.get(position).getCost())/100);
		money.setText(str+"￥");
		// addtime is turned into a string before DateUtil.timesTwo formats it.
		String strTiome=DateUtil.timesTwo(String.valueOf(lt.get(position).getAddtime()));
		time.setText(strTiome);
		
		
		return view;
	}
}
