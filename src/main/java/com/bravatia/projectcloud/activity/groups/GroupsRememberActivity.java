/*
 * Lists the workers recorded for the current site with their intro values, shows those values
 * summed as days, and lets the user add a worker or open one worker's details. onCreate reads the
 * site id, site name and user from Utils. processLogic then calls getTeamUserInfo, whose callback
 * replaces teamListe, sets a new adapter on the table and computes the total. The dialog from
 * addOrEdit sends a name and intro through addTeamUserInfo, and a successful reply calls
 * getTeamUserInfo again, so the table and total are rebuilt from the server rather than patched
 * locally. Row clicks read teamListe by position, so it has to stay the list the adapter shows.
 */
package com.bravatia.projectcloud.activity.groups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.TeamUserInfo;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.TeamUserInfoJson;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupsRememberActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ImageButton ib_back;
	private ImageButton imageButton_activit_groups_remember_black;
	private LinearLayout linearLayoutBiao,activity_add_material_la;
	private NoScrollListView table_row_lv;
	private TextView table_title_tv01, table_title_tv02, table_title_tv03,
			textView_groups_remember_project_name, table_tv01, table_tv02,
			table_tv03;
	private TextView total_price_tv;
	private Button button_activit_groups_remember_qian,
			button_activity_groups_remember_stu;// 保存,添加上工资
	private int windowWidth;
	/**
	 * Site id and name are read once in onCreate; every request sends getProjectID as "siteid".
	 */
	private String getProjectID;
	private String getProjectName;
	private User user;
	
	private RelativeLayout linearLayoutDi;

	/**
	 * Replaced, not cleared, by each successful list reply; onItemClick indexes into it.
	 */
	private List<TeamUserInfo> teamListe = new ArrayList<TeamUserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are assigned before super.onCreate, so they are already in place if the base class
		// runs processLogic or the other hooks from there.
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user = Utils.getUser(this);
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_groups_remember);
		Display display = getWindowManager().getDefaultDisplay();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The full display width sizes both the add dialog and the three table columns.
		windowWidth = display.getWidth();
	}

	@Override
	protected void findViewById() {

		table_row_lv = (NoScrollListView) findViewById(R.id.table_row_lv);
		table_title_tv01 = (TextView) findViewById(R.id.table_title_tv01);
		table_title_tv02 = (TextView) findViewById(R.id.table_title_tv02);
		table_title_tv03 = (TextView) findViewById(R.id.table_title_tv03);
		button_activity_groups_remember_stu = (Button) findViewById(R.id.button_activity_groups_remember_stu);
		imageButton_activit_groups_remember_black = (ImageButton) findViewById(R.id.imageButton_activit_groups_remember_black);
		button_activit_groups_remember_qian = (Button) findViewById(R.id.button_activit_groups_remember_qian);
		total_price_tv = (TextView) findViewById(R.id.total_price_tv);
		
		// ib_back and imageButton_activit_groups_remember_black are the same view. A view keeps
		// one click listener, so whichever assignment runs later wins, and either way the result
		// is finish().
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_groups_remember_black);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		textView_groups_remember_project_name = (TextView) findViewById(R.id.textView_groups_remember_project_name);
		activity_add_material_la = (LinearLayout)findViewById(R.id.activity_add_material_la);
		
		linearLayoutBiao = (LinearLayout)findViewById(R.id.linearLayout_biao);
		linearLayoutDi = (RelativeLayout)findViewById(R.id.linearLayout_di);
	}

	@Override
	protected void setListener() {
		table_row_lv.setOnItemClickListener(this);
		button_activity_groups_remember_stu.setOnClickListener(this);
		imageButton_activit_groups_remember_black.setOnClickListener(this);
		button_activit_groups_remember_qian.setOnClickListener(this);
		activity_add_material_la.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		// Tapping this layout closes the screen, the same as the back button.
		case R.id.activity_add_material_la:
			finish();
			break;
		case R.id.imageButton_activit_groups_remember_black:
			this.finish();
			break;
		case R.id.button_activity_groups_remember_stu:
			// 增加或修改
			addOrEdit();
			break;
		case R.id.button_activit_groups_remember_qian:
			// Opens the screen registered for this action string and closes this one, so pressing
			// back from there does not return here.
			Intent intent = new Intent("com.bravatia.groupssign");
			startActivity(intent);
			finish();
			break;
		}
	}

	// 增加或修改
	public void addOrEdit() {
		// The dialog is shown first and then widened to the full display width through its window
		// attributes. Its content view is set after that.
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.activity_groups_remember_dialog, null);
		final EditText editText01 = (EditText) textEntryView
				.findViewById(R.id.row1_et);
		final EditText editText02 = (EditText) textEntryView
				.findViewById(R.id.row2_et);
		final Dialog dlg = new Dialog(this, R.style.mydialog);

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
				// Both fields must be non-blank after trimming; otherwise an error alert appears
				// and the dialog stays open for correction.
				if (editText01.getText().toString().trim().equals("")
						|| editText02.getText().toString().trim().equals("")) {
					new AlertDialog.Builder(GroupsRememberActivity.this)
							.setIcon(
									getResources().getDrawable(
											R.drawable.login_error_icon))
							.setTitle("Error").setMessage("所有项都不能为空！")
							.create().show();
				} else {
					// The trimmed values are sent, and the dialog closes as soon as the request is
					// started, before any reply arrives.
					addTeamUserInfo(editText01.getText().toString().trim(),
							editText02.getText().toString().trim());
					dlg.cancel();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	private void addTeamUserInfo(String name, String intro) {

		Map<String, Object> map = new HashMap<String, Object>();
		// Four fields go out: the user, the new worker's name, the intro typed in the second
		// field, and the site.
		map.put("uid", user.getId());
		map.put("name", name);
		map.put("intro", intro);
		map.put("siteid", getProjectID);

		super.getDataFromServer(
				new RequestModel(R.string.url_addTeamUser, this, map,
						new JsonParser()), getAddTeamUserInfoCallBack);

	}

	DataCallback<Map<String, Object>> getAddTeamUserInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Success reloads the whole list, so the new row and the new total come from the
			// server; failure shows errmsg in a toast.
			if (paramObject.get("result").equals("1")) {
				getTeamUserInfo();
			} else {
				Toast.makeText(GroupsRememberActivity.this,
						"error:" + paramObject.get("errmsg"), 3000).show();
			}

		}
	};

	@Override
	protected void processLogic() {
		// The site name is set straight from stored values, while the table fills later, when the
		// callback runs.
		getTeamUserInfo();
		textView_groups_remember_project_name.setText(getProjectName);
	}

	private void getTeamUserInfo() {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("siteid", getProjectID);

		super.getDataFromServer(
				new RequestModel(R.string.url_selManHour, this, map,
						new TeamUserInfoJson()), getTeamUserInfoCallBack);

	}

	DataCallback<Map<String, Object>> getTeamUserInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				teamListe = new ArrayList<TeamUserInfo>();
				// The parser's list is used as is; the adapter and onItemClick both read this same
				// list, so their positions agree.
				teamListe = (List<TeamUserInfo>) paramObject.get("list");
				table_row_lv.setAdapter(new MyMaterialListAdapter(teamListe));
				Integer n = 0;
				// Each intro must be integer text, or Integer.parseInt throws
				// NumberFormatException. For example, intros "3" and "5" give n = 8 and the label
				// 总计工时：8天; an empty list gives 0.
				for (int i = 0; i < teamListe.size(); i++) {
					Integer one = Integer.parseInt(teamListe.get(i).getIntro());
					n = n + one;
				}
				total_price_tv.setText("总计工时：" + String.valueOf(n) + "天");
			} else {
				Toast.makeText(GroupsRememberActivity.this,
						"error:" + paramObject.get("errmsg"), 3000).show();
			}
		}
	};

	// 适配表格，显示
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
		public Object getItem(int arg0) {
			// Because getItem returns null, onItemClick looks rows up in teamListe by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {

			TableRow tRow = (TableRow) getLayoutInflater().inflate(
					R.layout.table_row, null);

			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
			table_tv03 = (TextView) tRow.findViewById(R.id.colum03);

			table_tv01.setTextColor(Color.WHITE);
			table_tv02.setTextColor(Color.WHITE);
			table_tv03.setTextColor(Color.WHITE);

			TeamUserInfo rContent = myrows.get(position);

			table_tv01.setText(position + 1 + "");
			table_tv02.setText(rContent.getName());
			table_tv03.setText(rContent.getIntro());

			// Columns take 20%, 30% and 50% of the screen width, for example 200, 300 and 500 px
			// on a 1000 px display. The header cells get the same widths so titles sit over their
			// columns.
			table_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), ViewGroup.LayoutParams.FILL_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.3), ViewGroup.LayoutParams.FILL_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.5), ViewGroup.LayoutParams.FILL_PARENT));

			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), ViewGroup.LayoutParams.FILL_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.3), ViewGroup.LayoutParams.FILL_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.5), ViewGroup.LayoutParams.FILL_PARENT));

			return tRow;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the clicked position. The worker's id goes out as "tid", along with the name, to
		// the screen registered for this action.
		Intent intent = new Intent("com.bravatia.rememberinfos");
		Bundle bundle = new Bundle();
		bundle.putString("tid", teamListe.get(arg2).getId());
		bundle.putString("name", teamListe.get(arg2).getName());
		intent.putExtras(bundle);
		startActivity(intent);

	}

}
