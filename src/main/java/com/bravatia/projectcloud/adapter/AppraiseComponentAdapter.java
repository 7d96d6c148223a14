/*
 * Lists evaluations as a score, a formatted time, the comment text and a company field, one row
 * per Evaluate in the supplied list. Rows come from activity_appraise_css and are inflated only
 * when the list has none to recycle. The four TextViews are cached in an Item tag and rewritten on
 * each getView call.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.Evaluate;
import com.bravatia.projectcloud.util.DateUtil;

import java.util.List;

public class AppraiseComponentAdapter extends BaseAdapter {
	private List<Evaluate> list;
	private Context context;

	public AppraiseComponentAdapter(Context context, List<Evaluate> list) {
		super();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_appraise_css, parent, false);
			item.tvScore = (TextView) convertView
					.findViewById(R.id.textView_activity_app_score);
			item.tvTime = (TextView) convertView
					.findViewById(R.id.textView_app_addtime);
			item.tvContent = (TextView) convertView
					.findViewById(R.id.textView_app_content);
			item.tvCom = (TextView) convertView
					.findViewById(R.id.textView_app_com);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// The score is concatenated with a "分" suffix, so a score of 90 shows as "90分".
		item.tvScore.setText(list.get(position).getScore() + "分");
		// The raw addtime value is formatted by DateUtil.timesOne; the exact output format is
		// decided there.
		String strTime = DateUtil.timesOne(list.get(position).getAddtime());
		item.tvTime.setText(strTime);
		// The content gets a fixed "评语：" prefix, so content "good" is shown as "评语：good".
		item.tvContent.setText("评语：" + list.get(position).getContent());
		item.tvCom.setText(list.get(position).getCom());
		return convertView;
	}

	private class Item {
		TextView tvScore;
		TextView tvTime;
		TextView tvContent;
		TextView tvCom;
	}

}
