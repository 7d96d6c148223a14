/*
 * Lists log entries. Each row shows the entry's content, a formatted add time and a nested grid of
 * images. The entry's comma-separated picture string is split into paths and handed to a new
 * ReplyImgAdapter, which backs that row's GridView.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.LogBean;
import com.bravatia.projectcloud.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ReplyLogAdapter extends BaseAdapter{

	private Context context;
	private List<LogBean> logBeans;
	
	public ReplyLogAdapter(Context context, List<LogBean> logBeans) {
		super();
		this.context = context;
		this.logBeans = logBeans;
	}

	@Override
	public int getCount() {
		return logBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return logBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = new Item();
		// Every call inflates a fresh row, so each row gets its own GridView and its own nested
		// adapter, built from scratch for this position.
		View view = LayoutInflater.from(context).inflate(R.layout.reply_log_item, parent, false);
		item.tvContent = (TextView) view.findViewById(R.id.tv_content);
		item.tvTime = (TextView) view.findViewById(R.id.tv_time);
		item.gvImg = (GridView) view.findViewById(R.id.gv_img);
		item.button = (Button)view.findViewById(R.id.submit);
		view.setTag(item);
		item.tvContent.setText(logBeans.get(position).getContent().toString());
		// The add time is formatted through getTimeforSec on a new DateUtil instance.
		item.tvTime.setText(new DateUtil().getTimeforSec(logBeans.get(position).getAddtime()));
		String str = logBeans.get(position).getPic().toString();
		List<String> strings = new ArrayList<>();
		// Splitting on commas gives one path per entry, so "a.jpg,b.jpg" yields two cells. Split
		// drops trailing empty strings, so "a.jpg," yields one. An empty string still yields one
		// empty entry, so the grid gets a cell whose URL is the prefix alone.
		for (int i = 0; i < str.toString().split(",").length; i++) {
			System.out.println("uuuu" +str.toString().split(",")[i]);
			strings.add(str.toString().split(",")[i]);
		}
		
		// The nested adapter receives this row's paths only, so each row's grid shows just its own
		// pictures.
		ReplyImgAdapter adapter = new ReplyImgAdapter(context,strings);
		item.gvImg.setAdapter(adapter);
		item.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}
	
	private class Item{
		TextView tvContent;
		TextView tvTime;
		GridView gvImg;
		Button button;
	}

}
