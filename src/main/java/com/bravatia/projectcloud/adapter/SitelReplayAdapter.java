/*
 * Shows replies with name, jname, content, add time and an optional picture. When a reply has a
 * picture path, the image is loaded through BitmapCacheUtils. Tapping the image starts an activity
 * by the action "com.bravatia.showImgActivity" and passes the image URL under the key "path".
 * Recycled rows are reused, and each view is looked up again on every call.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.SitelReply;
import com.bravatia.projectcloud.util.BitmapCacheUtils;
import com.bravatia.projectcloud.util.DateUtil;

import java.util.List;

public class SitelReplayAdapter extends BaseAdapter {

	private Context context;
	private List<SitelReply> lt;

	public SitelReplayAdapter(Context context,List<SitelReply> lt) {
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
		// A recycled row is reused, so every text below and the image visibility are set again on
		// each bind.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);

			convertView = inflater.inflate(R.layout.activity_sitel_reply_lv_one_css, parent, false);
		}
		TextView nameJsj = (TextView) convertView.findViewById(R.id.textView_activity_replay_name);
		TextView jnameJsj = (TextView) convertView.findViewById(R.id.textView_activity_replay_jname);
		TextView contJsj = (TextView) convertView.findViewById(R.id.textView_activity_replay_content);
		TextView timeJsj = (TextView) convertView.findViewById(R.id.imageView_activity_replay_time);
		ImageView imageJsj = (ImageView) convertView.findViewById(R.id.imageView_activity_replay_image);
		
		final ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.pb);
		

		nameJsj.setText(lt.get(position).getName());
		jnameJsj.setText(lt.get(position).getJname());
		contJsj.setText(lt.get(position).getContent());
		BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(context);
		final String phta = lt.get(position).getPic();
		// An empty picture path hides both the image and the progress bar. The else branch makes
		// the image VISIBLE again, because a recycled row may have been hidden by an earlier reply
		// with no picture.
		if ("".equals(phta)) { 
			pb.setVisibility(View.GONE);
			imageJsj.setVisibility(View.GONE);
		}else {
			imageJsj.setVisibility(View.VISIBLE);
			// The URL is the app_image resource, then "/Uploads", then the stored path. It is
			// final so the click listener below can capture it.
			final String url = context.getString(R.string.app_image)+"/Uploads"+ lt.get(position).getPic();
			System.out.println(url);
			bitmapUtils.display(imageJsj, url);
			// Each bind with a picture sets a new listener, so a tap always opens the URL of the
			// reply the row currently shows.
			imageJsj.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The target activity is found by its intent action, so some activity must
					// declare that action in its intent filter.
					Intent intent = new Intent("com.bravatia.showImgActivity");
					intent.putExtra("path",url);
					context.startActivity(intent);
				}
			});
		}

		timeJsj.setText(DateUtil.timesTwo(lt.get(position).getAddtime()));
		return convertView;
	}

}
