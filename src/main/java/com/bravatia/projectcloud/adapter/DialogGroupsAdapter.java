/*
 * Draws named entries that carry a count, one row per entry, in a row layout fixed at
 * construction. The public constructor picks activity_dialog_css for LogBeanType lists, and
 * subclasses pass their own layout through the protected one. getView reads only getName and
 * getNum, so a list of any GroupsType subtype fits, and each call rewrites both texts of a
 * recycled row.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.GroupsType;
import com.bravatia.projectcloud.bean.LogBeanType;

import java.util.List;

/**
 * The kinds of lists of the team board in its pop-up, each with its count. The pop-ups of the
 * team directory and of the material hub show their kinds the same way, in their own row layout.
 */
public class DialogGroupsAdapter extends BaseAdapter {

	private Context context;
	private List<? extends GroupsType> lt;
	/**
	 * Any layout passed in must hold views with ids tv_name and tv_num, since getView looks both
	 * up on every row.
	 */
	private int layout;

	public DialogGroupsAdapter(Context context, List<LogBeanType> lt) {
		this(context, lt, R.layout.activity_dialog_css);
	}

	protected DialogGroupsAdapter(Context context, List<? extends GroupsType> lt, int layout) {
		super();
		this.context = context;
		this.lt = lt;
		this.layout = layout;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvNum = (TextView) convertView.findViewById(R.id.tv_num);
		tvName.setText(lt.get(position).getName());
		// The count is shown only when there is one.
		String num = lt.get(position).getNum();
		// Example: num "4" shows "(4)", while "0" and "" leave the count view blank, which also
		// clears text left from a recycled row.
		tvNum.setText("0".equals(num) || "".equals(num) ? "" : "(" + num + ")");
		return convertView;
	}

}
