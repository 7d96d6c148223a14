/*
 * Shows work sites as rows with an id, a name, a formatted work start date and a count of days. A
 * recycled row is reused and all four text views are rewritten; otherwise a new row is inflated.
 * Each view is looked up again on every call.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.HomePageProject;
import com.bravatia.projectcloud.util.DateUtil;

import java.util.List;

public class WorkSiteAdapter extends BaseAdapter {

	private Context context;
	private List<HomePageProject> lt;

	public WorkSiteAdapter(Context context,List<HomePageProject> lt) {
		super();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewjsj = new View(context);
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);

			convertView = inflater.inflate(R.layout.activity_work_site_css, parent, false);
		}
		TextView idJsj = (TextView) convertView.findViewById(R.id.textView_work_sitel_id);
		TextView nameJsj = (TextView) convertView.findViewById(R.id.textView_work_sitel_name);
		TextView timeJsj = (TextView) convertView.findViewById(R.id.textView_work_sitel_day);
		TextView daysJsj = (TextView) convertView.findViewById(R.id.textView_work_sitel_days);
		idJsj.setText(lt.get(position).getId());
		nameJsj.setText(lt.get(position).getName());
		// The work time is multiplied by 1000 before it is passed to DateUtil.changeDate, so
		// 1500000000 becomes 1500000000000, the same scaling ProjectListAdapter uses.
		String str = DateUtil.changeDate(lt.get(position).getWorktime() * 1000);
		timeJsj.setText(str);
		// The days count is turned into a String first, because passing an int to setText would
		// look it up as a string resource.
		daysJsj.setText(String.valueOf(lt.get(position).getDays()));
		return convertView;
	}

}
