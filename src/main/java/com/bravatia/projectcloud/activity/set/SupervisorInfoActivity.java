/*
 * Shows and edits an account's profile and its list of attached staff, with every server
 * round-trip handled by a DataCallback passed to getDataFromServer. processLogic starts two loads:
 * the feature list, whose callback then requests the user info that fills the form and ticks
 * features, and the attached staff list. Accounts whose sonid is "0" can add staff through
 * dialogs, delete listed staff and submit the profile; other accounts get a read-only view. The
 * fields user and dlepoistion carry the pending person and the selected row from a dialog to the
 * callback that handles the server's reply. The upload listener methods drive the progress dialog
 * through handler.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.AddPeoplePublicInfoAdapter;
import com.bravatia.projectcloud.adapter.CheckBoxAdapter;
import com.bravatia.projectcloud.adapter.RecordListAdapter;
import com.bravatia.projectcloud.bean.ComFeature;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.parser.AddPeopleParson;
import com.bravatia.projectcloud.parser.GetUserInfoParser;
import com.bravatia.projectcloud.parser.GetUserParHistoryPerson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.Parser;
import com.bravatia.projectcloud.parser.getComFeatureParser;
import com.bravatia.projectcloud.parser.getUserAddUsersParser;
import com.bravatia.projectcloud.util.BitmapCacheUtils;
import com.bravatia.projectcloud.util.CommonUtils;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utility;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SupervisorInfoActivity extends BaseActivity implements
		OnItemClickListener, UploadUtil.OnUploadProcessListener {

     /**
      * Logged-in account read in onCreate; its id is sent as "uid" with every request, and its
      * sonid decides between edit mode and read-only mode.
      */
     private User userPublic;
	 /**
	  * Full image URL built in getUserInfoCallBack and passed to the image viewer; it stays "" if
	  * the picture is tapped before the user info has arrived.
	  */
	 private String path="";
	 private LinearLayout linearLayout_activity_break;
	/**
	 * Person being added, shared between addPersonView, which replaces it on each open, and
	 * AddStaffCallBack or addcallBack, which append whatever object the field holds when the reply
	 * arrives.
	 */
	private UserAddrPerfect user = new UserAddrPerfect();
	/**
	 * History list used to fill the pick-a-person dialog in addRecordedPersonView.
	 */
	private List<UserAddrPerfect> record_company_site_list = new ArrayList<UserAddrPerfect>();
	/**
	 * Holds only staff added in this session; submit builds sid and parid from this list, not from
	 * the displayed one.
	 */
	public List<UserAddrPerfect> usersToAddList = new ArrayList<UserAddrPerfect>();// 将要添加的人员
	/**
	 * Backs lvUserAdd through addPeopleAdapter; it is replaced wholesale by the server list in
	 * getUserAddUsersCallBack.
	 */
	public List<UserAddrPerfect> usersToAddListshow = new ArrayList<UserAddrPerfect>();
	/**
	 * Row index into usersToAddListshow set by onItemClick and read later by dialog(),
	 * deleteCallBack and callBack, so it must still point at the same row when the reply comes
	 * back.
	 */
	private int dlepoistion;
	ProgressBar pb;
	ProgressDialog dialog;

	private AddPeoplePublicInfoAdapter addPeopleAdapter;
	private ListView lvUserAdd;
	private Button btAddPeople, btSubmit;
	private EditText etCom, etAddress, etName, etTel, etInfo,etSystem;
	private ImageView ivPicture;
	private GridView gvComFeature;
	private CheckBoxAdapter boxAdapter;
	private ImageButton ib_back;
	private TextView tv_updata;
	/**
	 * Null until getComFeatureCallBack runs; submit returns early while it is null.
	 */
	private List<ComFeature> comFeatures;
	/**
	 * On result "1" replaces the displayed staff list and builds a fresh adapter; otherwise
	 * addPeopleAdapter stays null until AddStaffCallBack creates one.
	 */
	DataCallback<Map<String, Object>> getUserAddUsersCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				usersToAddListshow = (List<UserAddrPerfect>) paramObject.get("users");
				addPeopleAdapter = new AddPeoplePublicInfoAdapter(usersToAddListshow, context);
				lvUserAdd.setAdapter(addPeopleAdapter);
				// The list appears to sit inside a scrolling layout, so its height is recomputed
				// after every change to the data.
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			}

		}
	};
	
	/**
	 * Runs only after getComFeatureCallBack has stored comFeatures, because that callback is what
	 * sends this request; the feature loop below depends on that order.
	 */
	DataCallback<Map<String, Object>> getUserInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if(paramObject.get("result").equals("1")){
				User user=(User) paramObject.get("info");
				etCom.setText(user.getCom());
				// City name and address are joined with no separator.
				etAddress.setText(user.getCity_name()+user.getAddress());
				etName.setText(user.getName());
				etTel.setText(user.getTel());
				etInfo.setText(user.getIntro());
				etSystem.setText(user.getSystem());
				BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(context);
				// The image URL is the upload base string plus the permit value; it is stored in
				// path for the viewer and displayed here.
				path=context.getString(R.string.app_image_uploads)+user.getPermit();
				bitmapUtils.display(
						ivPicture,
						context.getString(R.string.app_image_uploads)+user.getPermit());
				// Feature holds comma-separated ids; for "2,5" each part is compared with every
				// ComFeature id, and the entries with ids "2" and "5" are marked checked before
				// the grid adapter is built.
				String str=user.getFeature();
				for (int j = 0; j < str.toString().split(",").length; j++) {
					for (int i = 0; i < comFeatures.size(); i++) {
						if (str.toString().split(",")[j].equals(comFeatures.get(i)
								.getId())) {
							comFeatures.get(i).setTrue(true);
						}
					}
				}
				boxAdapter = new CheckBoxAdapter(context, comFeatures);
				gvComFeature.setAdapter(boxAdapter);
			}
		}
	};
	
	
	/**
	 * Stores the feature list and then requests the user info, chaining the two loads so that
	 * getUserInfoCallBack always finds comFeatures set.
	 */
	DataCallback<Map<String, Object>> getComFeatureCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			comFeatures=(List<ComFeature>) paramObject.get("comFeatures");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", userPublic.getId());
			getDataFromServer(new RequestModel(R.string.url_getUserInfo, context,
					map, new GetUserInfoParser()), getUserInfoCallBack);
		}
	};

	/**
	 * Flips is_cam of the selected row between "1" and "0" on success, using dlepoistion, and
	 * shows a failure toast otherwise.
	 */
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				if (usersToAddListshow.get(dlepoistion).getIs_cam()
						.equals(String.valueOf(1))) {
					usersToAddListshow.get(dlepoistion).setIs_cam(
							String.valueOf(0));
				} else
					usersToAddListshow.get(dlepoistion).setIs_cam(
							String.valueOf(1));

				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			} else {
				Toast.makeText(SupervisorInfoActivity.this, "修改失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	};
	/**
	 * Reply to the delete request sent from dialog(); on success it removes the row at dlepoistion
	 * from the displayed list and, if present, the same person from usersToAddList, so submit no
	 * longer sends it.
	 */
	DataCallback<Map<String, Object>> deleteCallBack = new DataCallback<Map<String, Object>>() {
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {

				int size = usersToAddList.size();
				for (int i = 0; i < size; i++) {
					// Ids are compared by reference with ==; this matches entries added through
					// AddStaffCallBack, which puts the same object into both lists, while rows
					// loaded from the server are found only in the displayed list.
					if (usersToAddList.get(i).getId() == usersToAddListshow
							.get(dlepoistion).getId()) {
						usersToAddList.remove(i);
						break;
					}
				}
				usersToAddListshow.remove(dlepoistion);
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			} else {
				Toast.makeText(SupervisorInfoActivity.this, "删除失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	/**
	 * Stores the history list and opens the pick-a-person dialog for it.
	 */
	DataCallback<Map<String, Object>> getUserParHistoryCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			record_company_site_list = (List<UserAddrPerfect>) paramObject.get("users");
			LinearLayout recorded_ll = (LinearLayout) findViewById(R.id.add_person_ll);
			addRecordedPersonView(recorded_ll, 1, record_company_site_list);
		}
	};
	/**
	 * Reply to the add-staff request; tage stays true, and the "registered as another role" toast
	 * is shown, whenever result is not "1".
	 */
	DataCallback<Map<String, Object>> AddStaffCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			boolean tage = true;

			if (paramObject.get("result").equals("1")) {

				// Duplicate check against the displayed rows; user has an id at this point only
				// when it was prefilled from a history person in addPersonView.
				for (UserAddrPerfect u : usersToAddListshow) {

					if (u.getId().equals(user.getId())) {
						Toast.makeText(SupervisorInfoActivity.this, "不能重复添加",
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Id and parid from the reply are what submit later sends as sid and parid.
				user.setId(String.valueOf(paramObject.get("id")));
				user.setParid(String.valueOf(paramObject.get("parid")));
				tage = false;
			}
			if (tage) {
				Toast.makeText(SupervisorInfoActivity.this, "此人员已经注册为其它角色不能添加",
						Toast.LENGTH_LONG).show();
			} else {
				usersToAddListshow.add(user);
				usersToAddList.add(user);
				// Covers the case where the initial staff list load did not return result "1" and
				// no adapter exists yet.
				if (addPeopleAdapter == null) {
					addPeopleAdapter = new AddPeoplePublicInfoAdapter(usersToAddListshow, context);
					lvUserAdd.setAdapter(addPeopleAdapter);
				}
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			}

		}

	};

	/**
	 * Appends the pending user without checking the result, and needs addPeopleAdapter to exist
	 * already.
	 */
	DataCallback<Map<String, Object>> addcallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			usersToAddListshow.add(user);
			usersToAddList.add(user);
			addPeopleAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lvUserAdd);
		}
	};

	/**
	 * Closes the progress dialog that submit opened; the errmsg toast is shown on success as well,
	 * after finish() has been requested.
	 */
	DataCallback<Map<String, Object>> perfectDataCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			dialog.dismiss();
			if(paramObject.get("result").equals("1")){
				Toast.makeText(SupervisorInfoActivity.this, "完善资料成功", Toast.LENGTH_LONG)
						.show();
				finish();
				
			}
			Toast.makeText(SupervisorInfoActivity.this, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
			.show();
		}
	};

	/**
	 * Created during activity construction on the main thread, so messages posted from the upload
	 * listener are handled there. What 1 opens the progress dialog and what 0 closes it and shows
	 * the server message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Expects dialog to have been created already, by initUpload or submit.
				dialog.dismiss();
				Map<String, Object> map;
				map = new HashMap<String, Object>();
				try {
					// msg.obj carries the raw reply text from onUploadDone; a JSON parse failure
					// is only logged and no toast is shown.
					map = Parser.PerfectInfoParser(String.valueOf(msg.obj));
					Toast.makeText(context ,
							String.valueOf(map.get("errmsg")),
							Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				dialog = new ProgressDialog(SupervisorInfoActivity.this);
				dialog.setMessage("正在发布中。。。");

				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it is already available if the base class runs setListener
		// or processLogic from its own onCreate; both dereference it.
		userPublic = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_owner_perfectinfo);
	}

	@Override
	protected void findViewById() {

		// Binds the form views; linearLayout_activity_break must be bound here before setListener
		// registers a listener on it.
		pb = (ProgressBar) findViewById(R.id.pb);
		ib_back = (ImageButton) findViewById(R.id.imageButton1);
		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gvComFeature = (GridView) findViewById(R.id.checkbox_gv);
		btAddPeople = (Button) findViewById(R.id.add_item_btn_people);
		lvUserAdd = (ListView) findViewById(R.id.activity_perfectinfo_list_people);
		etCom = (EditText) findViewById(R.id.site_name_et);
		etAddress = (EditText) findViewById(R.id.site_location_et);
		etName = (EditText) findViewById(R.id.name_et);
		etTel = (EditText) findViewById(R.id.phone_et);
		etInfo = (EditText) findViewById(R.id.site_introduction_et);
		etSystem = (EditText) findViewById(R.id.company_institution_et);
		ivPicture = (ImageView) findViewById(R.id.company_picture_iv);
		btSubmit = (Button) findViewById(R.id.submit_btn);
		tv_updata=(TextView)findViewById(R.id.item_title_tv);
		tv_updata.setText("监理方经管人员");
		ivPicture.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the image viewer through an implicit action string, handing over the
				// current picture URL.
				Intent intent=new Intent("com.bravatia.showImgActivity");
				intent.putExtra("path", path);
				startActivity(intent);
			}
		});
		linearLayout_activity_break = (LinearLayout)findViewById(R.id.linearLayout_activity_break);

	}

	@Override
	protected void setListener() {
		// A sonid other than "0" means read-only: the add and submit buttons are hidden, intro and
		// system stop accepting input, and no item or submit listeners are registered.
		if(!userPublic.getSonid().equals("0")){
			btAddPeople.setVisibility(View.GONE);
			btSubmit.setVisibility(View.GONE);
			TextView title = (TextView) findViewById(R.id.title);
			etInfo.setInputType(InputType.TYPE_NULL);
            etSystem.setInputType(InputType.TYPE_NULL);
			title.setText("查看资料");
		}else{
			gvComFeature.setOnItemClickListener(this);
			btAddPeople.setOnClickListener(this);
			lvUserAdd.setOnItemClickListener(this);
			btSubmit.setOnClickListener(this);
		}
		
		// The back area is wired in both modes.
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		// Dispatches by view id over the views that setListener registered with this activity.
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.add_item_btn_people:// 添加人员
			// Checked again here even though the button is hidden in read-only mode.
			if(userPublic.getSonid().equals("0")){			
				addPersonView((LinearLayout) findViewById(R.id.layout), 1,
						null);
			}else{
				Toast.makeText(this, "该用户不能添加人员", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.submit_btn:// 提交
			// 点击间隔
			if (CommonUtils.isFastDoubleClick()) {
				Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
				return;
			}
			submit();
			break;

		}
	}

	/**
	 * Builds comma-joined strings and posts the profile; with features 3 and 7 checked, feature
	 * becomes "3,7," and then "3,7", and with added users of ids 10 and 11 and parids 4 and 5, sid
	 * is "10,11" and parid is "4,5", in matching order.
	 */
	private void submit() {
		String intro = etInfo.getText().toString().trim();
		String system = etSystem.getText().toString().trim();
		String feature = "";

		// Nothing is sent before the feature list has loaded.
		if (comFeatures == null) {
			return;
		}
		for (ComFeature c : comFeatures) {
			if (c.getisTrue()) {
				feature += c.getId();
				feature += ",";
			}
		}
		// Drops the trailing comma; an empty string is left as it is, so no feature sends "".
		if (!feature.equals("")) {
			feature = feature.substring(0, feature.length() - 1);

		}
		System.out.println("xxxx>>>>>>ffff" + feature.toString()); // 专业特长
		String parid = "";
		String sid = "";
		for (UserAddrPerfect u : usersToAddList) {
			sid += u.getId();
			sid += ",";
			parid += u.getParid();
			parid += ",";
		}
		if (!sid.equals("")) {
			sid = sid.substring(0, sid.length() - 1);
		}
		if (!parid.equals("")) {
			parid = parid.substring(0, parid.length() - 1);
		}
		System.out.println("?????" + sid);
		System.out.println(">>>>" + parid);

		Map<String, Object> map = new HashMap<String, Object>();
		HashMap<String, Object> objHashMap = new HashMap<String, Object>();
		objHashMap.put("uid", userPublic.getId());
		objHashMap.put("intro", intro);
		objHashMap.put("system", system);
		objHashMap.put("feature", feature);
		objHashMap.put("sid", sid);
		objHashMap.put("parid", parid);
		// The dialog field is replaced, and perfectDataCallBack dismisses this instance.
		dialog = new ProgressDialog(SupervisorInfoActivity.this);
		dialog.setMessage("正在发布中。。。");
		dialog.show();
		getDataFromServer(new RequestModel(R.string.url_perfectData,
				this, objHashMap, new JsonParser()), perfectDataCallBack);

	}

	@Override
	protected void processLogic() {

		// Starts the feature load, which then chains the user info load; the staff list request
		// below runs independently of that chain.
		super.getDataFromServer(
				new RequestModel(R.string.url_getComFeature, context, null,
						new getComFeatureParser()), getComFeatureCallBack);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		// Type "3" selects the staff category for this screen; the same value is sent as type1 in
		// the add, delete and history requests.
		map.put("type", "3");
		System.out.println("获取"+userPublic.getId()+"//"+userPublic.getIden_id());
		super.getDataFromServer(
				new RequestModel(R.string.url_getUserAddUsers, this, map,
						new getUserAddUsersParser()), getUserAddUsersCallBack);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		System.out.println("arg0" + arg0.getId());
		System.out.println("arg1" + arg1.getId());
		switch (arg0.getId()) {
		case R.id.checkbox_gv:
			// Updates the tapped feature's checked flag through setTrue(); submit later reads it
			// with getisTrue.
			comFeatures.get(arg2).setTrue();

			boxAdapter.notifyDataSetChanged();
			break;
		case R.id.activity_perfectinfo_list_people:
			// Position is saved in a field because the delete dialog and its callback run after
			// this method has returned.
			dlepoistion = arg2;
			dialog();
			break;
		}

	}

	/**
	 * Settings dialog for the selected staff row, offering Cancel and Delete; Delete sends that
	 * row's parid and id as sid, and deleteCallBack removes the row only after the server
	 * confirms.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNeutralButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Map<String, Object> map = new HashMap<String, Object>();
				System.out.println("///"
						+ usersToAddListshow.get(dlepoistion).getParid()
						+ "///" + userPublic.getId() + "///"
						+ usersToAddListshow.get(dlepoistion).getId());
				map.put("parid", usersToAddListshow.get(dlepoistion).getParid());
				map.put("uid", userPublic.getId());
				map.put("sid", usersToAddListshow.get(dlepoistion).getId());
				map.put("type1", "3");
				getDataFromServer(new RequestModel(R.string.url_deleteUserPar,
						SupervisorInfoActivity.this, map, new JsonParser()),
						deleteCallBack);

				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	

	/**
	 * Requests the history persons for type1 "3"; the reply opens the pick-a-person dialog through
	 * getUserParHistoryCallBack.
	 */
	private void getHistoryResearchers() {
		Map<String, Object> map;
		map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		map.put("type1", "3");
		super.getDataFromServer(new RequestModel(R.string.url_getUserParHistory, context, map,
				new GetUserParHistoryPerson()), getUserParHistoryCallBack);

	}

	/**
	 * Dialog listing earlier persons: tapping one opens addPersonView prefilled with that person,
	 * the new-person button opens it empty, and cancel just closes the dialog.
	 */
	void addRecordedPersonView(LinearLayout parentLayout, int id,
			List<UserAddrPerfect> pAddeds) {
		Dialog dlg = new Dialog(SupervisorInfoActivity.this, R.style.mydialog);
		View textEntryView = LayoutInflater.from(SupervisorInfoActivity.this)
				.inflate(R.layout.dialog_add_history, null);
		ListView record_list = (ListView) textEntryView
				.findViewById(R.id.record_list);

		RecordListAdapter recordListAdapter = new RecordListAdapter(pAddeds,
				context);
		record_list.setAdapter(recordListAdapter);
		record_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				dlg.cancel();
				UserAddrPerfect person = pAddeds.get(position);
				addPersonView(parentLayout, id, person);
			}
		});
		dlg.show();
		// Window width is set to the full display width after show(), and the content view is set
		// afterwards.
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = xpos;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button new_Person_Button = (Button) textEntryView
				.findViewById(R.id.new_person_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		new_Person_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				addPersonView(parentLayout, id, null);
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});
	}

	// 弹出添加人员对话框，确认后提交到服务器
	void addPersonView(LinearLayout parentLayout, final int id,
			UserAddrPerfect person) {

		 // Reset on every open, so a person whose add reply has not arrived yet is replaced if
		 // another dialog is confirmed first.
		 user = new UserAddrPerfect();
		LinearLayout rlLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.add_person_item, null, false);

		LinearLayout layout0 = (LinearLayout) rlLayout
				.findViewById(R.id.layout0);
	 
		TextView textView = (TextView) rlLayout.findViewById(R.id.role_tv);
		TextView textView01 = (TextView) rlLayout.findViewById(R.id.position_tv);
		TextView textView02 = (TextView) rlLayout.findViewById(R.id.name_tv);
		TextView textView03 = (TextView) rlLayout.findViewById(R.id.phone_tv);
		TextView textView04 = (TextView) rlLayout
				.findViewById(R.id.authority_tv);

		LayoutInflater factory = LayoutInflater
				.from(SupervisorInfoActivity.this);
		final EditText editText01, editText02, editText03;

		final View textEntryView = factory.inflate(R.layout.add_person, null);

		final LinearLayout row0, row4;
		row0 = (LinearLayout) textEntryView.findViewById(R.id.row0);
		row4 = (LinearLayout) textEntryView.findViewById(R.id.row4);
		row4.setVisibility(View.GONE);
		editText01 = (EditText) textEntryView.findViewById(R.id.row1_et);
		editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);
		editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);
		final RadioGroup radioGroup04 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup04);
		final RadioGroup radioGroup01 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup01);
		// The first row and layout0 are hidden, so the dialog shows only the remaining fields.
		row0.setVisibility(View.GONE);
		layout0.setVisibility(View.GONE);

			// Copying id and parid lets AddStaffCallBack detect that a history person is already
			// listed.
			if (person != null) {
				user.setId(person.getId());
				user.setParid(person.getParid());
				editText02.setText(person.getName());
				editText03.setText(person.getTel());
				// Only id 1 maps the person's type "1" or "2" onto the role radio buttons.
				if (id == 1) {
					if (person.getType().equals(String.valueOf(1))) {
						radioGroup01.check(R.id.radiobtn01);
					} else if (person.getType().equals(String.valueOf(2))) {
						radioGroup01.check(R.id.radiobtn02);
					}
				}
			}
		 final Dialog dlg = new Dialog(SupervisorInfoActivity.this, R.style.mydialog);
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = xpos;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);

		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Phone format is checked before emptiness, so an empty phone fails here first and
				// the field is cleared.
				if (!Utils.isPhoneNum(editText03.getText().toString().trim())) {
					editText03.setText("");
					Toast.makeText(SupervisorInfoActivity.this, "请输入正确的手机号码",
							Toast.LENGTH_LONG).show();
					return;
				}

				if (editText02.getText().toString().trim().equals("")
						|| editText03.getText().toString().trim().equals("")) {

					new AlertDialog.Builder(SupervisorInfoActivity.this)
							.setIcon(getResources().getDrawable(
									R.drawable.login_error_icon))
							.setTitle(
									"Error")
							.setMessage(
									"所有项都不能为空！").create().show();
					return;
				}
				String positionString = editText01.getText().toString().trim();
				String nameString = editText02.getText().toString().trim();
				String phoneString = editText03.getText().toString().trim();
				user.setName(nameString);
				user.setTel(phoneString);
				textView01.setText(positionString);
				textView02.setText(nameString);
				textView03.setText(phoneString);

				
					// Radiobtn41 gives is_cam "1", and any other choice, including none, gives
					// "0".
					if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
						user.setIs_cam(String.valueOf(1));
						textView04.setText("可查看视频");
					} else {
						user.setIs_cam(String.valueOf(0));
						textView04.setText("不可查看视频");
					}
				
				if (id == 1) {
					// Type becomes "1" only for radiobtn01; every other state, including no
					// selection, gives "2".
					if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
						user.setType(String.valueOf(1));
						textView.setText("施工公司管理人员");
					} else {
						user.setType(String.valueOf(2));
						textView.setText("现场管理人员");
					}
				}
				Map<String, Object> map;
				map = new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				map.put("type", user.getType());
				map.put("name", user.getName());
				map.put("tel", user.getTel());
				map.put("is_cam", user.getIs_cam());
				map.put("type1", "3");
				// The person is sent to the server at once rather than at submit; AddStaffCallBack
				// appends it to the lists only after a successful reply.
				getDataFromServer(new RequestModel(R.string.url_addStaff,
						SupervisorInfoActivity.this, map, new AddPeopleParson()),
						AddStaffCallBack);
				// The dialog closes without waiting for the reply.
				dlg.cancel();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});
	}

	@Override
	public void onUploadDone(int responseCode, String message) {

		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if (responseCode == 1) {
			// Raw reply text goes to handler case 0, which parses it and shows its errmsg.
			System.out.println("......" + message.toString());
			Message message1 = Message.obtain();
			message1.what = 0;
			message1.obj = message;
			handler.sendMessage(message1);
		} else {
			// Posted to the handler so that the dialog and toast are handled on the thread that
			// created it; dialog is checked for null here because initUpload may not have run.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (dialog != null) {
						dialog.dismiss();
					}
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			});
		}

	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {
		// What 1 makes the handler create and show the progress dialog that onUploadDone later
		// closes.
		Message message = Message.obtain();
		message.what = 1;
		handler.sendMessage(message);
	}

}
