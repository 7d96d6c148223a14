/*
 * Builds a screen that lists work-team leaders linked to the signed-in user and lets the user add
 * more through a pop-up form. processLogic loads the existing entries from the server and keeps
 * only those of the team identity. Each tap on the add button runs addPersonView, which builds a
 * fresh form and a fresh user object. On confirm it posts name, phone and identity id to the
 * server. The shared user field is temporarily pointed at the submitted person so
 * AddStaffoneCallBack can append it to the list. Touching the name box looks up a name for the
 * typed phone number and writes it back through callBack.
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
 * 添加施工班组长
 */
public class AddGroupsActivity extends BaseActivity {
	private LinearLayout linearLayout_activity_break;
	private ListView lvUserAdd;
	private AddConstructionPeopleAdapter addPeopleAdapter;
	private int dlepoistion;
	ImageButton ib_back;

	/**
	 * 标题
	 */
	private TextView title_tv;
	/**
	 * 添加班组长按钮
	 */
	private Button btAddCompany;
	/**
	 * 参数类型
	 */
	private String typeName = "施工班组";
	/**
	 * Sent as iden_id with every add request, so each person added here is registered under this
	 * identity.
	 */
	private String iden_id = "5";
	private String title = "添加班组长(至少五个)";

	/**
	 * Set in processLogic; its id is sent as uid by both the list request and the add request, so
	 * the form must not be confirmed before processLogic has run.
	 */
	private User userPublic;
	
