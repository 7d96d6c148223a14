/*
 * Loads, edits and submits a group's profile form. It starts three parallel requests for goods
 * types, advantage options and scale options. Once both checkbox lists have arrived, it requests
 * the saved profile and fills the fields and checks from it. The user can add named project images
 * from the camera or the gallery, add staff from a history list or as new entries, and pick a
 * goods type from a popup. Submit gathers the fields into two maps: with new project images it
 * sends a multipart upload through UploadUtil, whose result reaches the main thread through the
 * Handler, and otherwise it posts through getDataFromServer.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.bravatia.projectcloud.activity.completion.AppraiseComponentActivity;
import com.bravatia.projectcloud.adapter.AddPeopleAdapter;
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
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

@SuppressWarnings({ "rawtypes", "unused" })
public class GroupPerfectInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, UploadUtil.OnUploadProcessListener {

	private TextView tvComType;
	private TextView etAddress;
	private EditText etInfo;
	private EditText etCom;
	private EditText et_native_place;
	private EditText etName;
	private EditText etTel;
	private EditText etSystem;
	private ImageView ivPicture;
	private TextView tvCity;
	private EditText etAge;
	private EditText etYears;
	private EditText etNumProple;
	private TextView tvType;
	private EditText etPrice;
	private Button tv_evaluation;

	private Button btSubmit;
	private Button btAddPeople;

	private ImageButton ib_back;
	// Counts how many of the two checkbox option lists (advantage, scale) have arrived; the
	// profile request is sent when it reaches 2.
	private int tage = 0;

	// Full URL of the saved permit image, built when the profile loads and passed to the image
	// viewer on tap; null before that.
	String path;
	ProgressBar pb;

	private List<DatumType> datumTypes = new ArrayList<DatumType>();
	// Never reassigned: each add-person confirmation writes name, tel, is_cam and type into this
	// one object, and AddStaffCallBack appends it to usersToAddList.
	private UserAddrPerfect user = new UserAddrPerfect();
	private GetDataAdapter getDataAdapter;
	private CheckBoxAdapter boxAdapter;
	private CheckBoxAdapter boxAdapterscals;
	private AddPeopleAdapter addPeopleAdapter;

	// Advantage options from the server; isTrue marks checked ones, and the whole list is replaced
	// by getComFeatureCallBack.
	private List<ComFeature> comFeatures = new ArrayList<ComFeature>();
	// Goods-type names, index-aligned with lsitType so a popup position picks both the name and
	// the id; empty until getDatumCallBack succeeds.
	private List<String> lt = new ArrayList<String>();
	// Scale options, treated as single-choice by onItemClick.
	private List<ComFeature> scals = new ArrayList<ComFeature>();

	private List<UserAddrPerfect> record_company_site_list = new ArrayList<UserAddrPerfect>();
	// Staff added in this session; their parids are joined into the parid field on submit.
	public List<UserAddrPerfect> usersToAddList = new ArrayList<UserAddrPerfect>();

	private GridView gvScal;
	private GridView gvComFeature;
	// Project images already saved on the server, with their paths prefixed by the uploads base
	// URL when the profile loads.
	private List<ImageProject> oldimageProjects = new ArrayList<ImageProject>();
	// Only images picked in this session; these alone are uploaded and listed in the proname JSON.
	private List<ImageProject> imageProjects = new ArrayList<ImageProject>();
	// Backs the project grid and holds both saved and new images; its size enforces the nine-image
	// cap.
	private List<ImageProject> images = new ArrayList<ImageProject>();
	private AddProjectAdapter addProjectAdapter;

	private PopupWindow popupWindow;// 创建PopupWindow
	private List<DatumType> lsitType;
	private ListView listView;
	private LinearLayout layout;

	LinearLayout ly_type;
	// Selected goods-type id, set from the profile or from the popup, and sent as goodtpid on
	// submit.
	private String goodtpid;
	private Image image;
	private User userPublic;
	private ListView lvUserAdd;
	private MyGridView gvProject;
	private Button btProjectImg;
	// Index of the tapped staff row, read by the delete button in dialog().
	private int dlepoistion;
	private LinearLayout linearLayout_activity_break;
	// Target file of a pending camera capture, set by ImgCameraLisetener and cleared in
	// onActivityResult; empty means no capture is pending.
	private String mFilePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that setListener and the request hooks, which
		// dereference userPublic, find it set if they run during base creation.
		userPublic = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_group_perfectinfo);
	}

	@Override
	protected void findViewById() {
		tv_evaluation = (Button) findViewById(R.id.tv_evaluation);
		pb = (ProgressBar) findViewById(R.id.pb);
		et_native_place = (EditText) findViewById(R.id.et_native_place);
		ly_type = (LinearLayout) findViewById(R.id.ly_type);
		gvComFeature = (GridView) findViewById(R.id.checkbox_gv);
		gvScal = (GridView) findViewById(R.id.checkbox_gv_scal);
		btAddPeople = (Button) findViewById(R.id.add_item_btn_people);
		lvUserAdd = (ListView) findViewById(R.id.activity_perfectinfo_list_people);
		gvProject = (MyGridView) findViewById(R.id.activity_perfectinfo_gv_img);
		btProjectImg = (Button) findViewById(R.id.add_project_item_btn);
		tvComType = (TextView) findViewById(R.id.site_type_tv);
		etCom = (EditText) findViewById(R.id.site_name_et);
		etAddress = (TextView) findViewById(R.id.site_location_et);
		etName = (EditText) findViewById(R.id.name_et);
		etTel = (EditText) findViewById(R.id.phone_et);
		etInfo = (EditText) findViewById(R.id.site_introduction_et);
		etSystem = (EditText) findViewById(R.id.company_institution_et);
		ivPicture = (ImageView) findViewById(R.id.company_picture_iv);
		btSubmit = (Button) findViewById(R.id.submit_btn);
		tvCity = (TextView) findViewById(R.id.site_location_tv);
		etAge = (EditText) findViewById(R.id.et_age);
		etYears = (EditText) findViewById(R.id.et_years);
		etNumProple = (EditText) findViewById(R.id.et_people_num);
		etPrice = (EditText) findViewById(R.id.intent_price_et);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activity_group_perfectinfo);
		ib_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		// Tapping the permit image opens the viewer action with the full URL held in path.
		ivPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("com.bravatia.showImgActivity");
				intent.putExtra("path", path);
				startActivity(intent);
			}
		});

		tvType = (TextView) findViewById(R.id.tv_type);
		linearLayout_activity_break = (LinearLayout) this
				.findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		// A sonid other than "0" turns the screen into read-only viewing: the title changes and
		// the add-image and submit buttons are hidden, while the profile still loads.
		if (!userPublic.getSonid().equals("0")) {
			((TextView) findViewById(R.id.title)).setText("查看资料");
			btProjectImg.setVisibility(View.GONE);
			btSubmit.setVisibility(View.GONE);
		}
		// These three grids share this activity's onItemClick, which tells them apart by the
		// parent view id.
		gvComFeature.setOnItemClickListener(this);
		gvScal.setOnItemClickListener(this);
		gvProject.setOnItemClickListener(this);
		// Clicks registered with this are dispatched by view id in onClickEvent.
		btProjectImg.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		ly_type.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
		tv_evaluation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only iden_id "1" or "2" opens the evaluation screen, passing the user's id as
				// "eid"; any other value only shows a toast.
				if (userPublic.getIden_id().equals("1")
						|| userPublic.getIden_id().equals("2")) {
					Intent intent = new Intent(GroupPerfectInfoActivity.this,
							AppraiseComponentActivity.class);
					Bundle bundle = new Bundle();

					bundle.putString("eid", userPublic.getId());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(GroupPerfectInfoActivity.this,
							R.string.str_evaluation, Toast.LENGTH_LONG).show();
				}
			}
		});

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
			// Rapid repeat taps are rejected so the same form is not sent twice.
			if (!CommonUtils.isFastDoubleClick()) {
				submit();
			} else {
				Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ly_type:
			// The popup opens only after type names have loaded; before that a tap does nothing.
			if (lt.size() > 0) {
				showPopupWindow();
			}
			break;
		}
	}

	private void submit() {
		String intro = etInfo.getText().toString().trim();
		String system = etSystem.getText().toString().trim();

		// Builds a comma-joined list of checked advantage ids, then strips the trailing comma; for
		// example, checked ids 3 and 7 give "3,7," and then "3,7".
		String feature = "";
		for (ComFeature c : comFeatures) {
			if (c.getisTrue()) {
				feature = feature + c.getId();
				feature = feature + ",";
			}
		}
		if (!feature.equals("")) {
			feature = feature.substring(0, feature.length() - 1);
		}

		String scale = "";
		for (ComFeature c : scals) {
			if (c.getisTrue()) {
				scale = scale + c.getId();
				scale = scale + ",";
			}
		}
		if (!scale.equals("")) {
			scale = scale.substring(0, scale.length() - 1);
		}

		// Builds a JSON array of the new project images. With two images, the loop yields
		// [{"id":1,"name":"A"},{"id":2,"name":"B"}, and the substring drops the final comma before
		// "]" is added. With none, "[" shrinks to "" and no bracket is added.
		String json = "[";
		for (ImageProject im : imageProjects) {
			json = json + "{\"id\":" + im.getID() + "," + "\"name\":" + "\""
					+ im.getName() + "\"" + "},";
		}
		json = json.substring(0, json.length() - 1);
		if (json.length() > 1) {
			json = json + "]";
		}
		System.out.println("json>>>>>>>>>" + json);

		// parid collects each added staff member's parid, comma-joined, for the parid field.
		String parid = "";
		String sid = "";
		for (UserAddrPerfect u : usersToAddList) {
			sid = sid + u.getId();
			sid = sid + ",";
			parid = parid + u.getParid();
			parid = parid + ",";
		}
		if (!sid.equals("")) {
			sid.substring(0, sid.length() - 1);
		}
		if (!parid.equals("")) {
			parid = parid.substring(0, parid.length() - 1);
		}

		// These fields are sent untrimmed, unlike intro and system.
		String native_place = et_native_place.getText().toString();
		String years = etYears.getText().toString();
		String age = etAge.getText().toString();
		String people = etNumProple.getText().toString();
		String price = etPrice.getText().toString();

		// hashMap carries strings for the multipart upload and also the Utils.getValidate()
		// entries; objHashMap carries the same form keys for the plain request.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		HashMap<String, Object> objHashMap = new HashMap<String, Object>();

		hashMap.putAll(Utils.getValidate());
		hashMap.put("uid", userPublic.getId());
		hashMap.put("intro", intro);
		hashMap.put("system", system);
		hashMap.put("advantage", feature);
		hashMap.put("proname", json);
		hashMap.put("scale", scale);
		hashMap.put("years", years);
		hashMap.put("age", age);
		hashMap.put("people", people);
		hashMap.put("goodtpid", goodtpid);
		hashMap.put("parid", parid);
		hashMap.put("workprice", price);
		hashMap.put("native_place", native_place);

		objHashMap.put("uid", userPublic.getId());
		objHashMap.put("intro", intro);
		objHashMap.put("system", system);
		objHashMap.put("advantage", feature);
		objHashMap.put("proname", json);
		objHashMap.put("scale", scale);
		objHashMap.put("years", years);
		objHashMap.put("age", age);
		objHashMap.put("people", people);
		objHashMap.put("workprice", price);
		objHashMap.put("goodtpid", goodtpid);
		objHashMap.put("parid", parid);
		objHashMap.put("native_place", native_place);

		// send chooses between upload and plain post, depending on whether new project images
		// exist.
		send(hashMap, objHashMap);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 is treated as a camera result and uses the stored file path; code 2 is treated as
		// a gallery pick and resolves the returned Uri through a cursor.
		switch (requestCode) {
		case 1:
			if (!mFilePath.equals("")) {
				Image image = Create.cameraCamera(mFilePath);
				// Cleared right away so that a later result without a new capture cannot add the
				// same file again.
				mFilePath = "";
				if (image != null) {
					this.image = image;
					saveImg(image);
				}
			}
			break;
		case 2:
			if (data != null) {
				Uri uri = data.getData();
				Cursor cursor = context.getContentResolver().query(uri, null,
						null, null, null);
				Image image = Create.getImg(cursor, uri);
				if (image != null) {
					this.image = image;
					saveImg(image);
				}
				// Closed only after Create.getImg has read it, and skipped when the query returned
				// null.
				if (cursor != null) {
					cursor.close();
				}

			}
			break;
		}
	}

	@Override
	protected void processLogic() {

		// The adapter holds the images list, so later additions show only after
		// notifyDataSetChanged.
		addProjectAdapter = new AddProjectAdapter(this, images);
		gvProject.setAdapter(addProjectAdapter);

		// All three option requests share type "5". They run concurrently with no fixed order of
		// completion, which is why tage gates the profile request.
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("type", String.valueOf(5));
		super.getDataFromServer(new RequestModel(R.string.url_getGoodType,
				context, map1, new DatumJson()), getDatumCallBack);

		super.getDataFromServer(new RequestModel(R.string.url_getAdvantage,
				context, map1, new getComFeatureParser()),
				getComFeatureCallBack);

		super.getDataFromServer(new RequestModel(R.string.url_getScale, context,
				map1, new getComFeatureParser()), getScaleCallBack);
	}

	BaseActivity.DataCallback<Map<String, Object>> getDatumCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {

			// On result "1", lsitType is replaced and lt is rebuilt in the same order, so
			// positions match; any other result only shows a toast.
			String result = (String) paramObject.get("result");
			if ("1".equals(result)) {
				lsitType = new ArrayList<DatumType>();
				lsitType = (List<DatumType>) paramObject.get("list");
				lt = new ArrayList<String>();
				for (int i = 0; i < lsitType.size(); i++) {
					lt.add(lsitType.get(i).getName());
				}
			} else {
				Toast.makeText(GroupPerfectInfoActivity.this, "数据获取失败！", 3000)
						.show();
			}
		}
	};

	BaseActivity.DataCallback<Map<String, Object>> getUserInfoCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Fills the form from the saved profile; the address line joins the city name and the
			// address with no separator.
			if (paramObject.get("result").equals("1")) {
				User user = (User) paramObject.get("info");
				tvComType.setText(user.getCom_cat_name());
				etCom.setText(user.getCom());
				etAddress.setText(user.getCity_name() + user.getAddress());
				etName.setText(user.getName());
				etTel.setText(user.getTel());
				etInfo.setText(user.getIntro());
				etSystem.setText(user.getSystem());
				etAge.setText(user.getAge());
				etYears.setText(user.getYears());
				etNumProple.setText(user.getPeople());
				tvType.setText(user.getGoodtpid_name());
				goodtpid = user.getGoodtpid();
				etPrice.setText(user.getWorkprice());
				et_native_place.setText(user.getNative_place());
				BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(context);
				// The permit image URL is the uploads base string followed by the permit value; it
				// is both stored for the viewer and displayed.
				path = context.getString(R.string.app_image_uploads)
						+ user.getPermit();
				bitmapUtils.display(ivPicture,
						context.getString(R.string.app_image_uploads)
								+ user.getPermit());

				// advantage is a comma list of ids, and each token is compared with every option
				// id. For example, "3,7" against options with ids 1 to 8 checks 3 and 7.
				// comFeatures is filled by then because this runs only after both option
				// callbacks.
				String str = user.getAdvantage();
				for (int j = 0; j < str.toString().split(",").length; j++) {
					for (int i = 0; i < comFeatures.size(); i++) {
						if (str.toString().split(",")[j].equals(comFeatures
								.get(i).getId())) {
							comFeatures.get(i).setTrue(true);
						}
					}
				}
				// boxAdapter and boxAdapterscals exist here because the profile request is sent
				// only after both option callbacks have created them.
				boxAdapter.notifyDataSetChanged();

				String str1 = user.getScale();
				for (int j = 0; j < str1.toString().split(",").length; j++) {
					for (int i = 0; i < scals.size(); i++) {
						if (str1.toString().split(",")[j].equals((scals.get(i)
								.getId()))) {
							scals.get(i).setTrue(true);
						}
					}
				}
				boxAdapterscals.notifyDataSetChanged();

				// Saved projects get the uploads prefix and go into images for display only; they
				// are not added to imageProjects, so they are neither re-uploaded nor listed in
				// proname.
				oldimageProjects = user.getImageProjects();
				for (int i = 0; i < oldimageProjects.size(); i++) {
					oldimageProjects.get(i).setPath(
							getString(R.string.app_image_uploads)
									+ oldimageProjects.get(i).getPath());
				}
				images.addAll(oldimageProjects);
			}

		}

	};

	BaseActivity.DataCallback<Map<String, Object>> getComFeatureCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Each arrival replaces both the list and its adapter, so the grid reflects the new
			// instance.
			comFeatures = (List<ComFeature>) paramObject.get("comFeatures");
			boxAdapter = new CheckBoxAdapter(context, comFeatures);
			gvComFeature.setAdapter(boxAdapter);

			// tage counts the option lists that arrived: the second sends the single profile request.
			if (++tage == 2) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				getDataFromServer(new RequestModel(R.string.url_getUserInfo,
						context, map, new GetUserInfoParser()),
						getUserInfoCallBack);
			}
		}
	};

	BaseActivity.DataCallback<Map<String, Object>> getScaleCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Same pattern as the advantage list, for the scale grid.
			scals = (List<ComFeature>) paramObject.get("comFeatures");
			boxAdapterscals = new CheckBoxAdapter(context, scals);
			gvScal.setAdapter(boxAdapterscals);

			if (++tage == 2) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				getDataFromServer(new RequestModel(R.string.url_getUserInfo,
						context, map, new GetUserInfoParser()),
						getUserInfoCallBack);
			}
		}
	};

	BaseActivity.DataCallback<Map<String, Object>> updataaddcallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				usersToAddList.get(dlepoistion).setIs_cam();
			} else {
				Toast.makeText(GroupPerfectInfoActivity.this, "修改失败",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		System.out.println("arg0" + arg0.getId());
		System.out.println("arg1" + arg1.getId());
		// arg0 is the grid or list that was tapped, and arg2 is the item position within it.
		switch (arg0.getId()) {
		case R.id.activity_perfectinfo_gv_img:
			Intent intent = new Intent("com.bravatia.showImgActivity");
			// For saved projects this is a URL, and for new ones a local file path.
			String path = images.get(arg2).getPath();
			intent.putExtra("path", path);
			startActivity(intent);
			break;
		case R.id.checkbox_gv:
			// Advantages are multi-select: only the tapped item's state is toggled.
			comFeatures.get(arg2).setTrue();
			boxAdapter.notifyDataSetChanged();
			break;
		case R.id.activity_perfectinfo_list_people:
			// The position is stored before the dialog opens so that its delete button knows which
			// row to remove.
			dlepoistion = arg2;
			dialog();
			break;
		case R.id.checkbox_gv_scal:
			// Single-select for scale: the item whose id matches the tapped one is toggled and
			// every other item is cleared. For example, tapping index 1 of three toggles item 1
			// and sets items 0 and 2 to false.
			for (int i = 0; i < scals.size(); i++) {
				if (scals.get(arg2).getId().equals((scals.get(i).getId()))) {
					scals.get(arg2).setTrue();
				} else {
					scals.get(i).setTrue(false);
				}
			}
			boxAdapterscals.notifyDataSetChanged();
			break;
		}
	}

	// Delete removes the entry only from the local list; no request is sent.
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置");

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNeutralButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				usersToAddList.remove(dlepoistion);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 获取历史添加人员
	 */
	private void getHistoryResearchers() {
		// Requests previously added persons of type1 "5" for this user; the reply opens the picker
		// dialog.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		map.put("type1", "5");
		super.getDataFromServer(new RequestModel(R.string.url_getUserParHistory,
				context, map, new GetUserParHistoryPerson()),
				getUserParHistoryCallBack);
	}

	DataCallback<Map<String, Object>> getUserParHistoryCallBack = new DataCallback<Map<String, Object>>() {
		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Opens the picker with id 1, so the add-person dialog shows the role row.
			record_company_site_list = (List<UserAddrPerfect>) paramObject
					.get("users");

			LinearLayout view = (LinearLayout) findViewById(R.id.add_person_ll);
			addRecordedPersonView(view, 1, record_company_site_list);
		}
	};

	BaseActivity.DataCallback<Map<String, Object>> AddStaffCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {

			// Refuses when an entry with user's id is already in the list; otherwise appends user.
			for (UserAddrPerfect u : usersToAddList) {
				if (u.getId().equals(user.getId())) {
					Toast.makeText(GroupPerfectInfoActivity.this, "不能重复添加", Toast.LENGTH_LONG)
							.show();
					return;
				}
			}
			usersToAddList.add(user);
		}
	};

	// A full-width dialog lists the history persons. Picking one opens addPersonView prefilled
	// with that person, and the new-person button opens it blank; both close this dialog first.
	void addRecordedPersonView(final LinearLayout parentLayout, final int id,
			final List<UserAddrPerfect> pAddeds) {
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.dialog_add_history, null);

		ListView record_list = (ListView) textEntryView
				.findViewById(R.id.record_list);
		RecordListAdapter recordListAdapter = new RecordListAdapter(pAddeds,
				context);
		record_list.setAdapter(recordListAdapter);

		record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				dlg.cancel();
				UserAddrPerfect person = pAddeds.get(position);
				addPersonView(parentLayout, id, person);
			}
		});
		// The dialog is shown before its window attributes are read, and the width is then set to
		// the full display width before the content is attached.
		dlg.show();

		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = xpos;

		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);

		Button new_Person_Button = (Button) textEntryView
				.findViewById(R.id.new_person_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);

		new_Person_Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dlg.cancel();
				addPersonView(parentLayout, id, null);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}

	/**
	 * 添加用户角色并补充信息
	 */
	void addPersonView(final LinearLayout parentLayout, final int id,
			UserAddrPerfect person) {
		// The row view holds the role, position, name, phone and authority labels that the confirm
		// button fills in.
		LinearLayout rlLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.add_person_item, null, false);
		final LinearLayout layout0 = (LinearLayout) rlLayout
				.findViewById(R.id.layout0);

		final TextView textView = (TextView) rlLayout.findViewById(R.id.role_tv);
		final TextView textView01 = (TextView) rlLayout
				.findViewById(R.id.position_tv);
		final TextView textView02 = (TextView) rlLayout
				.findViewById(R.id.name_tv);
		final TextView textView03 = (TextView) rlLayout
				.findViewById(R.id.phone_tv);
		final TextView textView04 = (TextView) rlLayout
				.findViewById(R.id.authority_tv);

		// 自定义对话框
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory
				.inflate(R.layout.add_person, null);

		final LinearLayout row0 = (LinearLayout) textEntryView
				.findViewById(R.id.row0);
		final LinearLayout row4 = (LinearLayout) textEntryView
				.findViewById(R.id.row4);
		// The row4 part of the dialog is always hidden here.
		row4.setVisibility(View.GONE);
		final EditText editText01 = (EditText) textEntryView
				.findViewById(R.id.row1_et);
		final EditText editText02 = (EditText) textEntryView
				.findViewById(R.id.row2_et);
		final EditText editText03 = (EditText) textEntryView
				.findViewById(R.id.row3_et);
		final RadioGroup radioGroup01 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup01);

		final RadioGroup radioGroup04 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup04);

		// Only id 1 shows the role row in both the dialog and the row view; the role radio group
		// is read only in that case.
		if (id == 1) {
			row0.setVisibility(View.VISIBLE);
			layout0.setVisibility(View.VISIBLE);
		} else {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.GONE);
		}

		// A prefilled person supplies name and phone; type "1" or "2" preselects the matching role
		// button, and any other value leaves it unchecked.
		if (person != null) { // 有预存用户
			editText02.setText(person.getName());
			editText03.setText(person.getTel());
			if (id == 1) {
				if (person.getType().equals(String.valueOf(1))) { // 管理人员
					radioGroup01.check(R.id.radiobtn01);
				} else if (person.getType().equals(String.valueOf(2))) { // 现场管理人员
					radioGroup01.check(R.id.radiobtn02);
				}
			}
		}

		// 自定义对话框
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = xpos;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);

		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		// 确定按钮处理事件
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Name and phone are required, while position may be empty; if either required
				// field is empty, an error dialog appears and nothing is sent.
				if (!(editText02.getText().toString().trim().equals(""))
						&& !(editText03.getText().toString().trim().equals(""))) {
					String positionString = editText01.getText().toString()
							.trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString().trim();
					user.setName(nameString);
					user.setTel(phoneString);
					textView01.setText(positionString);
					textView02.setText(nameString);// 姓名
					textView03.setText(phoneString);// 电话
					// is_cam becomes "1" when radiobtn41 is checked and "0" otherwise, including
					// when nothing is checked.
					if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
						user.setIs_cam(String.valueOf(1));
						textView04.setText("可查看视频");
					} else {
						user.setIs_cam(String.valueOf(0));
						textView04.setText("不可查看视频");
					}

					// Without id 1 the type is not set, so user keeps whatever type an earlier
					// confirmation left.
					if (id == 1) {
						if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
							user.setType(String.valueOf(1));
							textView.setText("施工公司管理人员");
						} else { // R.id.radiobtn02
							user.setType(String.valueOf(2));
							textView.setText("现场管理人员");
						}
					}

					// The staff entry is sent to the server under this user with type1 "5", and
					// the dialog closes without waiting for the reply.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", userPublic.getId());
					map.put("type", user.getType());
					map.put("name", user.getName());
					map.put("tel", user.getTel());
					map.put("is_cam", user.getIs_cam());
					map.put("type1", "5");
					getDataFromServer(new RequestModel(R.string.url_addStaff,
							GroupPerfectInfoActivity.this, map,
							new AddPeopleParson()), AddStaffCallBack);
					dlg.cancel();
				} else {
					new AlertDialog.Builder(GroupPerfectInfoActivity.this)
							.setIcon(
									getResources().getDrawable(
											R.drawable.login_error_icon))
							.setTitle("Error").setMessage("所有项都不能为空！")
							.create().show();
				}
			}
		});

		// 取消按钮事件
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * 添加项目案例
	 */
	private void addProjectImag() {
		// The cap of nine counts saved and new images together, since both are in images.
		if (images.size() < 9) {
			Log.i("选择图片", "----------");
			AlertDialog.Builder builder = new AlertDialog.Builder(
					GroupPerfectInfoActivity.this);
			builder.setTitle("提示");
			builder.setMessage("请选择操作");
			builder.setPositiveButton("照相机", new ImgCameraLisetener());
			builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The gallery result comes back through onActivityResult.
					Create.systemPhoto(GroupPerfectInfoActivity.this);
				}
			});
			// A null listener only dismisses the dialog.
			builder.setNeutralButton("取消", null);
			builder.create().show();
		} else {
			Toast.makeText(GroupPerfectInfoActivity.this, "上传图片不能超过九张",
					Toast.LENGTH_LONG).show();
		}
	}

	// Asks for a project name. On confirm, the picked image becomes an ImageProject added to both
	// imageProjects and images, and the grid refreshes; on cancel, the picked image is discarded.
	private void saveImg(Image image) {
		final EditText input = new EditText(this);
		final Image im = image;
		new AlertDialog.Builder(this)
				.setTitle("项目名称")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						ImageProject imageProject = new ImageProject();
						imageProject.setBitmap(im.getBitmap());
						imageProject.setName(input.getText().toString());
						imageProject.setPath(im.getPath());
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

	class ImgCameraLisetener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// The returned path is stored so that onActivityResult can load the captured file.
			mFilePath = Create.getCameraImage(GroupPerfectInfoActivity.this);

		}

	}

	public void send(HashMap<String, String> params,
			HashMap<String, Object> objHashMap) {
		// This local list shadows the field images and copies the bitmap and path of new projects
		// only.
		List<Image> images = new ArrayList<Image>();
		Image image = null;
		for (ImageProject im : imageProjects) {
			image = new Image();
			image.setBitmap(im.getBitmap());
			image.setPath(im.getPath());
			images.add(image);
		}

		// With new images, a multipart upload sends each file under an indexed field name, for
		// example project[0] and project[1] for two files. Its outcome arrives in onUploadDone,
		// not through a DataCallback.
		if (images.size() > 0) {
			UploadUtil uploadUtil = UploadUtil.getInstance();
			List<String> paths = new ArrayList<String>();
			String urlstr = context.getString(R.string.app_host).toString()
					.concat(context.getString(R.string.url_perfectData));
			List<String> filepaths = new ArrayList<String>();
			int i = 0;
			for (Image b : images) {
				filepaths.add(b.getPath());
				paths.add("project[" + i++ + "]");
			}

			// The listener is set before the upload starts so that the callbacks reach this
			// activity.
			uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(this);
			uploadUtil.uploadFilestr(filepaths, paths, urlstr, params);
		} else {
			// Without new images, the form goes through the plain request using objHashMap.
			getDataFromServer(new RequestModel(R.string.url_perfectData, this,
					objHashMap, new JsonParser()), perfectDataCallBack);

		}
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only response code 1 is forwarded, as message what 0, so the parsing, toast and finish
		// run on the Handler's thread; any other code is dropped.
		if (responseCode == 1) { // 成功
			System.out.println("......" + message.toString());
			Message message1 = Message.obtain();
			message1.what = 0;
			message1.obj = message;
			handler.sendMessage(message1);
		}
	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {
		Message message = Message.obtain();
		message.what = 1;
		handler.sendMessage(message);
	}

	DataCallback<Map<String, Object>> perfectDataCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {

			// Result "1" shows success and finishes; the errmsg toast is shown in every case.
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(GroupPerfectInfoActivity.this, "完善资料成功",
						Toast.LENGTH_LONG).show();
				GroupPerfectInfoActivity.this.finish();
			}
			Toast.makeText(GroupPerfectInfoActivity.this,
					paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
					.show();
		}

	};

	// Created during field initialisation, so the no-argument Handler binds to the looper of the
	// thread that builds the activity.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					// Parses the raw upload response into a map; a JSONException is only printed,
					// and no toast appears.
					map = Parser.PerfectInfoParser(String.valueOf(msg.obj));
					if (map.get("result").equals("1")) {
						Toast.makeText(GroupPerfectInfoActivity.this,
								"完善资料成功", Toast.LENGTH_LONG).show();
						GroupPerfectInfoActivity.this.finish();
					}
					Toast.makeText(context, String.valueOf(map.get("errmsg")),
							Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}

		}
	};

	/**
	 * 增加类型选择
	 */
	// 显示下拉菜单的方法
	public void showPopupWindow() {
		// The popup lists lt as a dropdown under tvType.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);

		listView.setAdapter(new DialogAdapter(this, lt));
		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		// 获取屏幕宽度
		WindowManager manager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int xpos = manager.getDefaultDisplay().getWidth() / 10;
		int xposW = (manager.getDefaultDisplay().getWidth() / 10) * 8;
		popupWindow = new PopupWindow(layout, xposW,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 以下拉方式显示popupwindow
		popupWindow.showAsDropDown(tvType, xpos, 0);// 设置layout在PopupWindow中显示的位置
		// 通过下面的方式,点击使屏幕其它地方消失


		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				popupWindow.dismiss();
				return false;
			}
		});

		// listView的item点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes lt and lsitType alike because lt was built from lsitType in
				// order, so the shown name and the stored goodtpid match.
				tvType.setText(lt.get(arg2));
				goodtpid = lsitType.get(arg2).getId();
				popupWindow.dismiss();
				// The reference is dropped after dismissal, and the next open builds a new popup.
				popupWindow = null;

			}

		});
	}

}
