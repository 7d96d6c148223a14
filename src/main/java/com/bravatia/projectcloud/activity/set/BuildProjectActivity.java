/*
 * Lists either completed or in-progress work sites, chosen by the "mode" intent extra, where "3"
 * means completed. processLogic reads the mode, sets the title and requests the list, and
 * getProjectCallBack replaces the list and builds a new adapter from the reply. Later resumes
 * repeat the same request with the stored mode. A tapped row opens a detail screen, but only when
 * the user's iden_id is "1".
 */
package com.bravatia.projectcloud.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.ProjectListAdapter;
import com.bravatia.projectcloud.bean.HomePageProject;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.HomePageProjectJson;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在建或者竣工的工地
 * 
 */
public class BuildProjectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView mylistview;
	private User user;
	/**
	 * 0 until the first onResume has finished, then 1; it stops the first resume from repeating
	 * the request made in processLogic.
	 */
	private int iftype = 0;
	private String mode;// 3竣工，其他为在建
	private List<HomePageProject> projects = new ArrayList<HomePageProject>();
	private ProjectListAdapter projectListAdapter;
	private ImageButton ib_back;
	private TextView title;
	private LinearLayout linearLayout_activity_break;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The user is read before super.onCreate, so the field is already set for anything that
		// runs during it.
		this.user = Utils.getUser(BuildProjectActivity.this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Later resumes refresh the title and list using the mode read in processLogic.
		if (iftype == 1) {
			if (mode.equals("3")) {
				title.setText("竣工工地");
			} else {
				title.setText("在建工地");
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("status", mode);
			super.getDataFromServer(
					new RequestModel(R.string.url_GetWorkSiteList, this, map,
							new HomePageProjectJson()), getProjectCallBack);
		}
		iftype = 1;
		super.onResume();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_project);
	}
	
	@Override
	protected void findViewById() {
		mylistview = (ListView) findViewById(R.id.mylistview);
		
		ib_back = ((ImageButton) findViewById(R.id.back_btn));
		title = (TextView) findViewById(R.id.site_list_title);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		mylistview.setOnItemClickListener(this);
		// 点击返回
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;

		}
	}

	@Override
	protected void processLogic() {
		// The mode must be passed as an extra: any value other than "3", including an empty
		// string, is treated as in progress.
		mode = this.getIntent().getStringExtra("mode");
		if (mode.equals("3")) {
			title.setText("竣工工地");
		} else {
			title.setText("在建工地");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("status", mode);
		super.getDataFromServer(
				new RequestModel(R.string.url_GetWorkSiteList, this, map,
						new HomePageProjectJson()), getProjectCallBack);
	}

	/**
	 * 获取项目回调
	 */
	DataCallback<Map<String, Object>> getProjectCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				// The list reference is replaced rather than filled in, so a new adapter is built
				// each time and set on the ListView.
				projects = (List<HomePageProject>) paramObject.get("list");
				projectListAdapter = new ProjectListAdapter(
						context, projects);
				mylistview.setAdapter(projectListAdapter);

			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Users whose iden_id is not "1" can see the list, but tapping a row does nothing.
		if (user.getIden_id().equals("1")) {

			if (mode.equals("3")) {
				Intent intent2 = new Intent(
						"com.bravatia.projectInfoCompleActivity");
				// arg2 indexes projects directly, with no header offset, so a tap at position 0
				// opens the first project.
				intent2.putExtra("projectID", projects.get(arg2).getId());
				intent2.putExtra("mode", mode);
				startActivity(intent2);
			} else {
				Intent intent1 = new Intent("com.bravatia.projectInfoActivity");
				intent1.putExtra("projectID", projects.get(arg2).getId());
				intent1.putExtra("mode", mode);
				startActivity(intent1);
			}
		}
	}

}
