/*
 * Shows a site's profile and lets the user manage the staff attached to it. On start it requests a
 * type list and a feature list. Once both have arrived it requests the user's saved info and fills
 * the text fields, feature checkboxes and project-image grid. Adding staff goes from a history
 * dialog to a person form, then to the addStaff request and AddStaffCallBack, which appends to
 * usersToAddList. Picked camera or gallery images go through onActivityResult and saveImg into
 * imageProjects. submit() either uploads those images through UploadUtil, with results routed via
 * the handler, or posts the data directly to perfectDataCallBack.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.AddPeopleInfoAdapter;
import com.bravatia.projectcloud.adapter.AddProjectAdapter;
import com.bravatia.projectcloud.adapter.CheckBoxAdapter;
import com.bravatia.projectcloud.adapter.DialogAdapter;
import com.bravatia.projectcloud.adapter.GetDataAdapter;
import com.bravatia.projectcloud.adapter.RecordListAdapter;
import com.bravatia.projectcloud.bean.ComFeature;
import com.bravatia.projectcloud.bean.DatumType;
import com.bravatia.projectcloud.bean.Image;
import com.bravatia.projectcloud.bean.ImageProject;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.parser.AddPeopleParson;
import com.bravatia.projectcloud.parser.DatumJson;
import com.bravatia.projectcloud.parser.GetUserInfoParser;
import com.bravatia.projectcloud.parser.GetUserParHistoryPerson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.Parser;
import com.bravatia.projectcloud.parser.getComFeatureParser;
import com.bravatia.projectcloud.util.BitmapCacheUtils;
import com.bravatia.projectcloud.util.CommonUtils;
import com.bravatia.projectcloud.util.Create;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utility;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 完善资料
 *
 */
public class SiteInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, UploadUtil.OnUploadProcessListener {

	private LinearLayout layout;
	private EditText etCom;
	private PopupWindow popupWindow;
	private ListView listView;
	private List<DatumType> lsitType;
	private TextView tvComType, tvCity;
	/**
	 * Counts how many of the two startup lists (types, features) have arrived; the user-info
	 * request is sent when it reaches 2.
	 */
	private int tage = 0;
	private GridView gvComFeature;
	private Button btAddPeople, btProjectImg, btSubmit;
	private ListView lvUserAdd;
	private MyGridView gvProject;
	private EditText etAddress, etName, etTel, etInfo, etSystem;
	private ImageView ivPicture;
	private GetDataAdapter getDataAdapter;
	private CheckBoxAdapter boxAdapter;
	private List<DatumType> datumTypes = new ArrayList<>();
	private AddPeopleInfoAdapter addPeopleAdapter;
	/**
	 * The person currently being added: replaced by each confirmed form in addPersonView, then
	 * given its server id and parid in AddStaffCallBack before being appended to usersToAddList.
	 */
	private UserAddrPerfect user = new UserAddrPerfect();
	/**
	 * Type names in the same order as lsitType, so a popup index also indexes lsitType.
	 */
	private List<String> lt = new ArrayList<>();
	private List<ComFeature> comFeatures;
	private LinearLayout linearLayout_activity_break;
	private List<UserAddrPerfect> record_company_site_list = new ArrayList<>();
	private User userPublic;
	/**
	 * Backs addPeopleAdapter, so changes here must be followed by notifyDataSetChanged; dialog()
	 * edits entries by index.
	 */
	public List<UserAddrPerfect> usersToAddList = new ArrayList<>();
	private ImageButton ib_back;
	/**
	 * Project images already saved on the server, as returned with the user info.
	 */
	private List<ImageProject> oldimageProjects = new ArrayList<>();
	/**
	 * Only the images added on this screen; these are what send() uploads and what submit() lists
	 * in proname.
	 */
	private List<ImageProject> imageProjects = new ArrayList<>();
	/**
	 * Server images plus newly added ones; it backs the project grid and its size enforces the
	 * nine-image limit in addProjectImag.
	 */
	private List<ImageProject> images = new ArrayList<>();
	private AddProjectAdapter addProjectAdapter;
	/**
	 * Chosen type id: first taken from the user info, then replaced by a pick in showPopupWindow.
	 */
	private String goodtpid;
	/**
	 * Index into usersToAddList of the row tapped, read by every button of dialog().
	 */
	private int dlepoistion;

