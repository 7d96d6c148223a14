/*
 * Lists and adds people of one identity for the signed-in user: the people whose iden_name equals
 * typeName, added with iden_id. processLogic asks url_getUserHangList for the user's people and
 * keeps only the matching ones in usersToAddListshow, which backs the list adapter. The add button
 * opens a full-width dialog, and confirming it posts name, tel and iden_id to url_addUserHang. The
 * per-request callback points the shared user field at the submitted object while
 * AddStaffoneCallBack runs; that callback rejects a phone already shown, then appends the person
 * and resizes the list. Touching the name field asks url_getTelUserName for the name that goes
 * with the typed phone number and fills it in.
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

/**
 * 添加业主界面
 * 
 */
public class AddOwnerActivity extends BaseActivity {
	/* 控件 */
	private ListView lvUserAdd;
	private Button btAddCompany;
	private AddConstructionPeopleAdapter addPeopleAdapter;
	private LinearLayout linearLayout_activity_break;
	private TextView title_tv;
	/**
	 * These fields point at the name and phone inputs of the most recently opened dialog; the
	 * confirm handler and the name-lookup callback read them, so opening another dialog repoints
	 * them.
	 */
	EditText editText02,editText03;
	ImageButton ib_back;
	private User userPublic;
	private int dlepoistion;
	/* 一个typename添加时需要改变 */
	private String typeName = "业主";

	/**
	 * Sent as iden_id with every add request, while the loaded list is filtered by typeName
	 * against iden_name; the class itself never checks the two against each other.
	 */
	private String iden_id = "3";

