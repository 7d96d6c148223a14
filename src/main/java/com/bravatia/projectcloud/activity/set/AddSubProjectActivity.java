/*
 * Runs the screen for creating a work site. The user fills in the site fields, picks a site type
 * and then a province and a city from server-loaded popups, chooses a start date, attaches up to
 * nine photos and assigns people in four groups. One construction person goes into
 * usersToAddList/usersToAddListshow, and a phone lookup sets tel1, name1 and strsid for that
 * person; owner, supervisor and attached-company people go into list_add_owner, list_add_surper
 * and list_add_subordinate, and the int field select names the group that the shared dialogs and
 * callbacks act on. submit() validates the form, joins each group's ids, parids and is_cam flags
 * into comma strings, and hands them with the photos to UploadUtil, whose callbacks reach the UI
 * through handler. Each server call goes through getDataFromServer with its own DataCallback, so
 * user, select and dlepoistion must still describe the pending action when its response arrives.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.AddPeopleAdapter;
import com.bravatia.projectcloud.adapter.AddPeoplePublicAdapter;
import com.bravatia.projectcloud.adapter.DialogAdapter;
import com.bravatia.projectcloud.adapter.RecordListAdapter;
import com.bravatia.projectcloud.adapter.SelectImgAdapter;
import com.bravatia.projectcloud.bean.DatumType;
import com.bravatia.projectcloud.bean.Image;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.parser.AddPeopleParson;
import com.bravatia.projectcloud.parser.DatumJson;
import com.bravatia.projectcloud.parser.GetUserParHistoryPerson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.Parser;
import com.bravatia.projectcloud.parser.getNamejsonParser;
import com.bravatia.projectcloud.util.CommonUtils;
import com.bravatia.projectcloud.util.Create;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utility;
import com.bravatia.projectcloud.util.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives item taps from the people lists and the photo grid, upload progress from UploadUtil,
 * and request and response events from IWXAPI.
 */
public class AddSubProjectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, UploadUtil.OnUploadProcessListener, IWXAPIEventHandler {

	/**
	 * The signed-in user, read in onCreate. Its id goes out as uid on the requests here, and its
	 * getIden_id() decides which sections findViewById hides.
	 */
	User userPublic;
	private TextView siteTypeTv,siteLocationTv;
	private TextView startDateTv;

	private GridView gb_img;

	private EditText siteNameEt,siteCompanyEtName, siteLocationEt, projectPeriodEtDate, projectCostEtPrice,
			siteIntroductionEt, siteInstitutionEt;
	/**
	 * Phone, name and server id of the construction person. callBack fills them after a phone
	 * lookup and dialog() clears them on delete; submit() refuses to run while tel1 is empty and
	 * sends strsid as sid1.
	 */
	private String tel1 = "";
	private String name1 = "";
	private String strsid = "";
	private Button btSubmit, btAddCompany, btOwner, btSubordinate,
			btSurpervisor, add_camero, my_camero;
	private ListView lvUserAdd, lvowner, lvSubordinate, lvSurpervisor;
	/**
	 * The person being edited. addPersonView replaces it with a fresh object, and the add and
	 * update callbacks read it when the server answers, so a second form opened before that answer
	 * changes which object receives the returned id.
	 */
	UserAddrPerfect user = new UserAddrPerfect();
	private LinearLayout ly_owner, ly_supervision;// 业主方、监理方
	private int theme;
	private DatePickerDialog dateDilog;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	/**
	 * Id of the chosen site type, set when a name is picked in popup mode 0 and sent as cid.
	 */
	private String siteTypeId;
	/**
	 * Id of the chosen city, set only by a pick in popup mode 2; submit() rejects the empty value
	 * it starts with.
	 */
	private String cityId = "";
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView listView;
	private TextView textView_add_project_name;
	private LinearLayout linearLayout_activity_break;
	private List<DatumType> lsitType;
	private String priCity;
	/**
	 * Holds provinces after getProvinceCallBack and is overwritten with cities by getCityCallBack,
	 * so the mode-2 lookup in showPopupWindow searches the cities.
	 */
	private List<DatumType> lsitLocation;
	private AddPeopleAdapter addPeopleAdapter;
	private SelectImgAdapter selectImgAdapter;
	/**
	 * Group targeted by the shared dialogs and callbacks: 1 is the construction list, 2 owner, 3
	 * supervisor and 4 attached company. selectAddPeople, updateIs_cam, deletePeople and
	 * referashAdapter act only on 2, 3 and 4.
	 */
	int select;
	/**
	 * Position of the last tapped row in any list or in the photo grid. The settings dialogs and
	 * their callbacks use it to index the list named by select.
	 */
	private int dlepoistion;
	public List<UserAddrPerfect> usersToAddList = new ArrayList<UserAddrPerfect>();// 最终添加的
	public List<UserAddrPerfect> usersToAddListshow = new ArrayList<UserAddrPerfect>();// 用于显示的
	private List<UserAddrPerfect> list_owner = new ArrayList<UserAddrPerfect>();
	public List<UserAddrPerfect> list_add_owner = new ArrayList<UserAddrPerfect>();// 用于业主
	Map<String, List<UserAddrPerfect>> map = new HashMap<String, List<UserAddrPerfect>>();// 按类型保存历史人员
	public List<UserAddrPerfect> list_add_surper = new ArrayList<UserAddrPerfect>();// 用于监理方
	private List<UserAddrPerfect> list_add_subordinate = new ArrayList<UserAddrPerfect>();
	private AddPeoplePublicAdapter owneraddPeopleAdapter, surpervisoraddPeopleAdapter,
			subordinateaddPeopleAdapter;

	private IWXAPI api;

	EditText editText02, editText03;

	BaseActivity.DataCallback<HashMap<String, Object>> getaddWorkSiteCallBack =

	new BaseActivity.DataCallback<HashMap<String, Object>>() {

		@Override
		public void processData(HashMap<String, Object> paramObject) {
			Toast.makeText(AddSubProjectActivity.this, paramObject
					.get("errmsg").toString(), Toast.LENGTH_LONG);
		}

	};

