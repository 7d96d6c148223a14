/*
 * Shows a three-column roster for one team on the current project: row number, member name and the
 * member's intro value, which is summed as working days. Project id, project name and user come
 * from Utils in onCreate. processLogic then reads fid from the launching intent and posts uid,
 * siteid and fid to the server. The callback fills the list through MyMaterialListAdapter and
 * writes the total. teamListe is shared by the callback, the adapter and onItemClick, and fid is
 * kept for the sign button, so both depend on that request having run first.
 */
package com.bravatia.projectcloud.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.TeamUserInfo;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.TeamUserInfoJson;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 现场人员名册表格界面
 * 
 */
public class SceneGroupsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private NoScrollListView table_row_lv;

	private TextView table_title_tv01;
	private TextView table_title_tv02;
	private TextView table_title_tv03;

	private TextView table_tv01;
	private TextView table_tv02;
	private TextView table_tv03;

	private TextView total_price_tv;

	private ImageButton imageButton_activit_groups_remember_black;
	private Button button_activit_groups_remember_qian;

	private String getProjectName;
	private String getProjectID;

	private String fid;

	private ImageButton ib_back;

	private TextView textView_groups_remember_project_name;
	private LinearLayout activity_add_material_la;
	private LinearLayout linearLayoutBiao;
	private RelativeLayout linearLayoutDi;

	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are loaded before super.onCreate so they are already set if the base class's
		// onCreate runs hooks that read them, such as processLogic.
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 装载视图布局
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_scene_groups);
		Display display = getWindowManager().getDefaultDisplay();
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// Screen width in pixels; the adapter splits it 20, 30 and 50 percent between the three
		// columns.
		windowWidth = display.getWidth();
	}

	/**
	 * 获取控件
	 */
	@Override
	protected void findViewById() {

		table_row_lv = (NoScrollListView) findViewById(R.id.table_row_lv);

		table_title_tv01 = (TextView) findViewById(R.id.table_title_tv01);
		table_title_tv02 = (TextView) findViewById(R.id.table_title_tv02);
		table_title_tv03 = (TextView) findViewById(R.id.table_title_tv03);

		imageButton_activit_groups_remember_black = (ImageButton) findViewById(R.id.imageButton_activit_groups_remember_black);
		button_activit_groups_remember_qian = (Button) findViewById(R.id.button_activit_groups_remember_qian);
		total_price_tv = (TextView) findViewById(R.id.total_price_tv);
		// This is the same view as imageButton_activit_groups_remember_black, which setListener
		// also wires. Whichever listener is set last, a tap finishes the activity.
		ib_back = (ImageButton) this
				.findViewById(R.id.imageButton_activit_groups_remember_black);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		textView_groups_remember_project_name = (TextView) findViewById(R.id.textView_groups_remember_project_name);
		activity_add_material_la = (LinearLayout) findViewById(R.id.activity_add_material_la);
		linearLayoutBiao = (LinearLayout) findViewById(R.id.linearLayout_biao);
		linearLayoutDi = (RelativeLayout) findViewById(R.id.linearLayout_di);
	}

	/**
	 * 为控件添加监听
	 */
	@Override
	protected void setListener() {
		table_row_lv.setOnItemClickListener(this);
		this.imageButton_activit_groups_remember_black
				.setOnClickListener(this);
		button_activit_groups_remember_qian.setOnClickListener(this);
		activity_add_material_la.setOnClickListener(this);
	}

	/**
	 * 监听事件
	 */
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.activity_add_material_la:
			finish();
			break;
		case R.id.imageButton_activit_groups_remember_black:
			finish();
			break;
		case R.id.button_activit_groups_remember_qian:
			// Opens the activity registered for action com.bravatia.groupssign and passes the fid
			// read in getTeamUserInfo. Until that method runs, fid is still null.
			Intent intent = new Intent(
					"com.bravatia.groupssign");
			Bundle bundle = new Bundle();
			bundle.putString("fid", fid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 业务逻辑
	 */
	@Override
	protected void processLogic() {
		getTeamUserInfo();

		textView_groups_remember_project_name.setText(getProjectName);
	}

	private int windowWidth;
	private List<TeamUserInfo> teamListe = new ArrayList<TeamUserInfo>();

	private void getTeamUserInfo() {
		Intent intent = getIntent();
		// fid comes from the Bundle extras of the launching intent and is stored in the field for
		// the sign button as well as sent here.
		fid = intent.getExtras().getString("fid");
		Map<String, Object> postDatasParam = new HashMap<String, Object>();
		postDatasParam.put("uid", user.getId());
		postDatasParam.put("siteid", getProjectID);
		postDatasParam.put("fid", fid);
		RequestModel dmd = new RequestModel(R.string.url_selManHour, this,
				postDatasParam, new TeamUserInfoJson());
		super.getDataFromServer(dmd, getTeamUserInfoCallBack);
	}

	// 获取数据
	BaseActivity.DataCallback<Map<String, Object>> getTeamUserInfoCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Only result "1" counts as success; anything else shows errmsg in a toast.
			if (paramObject.get("result").equals("1")) {
				teamListe = new ArrayList<TeamUserInfo>();
				// The list parsed by TeamUserInfoJson replaces teamListe, so the adapter and
				// onItemClick read the same objects.
				teamListe = (List<TeamUserInfo>) paramObject.get("list");
				table_row_lv.setAdapter(new MyMaterialListAdapter(teamListe));
				
				// Each member's intro is parsed as a whole number of days and summed. For example,
				// intro values "3" and "2" give 总计工时：5天. A non-numeric intro makes
				// Integer.parseInt throw NumberFormatException.
				Integer day=0;
				for (int i = 0; i < teamListe.size(); i++) {
					Integer mark=Integer.parseInt(teamListe.get(i).getIntro());
					day+=mark;
				}
				total_price_tv.setText("总计工时：" + String.valueOf(day) + "天");
				
			} else {
				Toast.makeText(SceneGroupsActivity.this,
						"error:" + paramObject.get("errmsg"), Toast.LENGTH_LONG
								* 3000).show();
			}
		}

	};

	/**
	 * Builds a fresh table_row for every position without reusing convertView. getItem and
	 * getItemId return fixed placeholders, so row clicks rely on position alone.
	 */
	class MyMaterialListAdapter extends BaseAdapter {
		List<TeamUserInfo> myrows;

		public MyMaterialListAdapter(List<TeamUserInfo> myrows) {
			this.myrows = myrows;
		}

		@Override
		public int getCount() {
			return myrows.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TableRow tRow = (TableRow) SceneGroupsActivity.this
					.getLayoutInflater().inflate(R.layout.table_row, null);

			// The cells are stored in the activity fields table_tv01 to table_tv03, which end up
			// pointing at whichever row was built last.
			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
			table_tv03 = (TextView) tRow.findViewById(R.id.colum03);

			table_tv01.setTextColor(android.graphics.Color.WHITE);
			table_tv02.setTextColor(android.graphics.Color.WHITE);
			table_tv03.setTextColor(android.graphics.Color.WHITE);

			TeamUserInfo rContent = myrows.get(position);

			table_tv01.setText(String.valueOf(position + 1));
			table_tv02.setText(rContent.getName());
			table_tv03.setText(rContent.getIntro());

			// Widths follow windowWidth: on a 1080-pixel screen the columns are 216, 324 and 540
			// pixels. The header cells get the same widths on every row so they line up with the
			// body.
			table_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.FILL_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.3), TableRow.LayoutParams.FILL_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.5), TableRow.LayoutParams.FILL_PARENT));

			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.FILL_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.3), TableRow.LayoutParams.FILL_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.5), TableRow.LayoutParams.FILL_PARENT));

			return tRow;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes teamListe directly, matching the adapter's rows. The member's id and
		// name are passed to the activity registered for com.bravatia.rememberinfos.
		Intent intent = new Intent(
				"com.bravatia.rememberinfos");
		Bundle bundle = new Bundle();
		bundle.putString("tid", teamListe.get(position).getId());
		bundle.putString("name", teamListe.get(position).getName());
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
