/*
 * Lists the fixed help categories and opens HelpInfoActivity for the tapped one; the back button
 * and the back bar both just finish.
 */
package com.bravatia.projectcloud.activity.set;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;

/**
 * 帮助中心：帮助分类列表，点击分类进入 HelpInfoActivity（cid 为分类序号，从 1 开始）
 */
public class HelpActivity extends BaseActivity {
	private ListView lv_help;
	private ImageButton ib_back;
	private LinearLayout linearLayout_activity_break;
	// 帮助分类
	private String[] types = { "登录与注册", "工地管理", "日志" };

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_help);
	}

	@Override
	protected void findViewById() {
		lv_help = (ListView) findViewById(R.id.lv_help);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
		lv_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HelpActivity.this, HelpInfoActivity.class);
				// cid is the position plus one, as a string, so the first entry of types sends
				// "1". Reordering or inserting entries in types shifts every later cid.
				intent.putExtra("cid", String.valueOf(position + 1));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.imageButton_activit_application_camera_black:
		case R.id.linearLayout_activity_break:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// The adapter reads types directly, so the list length always equals the array length.
		lv_help.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return types.length;
			}

			@Override
			public Object getItem(int position) {
				return types[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are inflated only when no recycled view is offered. The name is rebound
				// every time, so reused rows never keep an old label.
				if (convertView == null) {
					// Inflating with the parent but with attachToRoot false keeps the row's layout
					// params without adding the row to the list.
					convertView = LayoutInflater.from(context).inflate(R.layout.help_item, parent, false);
				}
				((TextView) convertView.findViewById(R.id.tv_name)).setText(types[position]);
				return convertView;
			}
		});
	}
}
