/*
 * Shows the current project's team members in a sign-in table and sends the checked members to the
 * server as work-hour entries. onCreate reads the project id, project name and user before calling
 * super.onCreate. processLogic asks the server for the member list, and its callback stores the
 * list in teamListe and binds it to the table adapter. Each row's checkbox and note field write
 * back into teamListe by position, so subimt can later pick out the members whose sign is "1" and
 * post them as a JSON array string. The back key and the jump row both open the
 * "com.bravatia.groupsremember" action.
 */
package com.bravatia.projectcloud.activity.groups;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.TeamUserInfo;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.TeamUserInfosJson;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupsSignActivity extends BaseActivity {

	// 选中行数
	private int selectedrow = -1;

	private ImageButton imageButton_activit_groups_sign_black;
	private Button button_activity_groups_sign_stim;// 提交按钮

	private TextView textView_groups_sign_project_name;// 当前项目名模块

	/**
	 * Holds the member list that the rows, the checkbox and text listeners, the dialog and subimt
	 * all share. It starts empty, so a submit before data arrives posts "[]". The list callback
	 * replaces it outright.
	 */
	private List<TeamUserInfo> teamListe = new ArrayList<TeamUserInfo>();

	// 数据表格
	private NoScrollListView table_row_lv;

	/**
	 * Reassigned on every getView call, so these fields point at the views of the most recently
	 * inflated row.
	 */
	private TextView table_tv01, table_tv02, table_tv03;

	private TextView table_title_tv01, table_title_tv02, table_title_tv03;// 表格头组件

	private CheckBox checkBoxSing;
	private EditText editextSing;

	private LinearLayout linearLayout_activity_break;// 跳转按钮
	private LinearLayout linearlayoutBiao;// 表格布局

	private BaseAdapter listAdapter;

	private ImageButton ib_back;// 返回按钮

	/**
	 * Display width in pixels. Row columns take 20/15/65 percent of it, header columns 20/10/70,
	 * and the edit dialog takes the full width.
	 */
	private int windowWidth;

	private String getProjectID;// 项目ID
	private String getProjectName;// 项目名

	private User user;

	@Override
	protected void onCreate(Bundle arg0) {

		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);

		user = Utils.getUser(this);
		super.onCreate(arg0);
	}

	@Override
	protected void loadViewLayout() {

		setContentView(R.layout.activity_groups_sign);
		Display display = getWindowManager().getDefaultDisplay();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		windowWidth = display.getWidth();

	}

	@Override
	protected void findViewById() {

		imageButton_activit_groups_sign_black = (ImageButton) findViewById(R.id.imageButton_activit_groups_sign_black);

		table_row_lv = (NoScrollListView) findViewById(R.id.table_row_lv);

		table_title_tv01 = (TextView) findViewById(R.id.table_title_tv01);

		table_title_tv02 = (TextView) findViewById(R.id.table_title_tv02);

		table_title_tv03 = (TextView) findViewById(R.id.table_title_tv03);

		button_activity_groups_sign_stim = (Button) findViewById(R.id.button_activity_groups_sign_stim);

		// 返回按钮
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_groups_sign_black);
		// ib_back is the same view as imageButton_activit_groups_sign_black, and a view keeps only
		// one click listener. Whichever registration runs last handles the tap; both paths shown
		// here end in finish().
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		textView_groups_sign_project_name = (TextView) findViewById(R.id.textView_groups_sign_project_name);

		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);

		linearlayoutBiao = (LinearLayout) findViewById(R.id.linearlayout_biao);

	}

	@Override
	protected void setListener() {
		imageButton_activit_groups_sign_black.setOnClickListener(this);

		button_activity_groups_sign_stim.setOnClickListener(this);

		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {

		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			// Opens the screen for the "com.bravatia.groupsremember" action and closes this one.
			Intent intent1 = new Intent("com.bravatia.groupsremember");
			startActivity(intent1);
			finish();
			break;
		case R.id.imageButton_activit_groups_sign_black:

			finish();
			break;
		case R.id.button_activity_groups_sign_stim:

			subimt();
			break;
		default:
			break;
		}

	}

	/***
	 * 提交
	 */
	private void subimt() {

		// 进行循环提交签到的人员
		List<TeamUserInfo> team = new ArrayList<TeamUserInfo>();
		// Counts the elements written so far, so a comma goes after every element but the last.
		// With 3 checked members it produces [{…},{…},{…}].
		int one = 0;
		for (int i = 0; i < teamListe.size(); i++) {
			// Only sign "1" counts. "0", a null sign or any other text typed in the dialog leaves
			// the member out.
			if ("1".equals(teamListe.get(i).getSign())) {
				team.add(teamListe.get(i));
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int j = 0; j < team.size(); j++) {
			// 转义用户输入的备注，避免破坏JSON结构
			String intro = String.valueOf(team.get(j).getIntro())
					.replace("\\", "\\\\").replace("\"", "\\\"");
			sb.append("{");
			// The id is inserted unescaped between quotes. For example, id 7 with note late gives
			// {"tid":"7","intro":"late"}.
			sb.append("\"tid\":\"" + team.get(j).getId() + "\",");
			// A null note reaches the JSON as the text null, because String.valueOf turns a null
			// reference into "null".
			sb.append("\"intro\":\"" + intro + "\"");
			sb.append("}");
			if (one < team.size() - 1) {
				sb.append(",");
			}
			one++;
		}
		sb.append("]");

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("uid", user.getId());
		// manhours carries the JSON array as a plain string, next to the user id and the project
		// id.
		map.put("manhours", sb.toString());
		map.put("siteid", getProjectID);

		// The response is parsed by JsonParser and handed to getAddManHourCallBack.
		super.getDataFromServer(
				new RequestModel(R.string.url_addManHour, this, map,
						new JsonParser()), getAddManHourCallBack);
	}

	@Override
	protected void processLogic() {

		getTeamUserInfo();
		textView_groups_sign_project_name.setText(getProjectName);
	}

	/***
	 * 获取当前项目下的所有成员
	 */
	private void getTeamUserInfo() {

		Map<String, Object> map = new HashMap<String, Object>();

		// For identity "2" the member list is fetched for the "fid" passed in the launching
		// Intent's extras. getExtras() returns null when the Intent carries none, and the chained
		// call would then throw.
		if ("2".equals(user.getIden_id())) {
			Intent intent = getIntent();
			String fid = intent.getExtras().getString("fid");
			map.put("uid", fid);
		} else {
			map.put("uid", user.getId());
		}
		map.put("siteid", getProjectID);

		super.getDataFromServer(
				new RequestModel(R.string.url_getTeamUserList, this, map,
						new TeamUserInfosJson()), getTeamUserInfoCallBack);
	}

	/**
	 * 初始化表格
	 */
	class MyMaterialListAdapter extends BaseAdapter {

		/**
		 * When built in this class, this is the same list object as teamListe at that moment. Row
		 * edits made through teamListe therefore show up in what the adapter renders.
		 */
		List<TeamUserInfo> myrows;

		public MyMaterialListAdapter(List<TeamUserInfo> data) {
			myrows = data;
		}

		@Override
		public int getCount() {
			return myrows.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			// A fresh row is inflated on every call and the recycled view is ignored. New
			// listeners therefore never pile up on an old EditText, at the cost of inflating each
			// time.
			TableRow tRow = (TableRow) getLayoutInflater().inflate(
					R.layout.table_row_sign, null);

			table_tv01 = (TextView) tRow
					.findViewById(R.id.textView_table_row_sign_name);

			checkBoxSing = (CheckBox) tRow
					.findViewById(R.id.checkBox_table_row_sign);

			editextSing = (EditText) tRow
					.findViewById(R.id.editText_table_row_sign_ed);

			table_tv01.setTextColor(Color.WHITE);
			TeamUserInfo rContent = myrows.get(position);
			table_tv01.setText(rContent.getName());
			// Checked exactly when sign equals "1", which matches the filter in subimt.
			checkBoxSing.setChecked("1".equals(rContent.getSign()));
			editextSing.setText(rContent.getIntro());

			// With a 1080-pixel width, the columns come out to 216, 162 and 702 pixels.
			table_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));

			checkBoxSing.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.15), TableRow.LayoutParams.MATCH_PARENT));

			editextSing.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.65), TableRow.LayoutParams.MATCH_PARENT));

			// The header widths are re-applied on every row bind. At 1080 pixels they are 216, 108
			// and 756, so they do not line up with the 216/162/702 row columns.
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));

			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));

			table_title_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.7), TableRow.LayoutParams.MATCH_PARENT));

			if (selectedrow == position) {
				tRow.setBackgroundColor(Color.GREEN);
			} else {
				// Color.alpha(0) returns 0, the fully transparent colour int.
				tRow.setBackgroundColor(Color.alpha(0));
			}

			// The listener captures this row's position and writes "1" or "0" into teamListe
			// immediately, so no separate save step is needed before submit.
			checkBoxSing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					boolean checked = ((CompoundButton) view).isChecked();

					if (checked) {
						teamListe.get(position).setSign("1");
					} else {
						teamListe.get(position).setSign("0");
					}
				}
			});

			editextSing.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Runs after every keystroke and overwrites the note at this position with the
					// whole current text.
					teamListe.get(position).setIntro(s.toString());
				}
			});

			return tRow;
		}

	}

	/***
	 * 编辑选中行的签到信息
	 */
	public void addOrEdit() {

		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.activity_groups_sign_dialge, null);

		TextView name = (TextView) textEntryView
				.findViewById(R.id.textView_row_name);
		final EditText editText01 = (EditText) textEntryView
				.findViewById(R.id.row1_et);

		final EditText editText02 = (EditText) textEntryView
				.findViewById(R.id.row2_et);

		// Throws if selectedrow is still -1 or lies outside the current list.
		TeamUserInfo team = teamListe.get(selectedrow);

		name.setText(team.getName());

		final Dialog dlg = new Dialog(this, R.style.mydialog);
		// The window attributes are changed after show(), and the layout width is set to the
		// screen width. setContentView comes last.
		dlg.show();

		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = windowWidth;
		dlg.getWindow().setAttributes(lp);

		dlg.setContentView(textEntryView);
		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);

		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The sign is whatever text the user typed, trimmed. Only "1" is later treated as
				// checked, both by the checkbox and by subimt.
				teamListe.get(selectedrow).setSign(
						editText01.getText().toString().trim());
				teamListe.get(selectedrow).setIntro(
						editText02.getText().toString().trim());

				// A new adapter is built over the same list to force every row to re-render with
				// the edited values.
				listAdapter = new MyMaterialListAdapter(teamListe);
				table_row_lv.setAdapter(listAdapter);
				dlg.cancel();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}

	/***
	 * 增加工时回调
	 */
	BaseActivity.DataCallback<Map<String, Object>> getAddManHourCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// On result "1" the server's errmsg is shown together with a note that a repeat
			// sign-in on the same day has no effect, and the screen closes. Any other result keeps
			// the screen open so the user can retry.
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(
						GroupsSignActivity.this,
						" " + paramObject.get("errmsg") + "（注：当天重复签到无效）",
						3000).show();
				finish();
			} else {
				Toast.makeText(GroupsSignActivity.this,
						"error:" + paramObject.get("errmsg"), 3000).show();
			}

		}
	};

	/***
	 * 获得项目下的所有班组成员回调
	 */
	BaseActivity.DataCallback<Map<String, Object>> getTeamUserInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {

				teamListe = new ArrayList<TeamUserInfo>();
				// Takes the parsed member list from the "list" key filled by TeamUserInfosJson.
				// From here on the table, the row listeners and subimt all work on this object.
				teamListe = (List<TeamUserInfo>) paramObject.get("list");

				listAdapter = new MyMaterialListAdapter(teamListe);
				table_row_lv.setAdapter(listAdapter);
			} else {
				Toast.makeText(GroupsSignActivity.this,
						"error:" + paramObject.get("errmsg"), 3000).show();
			}

		}
	};

	/***
	 * 重写返回键
	 */

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then the groupsremember screen is opened, just as
		// the jump row does.
		super.onBackPressed();
		Intent intent = new Intent("com.bravatia.groupsremember");
		startActivity(intent);
		finish();
	}

}