	/**
	 * Replaced with a new object each time a form opens; it collects the values of the most
	 * recently opened form and is swapped briefly while an add reply is handled.
	 */
	private UserAddrPerfect user = new UserAddrPerfect();
	private List<UserAddrPerfect> record_company_site_list = new ArrayList<UserAddrPerfect>();
	/**
	 * 需要添加的施工人员
	 */
	public List<UserAddrPerfect> usersToAddList = new ArrayList<UserAddrPerfect>();
	public List<UserAddrPerfect> usersToAddListshow = new ArrayList<UserAddrPerfect>();
	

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
		btAddCompany.setText("添加班组长");
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		// ib_back closes the screen through its own listener, while the add button and this layout
		// go through the activity's handler, where onClickEvent switches on the view id.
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
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		userPublic = Utils.getUser(this);
		// The adapter is bound to usersToAddListshow itself, so later adds to that list only need
		// notifyDataSetChanged to appear.
		addPeopleAdapter = new AddConstructionPeopleAdapter(usersToAddListshow, AddGroupsActivity.this);
		lvUserAdd.setAdapter(addPeopleAdapter);
		// Sets the list's height to fit its rows; it is called again after every change so the
		// height keeps up with the row count.
		Utility.setListViewHeightBasedOnChildren(lvUserAdd);
		Map<String, Object> map = new HashMap<String, Object>();
		// Uses lvUserAdd, so findViewById must already have run when this is called.
		map.put("uid", userPublic.getId());
		super.getDataFromServer(new RequestModel(R.string.url_getUserHangList, AddGroupsActivity.this, map, new getUserHangListParser()),
				usersToAddListshowCallBack);

	}

	private void getHistoryResearchers() {
		// Passes id 1 and no person, so the role section is shown and the prefill branch is
		// skipped.
		addPersonView((LinearLayout) findViewById(R.id.add_person_ll), 1, null);
	}
	/**
	 * 获取已添加班组长列表的回调，只显示施工班组的用户
	 */

	BaseActivity.DataCallback<Map<String, Object>> usersToAddListshowCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Any result other than "1" leaves the list as it was, with no message.
			if (paramObject.get("result").equals("1") == true) {
				List<UserAddrPerfect> addrperfects = (List<UserAddrPerfect>) paramObject.get("users");
				// Example: with three returned users of which one has the team identity, only that
				// one row is added.
				for (int i = 0; i < addrperfects.size(); i++) {
					if (addrperfects.get(i).getIden_name().equals(typeName) == true) {
						usersToAddListshow.add(addrperfects.get(i));
					}
				}
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			} else {
				return;
			}
		}
	};
	/**
	 * Kept as fields rather than locals because callBack writes the looked-up name into
	 * editText02; each new form replaces them, so a lookup reply fills the latest form.
	 */
	EditText editText02;
	EditText editText03;

	/**
	 * id 1 shows the role layout and reads radioGroup01 on confirm; any other id hides it and
	 * leaves type unset. A non-null person prefills the name, phone and ids.
	 */
	void addPersonView(final LinearLayout parentLayout, final int id,
			final UserAddrPerfect person) {
		this.user = new UserAddrPerfect();
		LinearLayout rlLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.add_person_item, null, false);
		final LinearLayout layout0 = (LinearLayout) rlLayout.findViewById(R.id.layout0);
		final TextView textView=(TextView) rlLayout.findViewById(R.id.role_tv);
		final TextView textView01=(TextView) rlLayout.findViewById(R.id.position_tv);
		final TextView textView02=(TextView) rlLayout.findViewById(R.id.name_tv);
		final TextView textView03=(TextView) rlLayout.findViewById(R.id.phone_tv);
		final TextView textView04=(TextView) rlLayout.findViewById(R.id.authority_tv);
		
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.add_person, null);
		LinearLayout row0 = (LinearLayout) textEntryView.findViewById(R.id.row0);
		row0.setVisibility(View.GONE);
		LinearLayout row4 = (LinearLayout) textEntryView.findViewById(R.id.row4);
		row4.setVisibility(View.GONE);
		
		final EditText editText01 = (EditText) textEntryView.findViewById(R.id.row1_et);
		editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);
		editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);
		
		// 触摸姓名输入框时按电话号码查询用户姓名
		editText02.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("tel", editText03.getText().toString());
				getDataFromServer(
						new RequestModel(R.string.url_getTelUserName,context, map, new getNamejsonParser()), callBack);
				return false;
			}
		});

		final RadioGroup radioGroup01 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup01);
		final RadioGroup radioGroup04 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup04);
		
		// row0 is hidden in both branches; only layout0's visibility depends on id.
		if (id == 1) {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.VISIBLE);
		} else {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.GONE);
		}
		// A new object per form, so people already added keep their own instances in the lists.
		user = new UserAddrPerfect();
		if (person != null) {
			user.setId(person.getId());
			user.setParid(person.getParid());
			editText02.setText(person.getName());
			editText03.setText(person.getTel());
			if (id == 1) {
				// Type "1" checks the first button and "2" the second; any other value leaves the
				// group unchecked.
				if (person.getType().equals(String.valueOf(1))) {
					radioGroup01.check(R.id.radiobtn01);
				} else if (person.getType().equals(String.valueOf(2))) {
					radioGroup01.check(R.id.radiobtn02);
				}
			}
		}
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		dlg.show();
		// The dialog is shown first so its window exists, then stretched to the full screen width
		// before the form is set as its content.
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();

		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = xpos;

		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);

		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only name and phone are required; the position may be empty.
				if (editText02.getText().toString().trim().equals("")
						|| editText03.getText().toString().trim().equals("")) {
					new AlertDialog.Builder(AddGroupsActivity.this)
							.setIcon(getResources().getDrawable(R.drawable.login_error_icon))
							.setTitle("Error").setMessage("\u6240\u6709\u9879\u90fd\u4e0d\u80fd\u4e3a\u7a7a\uff01")
							.create().show();
				} else {
					String positionString=editText01.getText().toString().trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString().trim();

					user.setName(nameString);
					user.setTel(phoneString);
					textView01.setText(positionString);
					textView02.setText(nameString);
					textView03.setText(phoneString);

					// The video permission is stored as "1" or "0", and the matching label is
					// written to the item view.
					if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
						user.setIs_cam(String.valueOf(1));
						textView04.setText("可查看视频");
					} else {
						user.setIs_cam(String.valueOf(0));
						textView04.setText("不可查看视频");
					}

					if (id == 1) {
						if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
							user.setType(String.valueOf(1));
							textView.setText("施工公司管理人员");
						} else {
							user.setType(String.valueOf(2));
							textView.setText("现场管理人员");
						}
					}
					/**
					 * 请求添加用户
					 */
					Map<String, Object> map = new HashMap<String, Object>();
					// Only uid, name, tel and iden_id are sent; is_cam and type stay on the local
					// object.
					map.put("uid", userPublic.getId());
					map.put("name", user.getName());
					map.put("tel", user.getTel());
					map.put("iden_id", iden_id);
					// Captured now because a form opened before the reply arrives will replace the
					// user field.
					final UserAddrPerfect submitted = user;
					getDataFromServer(
							new RequestModel(R.string.url_addUserHang,AddGroupsActivity.this, map,
									new AddConstructionPeopleParson()), new DataCallback<Map<String, Object>>() {
						@Override
						public void processData(Map<String, Object> paramObject) {
							// Example: form A is confirmed, then form B opens, so user is B; when
							// A's reply arrives, user is set to A, the callback adds A, and user
							// goes back to B so form B keeps its own object.
							UserAddrPerfect editing = user;
							user = submitted;
							AddStaffoneCallBack.processData(paramObject);
							user = editing;
						}
					});
					// Closes the form without waiting for the reply; a failure is reported later
					// by a toast.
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
	/**
	 * 添加用户请求的回调，电话号码重复时不加入列表
	 */

	BaseActivity.DataCallback<Map<String, Object>> AddStaffoneCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1") == true) {
				// Phones are compared with every listed entry, loaded or added here; a match shows
				// a toast and leaves both lists unchanged.
				for (UserAddrPerfect u : usersToAddListshow) {
					if (u.getTel().equals(user.getTel()) == true) {
						Toast.makeText(AddGroupsActivity.this,"不能重复添加", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// user is the field that addPersonView replaces each time a dialog opens; while this
				// runs it holds the person that this reply's request sent. usersToAddList gets
				// only entries added on this screen. usersToAddListshow also keeps the loaded
				// ones.
				usersToAddListshow.add(user);
				usersToAddList.add(user);
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			} else {
				// On failure the server's errmsg text is shown as a toast.
				Toast.makeText(AddGroupsActivity.this, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
				return;
			}
		}
	};
	
	/**
	 * 获取用户真实姓名的回调处理
	 */
	BaseActivity.DataCallback<Map<String, Object>> callBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1") == true) {	
				// Overwrites whatever the user typed in the name box of the latest form with the
				// name returned for the phone number.
				editText02.setText(paramObject.get("name").toString());				
			} else {
				return;			
			}
		}
	};
}
