/*
 * Shows another user's profile, whose id arrives as the "id" intent extra, and lets the viewer
 * extend and resubmit it. processLogic sends three requests with type "5": goods types, advantage
 * options and scale options. The second of the two option replies sends the profile request, whose
 * reply fills the fields, ticks the saved options and lists the saved project images. New project
 * images (camera or gallery), checked options, added staff and a chosen goods type are gathered by
 * submit. send then either uploads the new images as multipart form data or, when there are none,
 * sends a plain request.
 */
package com.bravatia.projectcloud.activity.groups;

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
import android.text.InputType;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import org.json.JSONObject;

/**
 * Implements item clicks for the project image grid and the upload progress callbacks that send()
 * registers on UploadUtil.
 */
public class GroupsLookInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, UploadUtil.OnUploadProcessListener {

	/**
	 * Checkbox grids for the advantage options and the scale options; their adapters are only
	 * created when each option list arrives.
	 */
	private GridView gvComFeature, gvScal;// 勾选
	private CheckBoxAdapter boxAdapter, boxAdapterscals;
	/**
	 * Counts how many of the two option-list replies have arrived; it is only ever incremented.
	 */
	private int tage = 0;
	private LinearLayout layout;
	private Button tv_evaluation;
	private PopupWindow popupWindow;
	private ListView listView;
	private List<DatumType> datumTypes = new ArrayList<DatumType>();
	/**
	 * Goods types from the last successful getDatumCallBack reply; its positions line up with lt
	 * and with the popup rows.
	 */
	private List<DatumType> lsitType;
	/**
	 * One shared instance: each confirm in addPersonView overwrites its name, tel, is_cam and
	 * type, and AddStaffCallBack appends this same object to usersToAddList.
	 */
	private UserAddrPerfect user = new UserAddrPerfect();
	/**
	 * Backing list of addPeopleAdapter, so every change here must be followed by
	 * addPeopleAdapter.notifyDataSetChanged(); submit joins each entry's parid into the parid
	 * field.
	 */
	public List<UserAddrPerfect> usersToAddList = new ArrayList<UserAddrPerfect>();
	/**
	 * Both option lists are replaced wholesale by their callbacks; the true flag on each item is
	 * the checked state that submit reads.
	 */
	private List<ComFeature> comFeatures = new ArrayList<ComFeature>();
	private List<String> lt = new ArrayList<String>();
	private List<ComFeature> scals = new ArrayList<ComFeature>();