	/**
	 * Handles the province list. On result "1" it keeps the DatumType list in lsitLocation, copies
	 * the names into itemNames and opens the popup under siteLocationTv in mode 1, where a pick
	 * requests that province's cities; any other result shows a load-failure toast.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getProvinceCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {

			String result = (String) paramObject.get("result");
			if ("1".equals(result)) {
				lsitLocation = new ArrayList<DatumType>();

				lsitLocation = (List<DatumType>) paramObject.get("list");
				itemNames = new ArrayList<String>();
				for (int i = 0; i < lsitLocation.size(); i++) {

					itemNames.add(lsitLocation.get(i).getName());
				}
				showPopupWindow(siteLocationTv, itemNames, 1);

			} else {
				Toast.makeText(AddSubProjectActivity.this, "数据获取失败！", 3000)
						.show();
			}

		}
	};
	/**
	 * Same pattern for site types: the names go to the popup in mode 0, where a pick sets
	 * siteTypeTv and siteTypeId.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getSiteCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {

			String result = (String) paramObject.get("result");
			if ("1".equals(result)) {
				lsitType = new ArrayList<DatumType>();

				lsitType = (List<DatumType>) paramObject.get("list");
				itemNames = new ArrayList<String>();
				for (int i = 0; i < lsitType.size(); i++) {

					itemNames.add(lsitType.get(i).getName());
				}
				showPopupWindow(siteTypeTv, itemNames, 0);

			} else {
				Toast.makeText(AddSubProjectActivity.this, "数据获取失败！", 3000)
						.show();
			}

		}
	};

	/**
	 * Replaces lsitLocation with the cities of the chosen province and opens the popup again in
	 * mode 2, where a pick sets cityId.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getCityCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {

			String result = (String) paramObject.get("result");
			if ("1".equals(result)) {
				lsitLocation = new ArrayList<DatumType>();

				lsitLocation = (List<DatumType>) paramObject.get("list");
				itemNames = new ArrayList<String>();
				for (int i = 0; i < lsitLocation.size(); i++) {

					itemNames.add(lsitLocation.get(i).getName());
				}
				showPopupWindow(siteLocationTv, itemNames, 2);

			} else {
				Toast.makeText(AddSubProjectActivity.this, "数据获取失败！", 3000)
						.show();
			}

		}
	};
	/**
	 * Shared by the three list callbacks. Each callback builds a new list here, so a popup that is
	 * already open keeps the list it was given.
	 */
	private List<String> itemNames = new ArrayList<String>();
	/**
	 * Answers getHistoryResearchersPublic. It takes the response's "users" list of earlier people
	 * in the current group into list_owner and shows it in the history dialog, where a pick or the
	 * new-person button leads to the two-argument addPersonView.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getUserParHistoryUpblicCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			map.put(String.valueOf(select), list_owner);// 储存数据
			list_owner.clear();
			list_owner = (List<UserAddrPerfect>) paramObject.get("users");
			LinearLayout layout = (LinearLayout) findViewById(R.id.add_person_ll);
			addRecordedPersonView(layout, list_owner);

		}
	};
	/**
	 * Answers the phone lookup from the construction-person form; tel1 was set before the request.
	 * A registered number whose iden_id is "1" fills the name field and records name1 and strsid.
	 * A number registered with another role, or not registered at all, clears tel1 and the phone
	 * field, so submit() asks for a construction person again.
	 */
	BaseActivity.DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				if (paramObject.get("iden_id").equals("1")) {
					editText02
							.setText(paramObject.get("name").toString());
					name1 = paramObject.get("name").toString();
					strsid = paramObject.get("id").toString();
				} else {
					tel1 = "";
					editText03.setText("");
					Toast.makeText(AddSubProjectActivity.this,
							"该手机号已注册为其他角色", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(AddSubProjectActivity.this, "该手机号未注册，不能添加工地", Toast.LENGTH_LONG)
						.show();
				tel1 = "";
				editText03.setText("");

			}

		}

	};

	/**
	 * Answers the phone lookup from the group form. The expected iden_id depends on select: "3"
	 * for the owner group and "7" for the supervisor group, matching the role checks in
	 * findViewById; for the attached group it stays empty. A match fills the name; otherwise only
	 * a toast is shown and the fields are kept.
	 */
	BaseActivity.DataCallback<Map<String, Object>> callBack1 = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			String idenid = "";
			if (paramObject.get("result").equals("1")) {
				switch (select) {
				case 2:
					idenid = "3";
					break;
				case 3:
					idenid = "7";
					break;

				default:
					break;
				}
				if (paramObject.get("iden_id").equals(idenid)) {
					editText02
							.setText(paramObject.get("name").toString());
				} else {
					Toast.makeText(AddSubProjectActivity.this,
							"该手机号已注册为其他角色", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(AddSubProjectActivity.this, "该手机号未注册，不能添加工地", Toast.LENGTH_LONG)
						.show();

			}

		}

	};

	/**
	 * Confirms the authorization change sent from dialogpublic. Only on success does it update the
	 * entry at dlepoistion in the select group and redraw that group's list.
	 */
	BaseActivity.DataCallback<Map<String, Object>> updataaddcallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				updateIs_cam();
				referashAdapter();
			} else {
				Toast.makeText(AddSubProjectActivity.this, "修改失败", Toast.LENGTH_LONG).show();
			}

		}

	};

	/**
	 * Shows the returned earlier construction people in the history dialog, passing id 1 so that a
	 * pick opens the full form with the person-type choice.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getUserParHistoryCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			record_company_site_list = (List<UserAddrPerfect>) paramObject.get("users");
			LinearLayout layout = (LinearLayout) findViewById(R.id.add_person_ll);
			addRecordedPersonView(layout, 1, record_company_site_list);
		}
	};

	/**
	 * On success it stores the returned id and parid on user and appends user to both construction
	 * lists, unless an entry with the same id is already shown.
	 */
	BaseActivity.DataCallback<Map<String, Object>> AddStaffoneCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				user.setId(paramObject.get("id").toString());
				user.setParid(paramObject.get("parid").toString());
				for (UserAddrPerfect u : usersToAddListshow) {
					if (u.getId().equals(user.getId())) {
						Toast.makeText(AddSubProjectActivity.this, "不能重复添加", Toast.LENGTH_LONG).show();
						return;
					}
				}
				usersToAddList.add(user);
				usersToAddListshow.add(user);
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			} else {
				Toast.makeText(AddSubProjectActivity.this, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Answers url_addStaff for a newly typed group member. The returned id and parid are set on
	 * user before selectAddPeople files it under the current select group.
	 */
	BaseActivity.DataCallback<Map<String, Object>> AddStaffCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				user.setId(paramObject.get("id").toString());
				user.setParid(paramObject.get("parid").toString());
				selectAddPeople(user);
			} else {
				Toast.makeText(AddSubProjectActivity.this, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	BaseActivity.DataCallback<Map<String, Object>> publicaddcallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			selectAddPeople(user);
		}
	};

	/**
	 * Appends user to both construction lists after the same duplicate-id check, without reading
	 * the result field.
	 */
	BaseActivity.DataCallback<Map<String, Object>> addcallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			for (UserAddrPerfect u : usersToAddListshow) {
				if (u.getId().equals(user.getId())) {
					Toast.makeText(AddSubProjectActivity.this, "不能重复添加", Toast.LENGTH_LONG).show();
					return;
				}
			}
			usersToAddListshow.add(user);
			usersToAddList.add(user);
			addPeopleAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lvUserAdd);
		}
	};

	/**
	 * On success it removes the tapped construction entry at dlepoistion from the shown list, and
	 * its counterpart from usersToAddList.
	 */
	BaseActivity.DataCallback<Map<String, Object>> deleteCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				int size = usersToAddList.size();
				for (int i = 0; i < size; i++) {
					if (usersToAddList.get(i).getId() == (usersToAddListshow
							.get(dlepoistion).getId())) {
						usersToAddList.remove(i);
					}
				}
				usersToAddListshow.remove(dlepoistion);
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			} else {
				Toast.makeText(AddSubProjectActivity.this, "删除失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * On success it flips is_cam of the shown construction entry at dlepoistion: "1" becomes "0",
	 * and any other value becomes "1".
	 */
	BaseActivity.DataCallback<Map<String, Object>> UpdatecallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				if (usersToAddListshow.get(dlepoistion).getIs_cam().equals(String.valueOf(1))) {
					usersToAddListshow.get(dlepoistion).setIs_cam(String.valueOf(0));
				} else {
					usersToAddListshow.get(dlepoistion).setIs_cam(String.valueOf(1));
				}
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			} else {
				Toast.makeText(AddSubProjectActivity.this, "修改失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that findViewById(), which calls userPublic.getIden_id(),
		// finds it already set if the base class runs the view setup during creation.
		userPublic = Utils.getUser(AddSubProjectActivity.this);
		super.onCreate(savedInstanceState);
		// Creates the payment API and passes it the launching intent, so any request or response
		// that intent carries reaches onReq or onResp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.add_sub_project_activity);
	}

	@Override
	protected void processLogic() {
		// Each adapter wraps the live list object, so later adds and removes need only
		// notifyDataSetChanged; setListViewHeightBasedOnChildren then resizes the ListView to its
		// rows.
		addPeopleAdapter = new AddPeopleAdapter(usersToAddListshow, context);
		lvUserAdd.setAdapter(addPeopleAdapter);
		Utility.setListViewHeightBasedOnChildren(lvUserAdd);

		owneraddPeopleAdapter = new AddPeoplePublicAdapter(list_add_owner, context);
		lvowner.setAdapter(owneraddPeopleAdapter);
		Utility.setListViewHeightBasedOnChildren(lvowner);

		surpervisoraddPeopleAdapter = new AddPeoplePublicAdapter(list_add_surper,
				context);
		lvSurpervisor.setAdapter(surpervisoraddPeopleAdapter);
		Utility.setListViewHeightBasedOnChildren(lvSurpervisor);

		subordinateaddPeopleAdapter = new AddPeoplePublicAdapter(
				list_add_subordinate, context);
		lvSubordinate.setAdapter(subordinateaddPeopleAdapter);
		Utility.setListViewHeightBasedOnChildren(lvSubordinate);

		// The add tile. It is the only bitmap at first and stays last, because showImg inserts
		// photos before it; photo i in images therefore sits at grid position i.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.activity_mydata_add_license);
		imgPaths.add(bmp);
		selectImgAdapter = new SelectImgAdapter(imgPaths, context);
		gb_img.setAdapter(selectImgAdapter);

	}

	@Override
	protected void findViewById() {
		btSubmit = (Button) findViewById(R.id.submit_btn);
		siteTypeTv = (TextView) findViewById(R.id.site_type_tv);
		siteLocationTv=(TextView)findViewById(R.id.site_location_tv);
		startDateTv = (TextView) findViewById(R.id.start_date_tv);
		siteNameEt = (EditText) findViewById(R.id.site_name_et);
		siteCompanyEtName = (EditText) findViewById(R.id.site_company_et);
		siteLocationEt = (EditText) findViewById(R.id.site_location_et);
		projectPeriodEtDate = (EditText) findViewById(R.id.project_period_et);
		projectCostEtPrice = (EditText) findViewById(R.id.project_cost_et);
		siteIntroductionEt = (EditText) findViewById(R.id.site_introduction_et);
		siteInstitutionEt = (EditText) findViewById(R.id.site_institution_et);
		btAddCompany = (Button) findViewById(R.id.add_company_manager);
		lvUserAdd = (ListView) findViewById(R.id.add_company_manager_lv);
		btOwner = (Button) findViewById(R.id.add_owner);
		lvowner = (ListView) findViewById(R.id.lv_owner);
		btSurpervisor = (Button) findViewById(R.id.add_surpervisor);
		lvSurpervisor = (ListView) findViewById(R.id.lv_surpervisor);
		btSubordinate = (Button) findViewById(R.id.add_attached_company);
		lvSubordinate = (ListView) findViewById(R.id.lv_attached_company);
		gb_img = (GridView) findViewById(R.id.gv_img);
		my_camero = (Button) findViewById(R.id.my_camero);
		add_camero = (Button) findViewById(R.id.add_camero);

		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);// 返回键

		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		ly_owner = (LinearLayout) findViewById(R.id.ly_owner);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
		ly_supervision = (LinearLayout) findViewById(R.id.ly_supervision);

		// The three identity checks are independent. An identity matching none of them leaves both
		// sections visible, and "4" hides both.
		if (userPublic.getIden_id().equals("3")) {// 业主时
			ly_owner.setVisibility(View.GONE);
		}
		if (userPublic.getIden_id().equals("7")) {// 监理
			ly_supervision.setVisibility(View.GONE);
		}
		if (userPublic.getIden_id().equals("4")) {

			ly_owner.setVisibility(View.GONE);
			ly_supervision.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		btSubmit.setOnClickListener(this);
		siteTypeTv.setOnClickListener(this);
		siteLocationTv.setOnClickListener(this);
		startDateTv.setOnClickListener(this);
		btAddCompany.setOnClickListener(this);
		lvUserAdd.setOnItemClickListener(this);
		btOwner.setOnClickListener(this);
		lvowner.setOnItemClickListener(this);
		btSurpervisor.setOnClickListener(this);
		lvSurpervisor.setOnItemClickListener(this);
		btSubordinate.setOnClickListener(this);
		lvSubordinate.setOnItemClickListener(this);
		gb_img.setOnItemClickListener(this);
		my_camero.setOnClickListener(this);
		add_camero.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);

	}

	@Override
	protected void onClickEvent(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.imageButton_activit_application_camera_black:
			finish();
			break;

		case R.id.add_company_manager:
			// Only one construction person is allowed. It must first be deleted through dialog(),
			// which also clears tel1 and empties usersToAddListshow.
			if (usersToAddListshow.size() > 0) {
				Toast.makeText(this, "您只能指定一个施工人员，如需重新指定请删除后再次添加", Toast.LENGTH_LONG)
						.show();
			} else {
				getHistoryResearchers();
			}
			break;
		case R.id.site_type_tv:
			getSiteType();
			break;
		case R.id.submit_btn:
			// When CommonUtils.isFastDoubleClick() reports true, the tap only gets a toast and no
			// second submit starts.
			if (CommonUtils.isFastDoubleClick()) {
				Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
			} else {
				submit();
			}

			break;
		case R.id.add_owner:
			// Each group button goes through getHistoryResearchersPublic, which sets select to the
			// group number before loading that group's earlier people.
			getHistoryResearchersPublic(2);
			break;

		case R.id.site_location_tv:
			getCityLocation();
			break;

		case R.id.start_date_tv:
			startDate();
			break;
		case R.id.add_surpervisor:// 监理方
			getHistoryResearchersPublic(3);
			break;
		case R.id.add_attached_company:
			getHistoryResearchersPublic(4);
			break;
		case R.id.add_material_merchant:
			getHistoryResearchersPublic(6);
			break;
		case R.id.my_camero:
			// Opens the camera screens by implicit intent action; no result comes back.
			intent = new Intent("com.bravatia.mycamera");
			startActivity(intent);
			break;
		case R.id.add_camero:
			Intent intentq = new Intent("com.bravatia.applicationcamera");
			startActivity(intentq);
			break;

		default:
			break;
		}
	}

	private void submit() {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		HashMap<String, Object> hashMapObj = new HashMap<String, Object>();

		String name = siteNameEt.getText().toString();
		String owner_name = siteCompanyEtName.getText().toString();
		String address = siteLocationEt.getText().toString();

		String days = projectPeriodEtDate.getText().toString();
		String budget = projectCostEtPrice.getText().toString();
		String intro = siteIntroductionEt.getText().toString();
		String system = siteInstitutionEt.getText().toString();

		// The checks run in a fixed order and stop at the first failure, each with its own toast;
		// intro and system may stay empty. tel1 stands for the construction person: it is set by
		// the phone lookup in that form and cleared when the lookup fails.
		if (tel1.equals("")) {
			Toast.makeText(this, "请添加施工公司", Toast.LENGTH_LONG).show();
			return;
		} else if (name.equals("")) {
			Toast.makeText(this, "工地名称不能为空", Toast.LENGTH_LONG).show();
			return;
		} else if (siteTypeTv.getText().equals("")) {
			Toast.makeText(this, "工地类型不能为空", Toast.LENGTH_LONG).show();
			return;
		} else if (owner_name.equals("")) {
			Toast.makeText(this, "业主名称不能为空", Toast.LENGTH_LONG).show();
			return;
		} else if (cityId.equals("")) {
			Toast.makeText(this, "城市不能为空", Toast.LENGTH_LONG).show();
			return;
		}else if (address.equals("")) {
			Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_LONG).show();
			return;
		}  else if (startDateTv.getText().equals("")) {
			Toast.makeText(this, "开工日期不能为空", Toast.LENGTH_LONG).show();
			return;
		}else if (days.equals("")) {
			Toast.makeText(this, "计划工期不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		// Keeps the first ten characters of the converted value's decimal string. For a 13-digit
		// millisecond count such as 1700000000123 this gives "1700000000", the whole seconds. A
		// string shorter than ten characters makes substring throw
		// StringIndexOutOfBoundsException.
		String worktime = String.valueOf(DateUtil
				.timeToMillisecondnoymd(startDateTv.getText().toString()))
				.substring(0, 10);
		System.out.println("++++++++"
				+ String.valueOf(
						DateUtil.timeToMillisecondnoymd(startDateTv.getText()
								.toString())).substring(0, 10));
		if (budget.equals("")) {
			Toast.makeText(this, "预算不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		// Each group's values are joined in list order, so the sid, parid and iscam strings of one
		// group line up position by position. An empty group sends empty strings.
		String sid1 = strsid;
		String sid2 = substring(list_add_owner);
		String sid3 = substring(list_add_surper);
		String sid4 = substring(list_add_subordinate);
		String parid2 = subparidstring(list_add_owner);
		String parid3 = subparidstring(list_add_surper);
		String parid4 = subparidstring(list_add_subordinate);
		String iscam2 = substringiscam(list_add_owner);
		String iscam3 = substringiscam(list_add_surper);
		String iscam4 = substringiscam(list_add_subordinate);

		// The Utils.getValidate() entries go in first, so a form key with the same name put later
		// replaces them.
		hashMap.putAll(Utils.getValidate());

		hashMap.put("tel1", tel1);
		hashMap.put("name1", name1);

		hashMap.put("uid", userPublic.getId());
		hashMap.put("cid", siteTypeId);
		hashMap.put("name", name);
		hashMap.put("owner_name", owner_name);
		hashMap.put("cityid", cityId);
		hashMap.put("address", address);
		hashMap.put("worktime", worktime);
		hashMap.put("days", days);
		hashMap.put("budget", budget);
		hashMap.put("intro", intro);
		hashMap.put("system", system);
		hashMap.put("sid1", sid1);
		hashMap.put("sid2", sid2);
		hashMap.put("sid3", sid3);
		hashMap.put("sid4", sid4);
		hashMap.put("parid2", parid2);
		hashMap.put("parid3", parid3);
		hashMap.put("parid4", parid4);
		hashMap.put("iscam2", iscam2);
		hashMap.put("iscam3", iscam3);
		hashMap.put("iscam4", iscam4);

		// hashMapObj holds the same values; send() uploads only the String map.
		hashMapObj.put("tel1", tel1);
		hashMapObj.put("name1", name1);

		hashMapObj.put("uid", userPublic.getId());
		hashMapObj.put("cid", siteTypeId);
		hashMapObj.put("name", name);
		hashMapObj.put("owner_name", owner_name);
		hashMapObj.put("cityid", cityId);
		hashMapObj.put("address", address);
		hashMapObj.put("worktime", worktime);
		hashMapObj.put("days", days);
		hashMapObj.put("budget", budget);
		hashMapObj.put("intro", intro);
		hashMapObj.put("system", system);
		hashMapObj.put("sid1", sid1);
		hashMapObj.put("sid2", sid2);
		hashMapObj.put("sid3", sid3);
		hashMapObj.put("sid4", sid4);
		hashMapObj.put("parid2", parid2);
		hashMapObj.put("parid3", parid3);
		hashMapObj.put("parid4", parid4);
		hashMapObj.put("iscam2", iscam2);
		hashMapObj.put("iscam3", iscam3);
		hashMapObj.put("iscam4", iscam4);
		System.out.println("参数" + hashMap.toString());
		send(hashMap, hashMapObj);

	}

	private void send(HashMap<String, String> params,
			HashMap<String, Object> map) {

		// Photos are required. Without any, only a toast is shown and nothing is sent.
		if (images.size() > 0) {
			UploadUtil.getInstance();
			List<String> over = new ArrayList<String>();
			String urlstr = context
					.getString(R.string.app_host).toString()
					+ context.getString(R.string.url_addWorkSite);
			List<String> filepaths = new ArrayList<String>();
			int i = 0;
			for (Image b : images) {
				filepaths.add(b.getPath());
				// Each file gets the part name project[i], with i counting from 0 in the order of
				// images; two photos go as project[0] and project[1].
				over.add("project[" + i++ + "]");
			}
			for (String str : filepaths) {
				System.out.println("文件名" + str.toString());
			}

			UploadUtil uploadUtil = UploadUtil.getInstance();

			// The activity registers as the listener, so initUpload and onUploadDone drive the
			// progress dialog and the result handling through handler.
			uploadUtil.setOnUploadProcessListener(this);

			uploadUtil.uploadFilestr(filepaths, over, urlstr, params);
		} else {
			Toast.makeText(this, "请选择天花图", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Joins each entry's parid with commas: parids "12" and "30" give "12,30". An empty list gives
	 * "", and a null parid is written as "null" by the string concatenation.
	 */
	private String subparidstring(List<UserAddrPerfect> ulist) {
		String str = "";
		if (ulist.size() > 0) {
			for (UserAddrPerfect u : ulist) {
				str += u.getParid() + "";
				str += ",";
			}
			// Cuts the trailing comma left by the loop; the string is not empty here, because each
			// entry adds at least a comma.
			if (!str.equals("")) {
				str = str.substring(0, str.length() - 1);
			}
		} else {
			return str;
		}
		return str;
	}

	/**
	 * Same joining for ids; these become the sid2 to sid4 values.
	 */
	private String substring(List<UserAddrPerfect> ulist) {
		String str = "";
		if (ulist.size() > 0) {
			for (UserAddrPerfect u : ulist) {
				str += u.getId() + "";
				str += ",";
			}
			if (!str.equals("")) {
				str = str.substring(0, str.length() - 1);
			}
		} else {
			return str;
		}
		return str;
	}

	/**
	 * Same joining for the is_cam flags, for example "1,0" for a member who may view video
	 * followed by one who may not.
	 */
	private String substringiscam(List<UserAddrPerfect> ulist) {
		String str = "";
		if (ulist.size() > 0) {
			for (UserAddrPerfect u : ulist) {
				str += u.getIs_cam() + "";
				str += ",";
			}
			if (!str.equals("")) {
				str = str.substring(0, str.length() - 1);
			}
		} else {
			return str;
		}
		return str;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Stored before the switch, so the dialogs opened below and their later callbacks know
		// which row was tapped.
		dlepoistion = arg2;
		switch (arg0.getId()) {
		case R.id.add_company_manager_lv:
			select = 1;
			dialog();
			break;
		case R.id.gv_img:

			// Once nine photos are attached, every grid tap gets the limit toast, including a tap
			// on an existing photo.
			if (images.size() < 9) {

				// The last grid cell is the add tile. Any other position is a photo whose index in
				// images equals its grid position.
				if (arg2 == imgPaths.size() - 1) {
					Log.i("选择图片", "----------");
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddSubProjectActivity.this);
					alertDialog.setTitle("提示");
					alertDialog.setMessage("请选择操作");
					alertDialog.setPositiveButton("照相机", new ImgCameraLisetener());

					alertDialog.setNegativeButton("相册", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 本地相册
							Create.systemPhoto(AddSubProjectActivity.this);
						}
					});

					alertDialog.setNeutralButton("取消", null);
					alertDialog.create().show();
				} else {
					// 图片浏览界面
					Intent intent = new Intent("com.bravatia.showDeleteImageActivity");
					String path = images.get(arg2).getPath();
					intent.putExtra("tage", arg2);
					intent.putExtra("path", path);
					// Request code 11 comes back to onActivityResult, which removes the photo at
					// the returned "tage" index.
					startActivityForResult(intent, 11);

				}

			} else {
				Toast.makeText(this, "上传图片不能超过九张", Toast.LENGTH_LONG).show();

			}

			break;
		case R.id.lv_owner:
			// select is set before dialogpublic, so its callbacks, deletePeople and
			// referashAdapter all work on the same group.
			select = 2;
			dialogpublic(list_add_owner);
			break;
		case R.id.lv_surpervisor:
			select = 3;
			dialogpublic(list_add_surper);
			break;
		case R.id.lv_attached_company:
			select = 4;
			dialogpublic(list_add_subordinate);
			break;
		default:
			break;
		}
	}

	/**
	 * Files user into the list of the current select group and refuses an entry whose id is
	 * already there; a user with a null id skips that check. A refused duplicate returns before
	 * the refresh. For select values other than 2, 3 and 4, nothing is added or redrawn.
	 */
	private void selectAddPeople(UserAddrPerfect user) {
		switch (select) {
		case 2:
			for (UserAddrPerfect u : list_add_owner) {
				if (user.getId() != (null)) {
					if (u.getId().equals(user.getId())) {
						Toast.makeText(this, "不能重复添加", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			list_add_owner.add(user);
			break;
		case 3:
			if (user.getId() != (null)) {
				for (UserAddrPerfect u : list_add_surper) {
					if (u.getId().equals(user.getId())) {
						Toast.makeText(this, "不能重复添加", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}

			list_add_surper.add(user);
			break;

		case 4:

			if (user.getId() != (null)) {
				for (UserAddrPerfect u : list_add_subordinate) {
					if (u.getId().equals(user.getId())) {
						Toast.makeText(this, "不能重复添加", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}

			list_add_subordinate.add(user);
			break;

		default:
			break;
		}
		referashAdapter();

	}

	/**
	 * Calls the no-argument setIs_cam() on the entry at dlepoistion in the select group. It runs
	 * only after the server has accepted the change.
	 */
	private void updateIs_cam() {
		switch (select) {
		case 2:
			list_add_owner.get(dlepoistion).setIs_cam();
			break;
		case 3:
			list_add_surper.get(dlepoistion).setIs_cam();
			break;

		case 4:
			list_add_subordinate.get(dlepoistion).setIs_cam();
			break;

		default:
			break;
		}
	}

	/**
	 * Removes the entry locally only, with no request. referashAdapter must follow, as
	 * dialogpublic does, for the list to redraw.
	 */
	private void deletePeople() {
		switch (select) {
		case 2:
			list_add_owner.remove(dlepoistion);
			break;
		case 3:
			list_add_surper.remove(dlepoistion);
			break;
		case 4:
			list_add_subordinate.remove(dlepoistion);
			break;

		default:
			break;
		}
	}

	/**
	 * 刷新数据
	 */
	private void referashAdapter() {
		// Only the list named by select is redrawn and resized, so select must still name the list
		// that changed.
		switch (select) {
		case 2:
			owneraddPeopleAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lvowner);
			break;
		case 3:
			surpervisoraddPeopleAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lvSurpervisor);
			break;

		case 4:
			subordinateaddPeopleAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lvSubordinate);
			break;

		default:
			break;
		}
	}

	private void startDate() {
		// The picker opens on today's date.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// DatePickerDialog expects a zero-based month
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DATE);
		dateDilog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picker's month is zero-based, so 1 is added for display: a picked
						// monthOfYear of 2 shows as 3. This year/month/day text is what submit()
						// converts into worktime.
						String date = year + "/" + (monthOfYear + 1) + "/"
								+ dayOfMonth;
						startDateTv.setText(date);
					}
				}, year, monthOfYear, dayOfMonth);
		dateDilog.show();

	}


	private void getCityLocation() {

		Map<String, Object> map = new HashMap<String, Object>();

		// Sent without a provinceid; getProvinceCallBack treats the answer as the province list.
		// getCityInfo calls the same URL with a provinceid to get the cities.
		super.getDataFromServer(new RequestModel(R.string.url_getCityList, context, map, new DatumJson()),
				getProvinceCallBack);

	}

	private void getSiteType() {
		Map<String, Object> map = new HashMap<String, Object>();

		super.getDataFromServer(new RequestModel(R.string.url_getComCat, context, map, new DatumJson()),
				getSiteCallBack);
	}

	public void showPopupWindow(View view, List<String> lists, final int one) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogAdapter(this, lists));
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(layout, 300, 500);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		// 获得手机的宽度
		WindowManager manager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		// The width is six tenths of the screen width, using integer division: a 1080 px screen
		// gives 1080 / 10 * 6 = 648 px.
		int i = manager.getDefaultDisplay().getWidth() / 10;
		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 6;
		// This second window replaces the one built above and is the one shown below the tapped
		// view; the constructor's last argument makes it focusable.
		popupWindow = new PopupWindow(layout, xposW,
				WindowManager.LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAsDropDown(view, 0, 0);

		// Any touch on the popup's root layout dismisses it.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				popupWindow.dismiss();
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Mode 0 is the site type. The loop has no break, so if two types share a name,
				// the last one's id is kept.
				if (one == 0) {
					siteTypeTv.setText(lists.get(arg2));
					for (int i = 0; i < lsitType.size(); i++) {
						if (lists.get(arg2).equals(lsitType.get(i).getName())) {
							siteTypeId = lsitType.get(i).getId();
						}
					}

				} else if (one == 1) {
					// Mode 1 is the province. Its name is kept in priCity for the later display
					// text, and cityId is left as it was until a city is picked.
					priCity = lists.get(arg2);
					String proId = "";
					for (int i = 0; i < lsitLocation.size(); i++) {
						if (priCity.equals(lsitLocation.get(i).getName())) {
							proId = lsitLocation.get(i).getId();
							break;
						}
					}

					// If no province name matches, proId stays "" and is still sent.
					getCityInfo(proId);

				} else if (one == 2) {
					// Mode 2 is the city. Its name is appended to the province name for display,
					// so province "X" and city "Y" show as "XY".
					priCity = priCity + lists.get(arg2);
					for (int i = 0; i < lsitLocation.size(); i++) {
						if (lists.get(arg2).equals(
								lsitLocation.get(i).getName())) {
							cityId = lsitLocation.get(i).getId();
							break;
						}
					}
					siteLocationTv.setText(priCity);
				}

				popupWindow.dismiss();
				// Cleared after dismissal; the next showPopupWindow builds a new window.
				popupWindow = null;
			}
		});

	}

	private void getCityInfo(String proId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("provinceid", proId);
		super.getDataFromServer(new RequestModel(R.string.url_getCityList, context, map, new DatumJson()),
				getCityCallBack);

	}

	/**
	 * 跳转历史员工
	 * 
	 * @param type
	 */
	private void getHistoryResearchersPublic(int type) {
		// select is set here, before the request, so getUserParHistoryUpblicCallBack and the forms
		// that follow file people into this group; type1 carries the same number to the server.
		select = type;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		map.put("type1", String.valueOf(type));
		super.getDataFromServer(new RequestModel(R.string.url_getUserParHistory, context, map, new GetUserParHistoryPerson()),
				getUserParHistoryUpblicCallBack);
	}

	/**
	 * Earlier construction people, filled by getUserParHistoryCallBack.
	 */
	private List<UserAddrPerfect> record_company_site_list = new ArrayList<UserAddrPerfect>();

	/**
	 * 历史人员列表（业主方，监理方）
	 * 
	 * @param pAddeds 集合用于接收历史记录
	 */
	void addRecordedPersonView(final LinearLayout parentLayout,
			final List<UserAddrPerfect> pAddeds) {
		// Shows earlier people of the current group in a full-width dialog. Tapping one closes the
		// dialog and opens the form prefilled with that person; the new-person button opens an
		// empty form.
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_history, null);

		// 历史员工
		ListView record_list = (ListView) textEntryView
				.findViewById(R.id.record_list);
		
		RecordListAdapter recordListAdapter = new RecordListAdapter(pAddeds,context);
		record_list.setAdapter(recordListAdapter);
		record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				dlg.cancel();
				// 添加历史记录
				UserAddrPerfect person = pAddeds.get(position);

				// 确认，动态添加表单
				addPersonView(parentLayout, person);

			}
		});
		// The width is set after show() and before setContentView, to the full width of the
		// default display.
		dlg.show();
		// 调整宽度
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

		new_Person_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
				addPersonView(parentLayout, null);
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
	 * Set to 1 while the open group form came from a history pick, so confirming it files the
	 * existing person directly instead of creating one on the server. It is reset to 0 when each
	 * form opens and when it is confirmed.
	 */
	private int ishost1 = 0;

	/**
	 * 添加历史表单
	 * 
	 * @param parentLayout
	 * @param person
	 */
	void addPersonView(final LinearLayout parentLayout, UserAddrPerfect person) {

		// Group member form: row1 holds the position, row2 the name and row3 the phone, and row0
		// is hidden.
		user = new UserAddrPerfect();

		LinearLayout rlLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.add_person_item, null, false);

		LinearLayout layout = (LinearLayout) rlLayout
				.findViewById(R.id.layout0);
		TextView view1 = (TextView) rlLayout.findViewById(R.id.role_tv);
		TextView textView01 = (TextView) rlLayout.findViewById(R.id.position_tv);
		TextView textView02 = (TextView) rlLayout.findViewById(R.id.name_tv);
		TextView textView03 = (TextView) rlLayout.findViewById(R.id.phone_tv);
		TextView textView04 = (TextView) rlLayout
				.findViewById(R.id.authority_tv);

		final View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.add_person, null);
		LinearLayout row0 = (LinearLayout) textEntryView
				.findViewById(R.id.row0);
		row0.setVisibility(View.GONE);

		final EditText editText01 = (EditText) textEntryView
				.findViewById(R.id.row1_et);

		// editText02 and editText03 are fields shared with callBack and callBack1, so a lookup
		// result lands in whichever form was opened last.
		editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);
		editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);

		// 根据手机号自动填充姓名
		editText02.setOnTouchListener(new View.OnTouchListener() {

			// Counts touch events on the name field. The lookup runs only on the second event,
			// which for a single tap is its ACTION_UP, and never again for this form because the
			// counter keeps growing.
			int touch_flag = 0;

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				touch_flag++;
				if (touch_flag == 2) {
					if (!Utils.isPhoneNum(editText03.getText().toString())) {
						Toast.makeText(AddSubProjectActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG)
								.show();
						editText03.setText("");
					} else {
						// Looks up the name for the typed phone; callBack1 checks the returned
						// role against select.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("tel", editText03.getText().toString());
						getDataFromServer(new RequestModel(R.string.url_getUserTelName1, context, map, new getNamejsonParser()),
								callBack1);
					}

				}
				return false;
			}
		});

		// user is replaced again here, so only this object receives the history person's id and
		// parid and, later, the form values.
		user = new UserAddrPerfect();

		ishost1 = 0;
		if (person != null) {
			ishost1 = 1;
			user.setId(person.getId());
			user.setParid(person.getParid());
			editText02.setText(person.getName());
			editText03.setText(person.getTel());

			user.setId(person.getId());
			user.setParid(person.getParid());

		}

		final RadioGroup radioGroup04 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup04);

		Dialog dlg = new Dialog(AddSubProjectActivity.this,
				R.style.mydialog);

		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) AddSubProjectActivity.this
				.getSystemService(Context.WINDOW_SERVICE);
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

				if (!Utils.isPhoneNum(editText03.getText().toString().trim())) {
					Toast.makeText(AddSubProjectActivity.this, "请填写正确的手机号", Toast.LENGTH_LONG).show();
					editText03.setText("");
				} else if ((!editText02.getText().toString().trim().equals(""))
						&& (!editText03.getText().toString().trim().equals(""))) {// 判断项目是否为空
					String postionString = editText01.getText().toString()
							.trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString()
							.trim();

					user.setName(nameString);
					user.setTel(phoneString);
					textView01.setText(postionString);
					textView02.setText(nameString);
					textView03.setText(phoneString);

					// radiobtn41 marks a person who may view video, giving is_cam "1"; any other
					// state gives "0".
					if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
						user.setIs_cam(String.valueOf(1));
						textView04.setText("可查看视频");
					} else {
						user.setIs_cam(String.valueOf(0));
						textView04.setText("不可查看视频");
					}

					// A history pick is filed under its existing id. A new entry is first created
					// through url_addStaff, with status "2" and type1 set to select, and
					// AddStaffCallBack files it once the server returns its id.
					if (ishost1 == 1) {
						ishost1 = 0;
						selectAddPeople(user);
					} else {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("uid", userPublic.getId());
						map.put("name", user.getName());
						map.put("tel", user.getTel());
						map.put("is_cam", user.getIs_cam());
						map.put("type1", String.valueOf(select));
						map.put("status", "2");
						System.out.println(userPublic.getId() + "//"
								+ user.getName() + "//" + user.getTel() + "//"
								+ user.getIs_cam() + "//" + String.valueOf(select));
						getDataFromServer(new RequestModel(R.string.url_addStaff, AddSubProjectActivity.this, map, new AddPeopleParson()),
								AddStaffCallBack);
					}

					// The form closes at once. If url_addStaff fails, only the server's errmsg is
					// shown and the entry is not added.
					dlg.cancel();
				} else {
					// Reached when the phone is valid but the name is empty.
					new AlertDialog.Builder(AddSubProjectActivity.this)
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
	 * 对话框设置：授权、取消、删除
	 */
	protected void dialogpublic(final List<UserAddrPerfect> list_add) {

		// Settings for the group row at dlepoistion. The positive button's label and action depend
		// on is_cam: "1" offers to revoke and sends "0", anything else offers to grant and sends
		// "1". The row's id, type, name and parid go to url_updateUserPar, and updataaddcallBack
		// applies the change locally only on success.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置");
		builder.setPositiveButton(list_add.get(dlepoistion).getIs_cam()
				.equals(String.valueOf(1)) ? "取消授权" : "授权",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, Object> map = new HashMap<String, Object>();
						if (list_add.get(dlepoistion).getIs_cam().equals(String.valueOf(1))) {
							map.put("is_cam", String.valueOf(0));
						} else {
							map.put("is_cam", String.valueOf(1));
						}
						map.put("uid", userPublic.getId());
						map.put("sid", list_add.get(dlepoistion).getId());
						map.put("type", list_add.get(dlepoistion).getType());
						map.put("name", list_add.get(dlepoistion).getName());
						map.put("parid", list_add.get(dlepoistion).getParid());
						getDataFromServer(new RequestModel( R.string.url_updateUserPar, AddSubProjectActivity.this, map, new JsonParser()),
								updataaddcallBack);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Delete works locally only. The row leaves the list, so submit() no longer sends it.
		builder.setNeutralButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deletePeople();
				referashAdapter();
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	/**
	 * 跳转的历史员工
	 */
	private void getHistoryResearchers() {
		// Opens the empty construction-person form directly with id 1; no history is fetched on
		// this path.
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
		addPersonView(layout, 1, null);

	}

	/**
	 * 历史人员列表（施工公司人员）
	 * 
	 * @param pAddeds 集合用于接收历史记录
	 */
	void addRecordedPersonView(final LinearLayout parentLayout, final int id,
			final List<UserAddrPerfect> pAddeds) {
		// Construction-person version of the history dialog. The flow is the same, but it sets the
		// dialog title and passes id on to the three-argument addPersonView.
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_history, null);

		// 历史员工
		ListView record_list = (ListView) textEntryView
				.findViewById(R.id.record_list);
		RecordListAdapter recordListAdapter = new RecordListAdapter(pAddeds,context);
		record_list.setAdapter(recordListAdapter);
		record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				dlg.cancel();
				// 添加历史记录
				UserAddrPerfect person = pAddeds.get(position);

				// 确认，动态添加表单
				addPersonView(parentLayout, id, person);

			}
		});
		dlg.show();
		// 调整宽度
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = xpos;

		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		TextView record_title = (TextView) textEntryView
				.findViewById(R.id.record_title);
		record_title.setText("施工公司人员");

		Button new_Person_Button = (Button) textEntryView
				.findViewById(R.id.new_person_btn);

		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);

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
	 * 添加历史表单
	 * 
	 * @param parentLayout
	 * @param id
	 * @param person
	 */
	void addPersonView(final LinearLayout parentLayout, final int id,
			UserAddrPerfect person) {

		// Construction-person form. Unlike the group form, confirming it sends nothing to the
		// server; the person's server id comes only from strsid, which callBack sets.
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

		final View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.add_person, null);
		LinearLayout row0 = (LinearLayout) textEntryView
				.findViewById(R.id.row0);
		final EditText editText01 = (EditText) textEntryView
				.findViewById(R.id.row1_et);

		editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);
		editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);
		// tv_rg, and below it radioGroup04, are hidden in this form.
		View view = (View) textEntryView.findViewById(R.id.tv_rg);
		view.setVisibility(View.GONE);

		// 根据手机号自动填充姓名
		editText02.setOnTouchListener(new View.OnTouchListener() {

			int touch_flag = 0;

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				touch_flag++;
				if (touch_flag == 2) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("tel", editText03.getText().toString());
					// tel1 is taken from the phone field before it is validated. An invalid number
					// clears it again, and a valid one stays set unless callBack rejects it, which
					// is what submit() relies on.
					tel1 = editText03.getText().toString();
					if (!Utils.isPhoneNum(tel1)) {
						tel1 = "";
						Toast.makeText(AddSubProjectActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG)
								.show();
						editText03.setText("");
					} else {
						getDataFromServer(new RequestModel(R.string.url_getUserTelName1, context, map, new getNamejsonParser()),
								callBack);
					}

				}

				return false;
			}
		});

		final RadioGroup radioGroup01 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup01);

		final RadioGroup radioGroup04 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup04);
		radioGroup04.setVisibility(View.GONE);
		// id 1 makes layout0 of the row item visible and any other id hides it; both branches hide
		// row0.
		if (id == 1) {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.VISIBLE);
		} else {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.GONE);
		}

		user = new UserAddrPerfect();

		if (person != null) {
			ishost = 1;
			user.setId(person.getId());
			user.setParid(person.getParid());
			editText02.setText(person.getName());
			editText03.setText(person.getTel());

			if (id == 1) {
				// For a history person with id 1, type "1" or "2" preselects the matching radio
				// button; other types leave the group as it is.
				if (person.getType().equals(String.valueOf(1))) {
					radioGroup01.check(R.id.radiobtn01);
				} else if (person.getType().equals(String.valueOf(2))) {
					radioGroup01.check(R.id.radiobtn02);
				}

			}

		}

		Dialog dlg = new Dialog(AddSubProjectActivity.this,
				R.style.mydialog);

		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) AddSubProjectActivity.this
				.getSystemService(Context.WINDOW_SERVICE);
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

				if (!Utils.isPhoneNum(editText03.getText().toString().trim())) {
					Toast.makeText(AddSubProjectActivity.this, "请填写正确的手机号", Toast.LENGTH_LONG).show();
					editText03.setText("");
				} else if ((!editText02.getText().toString().trim().equals(""))
						&& (!editText03.getText().toString().trim().equals(""))) {// 判断项目是否为空
					String postionString = editText01.getText().toString()
							.trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString()
							.trim();

					user.setName(nameString);
					user.setTel(phoneString);
					textView01.setText(postionString);
					textView02.setText(nameString);
					textView03.setText(phoneString);
					if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
						user.setIs_cam(String.valueOf(1));
						textView04.setText("可查看视频");
					} else {
						user.setIs_cam(String.valueOf(0));
						textView04.setText("不可查看视频");
					}
					// With id 1, the person type comes from radioGroup01: radiobtn01 gives type
					// "1", and any other state gives type "2".
					if (id == 1) {// 人员类型
						if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
							user.setType(String.valueOf(1));
							textView.setText("施工公司管理人员");
						} else {
							user.setType(String.valueOf(2));
							textView.setText("现场管理人员");
						}

					}

					// The person goes into both construction lists at once with no duplicate
					// check; the add button already refuses to open this form while one is listed.
					usersToAddList.add(user);
					usersToAddListshow.add(user);

					addPeopleAdapter.notifyDataSetChanged();
					Utility.setListViewHeightBasedOnChildren(lvUserAdd);

					dlg.cancel();
				} else {
					new AlertDialog.Builder(AddSubProjectActivity.this)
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
	 * 对话框设置
	 */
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

				// Deleting the construction person also clears tel1, name1 and strsid, so submit()
				// asks for a new one. The add button works again because usersToAddListshow
				// becomes empty.
				int size = usersToAddList.size();
				for (int i = 0; i < size; i++) {
					if (usersToAddList.get(i).getId() == (usersToAddListshow
							.get(dlepoistion).getId())) {
						usersToAddList.remove(i);
					}

				}
				usersToAddListshow.remove(dlepoistion);
				tel1 = "";
				name1 = "";
				strsid = "";
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
				dialog.dismiss();
			}
		});

		builder.create().show();

	}

	/**
	 * Message codes for handler: initUpload sends 1 to open the progress dialog, and onUploadDone
	 * sends 0 with the response body to close it and read the result.
	 */
	private static final int SHOWDIALOG = 1;
	protected static final int MISSIALOG = 0;
	/**
	 * Progress dialog created by the SHOWDIALOG message; each upload creates a new one.
	 */
	ProgressDialog dialog;
	private int ishost = 0;

	// 添加照片

	List<Bitmap> imgPaths = new ArrayList<Bitmap>();
	private ImageButton ib_back;
	/**
	 * Picked photos in upload order; their paths become the project[i] parts in send().
	 */
	private List<Image> images = new ArrayList<Image>();
	/**
	 * Path of the pending camera capture. ImgCameraLisetener sets it, and request code 1 uses it
	 * once.
	 */
	private String mFilePath = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", String.valueOf(requestCode));
		switch (requestCode) {

		// Camera result: the stored path is used once and then cleared, whatever image comes back.
		case 1:
			if (!mFilePath.equals("")) {
				Image image = Create.cameraCamera(mFilePath);

				mFilePath = "";
				if (image != null) {
					images.add(image);
					showImg(image.getBitmap(), true);// 显示
				}
			}
			break;

		// Gallery result: the picked uri is queried for a cursor that Create.getImg reads, and the
		// cursor is closed afterwards when it is non-null.
		case 2:
			if (data != null) {

				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				// 传递uri与cursor对象
				Image image = Create.getImg(cursor, uri);

				if (image != null) {
					images.add(image);
					showImg(image.getBitmap(), false);
				}

				if (cursor != null) {

					cursor.close();
				}

			}
			break;

		// Result from the image viewer: the returned tage removes the same index from images and
		// from imgPaths, which keeps the two aligned.
		case 11:
			if (data != null) {
				int tage = data.getIntExtra("tage", -1);
				System.out.println("......" + tage);
				images.remove(tage);
				imgPaths.remove(tage);
				selectImgAdapter.notifyDataSetChanged();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	// 返回Bitmap对象
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		// Decodes the whole byte array into a Bitmap, using the options when given; null bytes
		// give null.
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	// 转化成byte[]
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in reads of up to 1024 bytes until read returns -1, so 2500 bytes
		// arrive as 1024, 1024 and 452. Both streams are closed before the array is returned.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * 显示照片
	 */
	private void showImg(Bitmap bitmap, boolean isSysUp) {

		// Inserts at size - 1 so the add tile stays last: with only the tile (size 1), the photo
		// goes to index 0 and the tile moves to index 1.
		imgPaths.add(imgPaths.size() - 1, bitmap);

		selectImgAdapter.notifyDataSetChanged();

	}

	/**
	 * 添加照片对话框监听
	 */
	class ImgCameraLisetener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// Stores the capture path returned by Create.getCameraImage, so that request code 1 in
			// onActivityResult can load it.
			mFilePath = Create.getCameraImage(AddSubProjectActivity.this);

		}
	}

	@Override
	public void onUploadDone(int responseCode, String message) {

		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if (responseCode == 1) {
			System.out.println("......" + message.toString());
			// The response text travels as msg.obj with what set to 0 (MISSIALOG), so parsing and
			// UI work happen on the handler's thread.
			Message message1 = Message.obtain();
			message1.what = 0;
			message1.obj = message;
			handler.sendMessage(message1);

		} else {
			// Posted to handler so the dialog and the toast are handled on its thread; dialog is
			// null if initUpload never ran, hence the check.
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

		// Sends SHOWDIALOG, so the progress dialog opens on the handler's thread when the upload
		// starts.
		Message message = Message.obtain();
		message.what = 1;
		handler.sendMessage(message);

	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper; the
	 * upload callbacks reach the UI through it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MISSIALOG:
				dialog.dismiss();

				Map<String, Object> map = new HashMap<String, Object>();
				try {
					// Result "1" finishes the activity, "3" shows the fee reminder, and any other
					// value shows errmsg. A body that does not parse is logged, and the screen
					// stays open.
					map = Parser.PerfectInfoParser(String.valueOf(msg.obj));


					if (map.get("result").equals("1")) {
						Toast.makeText(AddSubProjectActivity.this, "添加工地成功,请提醒施工公司添加摄像头", Toast.LENGTH_LONG).show();
						finish();
					}else if(map.get("result").equals("3")){
						showPayDialog();
					}else {
						Toast.makeText(AddSubProjectActivity.this, map.get("errmsg").toString(), Toast.LENGTH_LONG).show();
					} 
				} catch (JSONException e) {

					e.printStackTrace();
					System.out.println("error---" + e.toString());
					break;
				}
				map.get("result").equals("1");
				break;
			case SHOWDIALOG:
				dialog = new ProgressDialog(AddSubProjectActivity.this);
				dialog.setMessage("正在添加中。。。");
				dialog.show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 工地数量达到上限时提醒缴纳年费
	 */
	private void showPayDialog() {
		// Shown for result "3". Both buttons and cancelling only close the dialog, and no payment
		// request is made from here.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		})
				.setTitle("提醒")
				.setMessage("施工公司工地数量已达10个，请提醒该施工公司缴纳年费。").setPositiveButton("確定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	/**
	 * 微信支付
	 */
	private void PayAnnualFee(String content) {

		// Builds a PayReq from the server's JSON. A body without "retcode" is copied field by
		// field into the request and sent through api, while one with "retcode" is reported with
		// its retmsg. A missing key or malformed JSON lands in the catch and is shown as a toast.
		try {
			Log.e("get server pay params:", content);
			JSONObject json = new JSONObject(content);
			if (null != json && !json.has("retcode")) {
				PayReq req = new PayReq();
				req.appId = json.getString("appid");
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = json.getString("package");
				req.sign = json.getString("sign");
				Toast.makeText(AddSubProjectActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
				api.sendReq(req);
			} else {
				Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
				Toast.makeText(AddSubProjectActivity.this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("PAY_GET", "异常：" + e.getMessage());
			Toast.makeText(AddSubProjectActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * On result "1", the "arr" string is the JSON that PayAnnualFee turns into a payment request;
	 * otherwise the server's errmsg is shown.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getPaymentCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				String content = (String) paramObject.get("arr");
				PayAnnualFee(content);// 得到content 微信支付
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();

			}

		}
	};

	@Override
	public void onReq(BaseReq arg0) {
	}

	/**
	 * Only type 5, the payment result, is handled. Error codes -1 and -2 each show a failure
	 * dialog, the first with resp.errStr appended, and any other code shows nothing.
	 */
	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			if (resp.errCode == -1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("--------支付失败，请稍后重试" + resp.errStr);
				builder.show();
			} else if (resp.errCode == -2) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("支付失败，请稍后重试");

				builder.show();

			}
		}

	}

}
