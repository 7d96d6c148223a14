/*
 * Lets the signed-in user view and add supervision-company contacts for their account.
 * processLogic binds usersToAddListshow to the list view and asks the server for the user's
 * existing contacts, keeping only those whose iden_name matches typeName. The add button opens a
 * full-width dialog built by addPersonView; confirming it posts the name and phone with iden_id,
 * and AddStaffoneCallBack appends the accepted record unless its phone is already shown. The
 * shared user field holds the record the open dialog edits, so each submission's callback swaps in
 * the record it sent before delegating.
 */
package com.bravatia.projectcloud.activity.set;

import android.annotation.SuppressLint;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 监理负责人信息新增
 * 
 */
public class AddSupervisorActivity extends BaseActivity {
	private LinearLayout linearLayout_activity_break;
	/**
	 * Only fetched contacts whose getIden_name equals this text are shown; the others in the same
	 * reply are dropped.
	 */
	private String typeName="监理公司";
	/**
	 * Sent unchanged as iden_id in every add request built in addPersonView.
	 */
	private String iden_id = "7";
	private TextView title_tv;
	private String title = "添加监理负责人(至少五个)";
	EditText editText02;
	EditText editText03;
	ImageButton ib_back;

	private ListView lvUserAdd;
	private Button btAddCompany;
	private AddConstructionPeopleAdapter addPeopleAdapter;