	/**
	 * 设置弹框逻辑
	 */
	DataCallback<Map<String, Object>> getDatumCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			String result = (String) paramObject.get("result");
			// The server marks success with the string "1"; anything else only shows a toast and
			// leaves lsitType and lt as they were.
			if ("1".equals(result)) {
				lsitType = new ArrayList<DatumType>();
				lsitType = (List<DatumType>) paramObject.get("list");
				// lt is rebuilt with each type's name in lsitType order, so list position i in the
				// popup refers to lsitType.get(i).
				lt = new ArrayList<String>();
				for (int i = 0; i < lsitType.size(); i++) {
					lt.add(lsitType.get(i).getName());
				}
			} else {
				Toast.makeText(GroupsLookInfoActivity.this, "数据获取失败！", 3000)
						.show();
			}
		}
	};

	/**
	 * 获取个人信息,返回Map<String,Object>对象
	 */
	DataCallback<Map<String, Object>> getUserInfoCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Runs only after both option adapters exist, because the profile request is sent from
			// whichever option callback brings tage to 2.
			if (paramObject.get("result").equals("1")) {
				User user = (User) paramObject.get("info");
				tvComType.setText(user.getCom_cat_name());
				textView_native_place.setText(user.getNative_place());
				etCom.setText(user.getCom());
				// City name and address are joined with no separator, e.g. a city and street
				// become one run of text.
				etAddress.setText(user.getCity_name() + user.getAddress());
				etName.setText(user.getName());
				etTel.setText(user.getTel());
				etInfo.setText(user.getIntro());
				etSystem.setText(user.getSystem());
				etAge.setText(user.getAge());
				etYears.setText(user.getYears());
				etNumProple.setText(user.getPeople());
				etPrice.setText(user.getWorkprice());
				// Kept so the picture click listener can pass the same full URL to the image
				// viewer.
				path = context.getString(R.string.app_image_uploads)
						+ user.getPermit();// 设置公秀图片
				BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(context);
				bitmapUtils.display(ivPicture,
						context.getString(R.string.app_image_uploads)
								+ user.getPermit());

				String str = user.getAdvantage();
				// advantage is a comma-separated id list; every id is compared with every option
				// id, so "3,7" ticks the options whose ids are "3" and "7" and ignores ids with no
				// matching option.
				for (int j = 0; j < str.toString().split(",").length; j++) {
					for (int i = 0; i < comFeatures.size(); i++) {
						if (str.toString().split(",")[j].equals(comFeatures
								.get(i).getId())) {
							comFeatures.get(i).setTrue(true);
						}
					}
				}
				boxAdapter.notifyDataSetChanged();
				// Scale options are marked against the saved scale id list.
				String str1 = user.getScale();
				for (int j = 0; j < str1.toString().split(",").length; j++) {
					for (int i = 0; i < scals.size(); i++) {
						if (str1.toString().split(",")[j].equals(scals.get(i)
								.getId())) {
							scals.get(i).setTrue(true);
						}
					}
				}
				boxAdapterscals.notifyDataSetChanged();
				// Saved images get the upload base prefix prepended to their stored path, turning
				// it into a full URL for display and for the image viewer.
				oldimageProjects = user.getImageProjects();
				for (int i = 0; i < oldimageProjects.size(); i++) {
					oldimageProjects.get(i)
							.setPath(
									getString(R.string.app_image_uploads)
											+ oldimageProjects.get(i).getPath());
				}
				// images is the shared display list: saved images go in first and saveImg appends
				// new ones after them, but only the new ones are in imageProjects and get
				// submitted.
				images.addAll(oldimageProjects);
				// addProjectAdapter is first created here, so saveImg's notifyDataSetChanged
				// relies on this reply having arrived.
				addProjectAdapter = new AddProjectAdapter(
						GroupsLookInfoActivity.this, images);
				// 将适配器中的Items添加到GridView中并显示
				gvProject.setAdapter(addProjectAdapter);
			} else {
				Toast.makeText(GroupsLookInfoActivity.this,
						"errmsg:" + paramObject.get("errmsg"), 3000).show();
			}
		}
	};

	/**
	 * 获取选项个人优点选项
	 */
	DataCallback<Map<String, Object>> getComFeatureCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Both option requests use getComFeatureParser, so both replies carry their list under
			// the same "comFeatures" key.
			comFeatures = (List<ComFeature>) paramObject.get("comFeatures");
			boxAdapter = new CheckBoxAdapter(context, comFeatures);
			gvComFeature.setAdapter(boxAdapter);
			// tage counts the option lists that arrived: the second sends the profile request,
			// once both adapters that its reply fills exist, so the profile loads once.
			if (++tage == 2) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The profile is requested for the viewed user, whose id came from the intent
				// extra.
				map.put("uid", userPublic.getId());
				getDataFromServer(new RequestModel(R.string.url_getUserInfo,
						context, map, new GetUserInfoParser()),
						getUserInfoCallBack);
			}
		}
	};

	/**
	 * 获取选项个人部分选项
	 */
	DataCallback<Map<String, Object>> getScaleCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			scals = (List<ComFeature>) paramObject.get("comFeatures");
			boxAdapterscals = new CheckBoxAdapter(context, scals);
			gvScal.setAdapter(boxAdapterscals);
			// This mirrors the advantage callback: the second option list to arrive starts the
			// single profile request.
			if (++tage == 2) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				getDataFromServer(new RequestModel(R.string.url_getUserInfo,
						context, map, new GetUserInfoParser()),
						getUserInfoCallBack);
			}
		}
	};

	/**
	 * 获取调查员列表历史的逻辑
	 */
	DataCallback<Map<String, Object>> getUserParHistoryCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// The history list replaces the stored one, then the picker dialog opens with type 1
			// so the role row is shown.
			record_company_site_list = (List<UserAddrPerfect>) paramObject
					.get("users");
			addRecordedPersonView(
					(LinearLayout) findViewById(R.id.add_person_ll), 1,
					record_company_site_list);
		}
	};

	/**
	 * 添加调查人员的逻辑
	 */
	DataCallback<Map<String, Object>> AddStaffCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// The reply contents are not read; only the locally filled user is checked for an id
			// already in the list, and a repeat id leaves the list unchanged.
			for (UserAddrPerfect u : usersToAddList) {
				if (u.getId().equals(user.getId())) {
					Toast.makeText(GroupsLookInfoActivity.this, "不能重复添加",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			usersToAddList.add(user);
			addPeopleAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Project images already saved on the server, as loaded from the profile reply.
	 */
	private List<ImageProject> oldimageProjects = new ArrayList<ImageProject>();
	/**
	 * Project images picked in this session; only these are sent by submit and uploaded by send.
	 */
	private List<ImageProject> imageProjects = new ArrayList<ImageProject>();
	private AddProjectAdapter addProjectAdapter;
	private List<ImageProject> images = new ArrayList<ImageProject>();// 合并后

	private MyGridView gvProject;
	private Button btProjectImg;
	private GetDataAdapter getDataAdapter;
	/**
	 * Goods type id chosen in the popup; until a row is clicked it stays null and is put into both
	 * request maps as null.
	 */
	private String goodtpid;
	private Image image;
	/**
	 * Camera output path set by ImgCameraLisetener; an empty string means no capture is pending,
	 * and onActivityResult clears it once consumed.
	 */
	private String mFilePath = "";

	/**
	 * 提交数据
	 */
	DataCallback<Map<String, Object>> perfectDataCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Shows the server's errmsg whatever the outcome, so success and failure both surface
			// as that message.
			Toast.makeText(GroupsLookInfoActivity.this,
					paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
					.show();
		}
	};

	private TextView textView_native_place;
	/**
	 * Created on the main thread as a field initializer, so upload callbacks post here to show
	 * their toast on the UI thread; only what == 0 is acted on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					// Parses the raw upload reply text; a parse failure is only logged and no
					// toast is shown.
					map = Parser.PerfectInfoParser(String.valueOf(msg.obj));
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
	 * Holds only the viewed user's id, set in processLogic; every request here uses it as uid.
	 */
	private User userPublic;

	/**
	 * The logged-in user from local storage; its iden_id decides whether the evaluation screen may
	 * open.
	 */
	private User user2;
	private ListView lvUserAdd;
	private AddPeopleAdapter addPeopleAdapter;// 参保人列表
	private List<UserAddrPerfect> record_company_site_list = new ArrayList<UserAddrPerfect>();// 历史纪录

	private Button btAddPeople;

	private LinearLayout linearLayout_activity_break;
	private ImageButton ib_back;

	/**
	 * Index into usersToAddList that dialog() toggles or removes; it must be a valid position when
	 * dialog() runs.
	 */
	private int dlepoistion;

	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_groups_look_info);
	}

	private TextView tvComType, etAddress, tvCity;
	private EditText etName, etTel, etInfo, etSystem, etAge, etYears,
			etNumProple, etPrice, etCom;

	private ImageView ivPicture;
	private Button btSubmit;

	@Override
	protected void findViewById() {
		tv_evaluation = (Button) findViewById(R.id.tv_evaluation);// 评审
		gvComFeature = (GridView) findViewById(R.id.checkbox_gv);
		gvScal = (GridView) findViewById(R.id.checkbox_gv_scal);
		btAddPeople = (Button) findViewById(R.id.add_item_btn_people);
		lvUserAdd = (ListView) findViewById(R.id.activity_perfectinfo_list_people);
		// The adapter wraps usersToAddList itself, so list edits show up after
		// notifyDataSetChanged.
		addPeopleAdapter = new AddPeopleAdapter(usersToAddList, this);
		lvUserAdd.setAdapter(addPeopleAdapter);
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

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
		textView_native_place = (TextView) findViewById(R.id.textView_native_place);
		// TYPE_NULL keeps the soft keyboard from opening for the intro and system fields.
		etInfo.setInputType(InputType.TYPE_NULL);
		etSystem.setInputType(InputType.TYPE_NULL);
	}

	@Override
	protected void setListener() {
		tv_evaluation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only logged-in users with iden_id "1" or "2" may evaluate; others get a toast.
				if (!user2.getIden_id().equals("1")
						&& !user2.getIden_id().equals("2")) {
					Toast.makeText(GroupsLookInfoActivity.this,
							R.string.str_evaluation, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(GroupsLookInfoActivity.this,
							AppraiseComponentActivity.class);
					Bundle bundle = new Bundle();
					// The viewed user's id is handed to the appraisal screen under the key "eid".
					bundle.putString("eid", userPublic.getId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		ivPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the image viewer by its action string with the full URL of the profile
				// picture built in getUserInfoCallBack.
				Intent intent = new Intent("com.bravatia.showImgActivity");
				intent.putExtra("path", path);
				startActivity(intent);
			}
		});
		gvProject.setOnItemClickListener(this);
		// The activity itself is the listener here; onClickEvent dispatches these clicks by view
		// id.
		btProjectImg.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
		etTel.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.add_project_item_btn:// 添加项目图片
			addProjectImag();
			break;
		case R.id.phone_et:// 电话
			// ACTION_CALL places the call directly to the trimmed number rather than opening the
			// dialer, which needs the CALL_PHONE permission.
			Intent intents = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + etTel.getText().toString().trim()));
			startActivity(intents);
			break;
		case R.id.add_item_btn_people:// 参保人历史列表
			getHistoryResearchers();
			break;
		case R.id.submit_btn:
			// isFastDoubleClick screens out a second tap in quick succession so the same data is
			// not sent twice.
			if (!CommonUtils.isFastDoubleClick()) {// 过滤掉重复点击
				submit();
			} else {
				Toast.makeText(GroupsLookInfoActivity.this, "不能重复提交", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_type:
			showPopupWindow();
			break;

		}
	}

	private void submit() {
		String intro = etInfo.getText().toString().trim();
		String system = etSystem.getText().toString().trim();
		// 勾选的逻辑
		String feature = "";
		// Checked option ids are joined with commas and the trailing comma is cut, e.g. checked
		// ids 2 and 5 give "2,5"; none checked gives "".
		for (ComFeature c : comFeatures) {
			if (c.getisTrue()) {
				feature += c.getId();
				feature += ",";
			}
		}
		if (!feature.equals("")) {
			feature = feature.substring(0, feature.length() - 1);
		}
		// 勾选后台提交的逻辑
		String string = "";
		for (ComFeature c : scals) {
			if (c.getisTrue()) {
				string += c.getId();
				string += ",";
			}
		}
		if (!string.equals("")) {
			string = string.substring(0, string.length() - 1);
		}
		// 项目图片的逻辑
		String json = "[";
		for (ImageProject im : imageProjects) {
			json += "{\"id\":" + im.getId() + ",\"name\":"
					+ JSONObject.quote(im.getName()) + "},";
		}
		if (!imageProjects.isEmpty()) {
			json = json.substring(0, json.length() - 1);
		}
		json += "]";
		System.out.println("json>>>>>>>>>" + json);

		// 添加人员的逻辑
		String type = "";
		String id = "";
		// type collects each added person's parid, comma-joined like the option ids, and is what
		// reaches the requests as parid.
		for (UserAddrPerfect u : usersToAddList) {
			id += u.getId();
			id += ",";
			type += u.getParid();
			type += ",";
		}
		if (!id.equals("")) {
			id.substring(0, id.length() - 1);
		}
		if (!type.equals("")) {
			type = type.substring(0, type.length() - 1);
		}
		// 年份
		String years = etYears.getText().toString();
		String age = etAge.getText().toString();
		String people = etNumProple.getText().toString();
		String price = etPrice.getText().toString();

		// 验证逻辑
		HashMap<String, String> hashMap = new HashMap<>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		hashMap.putAll(Utils.getValidate());
		hashMap.put("uid", userPublic.getId());
		hashMap.put("intro", intro);
		hashMap.put("system", system);
		hashMap.put("advantage", feature);
		hashMap.put("proname", json);
		hashMap.put("scale", string);
		hashMap.put("years", years);
		hashMap.put("age", age);
		hashMap.put("people", people);
		hashMap.put("goodtpid", goodtpid);
		hashMap.put("parid", type);// 参保人名称id
		hashMap.put("workprice", price);// 期望价格
		map.put("uid", userPublic.getId());
		map.put("intro", intro);
		map.put("system", system);
		map.put("advantage", feature);
		map.put("proname", json);
		map.put("scale", string);
		map.put("years", years);
		map.put("age", age);
		map.put("people", people);
		map.put("workprice", price);
		map.put("goodtpid", goodtpid);
		map.put("parid", type);// 参保人名称id

		send(hashMap, map);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Image image = null;
		Cursor cursor = null;
		switch (requestCode) {
		// Camera result: the photo is read from the path stored before the camera opened, not from
		// the returned intent.
		case 1:// 拍照
			// An empty path means no capture is pending; clearing it right away stops a later
			// result from reusing an old file.
			if (!mFilePath.equals("")) {
				image = Create.cameraCamera(mFilePath);
				mFilePath = "";
				if (image != null) {
					this.image = image;
					saveImg(this.image);
				}
			}
			break;
		case 2:// 相册
			if (data != null) {
				Uri uri = data.getData();
				// The picked URI is resolved through the content resolver; the cursor is closed
				// after Create.getImg has read it, including when no image comes back.
				cursor = context.getContentResolver().query(uri, null, null,
						null, null);
				image = Create.getImg(cursor, uri);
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
		// Reads the logged-in user and the viewed user's id; the same map with type "5" then
		// serves all three requests, whose option replies chain into the profile request.
		user2 = Utils.getUser(this);
		userPublic = new User();
		Intent intent = getIntent();
		String id = intent.getExtras().getString("id");
		userPublic.setId(id);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", String.valueOf(5));
		super.getDataFromServer(new RequestModel(R.string.url_getGoodType,
				context, map, new DatumJson()), getDatumCallBack);
		super.getDataFromServer(new RequestModel(R.string.url_getAdvantage,
				context, map, new getComFeatureParser()),
				getComFeatureCallBack);
		super.getDataFromServer(new RequestModel(R.string.url_getScale, context,
				map, new getComFeatureParser()), getScaleCallBack);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent("com.bravatia.showImgActivity");
		// Grid positions match images, the list the project adapter was built on, so saved and new
		// images both open in the viewer.
		intent.putExtra("path", images.get(position).getPath());
		startActivity(intent);
	}

	// 点击事件dialog
	protected void dialog() {
		// Edits the staff entry at dlepoistion: the positive button's label and action both follow
		// its is_cam, flipping "1" to "0" or anything else to "1", and the neutral button removes
		// it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置");
		builder.setPositiveButton(
				usersToAddList.get(dlepoistion).getIs_cam()
						.equals(String.valueOf(1)) ? "取消授权" : "授权",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (usersToAddList.get(dlepoistion).getIs_cam()
								.equals(String.valueOf(1))) {
							usersToAddList.get(dlepoistion).setIs_cam(
									String.valueOf(0));
						} else {
							usersToAddList.get(dlepoistion).setIs_cam(
									String.valueOf(1));
						}
						addPeopleAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});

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
				addPeopleAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 获取添加调查员历史纪录
	 */
	private void getHistoryResearchers() {
		// Asks for this user's past staff entries with type1 "5"; the reply opens the picker
		// through getUserParHistoryCallBack.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		map.put("type1", "5");
		super.getDataFromServer(new RequestModel(R.string.url_getUserParHistory,
				context, map, new GetUserParHistoryPerson()),
				getUserParHistoryCallBack);
	}

	/**
	 * description: 获取历史列表
	 * 
	 * @param parentLayout
	 */
	void addRecordedPersonView(final LinearLayout parentLayout, final int id,
			final List<UserAddrPerfect> pAddeds) {
		// Full-width dialog listing pAddeds: a row click opens addPersonView prefilled with that
		// person, the new-person button opens it empty, and each path cancels this dialog first.
		final Dialog dlg = new Dialog(GroupsLookInfoActivity.this,
				R.style.mydialog);
		LayoutInflater inflater = LayoutInflater
				.from(GroupsLookInfoActivity.this);
		View textEntryView = inflater.inflate(R.layout.dialog_add_history, null);

		ListView record_list = (ListView) textEntryView
				.findViewById(R.id.record_list);
		RecordListAdapter recordListAdapter = new RecordListAdapter(pAddeds,
				context);
		record_list.setAdapter(recordListAdapter);
		record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				dlg.cancel();
				UserAddrPerfect person = pAddeds.get(position);
				addPersonView(parentLayout, id, person);
			}
		});
		dlg.show();
		// The width is applied after show(), setting the dialog's window to the full display
		// width.
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = xpos;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);

		Button new_Person_Button = (Button) textEntryView
				.findViewById(R.id.new_person_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);

		// 新添加人员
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
	 * description: 自定义参保人
	 * 
	 * @param parentLayout
	 */
	void addPersonView(final LinearLayout parentLayout, final int id,
			UserAddrPerfect person) {
		// rlLayout is a summary row whose text views are filled on confirm; textEntryView is the
		// form shown in the dialog.
		LinearLayout rlLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.add_person_item, null, false);
		final LinearLayout layout0 = (LinearLayout) rlLayout
				.findViewById(R.id.layout0);
		final TextView textView = (TextView) rlLayout
				.findViewById(R.id.role_tv);
		final TextView textView01 = (TextView) rlLayout
				.findViewById(R.id.position_tv);
		final TextView textView02 = (TextView) rlLayout
				.findViewById(R.id.name_tv);
		final TextView textView03 = (TextView) rlLayout
				.findViewById(R.id.phone_tv);
		final TextView textView04 = (TextView) rlLayout
				.findViewById(R.id.authority_tv);

		LayoutInflater factory = LayoutInflater.from(this);
		View textEntryView = factory.inflate(R.layout.add_person, null);
		final LinearLayout row0 = (LinearLayout) textEntryView
				.findViewById(R.id.row0);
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

		// 类型id为1时显示角色行
		if (id == 1) {
			row0.setVisibility(View.VISIBLE);
			layout0.setVisibility(View.VISIBLE);
		} else {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.GONE);
		}
		// 判断人员是否为空，设置默认值
		if (person != null) {

			editText02.setText(person.getName());
			editText03.setText(person.getTel());
			if (id == 1) {
				// A person of type "1" or "2" preselects the matching role button; any other type
				// leaves the group unchecked.
				if (person.getType().equals(String.valueOf(1))) {
					radioGroup01.check(R.id.radiobtn01);
				} else if (person.getType().equals(String.valueOf(2))) {
					radioGroup01.check(R.id.radiobtn02);
				}
			}
		}
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = xpos;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Name and phone must both be non-blank after trimming; otherwise an error dialog
				// opens and the form stays open.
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
					// Only radiobtn41 grants video access (is_cam "1"); any other choice, or none,
					// stores "0".
					if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
						user.setIs_cam(String.valueOf(1));
						textView04.setText("可查看视频");
					} else {
						user.setIs_cam(String.valueOf(0));
						textView04.setText("不可查看视频");
					}

					if (id == 1) {
						// radiobtn01 stores type "1"; any other choice, including none, stores
						// type "2".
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
					map.put("type", user.getType());
					map.put("name", user.getName());
					map.put("tel", user.getTel());
					map.put("is_cam", user.getIs_cam());
					map.put("type1", "5");
					// The entry is sent to the server with type1 "5"; it is added to the list only
					// when AddStaffCallBack runs on the reply.
					getDataFromServer(new RequestModel(R.string.url_addStaff,
							GroupsLookInfoActivity.this, map,
							new AddPeopleParson()), AddStaffCallBack);
					dlg.cancel();
				} else {
					new AlertDialog.Builder(GroupsLookInfoActivity.this)
							.setIcon(
									getResources().getDrawable(
											R.drawable.login_error_icon))
							.setTitle("Error").setMessage("所有项都不能为空！")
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

	/**
	 * 项目图片逻辑
	 */
	private void addProjectImag() {
		// The camera button stores a capture path for onActivityResult case 1; the album button
		// opens the gallery through Create.systemPhoto, and its pick returns to case 2.
		Log.i("选择图片", "----------");
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("提示");
		builder.setMessage("请选择操作");
		builder.setPositiveButton("照相机", new ImgCameraLisetener());
		builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Create.systemPhoto(GroupsLookInfoActivity.this);
			}
		});
		builder.setNeutralButton("取消", null);
		builder.create().show();
	}

	/**
	 * 项目图片逻辑
	 * 
	 * @param image
	 */
	private void saveImg(final Image image) {
		// Asks for a project name; on confirm the image goes into both imageProjects, to be
		// submitted, and images, to be displayed, while cancel drops it.
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle("项目名称")
				.setIcon(android.R.drawable.ic_dialog_info).setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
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
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	/**
	 * Stores the path that Create.getCameraImage returns, so the camera result can find the photo
	 * file.
	 */
	class ImgCameraLisetener implements
			android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mFilePath = Create.getCameraImage(GroupsLookInfoActivity.this);

		}
	}

	public void send(HashMap<String, String> params,
			HashMap<String, Object> objHashMap) {
		// Copies each new project image's bitmap and path into Image objects; saved images from
		// the profile are never re-uploaded.
		List<Image> bitmaps = new ArrayList<Image>();
		for (ImageProject im : imageProjects) {
			Image b = new Image();
			b.setBitmap(im.getBitmap());
			b.setPath(im.getPath());
			bitmaps.add(b);
		}
		// With new images the upload goes to app_host + url_perfectData and its reply comes back
		// through onUploadDone; with none a toast asks for photos and the plain request is still
		// sent.
		if (bitmaps.size() > 0) {
			UploadUtil uploadUtil = UploadUtil.getInstance();
			List<String> list = new ArrayList<String>();
			String urlstr = context.getString(R.string.app_host).toString()
					.concat(context.getString(R.string.url_perfectData));
			int i = 0;
			List<String> filepaths = new ArrayList<String>();
			for (Image b : bitmaps) {
				filepaths.add(b.getPath());
				// Each file gets a form field name indexed from zero by post-increment: two images
				// are sent as "project[0]" and "project[1]", in the same order as filepaths.
				list.add("project[" + i++ + "]");
			}
			uploadUtil.setOnUploadProcessListener(this);
			uploadUtil.uploadFilestr(filepaths, list, urlstr, params);
		} else {
			Toast.makeText(context, "请选择照片", Toast.LENGTH_LONG).show();
			super.getDataFromServer(new RequestModel(R.string.url_perfectData,
					this, objHashMap, new JsonParser()), perfectDataCallBack);
		}
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only response code 1 is forwarded; its message goes to the handler as what 0 so the
		// toast is shown on the UI thread.
		if (responseCode == 1) {
			System.out.println("......" + message.toString());
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = message;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * 
	 * 显示PopupWindow.
	 */
	public void showPopupWindow() {
		// The popup lists the goods type names in lt order, so a row position maps straight to
		// lsitType.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogAdapter(this, lt));
		popupWindow = new PopupWindow(layout, 300, 500);

		// 设置点击别的地方popwindow消失
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		// 设置popwindow的宽和高
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int i1 = manager.getDefaultDisplay().getWidth() / 10;
		// Width is 80% of the display in integer steps: a 1080-pixel display gives 1080 / 10 * 8 =
		// 864.
		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 8;
		popupWindow = new PopupWindow(layout, xposW,
				RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		// Any touch on the popup content dismisses it; returning false lets the touch carry on to
		// the list.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				popupWindow.dismiss();
				return false;
			}
		});
		/*
		 * ListView的条目点击事件
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions match lsitType because lt was built from it in the same loop, so
				// the chosen type's id becomes goodtpid.
				goodtpid = lsitType.get(position).getId();
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

}
