/*
 * Shows and edits a company's profile. processLogic starts three lookups: business types,
 * qualifications and scales. The callback that runs third requests the user's saved info, which
 * fills the form and ticks the matching checkboxes. The user picks a business type from a popup,
 * ticks qualification and scale boxes, adds named project photos from camera or gallery, and adds
 * staff from a history list or by hand; a staff entry joins usersToAddList only after the server
 * accepts it. submit() joins these choices into comma-separated ids and a JSON project list, and
 * send() either uploads the new photos with the fields as multipart or posts the fields alone,
 * with upload progress and results handled on the Handler.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.bravatia.projectcloud.util.UploadUtil.OnUploadProcessListener;
import com.bravatia.projectcloud.util.Utility;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 工程公司 资料完善
 * 
 */
public class MaterialPerfectInfoActivity extends BaseActivity implements
		OnItemClickListener, OnUploadProcessListener {

	private GridView gvComFeature;// 特点
	private GridView gvScal;// 规模
	private Button btAddPeople;// 添加人员名单
	private ListView lvUserAdd;// 添加人员列表
	private MyGridView gvProject;// 项目图片
	private Button btProjectImg;// 添加项目图片
	private TextView tvComType;// 公司类型
	private EditText etCom;// 公司名称
	private EditText etAddress;// 详细地址
	private TextView tvCity;
	private EditText etName;// 用户名
	private EditText etTel;// 电话
	private EditText etInfo;// 公司简介
	private EditText etSystem;// 公司资质
	private ImageView ivPicture;// 营业执照图片
	private Button btSubmit;// 提交
	/**
	 * User from Utils.getUser; its id is the uid of every request here, iden_id gates the
	 * evaluation button and sonid decides whether the screen is read-only.
	 */
	private User userPublic;
	/**
	 * Counts how many of the three startup lookups have returned; the callback that brings it to 3
	 * sends the user-info request, which needs comFeatures, scals and both checkbox adapters to
	 * exist.
	 */
	private int tage = 0;
	/**
	 * Qualification options from the server; the grid's adapter is built on this same list, so
	 * ticking a cell and reading it in submit() use one set of flags.
	 */
	private List<ComFeature> comFeatures;
	/**
	 * Scale options, kept the same way as comFeatures but shown in the scale grid.
	 */
	private List<ComFeature> scals;
	/**
	 * Business types from the type lookup; lt holds their names in the same order, so one popup
	 * position indexes both lists.
	 */
	private List<DatumType> lsitType;
	private List<DatumType> datumTypes = new ArrayList<DatumType>();
	/**
	 * Staff entry being added: addPersonView replaces it on each confirmed form, and
	 * AddStaffCallBack fills in the server id and parid before appending this same object.
	 */
	private com.bravatia.projectcloud.bean.UserAddrPerfect user = new com.bravatia.projectcloud.bean.UserAddrPerfect();
	private AddProjectAdapter addProjectAdapter;
	private TextView tvType;
	LinearLayout ly_type;
	/**
	 * Full URL of the business licence picture, built from app_image_uploads plus the permit name,
	 * and passed to the viewer when the picture is tapped.
	 */
	String path;
	ProgressBar pb;
	/**
	 * Last picture taken or chosen, handed on to saveImg.
	 */
	private Image image;
	private LinearLayout linearLayout_activity_break;
	private CheckBoxAdapter boxAdapter, boxAdapterscal;
	/**
	 * Type names shown in the popup; it stays empty until the type lookup succeeds, and while it
	 * is empty ly_type does not open the popup.
	 */
	private List<String> lt = new ArrayList<String>();
	private PopupWindow popupWindow;
	private ListView listView;
	private LinearLayout layout;
	/**
	 * Staff added in earlier sessions, shown in the pick-list dialog.
	 */
	private List<com.bravatia.projectcloud.bean.UserAddrPerfect> record_company_site_list = new ArrayList<com.bravatia.projectcloud.bean.UserAddrPerfect>();
	private AddPeopleAdapter addPeopleAdapter;
	/**
	 * Staff to submit; rows are toggled or deleted in dialog(), and submit() sends their parid
	 * values.
	 */
	public List<com.bravatia.projectcloud.bean.UserAddrPerfect> usersToAddList = new ArrayList<com.bravatia.projectcloud.bean.UserAddrPerfect>();
	/**
	 * Project pictures already saved on the server, taken from the user-info reply; they are shown
	 * in the grid but never re-sent.
	 */
	private List<ImageProject> oldimageProjects = new ArrayList<ImageProject>();
	/**
	 * Project pictures added in this session; only these are named in proname and uploaded by
	 * send().
	 */
	private List<ImageProject> imageProjects = new ArrayList<ImageProject>();
	/**
	 * Everything the project grid shows, saved and new pictures alike; the grid adapter is built
	 * on it, so a tapped position indexes it directly.
	 */
	private List<ImageProject> images = new ArrayList<ImageProject>();
	/**
	 * Id of the chosen business type; it is loaded from user info, replaced by a popup choice and
	 * sent as goodtpid.
	 */
	private String goodtpid;
	/**
	 * Position of the staff row being edited in dialog(); it is set just before that dialog opens.
	 */
	private int dlepoistion;
	private ImageButton ib_back;
	private EditText et_native_place;// 籍贯
	private Button tv_evaluation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so it is already set if the base class runs the setup hooks
		// from there; setListener and processLogic both read it.
		userPublic = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_material_perfectinfo);
	}

	@Override
	protected void findViewById() {
		tv_evaluation = (Button) findViewById(R.id.tv_evaluation);
		// 进度条
		pb = (ProgressBar) findViewById(R.id.pb);
		et_native_place = (EditText) findViewById(R.id.et_native_place);
		gvComFeature = (GridView) findViewById(R.id.checkbox_gv);
		gvScal = (GridView) findViewById(R.id.checkbox_gv_scal);
		btAddPeople = (Button) findViewById(R.id.add_item_btn_people);
		lvUserAdd = (ListView) findViewById(R.id.activity_perfectinfo_list_people);
		// The adapter wraps usersToAddList itself, so later adds and removes only need
		// notifyDataSetChanged.
		addPeopleAdapter = new AddPeopleAdapter(usersToAddList, this);
		lvUserAdd.setAdapter(addPeopleAdapter);
		gvProject = (MyGridView) findViewById(R.id.activity_perfectinfo_gv_img);
		// Built on images; getUserInfoCallBack later sets a fresh adapter on the same list.
		addProjectAdapter = new AddProjectAdapter(this, images);
		gvProject.setAdapter(addProjectAdapter);
		btProjectImg = (Button) findViewById(R.id.add_project_item_btn);
		tvComType = (TextView) findViewById(R.id.site_type_tv);
		etCom = (EditText) findViewById(R.id.site_name_et);
		etAddress = (EditText) findViewById(R.id.site_location_et);
		etName = (EditText) findViewById(R.id.name_et);
		etTel = (EditText) findViewById(R.id.phone_et);
		etInfo = (EditText) findViewById(R.id.site_introduction_et);
		etSystem = (EditText) findViewById(R.id.company_institution_et);
		ivPicture = (ImageView) findViewById(R.id.company_picture_iv);
		btSubmit = (Button) findViewById(R.id.submit_btn);
		tvCity = (TextView) findViewById(R.id.site_location_tv);
		tvType = (TextView) findViewById(R.id.tv_type);
		ib_back = (ImageButton) findViewById(R.id.imageButton1);
		ly_type = (LinearLayout) findViewById(R.id.ly_type);
		// The back button and the back bar handled in onClickEvent both just close the screen.
		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ivPicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The viewer is started by action string with the licence URL; path is still null
				// until user info has loaded.
				Intent intent = new Intent("com.bravatia.showImgActivity");
				intent.putExtra("path", path);
				startActivity(intent);

			}
		});
		gvProject.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent("com.bravatia.showImgActivity");
				// images backs the grid adapter, so the tapped position picks the matching picture
				// path.
				intent.putExtra("path", images.get(arg2).getPath());
				startActivity(intent);

			}
		});
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);

	}

	@Override
	protected void setListener() {
		tv_evaluation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only identity ids "1" and "2" may open the appraisal screen; any other value
				// gets a toast instead.
				if (!userPublic.getIden_id().equals("1")
						&& !userPublic.getIden_id().equals("2")) {
					Toast.makeText(MaterialPerfectInfoActivity.this,
							R.string.str_evaluation, Toast.LENGTH_LONG).show();
				} else {
					// 跳转到施工单位评价页面
					Intent intent = new Intent(
							MaterialPerfectInfoActivity.this,
							AppraiseComponentActivity.class);
					Bundle bundle = new Bundle();
					// The appraisal screen receives the current user's id under the key eid.
					bundle.putString("eid", userPublic.getId());
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});
		// A sonid other than "0" turns the screen into a viewer: the title changes and the
		// add-picture and submit buttons are hidden, while the other inputs stay on screen.
		if (!userPublic.getSonid().equals("0")) {
			((TextView) findViewById(R.id.title)).setText("查看资料");
			btProjectImg.setVisibility(View.GONE);
			btSubmit.setVisibility(View.GONE);
		}
		// Both checkbox grids share this activity's onItemClick, which tells them apart by view
		// id.
		gvComFeature.setOnItemClickListener(this);
		gvScal.setOnItemClickListener(this);
		btProjectImg.setOnClickListener(this);
		btAddPeople.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		ly_type.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			this.finish();
			break;
		case R.id.add_project_item_btn:// add project
			addProjectImag();
			break;
		case R.id.add_item_btn_people:// add people
			getHistoryResearchers();
			break;
		case R.id.submit_btn:
			// A second tap that CommonUtils counts as a fast double click is refused with a toast,
			// so the form is not sent twice.
			if (CommonUtils.isFastDoubleClick()) {
				Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
			} else {
				submit();
			}
			break;
		case R.id.ly_type:
			// The type popup opens only once the type names have arrived.
			if (lt.size() > 0) {
				showPopupWindow();
			}
			break;
		}
	}

	private void submit() {
		String intro = etInfo.getText().toString().trim();
		String system = etSystem.getText().toString().trim();
		// The feature and scale lists come from the server; nothing is sent until both are loaded.
		if (comFeatures == null || scals == null) {
			return;
		}

		// 得到资质
		String feature = "";
		// Joins the ids of ticked qualifications with commas: ticked ids 3 and 7 give "3,7,", and
		// the trailing comma is cut to "3,7". With nothing ticked the string stays empty and
		// nothing is cut.
		for (ComFeature c : comFeatures) {
			if (c.getisTrue() == true) {
				feature += c.getId();
				feature += ",";
			}
		}
		if (!feature.equals("")) {
			feature = feature.substring(0, feature.length() - 1);
		}
		// 得到规模
		String scale = "";
		// Same join for scales: ticked ids 1 and 4 become "1,4".
		for (ComFeature c : scals) {
			if (c.getisTrue() == true) {
				scale += c.getId();
				scale += ",";
			}
		}
		if (!scale.equals("")) {
			scale = scale.substring(0, scale.length() - 1);
		}
		// 得到项目
		String proname = "[";
		// Builds a JSON array of the new pictures by hand: one picture with id 4 and name A gives
		// [{"id":4,"name":"A"}]. The character cut before the closing bracket is the comma after
		// the last object.
		for (ImageProject im : imageProjects) {
			proname += "{\"id\":" + im.getID() + ",\"name\":" + "\""
					+ im.getName() + "\"" + "},";
		}
		proname = proname.substring(0, proname.length() - 1);
		proname += "]";
		System.out.println("json>>>>>>>>>" + proname);

		// 得到人员名单
		String parid = "";
		String sid = "";
		// sid collects staff ids and parid their parid values, both comma-joined the same way;
		// only parid goes into the request maps.
		for (com.bravatia.projectcloud.bean.UserAddrPerfect u : usersToAddList) {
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
		// 得到籍贯
		String native_place = et_native_place.getText().toString();
		// 带图片的请求
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// 不带图片的请求
		HashMap<String, Object> objHashMap = new HashMap<String, Object>();
		// hashMap goes with the multipart upload and also carries the validation entries and
		// proname; objHashMap is for the plain request when no new picture exists, and it has
		// neither.
		hashMap.putAll(Utils.getValidate());
		hashMap.put("uid", userPublic.getId());
		hashMap.put("intro", intro);
		hashMap.put("system", system);
		hashMap.put("advantage", feature);
		hashMap.put("proname", proname);
		hashMap.put("scale", scale);
		hashMap.put("goodtpid", goodtpid);
		hashMap.put("parid", parid);
		hashMap.put("native_place", native_place);

		objHashMap.put("uid", userPublic.getId());
		objHashMap.put("intro", intro);
		objHashMap.put("system", system);
		objHashMap.put("advantage", feature);
		objHashMap.put("scale", scale);
		objHashMap.put("goodtpid", goodtpid);
		objHashMap.put("parid", parid);
		objHashMap.put("native_place", native_place);
		// send() picks one of the two maps depending on whether any new picture was added.
		send(hashMap, objHashMap);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the camera result and 2 the gallery result, both started from
		// addProjectImag. Each case relies on its own data instead of resultCode: the camera case
		// on mFilePath, the gallery case on a non-null Intent.
		switch (requestCode) {
		// 照相
		case 1:
			// mFilePath is set when the camera is launched and cleared here, so a later result
			// cannot reuse an old file path.
			if (!mFilePath.equals("")) {
				Image image1 = Create.cameraCamera(mFilePath);
				mFilePath = "";
				if (image1 != null) {
					image = image1;
					// Each successful shot asks for a project name before the picture joins the
					// lists.
					saveImg(image);
				}
			}
			break;
		// 相册
		case 2:
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver resolver = context.getContentResolver();
				// The gallery Uri is queried so Create.getImg can read the picture; the cursor is
				// closed afterwards whether or not a picture was built.
				Cursor cursor = resolver.query(uri, null, null, null, null);
				Image image1 = Create.getImg(cursor, uri);
				if (image1 != null) {
					image = image1;
					saveImg(image);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// All three lookups share this map with type 6; whichever of their callbacks is third to
		// run sends the user-info request.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", String.valueOf(6));
		super.getDataFromServer(new RequestModel(R.string.url_getGoodType,
				context, map, new DatumJson()), getDatumCallBack);
		// 获取资质数据
		super.getDataFromServer(new RequestModel(R.string.url_getAdvantage,
				context, map, new getComFeatureParser()), getComFeatureCallBack);
		// 获取规模数据
		super.getDataFromServer(new RequestModel(R.string.url_getScale, context,
				map, new getComFeatureParser()), getScaleCallBack);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		System.out.println("arg0" + arg0.getId());
		System.out.println("arg1" + arg1.getId());

		// The two grids update the tapped item through the no-argument setTrue() and redraw; a
		// staff-list row opens the authorise and delete dialog for that position.
		switch (arg0.getId()) {
		case R.id.checkbox_gv:
			comFeatures.get(arg2).setTrue();
			boxAdapter.notifyDataSetChanged();
			break;
		case R.id.activity_perfectinfo_list_people:
			dlepoistion = arg2;
			dialog();
			break;
		case R.id.checkbox_gv_scal:
			scals.get(arg2).setTrue();
			boxAdapterscal.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 人员名单点击弹出dialog
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new Builder(this);
		builder.setTitle("设置");
		// The positive button's label and action follow is_cam: "1" offers to revoke and sets "0",
		// and any other value offers to grant and sets "1".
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
		// Cancel only closes the dialog and leaves the row unchanged.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		// Delete removes the row at dlepoistion from usersToAddList, so submit() no longer sends
		// it.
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
	 * 历史研究人员
	 */
	private void getHistoryResearchers() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Fetches staff added before for this user with type1 6; the reply opens the pick-list
		// dialog.
		map.put("uid", userPublic.getId());
		map.put("type1", String.valueOf(6));
		super.getDataFromServer(new RequestModel(R.string.url_getUserParHistory,
				context, map, new GetUserParHistoryPerson()),
				getUserParHistoryCallBack);
	}

	/**
	 * 获取行业类型数据
	 */
	DataCallback<Map<String, Object>> getDatumCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			String result = (String) paramObject.get("result");
			// Only result "1" counts toward tage; a failed type lookup shows a toast and never
			// triggers the user-info request.
			if ("1".equals(result)) {
				lsitType = new ArrayList<DatumType>();
				lsitType = (List<DatumType>) paramObject.get("list");
				// lt is rebuilt from lsitType in the same order, which keeps popup positions
				// aligned with type ids.
				lt = new ArrayList<String>();
				for (int i = 0; i < lsitType.size(); i++) {
					// 全部分类中找到切换分类获取赋值
					lt.add(lsitType.get(i).getName());
				}
				// tage counts the lookups that returned; the last of the three sends the user-info
				// request, so it goes out once, after the lists it fills from.
				if (++tage == 3) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", userPublic.getId());
					getDataFromServer(new RequestModel(R.string.url_getUserInfo,
							context, map, new GetUserInfoParser()),
							getUserInfoCallBack);
				}

			} else {
				Toast.makeText(MaterialPerfectInfoActivity.this, "数据获取失败！", 3000)
						.show();
			}

		}
	};

	/**
	 * 获取网络信息
	 */
	DataCallback<Map<String, Object>> getUserInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Runs only after all three lookups, so comFeatures, scals and both checkbox adapters
			// already exist when the saved choices are applied.
			if (paramObject.get("result").equals("1")) {
				User user = (User) paramObject.get("info");
				tvComType.setText(user.getCom_cat_name());
				etCom.setText(user.getCom());
				// The address field shows the city name and the street address joined with no
				// separator.
				etAddress.setText(user.getCity_name() + user.getAddress());
				etName.setText(user.getName());
				etTel.setText(user.getTel());
				etInfo.setText(user.getIntro());
				etSystem.setText(user.getSystem());
				tvType.setText(user.getGoodtpid_name());
				et_native_place.setText(user.getNative_place());
				BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(
						MaterialPerfectInfoActivity.this.context);
				// The same URL is kept in path for the viewer and loaded into the licence image.
				path = context.getString(R.string.app_image_uploads)
						+ user.getPermit();
				bitmapUtils.display(ivPicture, context
						.getString(R.string.app_image_uploads)
						+ user.getPermit());
				// addAll puts the same ImageProject objects into images, so prefixing their paths
				// below also changes what the grid shows.
				oldimageProjects = user.getImageProjects();
				images.addAll(oldimageProjects);
				goodtpid = user.getGoodtpid();
				// 特点
				String str = user.getAdvantage();
				// Ticks every qualification whose id appears in the saved comma list: "2,5" ticks
				// the items with ids 2 and 5 and leaves the others as they were.
				for (int j = 0; j < str.toString().split(",").length; j++) {
					for (int i = 0; i < comFeatures.size(); i++) {
						if (str.toString().split(",")[j].equals(comFeatures
								.get(i).getId())) {
							comFeatures.get(i).setTrue(true);
						}
					}
				}
				boxAdapter.notifyDataSetChanged();
				// 规模
				String str1 = user.getScale();
				// Same matching for the saved scale list against scals.
				for (int j = 0; j < str1.toString().split(",").length; j++) {
					for (int i = 0; i < scals.size(); i++) {
						if (str1.toString().split(",")[j].equals(scals.get(i)
								.getId())) {
							scals.get(i).setTrue(true);
						}
					}
				}
				boxAdapterscal.notifyDataSetChanged();
				// Each saved picture path gets the uploads base put in front, giving the full URL
				// the grid and the viewer use.
				for (int i = 0; i < oldimageProjects.size(); i++) {
					oldimageProjects.get(i).setPath(
							getString(R.string.app_image_uploads)
									+ oldimageProjects.get(i).getPath());
				}
				// A fresh adapter on the same images list makes the grid show the saved pictures.
				addProjectAdapter = new AddProjectAdapter(
						MaterialPerfectInfoActivity.this, images);
				gvProject.setAdapter(addProjectAdapter);
			}
		}
	};
	/**
	 * 获取资质
	 */
	DataCallback<Map<String, Object>> getComFeatureCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Keeps the server's list object as the grid's data, so the flags set by taps live in
			// comFeatures.
			comFeatures = (List<ComFeature>) paramObject.get("comFeatures");
			boxAdapter = new CheckBoxAdapter(context, comFeatures);
			gvComFeature.setAdapter(boxAdapter);
			// Unlike the type lookup, this one counts toward tage without checking a result field.
			if (++tage == 3) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				getDataFromServer(new RequestModel(R.string.url_getUserInfo,
						context, map, new GetUserInfoParser()),
						getUserInfoCallBack);
			}
		}
	};
	/**
	 * 获取规模
	 */
	DataCallback<Map<String, Object>> getScaleCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			scals = (List<ComFeature>) paramObject.get("comFeatures");
			boxAdapterscal = new CheckBoxAdapter(context, scals);
			gvScal.setAdapter(boxAdapterscal);
			// Counts toward tage the same way as the qualification lookup.
			if (++tage == 3) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				getDataFromServer(new RequestModel(R.string.url_getUserInfo,
						context, map, new GetUserInfoParser()),
						getUserInfoCallBack);
			}
		}
	};

	/**
	 * 历史添加人员
	 * 
	 */
	DataCallback<Map<String, Object>> getUserParHistoryCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Passes id 1, which shows the role row in the add-person form.
			record_company_site_list = (List<com.bravatia.projectcloud.bean.UserAddrPerfect>) paramObject
					.get("users");
			addRecordedPersonView((LinearLayout) findViewById(R.id.add_person_ll),
					1, record_company_site_list);
		}
	};
	/**
	 * 添加人员到UsersList
	 */
	DataCallback<Map<String, Object>> AddStaffCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// A refused person is not added. An accepted one takes the id and parid that submit()
			// sends from the reply, and an entry whose id is already in the list is rejected.
			if (!"1".equals(paramObject.get("result"))) {
				Toast.makeText(MaterialPerfectInfoActivity.this, String.valueOf(paramObject.get("errmsg")),
						Toast.LENGTH_LONG).show();
				return;
			}
			user.setId(String.valueOf(paramObject.get("id")));
			user.setParid(String.valueOf(paramObject.get("parid")));
			// A duplicate is an entry whose id equals the new id; entries with a null id never
			// match.
			for (com.bravatia.projectcloud.bean.UserAddrPerfect u : usersToAddList) {
				if (u.getId() != null && u.getId().equals(user.getId())) {
					Toast.makeText(MaterialPerfectInfoActivity.this, "不能重复添加", Toast.LENGTH_LONG)
							.show();
					return;
				}
			}
			// The user object filled in by the last add-person dialog is what gets appended.
			usersToAddList.add(user);
			addPeopleAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lvUserAdd);
		}
	};

	/**
	 * 添加拍摄人员
	 * 
	 * @param parentLayout
	 *            父LinearLayout
	 * @param id
	 *            父LinearLayout的id
	 * @param pAddeds
	 *            历史添加过名单
	 */
	void addRecordedPersonView(LinearLayout parentLayout, final int id,
			final List<com.bravatia.projectcloud.bean.UserAddrPerfect> pAddeds) {

		// Dialog listing earlier staff: tapping one opens the add form prefilled from that entry,
		// the new-person button opens it empty, and cancel only closes.
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.dialog_add_history, null);
		ListView record_list = (ListView) textEntryView
				.findViewById(R.id.record_list);
		RecordListAdapter recordListAdapter = new RecordListAdapter(pAddeds,
				context);
		record_list.setAdapter(recordListAdapter);
		record_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The list dialog closes before the form opens, so only one dialog is on screen.
				dlg.cancel();
				com.bravatia.projectcloud.bean.UserAddrPerfect person = pAddeds
						.get(position);
				addPersonView(parentLayout, id, person);
			}
		});
		dlg.show();

		// Once the dialog is showing, its window is widened to the full display width and then
		// given its content view.
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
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
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * 添加拍摄人员的界面
	 * 
	 * @param parentLayout
	 *            父LinearLayout
	 * @param id
	 *            父LinearLayout的id
	 */

	void addPersonView(LinearLayout parentLayout, final int id,
			final com.bravatia.projectcloud.bean.UserAddrPerfect person) {

		LinearLayout rlLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.add_person_item, null, false);
		LinearLayout layout0 = (LinearLayout) rlLayout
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
		final View textEntryView = factory.inflate(R.layout.add_person, null);

		LinearLayout row0 = (LinearLayout) textEntryView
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
		// id 1 shows the role row in both the form and the item layout; other ids hide it, and the
		// type is then never set.
		if (id == 1) {
			row0.setVisibility(View.VISIBLE);
			layout0.setVisibility(View.VISIBLE);
		} else {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.GONE);
		}

		// A history entry prefills name and phone, and for id 1 its type "1" or "2" checks the
		// matching role button.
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
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		dlg.show();

		// The form dialog is widened to the display width the same way as the history list.
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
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

				// Only name and phone are checked; an empty one shows an error dialog and leaves
				// the form open for correction.
				if (editText02.getText().toString().trim().equals("")
						|| editText03.getText().toString().trim().equals("")) {
					new AlertDialog.Builder(MaterialPerfectInfoActivity.this)
							.setIcon(
									getResources().getDrawable(
											R.drawable.login_error_icon))
							.setTitle("Error").setMessage("所有项都不能为空！")
							.create().show();
				} else {

					String positionString = editText01.getText().toString()
							.trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString().trim();
					// A new entry replaces the field on each confirm, so the object the reply
					// later completes is the one built here.
					user = new com.bravatia.projectcloud.bean.UserAddrPerfect();
					user.setName(nameString);
					user.setTel(phoneString);
					textView01.setText(positionString);
					textView02.setText(nameString);
					textView03.setText(phoneString);
					// 授权
					if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
						user.setIs_cam(String.valueOf(1));
						textView04.setText("可查看视频");
					} else {
						user.setIs_cam(String.valueOf(0));
						textView04.setText("不可查看视频");
					}
					if (id == 1) {

						// For id 1, radiobtn01 maps to type "1" and any other choice to type "2".
						if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
							user.setType(String.valueOf(1));
							textView.setText("施工公司管理人员");
						} else {
							user.setType(String.valueOf(2));
							textView.setText("现场管理人员");
						}
					}
					// The server must accept the person first; AddStaffCallBack adds them to the
					// list only on result "1".
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", userPublic.getId());
					map.put("type", user.getType());
					map.put("name", user.getName());
					map.put("tel", user.getTel());
					map.put("is_cam", user.getIs_cam());
					map.put("type1", String.valueOf(6));
					getDataFromServer(new RequestModel(R.string.url_addStaff,
							MaterialPerfectInfoActivity.this, map,
							new AddPeopleParson()), AddStaffCallBack);
					// The form closes as soon as the request is sent, before the reply arrives.
					dlg.cancel();
				}
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * 添加项目图片
	 */
	private void addProjectImag() {
		Log.i("选择图片", "----------");
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请选择操作");
		// The camera choice keeps the output path in mFilePath; the gallery choice lets Create
		// start the system picker. Both results arrive in onActivityResult.
		builder.setPositiveButton("照相机", new ImgCameraLisetener());
		builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				Create.systemPhoto(MaterialPerfectInfoActivity.this);
			}
		});
		builder.setNeutralButton("取消", null);
		builder.create().show();
	}

	/**
	 * Asks for a project name; on confirm the picture goes into imageProjects to be uploaded and
	 * into images to be shown. Cancel drops the picture.
	 */
	private void saveImg(final Image image) {
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle("项目名称")
				.setIcon(android.R.drawable.ic_dialog_info).setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						ImageProject imageProject = new ImageProject();
						imageProject.setBitmap(image.getBitmap());
						// The name is taken as typed, and an empty name is accepted.
						imageProject.setName(input.getText().toString());
						imageProject.setPath(image.getPath());
						imageProjects.add(imageProject);
						images.add(imageProject);
						addProjectAdapter.notifyDataSetChanged();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).show();
	}

	/**
	 * 上传照片
	 */
	public void send(HashMap<String, String> params,
			HashMap<String, Object> objHashMap) {
		// Rebuilds Image objects from the new project pictures only; with none, the plain request
		// with objHashMap is sent instead.
		List<Image> images = new ArrayList<Image>();
		for (ImageProject im : imageProjects) {
			Image image = new Image();
			image.setBitmap(im.getBitmap());
			image.setPath(im.getPath());
			images.add(image);
		}
		if (images.size() > 0) {
			UploadUtil uploadUtil = UploadUtil.getInstance();
			List<String> list = new ArrayList<String>();
			// The upload goes to the same perfectData path as the plain request, with app_host put
			// in front.
			String urlstr = context.getString(R.string.app_host).concat(
					context.getString(R.string.url_perfectData));
			List<String> filepaths = new ArrayList<String>();
			int i = 0;
			for (Image b : images) {
				filepaths.add(b.getPath());
				// Each file gets a field name by its position: three files give project[0],
				// project[1] and project[2].
				list.add("project[" + i++ + "]");
			}
			UploadUtil uploadtUtil = UploadUtil.getInstance();
			// The activity registers as listener before the upload starts, so initUpload and
			// onUploadDone reach its handler.
			uploadtUtil.setOnUploadProcessListener(MaterialPerfectInfoActivity.this);
			uploadUtil.uploadFilestr(filepaths, list, urlstr, params);
		} else {
			getDataFromServer(new RequestModel(R.string.url_perfectData, this,
					objHashMap, new JsonParser()), perfectDataCallBack);
		}
	}

	/**
	 * 改资料
	 */
	DataCallback<Map<String, Object>> perfectDataCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// On result "1" the success toast shows and the screen closes; the errmsg toast below
			// is shown in both cases.
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(MaterialPerfectInfoActivity.this, "完善资料成功", Toast.LENGTH_LONG)
						.show();
				finish();
			}
			Toast.makeText(MaterialPerfectInfoActivity.this,
					paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
		}

	};
	/**
	 * Upload callbacks post here. Message 1 opens the progress dialog, 0 parses the server reply
	 * and closes it, and 2 closes it and shows the failure message. Case 0 dismisses the dialog
	 * from case 1, so initUpload must have run first.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					// PerfectInfoParser reads the reply text; a JSON error is only printed, and
					// the dialog is still dismissed after the catch.
					map = (Map<String, Object>) Parser.PerfectInfoParser(String
							.valueOf(msg.obj));
					if (map.get("result").equals("1")) {
						Toast.makeText(MaterialPerfectInfoActivity.this,
								"完善资料成功", Toast.LENGTH_LONG).show();
						finish();
					}
					Toast.makeText(context, String.valueOf(map.get("errmsg")), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				dialog.dismiss();
				break;

			case 1:
				dialog = new ProgressDialog(MaterialPerfectInfoActivity.this);
				dialog.setMessage("正在发布中。。。");
				dialog.show();
				break;
			case 2:
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(context, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	/**
	 * Progress dialog created by message 1 and dismissed by messages 0 and 2.
	 */
	ProgressDialog dialog;
	/**
	 * Camera output path; it is empty when no camera shot is pending.
	 */
	private String mFilePath = "";

	class ImgCameraLisetener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface arg0, int arg1) {
			// The returned path is kept for onActivityResult case 1, which builds the picture from
			// it.
			mFilePath = Create.getCameraImage(MaterialPerfectInfoActivity.this);
		}
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Response code 1 carries the result; any other code closes the progress dialog and shows
		// the message.
		if (responseCode == 1) {
			System.out.println("......" + message.toString());
			// Only the reply text is passed on; the handler's case 0 parses it.
			Message message1 = Message.obtain();
			message1.what = 0;
			message1.obj = message;
			handler.sendMessage(message1);
		} else {
			Message message1 = Message.obtain();
			message1.what = 2;
			message1.obj = message;
			handler.sendMessage(message1);
		}

	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {
		// Tells the handler to open the progress dialog as the upload begins; the file size is not
		// used.
		Message message = Message.obtain();
		message.what = 1;
		handler.sendMessage(message);

	}

	public void showPopupWindow() {

		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		// The popup lists lt, the type names from the type lookup.
		listView.setAdapter(new DialogAdapter(this, lt));
		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		WindowManager manager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The popup is 8/10 of the display width and is shifted 1/10 of it to the right of
		// tvType's left edge: on a 1080-pixel display it is 864 wide at offset 108.
		int xpos = manager.getDefaultDisplay().getWidth() / 10;
		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 8;
		popupWindow = new PopupWindow(layout, xposW, LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.showAsDropDown(tvType, xpos, 0);
		// A touch on the popup layout dismisses it and returns false, so the event is not
		// consumed.
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				popupWindow.dismiss();
				return false;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The same position indexes lt and lsitType, so the shown name and the stored
				// goodtpid belong to one type.
				tvType.setText(lt.get(arg2));
				goodtpid = lsitType.get(arg2).getId();
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}
}