	private int dlepoistion;
	private User userPublic;
	/**
	 * Replaced on each addPersonView call; while AddStaffoneCallBack runs, it holds the record that
	 * the reply's request sent.
	 */
	private UserAddrPerfect user = new UserAddrPerfect();
	private List<UserAddrPerfect> record_company_site_list = new ArrayList<UserAddrPerfect>(); //历史地址列表
	/**
	 * Receives only records accepted while this screen is open; the fetched history is never added
	 * to it.
	 */
	public List<UserAddrPerfect> usersToAddList = new ArrayList<UserAddrPerfect>();//新加地址列表
	/**
	 * Backing list of addPeopleAdapter, so each change must be followed by notifyDataSetChanged
	 * and a height recalculation, as the callbacks do.
	 */
	public List<UserAddrPerfect> usersToAddListshow = new ArrayList<UserAddrPerfect>();//历史地址+新加地址列表
	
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
		btAddCompany.setText("添加监理负责人");
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		linearLayout_activity_break = (LinearLayout)findViewById(R.id.linearLayout_activity_break);

	}

	@Override
	protected void setListener() {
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
		userPublic = Utils.getUser(this);
		addPeopleAdapter = new AddConstructionPeopleAdapter(
				usersToAddListshow, this);
		lvUserAdd.setAdapter(addPeopleAdapter);
		// The list view is sized to fit its children, so its height is recomputed here and again
		// after each change to the backing list.
		Utility.setListViewHeightBasedOnChildren(lvUserAdd);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		// The reply goes to usersToAddListshowCallBack, which appends to the list already bound to
		// the adapter above.
		super.getDataFromServer(new RequestModel(R.string.url_getUserHangList,
				AddSupervisorActivity.this, map, new getUserHangListParser()),
				usersToAddListshowCallBack);

	}

	/**
	 * 添加监理负责人
	 */
	private void getHistoryResearchers() {
		addPersonView((LinearLayout) findViewById(R.id.add_person_ll), 1, null);
	}

	/**
	 * With type 1, layout0 is shown and the role radio group sets type to 1 or 2; any other type
	 * leaves the role unset. A non-null useradd prefills name and phone and carries its id and
	 * parid into the new record; with type 1 its getType must be non-null, since equals is called
	 * on it.
	 */
	@SuppressLint("CutPasteId")
	void addPersonView(LinearLayout linearLayout, int type,
			UserAddrPerfect useradd) {
		user = new UserAddrPerfect();
		final LinearLayout rlLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.add_person_item, null, false);
		final LinearLayout layout0 = (LinearLayout) rlLayout
				.findViewById(R.id.layout0);
		TextView textView = (TextView) rlLayout.findViewById(R.id.role_tv);
		TextView textView01 = (TextView) rlLayout
				.findViewById(R.id.position_tv);
		TextView textView02 = (TextView) rlLayout.findViewById(R.id.name_tv);
		TextView textView03 = (TextView) rlLayout.findViewById(R.id.phone_tv);
		TextView textView04 = (TextView) rlLayout
				.findViewById(R.id.authority_tv);
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.add_person, null);
		final LinearLayout row0 = (LinearLayout) textEntryView
				.findViewById(R.id.row0);
		row0.setVisibility(View.GONE);

		final LinearLayout row4 = (LinearLayout) textEntryView
				.findViewById(R.id.row4);
		row4.setVisibility(View.GONE);

		final EditText editText01 = (EditText) textEntryView
				.findViewById(R.id.row1_et);
		this.editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);
		this.editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);
		// onTouch runs for every touch event, not once per tap, so one tap sends more than one
		// lookup, each using whatever is in editText03 at that moment, even if it is empty.
		// Returning false lets the EditText still take focus.
		editText02.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// look up the name registered for the entered phone number
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("tel", editText03.getText().toString());
				getDataFromServer(new RequestModel(R.string.url_getTelUserName, context, map, new getNamejsonParser()),
						callBack);
				return false;
			}
		});
		final RadioGroup radioGroup01 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup01);
		RadioGroup radioGroup04 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup04);

		if (type == 1) {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.VISIBLE);
		} else {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.GONE);
		}
		// This replacement record is the one the confirm handler fills in and submits.
		user = new UserAddrPerfect();
		if (useradd != null) {
			user.setId(useradd.getId());
			user.setParid(useradd.getParid());
			editText02.setText(useradd.getName());
			editText03.setText(useradd.getTel());
			if (type == 1) {
				if (useradd.getType().equals(String.valueOf(1)))
					radioGroup01.check(R.id.radiobtn01);
				else if (useradd.getType().equals(String.valueOf(2)))
					radioGroup01.check(R.id.radiobtn02);
			}

		}

		// built-in view is implemented, using the style theme
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		// show in the current Activity
		dlg.show();

		// Set the properties of window dialog here

		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		// width of the dialog box is full screen
		WindowManager m = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int xpos = m.getDefaultDisplay().getWidth();
		lp.width = xpos;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		final Button sureButton = (Button) textEntryView
				.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);

		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Name and phone must both be non-blank after trimming; the position field is
				// optional and is only displayed.
				if (!editText02.getText().toString().trim().equals("")
					&&!editText03.getText().toString().trim().equals("")){
					String positionString = editText01.getText().toString()
							.trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString().trim();

					user.setName(nameString);
					user.setTel(phoneString);

					textView01.setText(positionString);
					textView02.setText(nameString);
					textView03.setText(phoneString);

				// is_cam becomes "1" only when radiobtn41 is checked and "0" otherwise, including
				// when no button is checked, since -1 fails the comparison.
				if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
					user.setIs_cam(String.valueOf(1));
					textView04.setText("可查看视频");
				} else {
					user.setIs_cam(String.valueOf(0));
					textView04.setText("不可查看视频");
				}
				// Example: with type 1 and either radiobtn02 or no button checked, the record's
				// type becomes "2" and the label shows on-site staff.
				if (type == 1) {
					if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
						user.setType(String.valueOf(1));
						textView.setText("施工公司管理人员");
					} else {
						user.setType(String.valueOf(2));
						textView.setText("现场管理人员");
					}
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				map.put("name", user.getName());
				map.put("tel", user.getTel());
				map.put("iden_id",iden_id);

				// Captures this dialog's record, because user may be replaced by another
				// addPersonView call before the reply arrives.
				final UserAddrPerfect submitted = user;
				getDataFromServer(
							new RequestModel(
									R.string.url_addUserHang,
									AddSupervisorActivity.this, map,
									new AddConstructionPeopleParson()),
							new DataCallback<Map<String, Object>>() {
					@Override
					public void processData(Map<String, Object> paramObject) {
						// AddStaffoneCallBack reads the user field, so the swap makes it act on
						// the record that was sent; restoring afterwards keeps a dialog opened
						// meanwhile editing its own record.
						UserAddrPerfect editing = user;
						user = submitted;
						AddStaffoneCallBack.processData(paramObject);
						user = editing;
					}
				});
				// The dialog closes as soon as the request is issued, without waiting for the
				// reply; on a validation failure it stays open behind the error alert.
				dlg.cancel();
				}else{
					new AlertDialog.Builder(AddSupervisorActivity.this)
					.setIcon(getResources().getDrawable(R.drawable.login_error_icon))
					.setTitle("Error")
					.setMessage("所有项都不能为空！")
					.create().show();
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
	
	DataCallback<Map<String, Object>> usersToAddListshowCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Expects the parsed map to carry result; only "1" adds entries, and fetched entries
			// are appended without a duplicate check.
			if(paramObject.get("result").equals("1")) {
				List<UserAddrPerfect> list = (List<UserAddrPerfect>)paramObject.get("users");
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).getIden_name().equals(typeName)){
						usersToAddListshow.add(list.get(i));
					}
				}
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			}
			
		}
	};
	/**
	 * @Fields callBack : 通过电话号码查询姓名接口返回
	 */
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				// A successful lookup overwrites whatever name was typed.
				editText02.setText(paramObject.get("name").toString());
			}

		}
	};
	
	/**
	 * @Fields AddStaffoneCallBack : 添加监理负责人请求接口返回
	 */
	DataCallback<Map<String, Object>> AddStaffoneCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Duplicates are judged by phone alone against the shown list, and only after the
			// server has accepted the add; for example, adding a phone already listed from the
			// history fetch shows the toast and leaves both lists unchanged.
			if(paramObject.get("result").equals("1")) {
				boolean ifused = false;
				for(UserAddrPerfect usertemp:usersToAddListshow){
					if(usertemp.getTel().equals(user.getTel())){
						Toast.makeText(AddSupervisorActivity.this,"不能重复添加",Toast.LENGTH_LONG).show();
						ifused = true;
						break;
					}
				}
				if(!ifused){
					// The same object goes into both lists, so later changes to it show in each.
					usersToAddListshow.add(user);
					usersToAddList.add(user);
					addPeopleAdapter.notifyDataSetChanged();
					Utility.setListViewHeightBasedOnChildren(lvUserAdd);
				}
			}else{
				// Any result other than "1" expects an errmsg entry and shows it.
				Toast.makeText(AddSupervisorActivity.this,paramObject.get("errmsg").toString(),Toast.LENGTH_LONG).show();
			}
	}};
}
