/*
 * Lists construction-company contacts for the current user and lets the user add more through a
 * dialog. processLogic fetches the user's contact list and keeps in usersToAddListshow only the
 * entries whose iden_name equals typeName; the adapter displays that list. The add button opens
 * addPersonView, whose confirm button posts the name, phone and iden_id to the add URL.
 * AddStaffoneCallBack then appends the entry to both lists unless the shown list already holds its
 * phone number. The dialog, the name-lookup reply and the add reply all share the fields user,
 * editText02 and editText03.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.AddConstructionPeopleAdapter;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.parser.AddConstructionPeopleParson;
import com.bravatia.projectcloud.parser.getNamejsonParser;
import com.bravatia.projectcloud.parser.getUserHangListParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utility;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddConstructActivity extends BaseActivity {

	private TextView title_tv;
	private LinearLayout linearLayout_activity_break;
	private Button btAddCompany;
	ImageButton ib_back;
	/**
	 * Only fetched entries whose iden_name equals this exact string are kept for display.
	 */
	private String typeName = "施工公司";
	private String iden_id = "1";
	private String title = "添加施工负责人(至少五个)";
	/**
	 * This holds the entry being edited in the dialog. addPersonView replaces it with a new object
	 * each time. While AddStaffoneCallBack runs, it holds the entry that the reply's request sent.
	 */
	private UserAddrPerfect user = new UserAddrPerfect();
	private ListView lvUserAdd;
	private AddConstructionPeopleAdapter addPeopleAdapter;
	private List<UserAddrPerfect> record_company_site_list = new ArrayList<UserAddrPerfect>();
	/**
	 * usersToAddList collects only the entries added on this screen, while usersToAddListshow also
	 * holds the loaded ones and backs the adapter.
	 */
	public List<UserAddrPerfect> usersToAddList = new ArrayList<UserAddrPerfect>();// 已经添加的用户的list
	public List<UserAddrPerfect> usersToAddListshow = new ArrayList<UserAddrPerfect>();// 已经添加的向导点击显示的用户的list
	/**
	 * These are fields rather than locals so that callBack can write a looked-up name into the
	 * most recently opened dialog; each new dialog replaces them.
	 */
	EditText editText02, editText03;
	private User userPublic;
	private int dlepoistion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_add_constrution_people);
	}

	@Override
	protected void findViewById() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(title);
		lvUserAdd = (ListView) findViewById(R.id.add_company_manager_lv);
		btAddCompany = (Button) findViewById(R.id.add_company_manager);
		btAddCompany.setText("添加施工负责人");
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		btAddCompany.setOnClickListener(this);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.add_company_manager: {
			getHistoryResearchers();
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		userPublic = Utils.getUser(this);
		// The adapter shares usersToAddListshow by reference, so the callbacks add to that list
		// and call notifyDataSetChanged instead of building a new adapter.
		addPeopleAdapter = new AddConstructionPeopleAdapter(usersToAddListshow,
				AddConstructActivity.this);
		lvUserAdd.setAdapter(addPeopleAdapter);
		Utility.setListViewHeightBasedOnChildren(lvUserAdd); // 解决listview只显示一行

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		super.getDataFromServer(new RequestModel(R.string.url_getUserHangList,
				this, map, new getUserHangListParser()),
				usersToAddListshowCallBack);
	}

	private void getHistoryResearchers() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.add_person_ll);
		// This path always passes is_source 1 and no existing person, so the dialog always creates
		// a new entry and shows the role choice.
		addPersonView(layout, 1, null);
	}

	/**
	 * 获取用户对应的工程项目公司负责人和所有工人列表 的回调函数 和 现场处理函数
	 */
	DataCallback<Map<String, Object>> usersToAddListshowCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// On any result other than "1" the list stays as it was and nothing is shown to the
			// user.
			if (paramObject.get("result").equals("1")) {
				List<UserAddrPerfect> users = (List<UserAddrPerfect>) paramObject
						.get("users");

				for (int i = 0; i < users.size(); i++) {

					// For example, with typeName "施工公司", an entry whose iden_name is exactly that
					// string is shown, and an entry with any other identity is skipped.
					if (users.get(i).getIden_name().equals(typeName)) {
						usersToAddListshow.add(users.get(i));
					}
				}

				addPeopleAdapter.notifyDataSetChanged();
				// The height is recomputed after each data change, since the height set in
				// processLogic was measured before any entries arrived.
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);

			}
			return;
		}
	};

	// 添加人员的dialog
	void addPersonView(LinearLayout layout, final int is_source,
			final UserAddrPerfect person) {
		// A fresh entry is created for each dialog, so values from an earlier dialog do not carry
		// into this one.
		user = new UserAddrPerfect();
		final LinearLayout rlLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.add_person_item, null, false);
		final LinearLayout layout0 = (LinearLayout) rlLayout
				.findViewById(R.id.layout0);
		final TextView textView = (TextView) rlLayout.findViewById(R.id.role_tv);
		final TextView textView01 = (TextView) rlLayout
				.findViewById(R.id.position_tv);
		final TextView textView02 = (TextView) rlLayout.findViewById(R.id.name_tv);
		final TextView textView03 = (TextView) rlLayout
				.findViewById(R.id.phone_tv);
		final TextView textView04 = (TextView) rlLayout
				.findViewById(R.id.authority_tv);

		View textEntryView = LayoutInflater.from(AddConstructActivity.this)
				.inflate(R.layout.add_person, null);
		final LinearLayout row0 = (LinearLayout) textEntryView
				.findViewById(R.id.row0);
		row0.setVisibility(View.GONE);
		final EditText editText01;

		final LinearLayout row4 = (LinearLayout) textEntryView
				.findViewById(R.id.row4);
		row4.setVisibility(View.GONE);
		editText01 = (EditText) textEntryView.findViewById(R.id.row1_et);
		editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);
		editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);
		// onTouch runs for each touch event on the name box, such as press and release, and each
		// one sends a lookup of whatever the phone box holds at that moment. Returning false lets
		// the EditText still handle the touch.
		editText02.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("tel", editText03.getText().toString());
				getDataFromServer(new RequestModel(R.string.url_getTelUserName,
						context, map, new getNamejsonParser()), callBack);
				return false;
			}
		});
		final RadioGroup radioGroup01 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup01);
		final RadioGroup radioGroup04 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup04);

		// layout0 sits in rlLayout, the summary row inflated alongside the dialog. is_source 1
		// makes it visible and also decides whether the role radio group is read on confirm.
		if (is_source == 1) {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.VISIBLE);
		} else {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.GONE);
		}
		user = new UserAddrPerfect();
		// With an existing person, its id and parid are copied, and its name and phone prefill the
		// form. For is_source 1, a type of "1" or "2" preselects the matching role button, and any
		// other type leaves the group untouched.
		if (person != null) {
			user.setId(person.getId());
			user.setParid(person.getParid());
			editText02.setText(person.getName());
			editText03.setText(person.getTel());
			if (is_source == 1) {
				if (person.getType().equals(String.valueOf(1))) {
					radioGroup01.check(R.id.radiobtn01);
				} else if (person.getType().equals(String.valueOf(2))) {
					radioGroup01.check(R.id.radiobtn02);
				}
			}
		}
		final Dialog dlg = new Dialog(AddConstructActivity.this, R.style.mydialog);
		dlg.show();

		// The window attributes are read after show() and widened to the full display width before
		// the form is set as content.
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xpos = m.getDefaultDisplay().getWidth();
		lp.width = xpos;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);

		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name and phone must be non-blank after trimming, while position may be empty. If
				// either is blank, an error dialog appears and the form stays open.
				if (!editText02.getText().toString().trim().equals("")
						&& !editText03.getText().toString().trim().equals("")) {
					String positionString = editText01.getText().toString()
							.trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString().trim();
					user.setName(nameString);
					user.setTel(phoneString);
					textView01.setText(positionString);
					textView02.setText(nameString);
					textView03.setText(phoneString);
					// is_cam becomes "1" only when radiobtn41 is checked; any other state,
					// including no selection, stores "0".
					if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
						user.setIs_cam(String.valueOf(1));
						textView04.setText("可查看视频");
					} else {
						user.setIs_cam(String.valueOf(0));
						textView04.setText("不可查看视频");
					}
					if (is_source == 1) {
						// Type is "1" when radiobtn01 is checked; otherwise, including no
						// selection, it is "2".
						if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
							user.setType(String.valueOf(1));
							textView.setText("施工公司管理人员");
						} else {
							user.setType(String.valueOf(2));
							textView.setText("现场管理人员");
						}
					}
					// Only uid, name, tel and iden_id are sent. is_cam and type stay on the local
					// entry and appear in the list once the reply succeeds.
					Map<String, Object> map_duplicate = new HashMap<String, Object>();
					map_duplicate.put("uid", userPublic.getId());
					map_duplicate.put("name", user.getName());
					map_duplicate.put("tel", user.getTel());
					map_duplicate.put("iden_id", iden_id);
					// Captured because another dialog may replace user before the reply arrives;
					// this ties the reply to the entry it sent.
					final UserAddrPerfect submitted = user;
					getDataFromServer(new RequestModel(R.string.url_addUserHang,
							AddConstructActivity.this, map_duplicate,
							new AddConstructionPeopleParson()),
							new BaseActivity.DataCallback<Map<String, Object>>() {
								@Override
								public void processData(Map<String, Object> paramObject) {
									// After AddStaffoneCallBack finishes, user is restored so that
									// a dialog opened in the meantime keeps its own entry.
									UserAddrPerfect editing = user;
									user = submitted;
									AddStaffoneCallBack.processData(paramObject);
									user = editing;
								}
							});

					// The dialog closes as soon as the request is sent, before any reply; a later
					// failure shows only as a toast.
					dlg.cancel();

				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AddConstructActivity.this);
					builder.setIcon(
							AddConstructActivity.this.getResources().getDrawable(
									R.drawable.login_error_icon)).setTitle("Error")
							.setMessage("所有项都不能为空！").create().show();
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

	// 根据电话获取姓名
	BaseActivity.DataCallback<Map<String, Object>> callBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Only a result of "1" fills the name box; otherwise whatever was typed is left
			// unchanged.
			if (paramObject.get("result").equals("1")) {
				editText02.setText(paramObject.get("name").toString());
			}
		}
	};
	/**
	 * 添加工程项目公司负责人的回调函数 和 现场处理函数
	 */
	BaseActivity.DataCallback<Map<String, Object>> AddStaffoneCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {

				// The phone check compares exact strings against the displayed list, including
				// loaded entries. An entry whose phone is already shown gets a toast and is added
				// to neither list.
				for (UserAddrPerfect u : usersToAddListshow) {
					if (u.getTel().equals(user.getTel())) {
						// 有重复手机号码的
						Toast.makeText(
								AddConstructActivity.this,
								"不能重复添加",
								Toast.LENGTH_LONG).show();
						return;

					}
				}

				// 重新加载list列表数据
				usersToAddListshow.add(user);
				usersToAddList.add(user);
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			} else {
				// On any result other than "1", the server's errmsg appears as a long toast and
				// neither list changes.
				Toast.makeText(AddConstructActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();

				return;
			}
		}
	};

}
