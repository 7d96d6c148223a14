/*
 * Fills loan_item rows from LoanListBean entries: the title, the name, and the time value
 * formatted by DateUtil.getTimeforSecsf5. Views are found once, when a row is inflated, and kept
 * in an Item holder set as the view's tag. A recycled row reuses that holder and gets all three
 * texts overwritten.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.LoanListBean;
import com.bravatia.projectcloud.util.DateUtil;

import java.util.List;

/**
 * Rows of a loan category list (ActivityProjectLoan): project or company, applicant and date.
 */
public class LoanAdapter extends BaseAdapter {

	private Context context;
	private List<LoanListBean> beans;

	/**
	 * Keeps the caller's list rather than a copy; changes to it show after notifyDataSetChanged,
	 * and a null list makes getCount throw.
	 */
	public LoanAdapter(Context context, List<LoanListBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.loan_item, parent, false);
			item = new Item();
			item.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			item.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		LoanListBean loan = beans.get(position);
		item.tvTitle.setText(loan.getTitle());
		item.tvName.setText(loan.getName());
		item.tvTime.setText(DateUtil.getTimeforSecsf5(loan.getTime()));
		return convertView;
	}

	private class Item {
		TextView tvTitle;
		TextView tvName;
		TextView tvTime;
	}
}