	/**
	 * 获取类型列表回调
	 */
	DataCallback<Map<String, Object>> getDatumCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Only result "1" counts as success; anything else shows a failure toast and leaves
			// tage unchanged, so the user-info request is never sent.
			String result = (String) paramObject.get("result");
			if ("1".equals(result)) {
				lsitType = new ArrayList<>();
				lsitType = (List<DatumType>) paramObject.get("list");
				lt = new ArrayList<>();
				// Names are copied in list order so that position i in the popup maps back to
				// lsitType.get(i).
				for (int i = 0; i < lsitType.size(); i++) {
					lt.add(lsitType.get(i).getName());
				}
				// Both this callback and getComFeatureCallBack may request the user info. tage
				// counts the lists that arrived: the last one sends that request, once both are in.
				if (++tage == 2) {
					Map<String, Object> map = new HashMap<>();
					map.put("uid", userPublic.getId());
					getDataFromServer(
							new RequestModel(R.string.url_getUserInfo, context, map, new GetUserInfoParser()),
							getUserInfoCallBack);
				}
			} else {
				Toast.makeText(SiteInfoActivity.this, "数据获取失败！", 3000).show();
			}

		}
	};
	/**
	 * 获取企业资料回调
	 */
	DataCallback<Map<String, Object>> getUserInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Because this request is sent only after getComFeatureCallBack has run, comFeatures
			// and boxAdapter already exist when the feature loop below uses them.
			if (paramObject.get("result").equals("1")) {
				User user = (User) paramObject.get("info");
				tvComType.setText(user.getCom_cat_name());
				etCom.setText(user.getCom());
				etAddress.setText(user.getCity_name() + user.getAddress());
				etName.setText(user.getName());
				etTel.setText(user.getTel());
				etInfo.setText(user.getIntro());
				etSystem.setText(user.getSystem());
				BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(context);
				// Stored so the company picture's click handler can open the same full URL in the
				// image viewer.
				path = context.getString(R.string.app_image_uploads) + user.getPermit();
				bitmapUtils.display(ivPicture, context.getString(R.string.app_image_uploads) + user.getPermit());
				oldimageProjects = user.getImageProjects();
				// Server images go into images, not imageProjects, so they are shown but never
				// uploaded again or listed in proname.
				images.addAll(oldimageProjects);
				goodtpid = user.getGoodtpid();
				String str = user.getFeature();
				// The feature string is a comma-separated id list; each id is matched against
				// every ComFeature, e.g. "3,7" checks the features whose ids are "3" and "7" and
				// leaves the rest as they were.
				for (int j = 0; j < str.toString().split(",").length; j++) {
					for (int i = 0; i < comFeatures.size(); i++) {
						if (str.toString().split(",")[j].equals(comFeatures.get(i).getId())) {
							comFeatures.get(i).setTrue(true);
						}
					}
				}
				boxAdapter.notifyDataSetChanged();
				// Server paths are relative, so the uploads prefix is prepended to each one to
				// make a loadable URL for the grid and the viewer.
				for (int i = 0; i < images.size(); i++) {
					images.get(i).setPath(getString(R.string.app_image_uploads) + images.get(i).getPath());
				}
				// The grid adapter is first created here, so saveImg, which notifies
				// addProjectAdapter, depends on the user info having loaded.
				addProjectAdapter = new AddProjectAdapter(SiteInfoActivity.this, images);
				gvProject.setAdapter(addProjectAdapter);
			}

		}
	};

	/**
	 * 获取专长
	 */
	DataCallback<Map<String, Object>> getComFeatureCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// The feature list replaces any earlier one and gets a fresh checkbox adapter; later
			// check toggles mutate these same objects.
			comFeatures = (List<ComFeature>) paramObject.get("comFeatures");
			boxAdapter = new CheckBoxAdapter(context, comFeatures);
			gvComFeature.setAdapter(boxAdapter);
			// This is the same guard as in getDatumCallBack. Whichever list arrives last triggers
			// the user-info request.
			if (++tage == 2) {
				Map<String, Object> map = new HashMap<>();
				map.put("uid", userPublic.getId());
				getDataFromServer(new RequestModel(R.string.url_getUserInfo, context, map, new GetUserInfoParser()),
						getUserInfoCallBack);
			}
		}
	};
	BaseActivity.DataCallback<Map<String, Object>> getUserParHistoryCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// The history list is replaced on each request; passing 1 makes the follow-up person
			// form show its role row.
			record_company_site_list = (List<UserAddrPerfect>) paramObject.get("users");
			addRecordedPersonView((LinearLayout) findViewById(R.id.add_person_ll), 1, record_company_site_list);
		}
	};
	BaseActivity.DataCallback<Map<String, Object>> AddStaffCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// A refused person is not added. An accepted one takes the id and parid that submit()
			// sends from the reply, and one whose id is already in the list is rejected.
			if (!"1".equals(paramObject.get("result"))) {
				Toast.makeText(SiteInfoActivity.this, String.valueOf(paramObject.get("errmsg")), Toast.LENGTH_LONG).show();
				return;
			}
			// String.valueOf turns a missing id or parid into the text "null" rather than
			// throwing.
			user.setId(String.valueOf(paramObject.get("id")));
			user.setParid(String.valueOf(paramObject.get("parid")));
			// The duplicate test compares server ids, so the same person added twice is caught
			// only if the server returns the same id both times.
			for (UserAddrPerfect u : usersToAddList) {
				if (u.getId().equals(user.getId())) {
					Toast.makeText(SiteInfoActivity.this, "不能重复添加", Toast.LENGTH_LONG).show();
					return;
				}
			}
			usersToAddList.add(user);
			addPeopleAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lvUserAdd);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The logged-in user is read here; every request in this class sends its id as uid.
		userPublic = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_site_perfectinfo);
	}

	@Override
	protected void findViewById() {
		pb = (ProgressBar) findViewById(R.id.pb);
		ib_back = (ImageButton) findViewById(R.id.imageButton1);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		gvComFeature = (GridView) findViewById(R.id.checkbox_gv);
		btAddPeople = (Button) findViewById(R.id.add_item_btn_people);
		lvUserAdd = (ListView) findViewById(R.id.activity_perfectinfo_list_people);
		addPeopleAdapter = new AddPeopleInfoAdapter(usersToAddList, context);
		lvUserAdd.setAdapter(addPeopleAdapter);
		gvProject = (MyGridView) findViewById(R.id.activity_perfectinfo_gv_img);
		btProjectImg = (Button) findViewById(R.id.add_project_item_btn);
		btProjectImg.setVisibility(View.GONE);
		tvComType = (TextView) findViewById(R.id.site_type_tv1);
		etCom = (EditText) findViewById(R.id.site_name_et);
		etAddress = (EditText) findViewById(R.id.site_location_et);
		etName = (EditText) findViewById(R.id.name_et);
		etTel = (EditText) findViewById(R.id.phone_et);
		etInfo = (EditText) findViewById(R.id.site_introduction_et);
		etSystem = (EditText) findViewById(R.id.company_institution_et);
		ivPicture = (ImageView) findViewById(R.id.company_picture_iv);
		// Opens the viewer with path as set by getUserInfoCallBack; before that reply arrives path
		// is still null.
		ivPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("com.bravatia.showImgActivity");
				intent.putExtra("path", path);
				startActivity(intent);
			}
		});
		btSubmit = (Button) findViewById(R.id.submit_btn);
		btSubmit.setVisibility(View.GONE);
		tvCity = (TextView) findViewById(R.id.site_location_tv);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		// Opens the tapped project image: a full URL for server images after the prefixing in
		// getUserInfoCallBack, a local path for images added here.
		gvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent("com.bravatia.showImgActivity");
				intent.putExtra("path", images.get(arg2).getPath());
				startActivity(intent);
			}
		});
		linearLayout_activity_break.setOnClickListener(this);
		btAddPeople.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {

		case R.id.linearLayout_activity_break:
			this.finish();
			break;
		case R.id.add_project_item_btn:
			addProjectImag();
			break;
		case R.id.add_item_btn_people:
			getHistoryResearchers();
			break;
		case R.id.submit_btn:
			// Taps within the interval that CommonUtils.isFastDoubleClick checks are rejected, so
			// one press cannot submit twice.
			if (CommonUtils.isFastDoubleClick()) {
				Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
				return;
			}
			submit();
			break;
		case R.id.tv_type:
			// The type popup is shown only once getDatumCallBack has filled lt.
			if (lt.size() > 0) {
				showPopupWindow();
			}
			break;
		}

	}

	/**
	 * Reads comFeatures, imageProjects and usersToAddList, so it assumes the feature list has
	 * loaded; the two maps built here are handed to send(), which picks one depending on whether
	 * there are images to upload.
	 */
	private void submit() {
			String intro = etInfo.getText().toString().trim();
			String system = etSystem.getText().toString().trim();
			// 勾选特点连接字符串
			String feature = "";
			// Joins the checked feature ids with commas, e.g. checked ids 2 and 5 give "2,5"; the
			// trailing comma is removed below, and nothing checked leaves "".
			for (ComFeature c : comFeatures) {
				if (c.getisTrue()) {
					feature += c.getId();
					feature += ",";
				}
			}
			if (!feature.equals("")) {
				feature = feature.substring(0, feature.length() - 1);

			}
			// 项目名称连接字符串
			String proname = "[";
			// Builds a JSON-style array of the new projects by string concatenation, e.g. one
			// image with id 4 named A gives [{"id":4,"name":"A"}] after the trailing comma is cut
			// below.
			for (ImageProject im : imageProjects) {
				proname += "{\"id\":" + im.getID() + ",\"name\":" + "\"" + im.getName() + "\"" + "},";
			}
			proname = proname.substring(0, proname.length() - 1);
			proname += "]";
			System.out.println("json>>>>>>>>>" + proname);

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
			// hashMap holds the string fields for the multipart upload, including the validation
			// fields and proname; objHashMap is for the plain request and sends the features under
			// "advantage" instead of "feature".
			HashMap<String, String> hashMap = new HashMap<>();
			HashMap<String, Object> objHashMap = new HashMap<>();
			hashMap.putAll(Utils.getValidate());
			hashMap.put("uid", userPublic.getId());
			hashMap.put("intro", intro);
			hashMap.put("system", system);
			hashMap.put("feature", feature);

			hashMap.put("proname", proname);
			objHashMap.put("uid", userPublic.getId());
			objHashMap.put("intro", intro);
			objHashMap.put("system", system);
			objHashMap.put("advantage", feature);

			send(hashMap, objHashMap);
		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Request code 1 is the camera: mFilePath was set when the camera was launched and is
			// cleared right away so a later result cannot reuse it.
			if (!mFilePath.equals("")) {
				Image image = Create.cameraCamera(mFilePath);
				mFilePath = "";
				if (image != null) {
					this.image = image;
					saveImg(this.image);
				}
			}
			break;
		case 2:
			// Request code 2 is the gallery: the returned uri is queried through the content
			// resolver and the cursor is closed whether or not an image was built.
			if (data != null) {
				Uri uri = data.getData();
				Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
				Image image = Create.getImg(cursor, uri);
				if (image != null) {
					this.image = image;
					saveImg(this.image);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		}

	}

	@Override
	protected void processLogic() {
		// Both startup requests share this map with type "2"; their replies may arrive in either
		// order, which is what tage handles.
		Map<String, Object> map1 = new HashMap<>();
		map1.put("type", "2");
		super.getDataFromServer(new RequestModel(R.string.url_getGoodType, context, map1, new DatumJson()),
				getDatumCallBack);
		super.getDataFromServer(new RequestModel(R.string.url_getComFeature, context, map1, new getComFeatureParser()),
				getComFeatureCallBack);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		System.out.println("arg0" + arg0.getId());
		System.out.println("arg1" + arg1.getId());
		switch (arg0.getId()) {
		// Toggles the tapped feature's checked state in place; submit() reads these flags later.
		case R.id.checkbox_gv:
			comFeatures.get(arg2).setTrue();
			boxAdapter.notifyDataSetChanged();
			break;
		case R.id.activity_perfectinfo_list_people:
			// The index is stored in a field because the dialog's button listeners run later and
			// read it from there.
			dlepoistion = arg2;
			dialog();
			break;
		}
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置");
		// The positive button label reflects the current is_cam value, and its handler flips it
		// between "1" and "0".
		builder.setPositiveButton(
				usersToAddList.get(dlepoistion).getIs_cam().equals(String.valueOf(1)) ? "取消授权" : "授权",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (usersToAddList.get(dlepoistion).getIs_cam().equals(String.valueOf(1))) {
							usersToAddList.get(dlepoistion).setIs_cam(String.valueOf(0));
						} else {
							usersToAddList.get(dlepoistion).setIs_cam(String.valueOf(1));
						}
						addPeopleAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNeutralButton("删除", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes the entry at the stored index from usersToAddList, which the list
				// adapter shows.
				usersToAddList.remove(dlepoistion);
				addPeopleAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Asks the server for earlier staff of this user with type1 "2"; the reply opens the history
	 * dialog via getUserParHistoryCallBack.
	 */
	private void getHistoryResearchers() {
		Map<String, Object> map = new HashMap<>();
		map.put("uid", userPublic.getId());
		map.put("type1", String.valueOf(2));
		super.getDataFromServer(new RequestModel(R.string.url_getUserParHistory, context, map, new GetUserParHistoryPerson()),
				getUserParHistoryCallBack);
	}

	/**
	 * histroy 历史
	 * 
	 * @param parentLayout
	 * @param id
	 * @param histroy
	 */
	void addRecordedPersonView(LinearLayout parentLayout, final int id, final List<UserAddrPerfect> histroy) {
		// Full-width dialog listing earlier staff: tapping one opens the person form prefilled
		// from it, the new-person button opens an empty form, cancel just closes.
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		// 加载布局
		LayoutInflater inflater = LayoutInflater.from(this);
		View textEntryView = inflater.inflate(R.layout.dialog_add_history, null);
		ListView record_list = (ListView) textEntryView.findViewById(R.id.record_list);
		final RecordListAdapter recordListAdapter = new RecordListAdapter(histroy, context);
		record_list.setAdapter(recordListAdapter);
		record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				dlg.cancel();
				UserAddrPerfect person = histroy.get(position);
				addPersonView(parentLayout, id, person);
			}
		});
		dlg.show();
		// The window width is set to the display width through the dialog's layout params after
		// show(), then the content view is attached.
		android.view.WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		// 获取屏幕宽、高用
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 得到屏幕的宽度
		int xpos = manager.getDefaultDisplay().getWidth();
		// 窗口的宽度
		lp.width = xpos;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button new_Person_Button = (Button) textEntryView.findViewById(R.id.new_person_btn);
		Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
		new_Person_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
				addPersonView(parentLayout, id, null);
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
	 * Opens the person form; id 1 shows the role choice. A confirmed form builds a new user, fills
	 * the inflated row's text views and sends an addStaff request whose reply goes to
	 * AddStaffCallBack.
	 */
	void addPersonView(LinearLayout parentLayout, final int id, UserAddrPerfect person) {
		LinearLayout rlLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.add_person_item, null, false);
		LinearLayout layout0 = (LinearLayout) rlLayout.findViewById(R.id.layout0);
		final TextView textView = (TextView) rlLayout.findViewById(R.id.role_tv);
		final TextView textView01 = (TextView) rlLayout.findViewById(R.id.position_tv);
		final TextView textView02 = (TextView) rlLayout.findViewById(R.id.name_tv);
		final TextView textView03 = (TextView) rlLayout.findViewById(R.id.phone_tv);
		final TextView textView04 = (TextView) rlLayout.findViewById(R.id.authority_tv);
		LayoutInflater factory = LayoutInflater.from(this);
		View textEntryView = factory.inflate(R.layout.add_person, null);
		final LinearLayout row0 = (LinearLayout) textEntryView.findViewById(R.id.row0);
		final EditText editText01 = (EditText) textEntryView.findViewById(R.id.row1_et);
		final EditText editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);
		final EditText editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);
		final RadioGroup radioGroup01 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup01);
		final RadioGroup radioGroup04 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup04);
		if (id == 1) {
			row0.setVisibility(View.VISIBLE);
			layout0.setVisibility(View.VISIBLE);
		} else {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.GONE);

		}
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		// A history person prefills name and phone, and with id 1 also the role: type "1" selects
		// radiobtn01, "2" selects radiobtn02, any other leaves the group unchanged.
		if (person != null) {
			editText02.setText(person.getName());
			editText03.setText(person.getTel());
			if (id == 1) {
				if (person.getType().equals(String.valueOf(1))) {
					radioGroup01.check(R.id.radiobtn01);
				} else if (person.getType().equals(String.valueOf(2))) {
					radioGroup01.check(R.id.radiobtn02);
				}
			}
		}
		dlg.show();
		android.view.WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE); // 获取屏幕宽、高用
		int xpos = manager.getDefaultDisplay().getWidth(); // 得到屏幕的宽度
		lp.width = xpos; // 窗口的宽度
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only name and phone are required; the position field may be empty and is not
				// sent.
				if (!editText02.getText().toString().trim().equals("")
						&& !editText03.getText().toString().trim().equals("")) {
					String positionString = editText01.getText().toString().trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString().trim();
					// Each confirmed form is a new person.
					user = new UserAddrPerfect();
					user.setName(nameString);
					user.setTel(phoneString);
					textView01.setText(positionString);
					textView02.setText(nameString);
					textView03.setText(phoneString);
					if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
						user.setIs_cam(String.valueOf(1));
						textView04.setText("可查看视频");
					} else {
						user.setIs_cam(String.valueOf(0));
						textView04.setText("不可查看视频");
					}
					// The role is set only when the role row is shown, so with any other id
					// user.getType() stays unset when the request is built.
					if (id == 1) {
						if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
							user.setType(String.valueOf(1));
							textView.setText("施工公司管理人员");
						} else {
							user.setType(String.valueOf(2));
							textView.setText("现场管理人员");
						}
					}
					// The request carries the typed fields plus type1 "2", matching the history
					// request.
					Map<String, Object> map = new HashMap<>();
					map.put("uid", userPublic.getId());
					map.put("type", user.getType());
					map.put("name", user.getName());
					map.put("tel", user.getTel());
					map.put("is_cam", user.getIs_cam());
					map.put("type1", String.valueOf(2));

					getDataFromServer(new RequestModel(R.string.url_addStaff, SiteInfoActivity.this, map, new AddPeopleParson()),
							AddStaffCallBack);
					dlg.cancel();
				} else {
					new AlertDialog.Builder(SiteInfoActivity.this)
							.setIcon(getResources().getDrawable(R.drawable.login_error_icon)).setTitle("Error")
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

	/**
	 * 添加项目图片时弹出对话框
	 * 
	 */
	private void addProjectImag() {
		// The limit counts server and new images together, e.g. with 7 on the server only 2 more
		// can be added.
		if (images.size() < 9) {
			Log.i("选择图片", "----------");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("请选择操作");
			builder.setPositiveButton("照相机", new ImgCameraLisetener());
			builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Create.systemPhoto(SiteInfoActivity.this);
				}
			});
			builder.setNeutralButton("取消", null);
			builder.create().show();
		} else {
			Toast.makeText(this, "图片不能多余九张", Toast.LENGTH_LONG).show();
		}
	}

	class ImgCameraLisetener implements android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// The returned file path is kept so onActivityResult can build the image once the
			// camera returns with request code 1.
			mFilePath = Create.getCameraImage(SiteInfoActivity.this);
		}

	}

	
	/**
	 * 保存图片信息
	 * 
	 */
	private void saveImg(final Image image) {
		// Asks for a project name; OK adds the image to both imageProjects (to upload) and images
		// (to show), while cancel discards it.
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this).setTitle("项目名称").setIcon(android.R.drawable.ic_dialog_info).setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						ImageProject imageProject = new ImageProject();
						imageProject.setBitmap(image.getBitmap());
						imageProject.setName(input.getText().toString());
						imageProject.setPath(image.getPath());
						imageProjects.add(imageProject);
						images.add(imageProject);
						addProjectAdapter.notifyDataSetChanged();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).show();

	}

	/**
	 * 提交资料；有项目图片时以文件上传方式提交，否则直接请求接口
	 * 
	 * @param params
	 * @param objHashMap
	 */
	public void send(HashMap<String, String> params, HashMap<String, Object> objHashMap) {
		// The local list shadows the images field and holds copies of only the new project images,
		// since those are the files to upload.
		List<Image> images = new ArrayList<>();

		for (ImageProject im : imageProjects) {
			Image copy = new Image();
			copy.setBitmap(im.getBitmap());
			copy.setPath(im.getPath());
			images.add(copy);
		}
		if (images.size() > 0) {
			UploadUtil uploadUtil = UploadUtil.getInstance();
			List<String> list = new ArrayList<>();
			String urlstr = context.getString(R.string.app_host).toString()
					.concat(context.getString(R.string.url_perfectData));
			List<String> filepaths = new ArrayList<>();
			int i = 0;
			for (Image b : images) {
				filepaths.add(b.getPath());
				// Form field names are project[0], project[1] and so on, in the same order as
				// filepaths, so each file is paired with its index.
				list.add("project" + "[" + i + "]");
				i++;
			}
			UploadUtil uploadUtil1 = UploadUtil.getInstance();
			uploadUtil1.setOnUploadProcessListener(this);
			// Progress and completion come back through initUpload and onUploadDone, with this
			// activity as the listener.
			uploadUtil1.uploadFilestr(filepaths, list, urlstr, params);
		} else {
			// With no new images the data is posted directly; this progress dialog is dismissed in
			// perfectDataCallBack.
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在完善中。。。");
			dialog.show();
			getDataFromServer(new RequestModel(R.string.url_perfectData, SiteInfoActivity.this, objHashMap, new JsonParser()),
					perfectDataCallBack);
		}

	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// The upload callbacks hand their UI work to the handler, which runs it on the thread that
		// created it (the main thread, since it is a field initialiser of the activity).
		if (responseCode == 1) {
			System.out.println("......" + message.toString());
			// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
			// dialog and shows the upload's message.
			Message message1 = Message.obtain();
			message1.what = 0;
			message1.obj = message;
			handler.sendMessage(message1);
		} else {
			// The failure branch runs as a posted Runnable because it dismisses the dialog and
			// shows a toast, which must happen on the handler's thread.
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
		// What 1 tells the handler to show the progress dialog when the upload begins; it is
		// stored in the same dialog field as the direct path.
		Message message = Message.obtain();
		message.what = 1;
		handler.sendMessage(message);
	}

	ProgressBar pb;
	String path;
	ProgressDialog dialog;
	private Image image;

	private String mFilePath = "";
	/**
	 * What 0 carries the upload response text to parse and report; what 1 opens the progress
	 * dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				new HashMap<String, Object>();
				Map<String, Object> map;
				try {
					// Parser.PerfectInfoParser can throw JSONException on unparsable text, which
					// is caught below and only printed.
					map = Parser.PerfectInfoParser(String.valueOf(msg.obj));
					if (map.get("result").equals("1")) {
						Toast.makeText(SiteInfoActivity.this, "完善资料成功", Toast.LENGTH_LONG).show();
						finish();
					}
                    Toast.makeText(context, String.valueOf(map.get("errmsg")), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 1:
				dialog = new ProgressDialog(context);
				dialog.setMessage("正在完善中。。。");
				dialog.show();
				break;
			}
		};
	};
	/**
	 * 完善资料回调
	 */
	BaseActivity.DataCallback<Map<String, Object>> perfectDataCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Dismisses the progress dialog that send() opened before the direct request.
			dialog.dismiss();
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(SiteInfoActivity.this, "完善资料成功", Toast.LENGTH_LONG).show();
				finish();
			}
             Toast.makeText(SiteInfoActivity.this, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Shows the type names in a popup of full height with a width of eight tenths of the display,
	 * e.g. 1080 px wide gives 108 * 8 = 864.
	 */
	public void showPopupWindow() {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogAdapter(this, lt));
		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int tenthWidth = manager.getDefaultDisplay().getWidth() / 10;
		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 8;
		popupWindow = new PopupWindow(layout, xposW, WindowManager.LayoutParams.WRAP_CONTENT, true);
		// 触摸弹窗布局时关闭弹窗
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false lets the touch keep going to the list, so an item tap can still
				// reach the item click listener.
				popupWindow.dismiss();
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// The tapped position maps straight into lsitType because lt was built from it in
				// the same order.
				goodtpid = lsitType.get(arg2).getId();
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

}
