/*
 * Shows and edits a material supplier's profile for the current project, then submits it together
 * with any newly added project images. processLogic sends three lookups: goods types, feature
 * options and scale options. Each callback raises the shared tage count, and whichever returns
 * third requests the profile, whose callback fills the fields and ticks the matching checkboxes.
 * Staff are picked from a history dialog or typed into a form, posted to the server, and then
 * appended to usersToAddList. On submit, the selections and staff are flattened into comma lists
 * and sent as a multipart upload when new images exist, or as a plain request otherwise.
 */
package com.bravatia.projectcloud.activity.material;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Taps on the project-image grid arrive through onItemClick, and upload progress arrives through
 * the three UploadUtil listener methods near the end of the class.
 */
public class MaterialGoodsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,
		UploadUtil.OnUploadProcessListener {
	private EditText etCom, etName, etTel, etAddress;
	private TextView tvComType;
	private TextView tvCity;
	private TextView tvType;
	private EditText etSystem, etInfo;
	/**
	 * scals and comFeatures stay null until their lookups return. Each backs a CheckBoxAdapter,
	 * and submit reads the ticked state back from the same objects through getisTrue.
	 */
	private List<ComFeature> scals;
	private List<ComFeature> comFeatures;

	private CheckBoxAdapter boxAdapter;
	private CheckBoxAdapter boxAdapterscal;
	private GridView gvScal;
	private GridView gvComFeature;
	private Button btAddPeople;
	private Button btProjectImg;

	private ListView lvUserAdd;
	private GridView gvProject;
	private ImageView ivPicture;

	private AddProjectAdapter addProjectAdapter;
	private AddPeopleAdapter addPeopleAdapter;
	private GetDataAdapter getDataAdapter;

	private Button btSubmit;
	private ImageButton ib_back;

	/**
	 * user2 is the logged-in user and decides whether evaluation is allowed. userPublic only
	 * carries the id passed in the intent, which is sent as uid in every request.
	 */
	private User user2;
	// 传递过来的参数
	private User userPublic;
	private TextView textView_good_material_project_name;
	private TextView textView_native_place;
	private String getProjectID;
	private String getProjectName;
	private String mateId;
	/**
	 * Index into usersToAddList of the staff entry that dialog() toggles or removes.
	 */
	private int dlepoistion;
	/**
	 * Full URL of the company picture. getUserInfoCallBack sets it, and the picture's click
	 * handler passes it to the image viewer.
	 */
	String path = "";
	/**
	 * Number of lookups that have returned; the callback that brings it to 3 requests the profile.
	 */
	private int tage = 0;
	private List<DatumType> datumTypes = new ArrayList<DatumType>();
	/**
	 * The staff entry being built in addPersonView. AddStaffCallBack appends this same field, so
	 * it links the form to the server reply, and its type seeds the next entry.
	 */
	private UserAddrPerfect user = new UserAddrPerfect();
	/**
	 * Display names kept at the same indices as lsitType, so a popup position maps directly to a
	 * type id.
	 */
	private List<String> lt = new ArrayList<String>();
	private List<UserAddrPerfect> record_company_site_list = new ArrayList<UserAddrPerfect>();
	/**
	 * Staff shown in lvUserAdd; submit walks this list to build the id and parid lists.
	 */
	public List<UserAddrPerfect> usersToAddList = new ArrayList<UserAddrPerfect>();
	
	/**
	 * Staff-like split for images: oldimageProjects come from the profile, imageProjects are only
	 * the ones added here (uploaded by send and listed in proname), and images holds both and
	 * backs the grid.
	 */
	private List<ImageProject> oldimageProjects = new ArrayList<ImageProject>();
	private List<ImageProject> imageProjects = new ArrayList<ImageProject>();
	private List<ImageProject> images = new ArrayList<ImageProject>();
	private Button tv_evaluation,buttonProducts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The project id and name are read before super.onCreate, so they are already set if the
		// base class runs the setup methods from there; processLogic displays the name.
		getProjectID = Utils.getProjectID(MaterialGoodsActivity.this);
		getProjectName = Utils.getProjectName(MaterialGoodsActivity.this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_material_goods);

	}

	@Override
	protected void findViewById() {
		/*
		 * 评价按钮
		 */
		tv_evaluation=(Button) findViewById(R.id.tv_evaluation);
		// 设备特征GridView
		gvComFeature = (GridView) findViewById(R.id.checkbox_gv);
		// 规模GridView
		gvScal = (GridView) findViewById(R.id.checkbox_gv_scal);
		// 添加人列表
		btAddPeople = (Button) findViewById(R.id.add_item_btn_people);
		lvUserAdd = (ListView) findViewById(R.id.activity_perfectinfo_list_people);
		addPeopleAdapter = new AddPeopleAdapter(usersToAddList, this);
		lvUserAdd.setAdapter(addPeopleAdapter);
		// 添加项目图片GrideView
		gvProject = (GridView) findViewById(R.id.activity_perfectinfo_gv_img);
		// 添加图片按钮
		btProjectImg = (Button) findViewById(R.id.add_project_item_btn);
		// 公司类型
		tvComType = (TextView) findViewById(R.id.site_type_tv);
		// 公司名称
		etCom = (EditText) findViewById(R.id.site_name_et);
		// 公司地址
		etAddress = (EditText) findViewById(R.id.site_location_et);
		// 负责人
		etName = (EditText) findViewById(R.id.name_et);
		// 联系电话
		etTel = (EditText) findViewById(R.id.phone_et);
		// 场地简介
		etInfo = (EditText) findViewById(R.id.site_introduction_et);
		// 公司体制
		etSystem = (EditText) findViewById(R.id.company_institution_et);
		// 图片
		ivPicture = (ImageView) findViewById(R.id.company_picture_iv);
		// 提交按钮
		btSubmit = (Button) findViewById(R.id.submit_btn);

		// 地址
		tvCity = (TextView) findViewById(R.id.site_location_tv);
		// 企业类型
		tvType = (TextView) findViewById(R.id.tv_type);

		// 返回按钮
		ib_back = (ImageButton) findViewById(R.id.imageButton_activity_material_goods_black);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MaterialGoodsActivity.this.finish();
			}
		});
		textView_good_material_project_name = (TextView) findViewById(R.id.textView_good_material_project_name);
		textView_native_place = (TextView) findViewById(R.id.textView_native_place);
		
		// TYPE_NULL keeps the soft keyboard from opening for these two fields, while text set from
		// the profile is still shown.
		etInfo.setInputType(InputType.TYPE_NULL);
		etSystem.setInputType(InputType.TYPE_NULL);
		buttonProducts=(Button) findViewById(R.id.button_products);
	}

	@Override
	protected void setListener() {
		
		//评价
		tv_evaluation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only identity ids "1" and "2" may open the evaluation screen. user2 is set in
				// processLogic, so this listener depends on that having run first.
				if(user2.getIden_id().equals("1")||user2.getIden_id().equals("2")){
					Intent intent=new Intent(MaterialGoodsActivity.this,AppraiseComponentActivity.class);
					Bundle bundle=new Bundle();
					// The evaluation screen gets the supplier id from the intent under the key
					// "eid".
					bundle.putString("eid", userPublic.getId());
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Toast.makeText(MaterialGoodsActivity.this, R.string.str_evaluation,Toast.LENGTH_LONG).show();
				}
			}
		});
		gvProject.setOnItemClickListener(this);

		ivPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent("com.bravatia.showImgActivity");

				intent.putExtra("path", path);

				startActivity(intent);
			}
		});
		// Both views pass this activity as their listener, so their clicks arrive in onClickEvent
		// below.
		buttonProducts.setOnClickListener(this);
		etTel.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		//添加项目图片
		case R.id.add_project_item_btn:
			addProjectImag();
			break;
		//打电话去点击事件
		case R.id.phone_et:
			// ACTION_CALL places the call to the trimmed number directly instead of opening the
			// dialer, which needs the call-phone permission.
			Intent intents = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ etTel.getText().toString().trim()));
			startActivity(intents);
			break;
			//添加已录人员
		case R.id.add_item_btn_people:
			// 从服务器拉取数据
			getHistoryResearchers();
			break;

		case R.id.submit_btn:
			// When CommonUtils reports a rapid repeat tap, only the toast is shown and submit is
			// skipped.
			if (CommonUtils.isFastDoubleClick()) {
				Toast.makeText(MaterialGoodsActivity.this, "不能重复提交",
						Toast.LENGTH_LONG).show();
			} else {

				submit();
			}
			break;
		case R.id.tv_type:
			// The type popup opens only after getDatumCallBack has filled lt; with an empty list
			// the tap does nothing.
			if (lt.size() > 0) {
				showPopupWindow();
			}
			break;
		case R.id.button_products:
			Intent intent=new Intent("com.jskj.projectcloud.productListActivity");
			Bundle bundle=new Bundle();
			// mateId is the profile id set in getUserInfoCallBack; until that reply arrives it is
			// null.
			bundle.putString("mateId", mateId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	private void submit() {
		String intro = etInfo.getText().toString().trim();
		String system = etSystem.getText().toString().trim();
		String feature = "";
		// Ids of the ticked features are joined with commas. With ids 3 and 7 ticked the loop
		// gives "3,7," and the trim below leaves "3,7". Nothing ticked leaves "", and the trim is
		// skipped.
		for (ComFeature c : comFeatures) {
			if (c.getisTrue()) {
				feature += c.getId();
				feature += ",";
			}
		}

		if (!feature.equals("")) {
			feature = feature.substring(0, feature.length() - 1);

		}
		String scale = "";
		// Same joining for the scale options, e.g. a single ticked id 4 gives "4," and then "4".
		for (ComFeature c : scals) {
			if (c.getisTrue()) {
				scale += c.getId();
				scale += ",";
			}
		}
		if (!scale.equals("")) {
			scale = scale.substring(0, scale.length() - 1);
		}
		// Builds a JSON array by hand from the images added in this session; two images give
		// [{"id":5,"name":"A"},{"id":6,"name":"B"}] once the last comma is cut and the bracket
		// appended.
		String proname = "[";
		for (ImageProject im : imageProjects) {
			proname += "{\"id\":";
			proname += im.getID();
			proname += ",";
			proname += "\"name\":";
			proname += "\"" + im.getName() + "\"";
			proname += "},";

		}
		proname = proname.substring(0, proname.length() - 1);
		proname += "]";
		System.out.println("json>>>>>>>>>" + proname);
		String parid = "";
		String sid = "";
		// Walks the staff list in order, collecting each entry's id and parid with a trailing
		// comma after each.
		for (UserAddrPerfect u : usersToAddList) {
			sid += u.getId();
			sid += ",";
			parid += u.getParid();
			parid += ",";
		}

		if (!sid.equals("")) {
			sid.substring(0, sid.length() - 1);
		}
		if (!parid.equals("")) {
			parid = parid.substring(0, parid.length() - 1);
		}
		// Two maps with the same fields. The string map, which also gets the Utils.getValidate
		// fields and proname, becomes the form fields of the multipart upload. objHashMap is the
		// body of the plain request that send uses when there are no new images.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		HashMap<String, Object> objHashMap = new HashMap<String, Object>();
		hashMap.putAll(Utils.getValidate());
		hashMap.put("uid", userPublic.getId());
		hashMap.put("intro", intro);
		hashMap.put("system", system);
		hashMap.put("advantage", feature);
		hashMap.put("proname", proname);
		hashMap.put("scale", scale);
		hashMap.put("goodtpid", goodtpid);
		hashMap.put("parid", parid);
		objHashMap.put("uid", userPublic.getId());
		objHashMap.put("intro", intro);
		objHashMap.put("system", system);
		objHashMap.put("advantage", feature);
		objHashMap.put("scale", scale);
		objHashMap.put("goodtpid", goodtpid);
		objHashMap.put("parid", parid);

		send(hashMap, objHashMap);

	}

	private Image image;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Case 1 is the camera result: the photo path was stored in mFilePath when the camera was
		// chosen, and it is cleared at once so a later result cannot reuse it. Case 2 is a gallery
		// pick whose Intent carries the content uri.
		switch (requestCode) {
		case 1:

			if (!mFilePath.equals("")) {
				Image image = Create.cameraCamera(mFilePath);
				mFilePath = "";
				if (image != null) {
					this.image = image;
					// Both branches end in saveImg, which asks for a project name before the image
					// joins the lists.
					saveImg(this.image);
				}
			}
			break;
		case 2:

			if (data != null) {
				Uri uri = data.getData();
				// Create.getImg reads the picked file through this cursor. The cursor is closed
				// afterwards whether or not an image came back.
				Cursor cursor = context.getContentResolver().query(uri, null,
						null, null, null);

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
		default:
			break;
		}
	
	}

	@Override
	protected void processLogic() {

		user2 = Utils.getUser(MaterialGoodsActivity.this);
		userPublic = new User();
		Intent intent = getIntent();
		// The caller must supply an "id" extra; getExtras returns null for an intent without
		// extras, and the call chain fails there.
		String id = intent.getExtras().getString("id");
		userPublic.setId(id);
		Map<String, Object> map1 = new HashMap<String, Object>();

		// The same map, with type set to the string "6", goes to all three lookups.
		map1.put("type", String.valueOf(6));
		// The three requests run independently and may return in any order, which is why the
		// callbacks count with tage instead of chaining.
		super.getDataFromServer(new RequestModel(
				R.string.url_getGoodType, context,
				map1, new DatumJson()),
				getDatumCallBack);

		super.getDataFromServer(new RequestModel(R.string.url_getAdvantage,
				context, map1, new getComFeatureParser()),
				getComFeatureCallBack);

		super.getDataFromServer(new RequestModel(R.string.url_getScale, context,
				map1, new getComFeatureParser()), getScaleCallBack);
	
		textView_good_material_project_name.setText(getProjectName);
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int position, long id) {

		// Opens the viewer with the path of the tapped project image.
		Intent intent = new Intent("com.bravatia.showImgActivity");

		intent.putExtra("path", images.get(position).getPath());

		startActivity(intent);
	}

	/**
	 * The positive button's label and action both depend on the entry's current is_cam: "1"
	 * becomes "0" and anything else becomes "1". The neutral button removes the entry. Changes
	 * only touch the local list and refresh the adapter; no request is sent here.
	 */
	protected void dialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("设置");
		builder.setPositiveButton(
				usersToAddList.get(dlepoistion).getIs_cam()
						.equals(String.valueOf(1)) ? "取消授权" : "授权",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (usersToAddList.get(dlepoistion).getIs_cam()
								.equals(String.valueOf(1))) {
							// 取消授权
							usersToAddList.get(dlepoistion).setIs_cam(
									String.valueOf(0));

						} else {
							// 授权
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
	 * Asks for the staff previously recorded for this supplier; getUserParHistoryCallBack shows
	 * them in a picker.
	 */
	private void getHistoryResearchers() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		map.put("type1", String.valueOf(6));
		super.getDataFromServer(new RequestModel(R.string.url_getUserParHistory,
				context, map, new GetUserParHistoryPerson()),
				getUserParHistoryCallBack);
	}

	/**
	 * 历史数据更新
	 */
	DataCallback<Map<String, Object>> getUserInfoCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Only a result of "1" fills the screen; any other reply leaves the fields as they
			// are.
			if (paramObject.get("result").equals("1")) {

				User user = (User) paramObject.get("info");
				// Kept for the products button, which passes it on as mateId.
				mateId=user.getId();
				textView_native_place.setText(user.getNative_place());
				tvComType.setText(user.getCom_cat_name());
				etCom.setText(user.getCom());

				// City name and street address are joined with no separator.
				etAddress.setText(user.getCity_name() + user.getAddress());

				etName.setText(user.getName());
				etTel.setText(user.getTel());
				etInfo.setText(user.getIntro());
				etSystem.setText(user.getSystem());
				tvType.setText(user.getGoodtpid_name());// 类型
				BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(context);

				// The permit value is a relative path; prefixing the upload base gives the URL
				// that is loaded here and kept in path for the viewer.
				path = context.getString(R.string.app_image_uploads)
						+ user.getPermit();
				bitmapUtils.display(ivPicture, context
						.getString(R.string.app_image_uploads)
						+ user.getPermit());

				// images gets the same objects, not copies, so the path prefixing below also gives
				// oldimageProjects full paths. onItemClick reads these paths from images.
				oldimageProjects = user.getImageProjects(); 
				images.addAll(oldimageProjects);
				// 初始化设备特色
				goodtpid = user.getGoodtpid();
				String str = user.getAdvantage();
				// The advantage string is a comma list of feature ids, and each piece ticks the
				// option with the same id, so "2,5" ticks ids 2 and 5. comFeatures is already
				// filled because this request goes out only after all three lookups.
				for (int j = 0; j < str.toString().split(",").length; j++) {
					for (int i = 0; i < comFeatures.size(); i++) {
						if (str.toString().split(",")[j]
								.equals(comFeatures.get(i).getId())) {
							comFeatures.get(i).setTrue(true);

						}
					}
				}
				boxAdapter.notifyDataSetChanged();
				// 初始化规模
				String str1 = user.getScale();
				// Same matching for the saved scale ids against scals.
				for (int j = 0; j < str1.toString().split(",").length; j++) {
					for (int i = 0; i < scals.size(); i++) {
						if (str1.toString().split(",")[j].equals(scals.get(i)
								.getId())) {
							scals.get(i).setTrue(true);

						}
					}
				}
				boxAdapterscal.notifyDataSetChanged();

				// Stored image paths are relative. Adding the upload base makes them loadable by
				// the adapter and the viewer. Because images shares its objects with
				// oldimageProjects, those paths change too.
				for (int i = 0; i < images.size(); i++) {
					images.get(i).setPath(
							getString(R.string.app_image_uploads)
									+ images.get(i).getPath());
				}
				
				// The adapter is created here around the images list itself, so images that
				// saveImg adds later show up after its notifyDataSetChanged.
				addProjectAdapter = new AddProjectAdapter(
					MaterialGoodsActivity.this, images);
				gvProject.setAdapter(addProjectAdapter);

			}
		}
	};

	private String goodtpid;
	DataCallback<Map<String, Object>> getComFeatureCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Replaces the feature options and binds them to a new adapter; this must happen
			// before the profile reply so the saved ids have options to tick.
			comFeatures = (List<ComFeature>) paramObject.get("comFeatures");
			boxAdapter = new CheckBoxAdapter(context, comFeatures);
			gvComFeature.setAdapter(boxAdapter);
			// tage counts the type, feature and scale lookups that returned; the last of the three
			// sends the user-info request, so it goes out once, after the lists it fills. The same
			// count is in getScaleCallBack and getDatumCallBack.
			if (++tage == 3) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				getDataFromServer(new RequestModel(R.string.url_getUserInfo,
						context, map, new GetUserInfoParser()),
						getUserInfoCallBack);
			}
		}
	};

	DataCallback<Map<String, Object>> getScaleCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Same as the feature callback but for scale options; no result field is checked here.
			scals = (List<ComFeature>) paramObject.get("comFeatures");
			boxAdapterscal = new CheckBoxAdapter(context, scals);
			gvScal.setAdapter(boxAdapterscal);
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
	 * 得到完整类型
	 */
	DataCallback<Map<String, Object>> getDatumCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			String result = (String) paramObject.get("result");
			if ("1".equals(result)) {
				// The server list replaces lsitType, and lt is rebuilt from its names at the same
				// indices.
				lsitType = new ArrayList<DatumType>();
				lsitType = ((List<DatumType>) paramObject.get("list"));
				lt = new ArrayList<String>();
				for (int i = 0; i < lsitType.size(); i++) {
					lt.add(lsitType.get(i).getName());
				}
				// On a failed reply tage is not raised, so the count stops at 2 and the profile is
				// not requested.
				if (++tage == 3) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", userPublic.getId());
					getDataFromServer(new RequestModel(R.string.url_getUserInfo,
							context, map, new GetUserInfoParser()),
							getUserInfoCallBack);
				}
			} else {

				Toast.makeText(MaterialGoodsActivity.this, "数据获取失败！",
						3000).show();
			}
		}
	};
	/**
	 * 历史人 员
	 */
	DataCallback<Map<String, Object>> getUserParHistoryCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Opens the history picker with id 1, which makes addPersonView show the role fields.
			record_company_site_list = (List<UserAddrPerfect>) paramObject
					.get("users");
			addRecordedPersonView((LinearLayout) findViewById(R.id.add_person_ll)
					,
					1, record_company_site_list);
		}
	};

	/**
	 * 已录人员
	 */

	void addRecordedPersonView(final LinearLayout parentLayout, final int id,
			final List<UserAddrPerfect> pAddeds) {
		// Dialog listing pAddeds. Tapping an entry or the new-person button closes it and opens
		// addPersonView, prefilled with that entry or blank.
		final Dialog dlg = new Dialog(MaterialGoodsActivity.this, R.style.mydialog);
		// 将布局类型转换成 View 类型
		View textEntryView = LayoutInflater.from(MaterialGoodsActivity.this)
				.inflate(R.layout.dialog_add_history, null);
		// 填充器的listView指定具体值
		ListView record_list = (ListView) textEntryView
				.findViewById(R.id.record_list);
		// 实例化一个Adapter对象 里面有需要从服务端获得的数据
		RecordListAdapter recordListAdapter = new RecordListAdapter(
				pAddeds, context);
		// 将获得的 adapter对象传入填充器
		record_list.setAdapter(recordListAdapter);

		// 每一历史项的点击事件
		record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int position, long paramLong) {
				dlg.cancel();
				// position indexes pAddeds directly because RecordListAdapter wraps the same list.
				UserAddrPerfect person = pAddeds.get(position);
				addPersonView(parentLayout, id, person);
			}
		});
		dlg.show();
		// The window attributes are changed after show(), stretching the dialog to the full
		// display width in pixels.
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);// 获取窗口管理器
		int xpos = manager.getDefaultDisplay().getWidth();// 获得屏幕的宽度

		lp.width = xpos;
        dlg.getWindow().setAttributes(lp);  
        
		// 将 整个对话框指定为指定 View类型 对话框显示值
		dlg.setContentView(textEntryView);
		// new_Person_Button 新人员按钮
		Button new_Person_Button = (Button) textEntryView
				.findViewById(R.id.new_person_btn);
		// cancelButton 取消按钮
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		// 新人员的点击事件
		new_Person_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				addPersonView(parentLayout, id, null);
			}
		});

		// 取消按钮的点击事件
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * 添加人员
	 */

	void addPersonView(LinearLayout parentLayout, final int id,
			final UserAddrPerfect person) {
		// Summary row whose text views are filled when the form is confirmed.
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

		// 定义一个LayoutInflater 填充器
		LayoutInflater factory = LayoutInflater.from(this);
		// 使用 layout中定义的界面
		View textEntryView = factory.inflate(R.layout.add_person, null);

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

		// With id 1 the role selector and role label are shown; other ids hide both and keep the
		// type copied from the previous entry.
		if (id == 1) {
			row0.setVisibility(View.VISIBLE);
			layout0.setVisibility(View.VISIBLE);
		} else {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.GONE);
		}
		// A history entry prefills name and phone. For id 1, type "1" or "2" preselects the
		// matching role button, and any other type leaves both unchecked.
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
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);// 获取窗口管理器
		int xpos = manager.getDefaultDisplay().getWidth();// 获得屏幕的宽度

		lp.width = xpos;
        dlg.getWindow().setAttributes(lp); 
		dlg.setContentView(textEntryView);

		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);

		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name and phone are required, while position may stay empty; the error alert is
				// shown and the form stays open.
				if (editText02.getText().toString().trim().equals("")
						|| editText03.getText().toString().trim().equals("")) {
					new AlertDialog.Builder(MaterialGoodsActivity.this).setIcon(
							getResources().getDrawable(
									R.drawable.login_error_icon))
							.setTitle("Error").setMessage("所有项都不能为空！")
							.create().show();
					return;
				} else {
					// 获得输入的信息
					String positionString = editText01.getText().toString()
							.trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString().trim();
					// 给person设置值
					UserAddrPerfect added = new UserAddrPerfect();
					// Each confirm makes a new object so entries already in usersToAddList are not
					// altered. The type starts from the previous entry's and is overwritten below
					// for id 1. A history entry's id is carried over so AddStaffCallBack can spot
					// a repeat.
					added.setType(user.getType());
					if (person != null) {
						added.setId(person.getId());
					}
					// The field holds this entry until AddStaffCallBack appends it; a second
					// confirm before that reply replaces it.
					user = added;
					user.setName(nameString);
					user.setTel(phoneString);

					textView01.setText(positionString);
					textView02.setText(nameString);
					textView03.setText(phoneString);
					// The radiobtn41 choice sets is_cam to "1" with the matching label; any other
					// choice sets "0".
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

					// The staff request carries the entry's fields plus type1 "6". The dialog
					// closes right away without waiting for the reply.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", userPublic.getId());
					map.put("type", user.getType());
					map.put("name", user.getName());
					map.put("tel", user.getTel());
					map.put("is_cam", user.getIs_cam());
					map.put("type1", String.valueOf(6));
					getDataFromServer(new RequestModel(R.string.url_addStaff,
							MaterialGoodsActivity.this, map, new AddPeopleParson()),
							AddStaffCallBack);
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
	 * 添加录入特征用户
	 */
	DataCallback<Map<String, Object>> AddStaffCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// The reply itself is not read. An entry is refused when an existing one has the same
			// non-null id; when the pending entry's id is null it matches nothing and is always
			// appended.
			for (UserAddrPerfect u : usersToAddList) {
				if (u.getId() != null && u.getId().equals(user.getId())) {
					Toast.makeText(MaterialGoodsActivity.this, "不能重复添加", Toast.LENGTH_LONG)
							.show();
					return;
				}
			}
			usersToAddList.add(user);
			addPeopleAdapter.notifyDataSetChanged();
		}
	};

	/*
	 * 路径
	 */
	private String mFilePath = "";

	/**
	 * 选择照片
	 */

	class ImgCameraLisetener implements
			DialogInterface.OnClickListener {
		// 照相
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The path returned here is kept in mFilePath for onActivityResult case 1, which turns
			// it into an Image.
			mFilePath = Create.getCameraImage(MaterialGoodsActivity.this);
		}
	}

	/**
	 * Offers camera or gallery. Both paths come back through onActivityResult, and cancel does
	 * nothing.
	 */
	private void addProjectImag() {
		Log.i("选择图片", "----------");
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				MaterialGoodsActivity.this);
		builder.setTitle("提示");
		builder.setMessage("请选择操作");
		builder.setPositiveButton("照相机", new ImgCameraLisetener());
		builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface which, int paramAnonymousInt) {
				Create.systemPhoto(MaterialGoodsActivity.this);
			}
		});

		builder.setNeutralButton("取消", null);
		builder.create().show();

	}
	
	/**
	 * Asks for a project name for the chosen image. Confirm adds one ImageProject to both
	 * imageProjects (for upload) and images (for the grid), and the name may be empty. Cancel
	 * discards the image.
	 */
	private void saveImg(final Image image) {
		final EditText input = new EditText(MaterialGoodsActivity.this);
new AlertDialog.Builder(MaterialGoodsActivity.this)
				.setTitle("项目名称")
				.setIcon(android.R.drawable.ic_dialog_info).setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								ImageProject imageProject = new ImageProject();
								imageProject.setBitmap(image.getBitmap());
								imageProject.setName(input.getText().toString());
								imageProject.setPath(image.getPath());
								imageProjects.add(imageProject);
								images.add(imageProject);
								addProjectAdapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).show();
	}
	public void send(HashMap<String, String> params,
			HashMap<String, Object> objHashMap) {

		// This local list shadows the images field and copies each session image's bitmap and
		// path.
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

			String urlstr = null;
			urlstr = context.getString(R.string.app_host)
					.toString()
					+ context.getString(R.string.url_perfectData);
			// The part names project[0], project[1], … are added in the same order as filepaths,
			// so index i pairs each file with its name.
			int i = 0;
			List<String> filepaths = new ArrayList<String>();
			for (Image b : images) {
				filepaths.add(b.getPath());
				list.add("project[" + i++ + "]");
			}

			// The listener is set on the singleton before the upload starts so that onUploadDone
			// reaches this activity.
			UploadUtil.getInstance().setOnUploadProcessListener(this);
			uploadUtil.uploadFilestr(filepaths, list, urlstr, params);

		} else {
			// Even without new images the form is still submitted after the toast, through the
			// plain request; perfectDataCallBack then shows the server's message.
			Toast.makeText(context, "请选择照片", Toast.LENGTH_LONG).show();
			getDataFromServer(new RequestModel(R.string.url_perfectData,
					MaterialGoodsActivity.this, objHashMap, new JsonParser()),
					perfectDataCallBack);

		}
	}

	/**
	 * Created with the activity, so it runs on the main thread. The upload callbacks post here so
	 * their toasts are shown from that thread. Only what 0 is handled; the what 1 from initUpload
	 * matches no case and is dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					// A reply that fails to parse is only logged, and no toast appears.
					map = Parser.PerfectInfoParser(String.valueOf(msg.obj));

					Toast.makeText(MaterialGoodsActivity.this.context,
							String.valueOf(map.get("errmsg")),
							Toast.LENGTH_LONG).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	DataCallback<Map<String, Object>> perfectDataCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// The reply map must contain errmsg, since its text is shown directly.
			Toast.makeText(MaterialGoodsActivity.this, paramObject.get("errmsg")
					.toString(), Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void initUpload(int sizi) {
		// Posts what 1, which the handler does not handle.
		Message message = Message.obtain();
		message.what = 1;
		handler.sendMessage(message);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only responseCode 1 is forwarded with the raw response text; other codes produce no
		// message.
		if (responseCode == 1) {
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

	private List<DatumType> lsitType;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView listView;

	/**
	 * The layout and list are inflated fresh on each call. The first PopupWindow of 300 by 500 is
	 * replaced by the second before anything is shown. The final popup is 80% of the display
	 * width, offset by 10% from tvType, which centres it: on a 1080 px display xpos is 108 and
	 * xposW 864. Integer division rounds down first, so 1075 gives 107 and 856.
	 */
	public void showPopupWindow() {
		layout = (LinearLayout) LayoutInflater.from(MaterialGoodsActivity.this)
				.inflate(R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);

		// 绑定数据
		listView.setAdapter(new DialogAdapter(this, lt));

		// 实例化一个PopuWindow

		popupWindow = new PopupWindow(layout, 300, 500);

		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);// 获取窗口管理器
		int xpos = manager.getDefaultDisplay().getWidth() / 10;// 获得屏幕的宽度的10%

		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 8;// 获得屏幕的宽度的80%
		popupWindow = new PopupWindow(layout, xposW,
				WindowManager.LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAsDropDown(tvType, xpos, 0);

		// Touches that reach the popup's root layout close it; returning false leaves the event
		// unconsumed.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				popupWindow.dismiss();
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// lt and lsitType share indices, so the name shown and the id kept in goodtpid
				// come from the same position.
				tvType.setText(lt.get(position));
				goodtpid = lsitType.get(position).getId();
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}
}