	private String title = "添加业主(至少五个)";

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
		btAddCompany.setText("添加业主");
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
		
		
	}

	@Override
	protected void setListener() {
		// The add button and the break layout go to onClickEvent through this activity, while the
		// back image button finishes directly in its own listener.
		btAddCompany.setOnClickListener(this);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
		case R.id.add_company_manager:
			getHistoryResearchers();
			break;
		}

	}

	@Override
	protected void processLogic() {
		// Must be set before any request, because its id is sent as uid in both the load and the
		// add requests.
		userPublic = Utils.getUser(this);
		// 保存所有添加后的用户list
		addPeopleAdapter = new AddConstructionPeopleAdapter(usersToAddListshow,
				this);
		// The adapter wraps the same list object that both callbacks append to, so new entries
		// appear once notifyDataSetChanged is called.
		lvUserAdd.setAdapter(addPeopleAdapter);
		// 根据ListView的项算ListView的高

		Utility.setListViewHeightBasedOnChildren(lvUserAdd);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		// getUserHangListParser yields a map whose "result" and "users" keys are read in
		// usersToAddListshowCallBack.
		getDataFromServer(new RequestModel(R.string.url_getUserHangList, this,
				map, new getUserHangListParser()), usersToAddListshowCallBack);
	}

	/**
	 * 从服务器上获取已添加人员列表的回调函数，只保留typeName类型的人员
	 */
	public List<UserAddrPerfect> usersToAddListshow = new ArrayList<UserAddrPerfect>();

	DataCallback<Map<String, Object>> usersToAddListshowCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> object) {
			// Only result "1" is handled; any other result leaves the list as it was, with no
			// message.
			if (object.get("result").equals("1")) {

				List<UserAddrPerfect> po = (List<UserAddrPerfect>) object
						.get("users");

				// Each returned person whose iden_name equals typeName is appended; for example,
				// if three are returned and two of them have that iden_name, those two are added
				// in server order.
				for (int i = 0; i < po.size(); i++) {
					// 过滤掉不是typeName类型的人员
					if (po.get(i).getIden_name().equals(typeName)) {
						usersToAddListshow.add(po.get(i));

					}
				}
				// The height is recomputed after the data change because
				// setListViewHeightBasedOnChildren measures the list's current children.
				addPeopleAdapter.notifyDataSetChanged();

				Utility.setListViewHeightBasedOnChildren(lvUserAdd);

			}

		}
	};

	/**
	 * 弹出添加人员的dialog
	 */
	private void getHistoryResearchers() {
		LinearLayout ly = (LinearLayout) findViewById(R.id.add_person_ll);
		// Flag 1 makes the role block visible and records the type from the role radio group on
		// confirm; a null person opens an empty form.
		addPersonView(ly, 1, null);
	}

	/**
	 * The add callback appends the object this field holds. Each request's callback sets it back to
	 * the person that request sent while the add callback runs.
	 */
	private UserAddrPerfect user = new UserAddrPerfect();
	private List<UserAddrPerfect> record_company_site_list = new ArrayList<UserAddrPerfect>();

	/**
	 * 显示 添加人员
	 * 
	 * @param ll
	 *            所需添加的LinearLayout
	 * @param flag
	 *            为1时显示角色布局
	 * @param person
	 *            要显示的人员
	 */
	void addPersonView(final LinearLayout ll, int flag,
			final UserAddrPerfect person) {

		// The field is replaced each time a dialog opens, so earlier submissions keep their own
		// objects only through the submitted capture made in the confirm handler.
		user = new UserAddrPerfect();
		// 最外层还原下布局
		LinearLayout rlLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.add_person_item, null, false);
		LinearLayout layout0 = (LinearLayout) rlLayout
				.findViewById(R.id.layout0);

		TextView role_tv = (TextView) rlLayout.findViewById(R.id.role_tv); // 人员角色
		TextView position_tv = (TextView) rlLayout
				.findViewById(R.id.position_tv);// 职务
		TextView name_tv = (TextView) rlLayout.findViewById(R.id.name_tv);// 姓名
		TextView phone_tv = (TextView) rlLayout.findViewById(R.id.phone_tv);// 联系号码
		TextView authority_tv = (TextView) rlLayout
				.findViewById(R.id.authority_tv);// 是否可查看视频
		// 输入布局
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.add_person, null);

		LinearLayout row0 = (LinearLayout) textEntryView
				.findViewById(R.id.row0);

		// row0 and row4 of the input layout are always hidden on this screen, whatever the flag.
		row0.setVisibility(View.GONE);

		LinearLayout row4 = (LinearLayout) textEntryView.findViewById(R.id.row4);
		row4.setVisibility(View.GONE);

		// The position text is only copied into position_tv on confirm and is never sent to the
		// server.
		EditText editText01 = (EditText) textEntryView.findViewById(R.id.row1_et);
		editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);
		editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);
		// 触摸姓名输入框时根据电话号码查询姓名
		editText02.setOnTouchListener(new View.OnTouchListener() {

			int touch_flag = 0;



			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// onTouch runs for every touch event, such as down, move and up, and each one
				// sends a lookup with the current phone text; returning false lets the EditText
				// still take focus and place the cursor.
				Map<String, Object> map = new HashMap<String, Object>();

				map.put("tel", editText03.getText().toString());

				getDataFromServer(new RequestModel(R.string.url_getTelUserName,
						context, map, new getNamejsonParser()), callBack);
				return false;
			}
		});

		RadioGroup radioGroup01 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup01);
		RadioGroup radioGroup04 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup04);

		if (flag == 1) {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.VISIBLE);
		} else {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.GONE);
		}

		// A fresh object is created again here so that the id and parid copied from person go into
		// the object this dialog edits.
		user = new UserAddrPerfect();
		if (person != null) { // 带着要显示的人员
			user.setId(person.getId());
			user.setParid(person.getParid());
			editText02.setText(person.getName());
			editText03.setText(person.getTel());
			if (flag == 1) {
				// Type "1" checks radiobtn01 and "2" checks radiobtn02; any other value leaves the
				// group's default selection.
				if (person.getType().equals(String.valueOf(1))) {
					radioGroup01.check(R.id.radiobtn01);
				} else if (person.getType().equals(String.valueOf(2))) {
					radioGroup01.check(R.id.radiobtn02);
				}
			}
		}
		// The dialog is shown first so its window exists, then widened to the display width in
		// pixels; on a 1080-pixel-wide display lp.width becomes 1080.
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		dlg.show();
		android.view.WindowManager.LayoutParams lp = dlg.getWindow()
				.getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = (int) (xpos);
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);

		Button btn01 = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button btn02 = (Button) textEntryView.findViewById(R.id.cancel_btn);
		btn01.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// Name and phone must both be non-blank after trimming; the position field may
				// stay empty.
				if (!editText02.getText().toString().trim()
						.equals("")
						&& !editText03.getText().toString()
								.trim().equals("")) {

					final String position = editText01.getText().toString().trim();
					final String name = editText02.getText().toString()
							.trim();
					final String phone = editText03.getText().toString()
							.trim();
					
					user.setName(name);
					user.setTel(phone);
					position_tv.setText(position);
					name_tv.setText(name);
					phone_tv.setText(phone);

					// is_cam is "1" only when radiobtn41 is checked; any other choice, or none,
					// stores "0".
					if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
						user.setIs_cam(String.valueOf(1));
						authority_tv.setText("可查看视频");
					} else {
						user.setIs_cam(String.valueOf(0));
						authority_tv.setText("不可查看视频");
					}
					if (flag == 1) {
						if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
							user.setType(String.valueOf(1));
							role_tv.setText("施工公司管理人员");
						} else {
							user.setType(String.valueOf(2));
							role_tv.setText("现场管理人员");
						}
					}

					// Only uid, name, tel and iden_id are sent; is_cam and type stay on the local
					// object shown in the list.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", userPublic.getId());

					map.put("name", user.getName());
					map.put("tel", user.getTel());
					map.put("iden_id", iden_id);

					final UserAddrPerfect submitted = user;
					getDataFromServer(new RequestModel(R.string.url_addUserHang,
							AddOwnerActivity.this, map,
							new AddConstructionPeopleParson()),
							new DataCallback<Map<String, Object>>() {
						@Override
						public void processData(Map<String, Object> paramObject) {
							// Because the field is restored after the call, a dialog opened while
							// this request was pending keeps editing its own object.
							UserAddrPerfect editing = user;
							user = submitted;
							AddStaffoneCallBack.processData(paramObject);
							user = editing;
						}
					});

					// The dialog closes as soon as the request is sent, before any response
					// arrives.
					dlg.cancel();
				} else {
					new AlertDialog.Builder(AddOwnerActivity.this)
							.setIcon(getResources().getDrawable(
									R.drawable.login_error_icon))
							.setTitle("Error").setMessage("所有项都不能为空！")
							.create().show();
				}
			}
		});
		btn02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}

	/**
	 * 根据电话号码获取用户姓名的回调函数，成功后填入姓名输入框
	 */
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> object) {

			// The name field changes only on result "1"; otherwise the typed name is kept.
			if (object.get("result").equals("1")) {
				editText02.setText(object.get("name").toString());
			}
		}

	};

	/**
	 * 用来添加人员列表中的数据
	 */
	public List<UserAddrPerfect> usersToAddList = new ArrayList<UserAddrPerfect>();

	/**
	 * 添加人员的回调函数
	 */

	DataCallback<Map<String, Object>> AddStaffoneCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> object) {
			// On success, tel is compared against every shown entry, including those loaded at
			// start; a match shows a toast and returns before either list changes.
			if (object.get("result").equals("1")) {

				for (UserAddrPerfect u : usersToAddListshow) {
					if (u.getTel().equals(user.getTel())) {
						Toast.makeText(AddOwnerActivity.this, "不能重复添加",
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				// usersToAddList receives only people added during this screen's life, while
				// usersToAddListshow also holds the loaded ones.
				usersToAddListshow.add(user);
				usersToAddList.add(user);
				addPeopleAdapter.notifyDataSetChanged();

				Utility.setListViewHeightBasedOnChildren(lvUserAdd);

			} else {
				Toast.makeText(AddOwnerActivity.this,
						object.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}

		};

	};

}
