/*
 * Creates a work site from this screen. It collects the site fields, a start date, a province and
 * city, up to nine photos, and people in six role lists, then uploads them all in one multipart
 * request. Role lists are filled through a history dialog and a person-entry dialog. The shared
 * fields select, dlepoistion and user are read when each server reply arrives, not when the
 * request is sent. Upload callbacks go through handler, and a reply of "3" leads to an annual-fee
 * payment whose result comes back in onResp.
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
import com.bravatia.projectcloud.parser.EntryCameraJson;
import com.bravatia.projectcloud.parser.GetUserParHistoryPerson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.Parser;
import com.bravatia.projectcloud.parser.getNamejsonParser;
import com.bravatia.projectcloud.parser.getUserAddUsersParser;
import com.bravatia.projectcloud.util.CommonUtils;
import com.bravatia.projectcloud.util.Create;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utility;
import com.bravatia.projectcloud.util.Utils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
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
 * Acts as item-click listener for the photo grid and every role list, as the upload listener
 * registered in send, and as the WeChat SDK event handler that receives the pay result.
 */
public class AddProjectActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		UploadUtil.OnUploadProcessListener, IWXAPIEventHandler {
	private Button bt_team_captain, bt_material_merchant;
	private ListView lv_team_captain, lv_material_merchant;
	private ListView lvUserAdd, lvowner, lvSurpervisor, lvSubordinate;
	private EditText siteNameEt;
	private EditText siteCompanyEtName;
	private EditText siteLocationEt, projectPeriodEtDate, projectCostEtPrice, siteIntroductionEt, siteInstitutionEt;
	private TextView textView_add_project_name;
	private TextView siteTypeTv, siteLocationTv, startDateTv;
	/**
	 * Message codes handled by handler: SHOWDIALOG (1) opens the progress dialog and MISSIALOG (0)
	 * carries the upload reply text.
	 */
	private static final int SHOWDIALOG = 1;
	private Button btSubmit,
			btAddCompany,
			btOwner,
			btSurpervisor,
			btSubordinate;
	private int theme;
	/**
	 * The date fields hold today's date, read in startDate and used only as the picker's initial
	 * value.
	 */
	private DatePickerDialog dateDilog;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;

	protected static final int MISSIALOG = 0;
	private GridView gb_img;
	private SelectImgAdapter selectImgAdapter;

	private Button my_camero, add_camero;
	/**
	 * The logged-in user from Utils.getUser, assigned in onCreate; its id goes out as uid in every
	 * request built here.
	 */
	User userPublic;
	/**
	 * Holds the person being edited in the open entry dialog. Each addPersonView call replaces it,
	 * and the add-staff callbacks write the server id and parid into it. A reply therefore always
	 * updates the person that was opened last.
	 */
	UserAddrPerfect user = new UserAddrPerfect();
	/**
	 * Set only when a city is picked at popup level 2. submit stops with a toast while it is still
	 * empty.
	 */
	private String cityId = "";
	/**
	 * Filled by getUserParHistoryCallBack with the company staff history shown in the
	 * three-argument addRecordedPersonView.
	 */
	private List<UserAddrPerfect> record_company_site_list = new ArrayList<UserAddrPerfect>();
	/**
	 * usersToAddList and usersToAddListshow both receive every company staff addition. The "show"
	 * list backs lvUserAdd, and submit sends it as sid1, parid1 and iscam1.
	 */
	public List<UserAddrPerfect> usersToAddList = new ArrayList<UserAddrPerfect>();
	public List<UserAddrPerfect> usersToAddListshow = new ArrayList<UserAddrPerfect>();

	/**
	 * The history list last returned for the role in select; it is shown in the two-argument
	 * addRecordedPersonView.
	 */
	private List<UserAddrPerfect> list_owner = new ArrayList<UserAddrPerfect>();
	/**
	 * Role lists by select value: 2 list_add_owner, 3 list_add_surper, 4 list_add_subordinate, 5
	 * list_team_captain, 6 list_material_merchant. They back the adapters made in processLogic and
	 * become sid2 to sid6 in submit.
	 */
	public List<UserAddrPerfect> list_add_owner = new ArrayList<UserAddrPerfect>();
	/**
	 * Keyed by the select value as a string; getUserParHistoryUpblicCallBack stores the list_owner
	 * reference here before replacing it.
	 */
	Map<String, List<UserAddrPerfect>> map = new HashMap<String, List<UserAddrPerfect>>();
	public List<UserAddrPerfect> list_add_surper = new ArrayList<UserAddrPerfect>();
	private List<UserAddrPerfect> list_add_subordinate = new ArrayList<UserAddrPerfect>();
	private List<UserAddrPerfect> list_team_captain = new ArrayList<UserAddrPerfect>();
	private List<UserAddrPerfect> list_material_merchant = new ArrayList<UserAddrPerfect>();
	private AddPeopleAdapter addPeopleAdapter;
	private AddPeoplePublicAdapter owneraddPeopleAdapter, surpervisoraddPeopleAdapter, subordinateaddPeopleAdapter,
			team_captainPeopleAdapter, material_merchantPeopleAdapter;
	/**
	 * Bitmaps for the photo grid. The last element is always the add-photo placeholder from
	 * processLogic, and index i before it holds the bitmap of images.get(i), so both lists must be
	 * changed at the same index.
	 */
	List<Bitmap> imgPaths = new ArrayList<Bitmap>();
	/**
	 * Picked photos whose file paths become the upload files; onItemClick caps the count at nine.
	 */
	private List<Image> images = new ArrayList<Image>();
	/**
	 * lsitType holds site types from getSiteCallBack. lsitLocation holds the province list first
	 * and is replaced by the city list in getCityCallBack.
	 */
	private List<DatumType> lsitType;
	private List<DatumType> lsitLocation;
	private String siteTypeId;
	private LinearLayout layout;
	private PopupWindow popupWindow;
	private ListView listView;
	/**
	 * Names shown in the popup currently open, rebuilt by each list callback.
	 */
	private List<String> lt = new ArrayList<String>();
	/**
	 * Holds the province name after the first pick, then province and city joined, which is the
	 * text shown in siteLocationTv.
	 */
	private String priCity;
	private LinearLayout linearLayout_activity_break;
	private ImageButton ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// userPublic is assigned before super.onCreate runs.
		userPublic = Utils.getUser(this);
		super.onCreate(savedInstanceState);
		// handleIntent hands the launch intent to the SDK so a result carried by that intent is
		// dispatched to onReq or onResp below.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.add_project_activity);
	}

	@Override
	protected void findViewById() {
		btSubmit = (Button) findViewById(R.id.submit_btn);
		siteTypeTv = (TextView) findViewById(R.id.site_type_tv);
		siteLocationTv = (TextView) findViewById(R.id.site_location_tv);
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
		bt_team_captain = (Button) findViewById(R.id.add_team_captain);
		lv_team_captain = (ListView) findViewById(R.id.lv_team_captain);
		bt_material_merchant = (Button) findViewById(R.id.add_material_merchant);
		lv_material_merchant = (ListView) findViewById(R.id.lv_material_merchant);
		gb_img = (GridView) findViewById(R.id.gv_img);
		my_camero = (Button) findViewById(R.id.my_camero);
		add_camero = (Button) findViewById(R.id.add_camero);

		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		// Both this back button and linearLayout_activity_break close the screen without saving
		// anything.
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void processLogic() {
		// Each adapter wraps the same list object that later code mutates. Every change must
		// therefore be followed by notifyDataSetChanged on that adapter and a
		// Utility.setListViewHeightBasedOnChildren call, which resizes the ListView to its current
		// rows.
		addPeopleAdapter = new AddPeopleAdapter(usersToAddListshow, context);
		lvUserAdd.setAdapter(addPeopleAdapter);
		Utility.setListViewHeightBasedOnChildren(lvUserAdd);
		owneraddPeopleAdapter = new AddPeoplePublicAdapter(list_add_owner, context);
		lvowner.setAdapter(owneraddPeopleAdapter);
		Utility.setListViewHeightBasedOnChildren(lvowner);

		surpervisoraddPeopleAdapter = new AddPeoplePublicAdapter(list_add_surper, context);
		lvSurpervisor.setAdapter(surpervisoraddPeopleAdapter);
		Utility.setListViewHeightBasedOnChildren(lvSurpervisor);
		subordinateaddPeopleAdapter = new AddPeoplePublicAdapter(list_add_subordinate, context);
		lvSubordinate.setAdapter(subordinateaddPeopleAdapter);
		Utility.setListViewHeightBasedOnChildren(lvSubordinate);

		team_captainPeopleAdapter = new AddPeoplePublicAdapter(list_team_captain, context);
		lv_team_captain.setAdapter(team_captainPeopleAdapter);
		Utility.setListViewHeightBasedOnChildren(lv_team_captain);

		material_merchantPeopleAdapter = new AddPeoplePublicAdapter(list_material_merchant, context);
		lv_material_merchant.setAdapter(material_merchantPeopleAdapter);
		Utility.setListViewHeightBasedOnChildren(lv_material_merchant);

		// The placeholder is the grid's only item at start. showImg always inserts before it, so
		// it stays the last tile.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.activity_mydata_add_license);
		imgPaths.add(bmp);
		selectImgAdapter = new SelectImgAdapter(imgPaths, context);
		gb_img.setAdapter(selectImgAdapter);
	}

	@Override
	protected void setListener() {
		// Each view registers this activity; clicks are handled by the id switch in onClickEvent,
		// and list rows go to onItemClick.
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
		bt_team_captain.setOnClickListener(this);
		lv_team_captain.setOnItemClickListener(this);
		bt_material_merchant.setOnClickListener(this);
		lv_material_merchant.setOnItemClickListener(this);
		gb_img.setOnItemClickListener(this);
		my_camero.setOnClickListener(this);
		add_camero.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		// The role buttons pass 2 to 6 to getHistoryResearchersPublic; that number becomes select
		// and is sent as type1.
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.imageButton_activit_application_camera_black:
			finish();
			break;
		case R.id.add_company_manager:
			getHistoryResearchers();
			break;
		case R.id.site_type_tv:
			getSiteType();
			break;
		case R.id.submit_btn:
			// When CommonUtils reports a fast repeat tap, submit is skipped and only a toast
			// appears.
			if (CommonUtils.isFastDoubleClick()) {
				Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
			} else {
				submit();
			}
			
			break;
		case R.id.add_owner:
			getHistoryResearchersPublic(2);
			break;
		case R.id.site_location_tv:
			getCityLocation();
			break;
		case R.id.start_date_tv:
			startDate();
			break;
		case R.id.add_surpervisor:
			getHistoryResearchersPublic(3);
			break;
		case R.id.add_attached_company:
			getHistoryResearchersPublic(4);
			break;
		case R.id.add_team_captain:
			getHistoryResearchersPublic(5);
			break;
		case R.id.add_material_merchant:
			getHistoryResearchersPublic(6);
			break;
		case R.id.my_camero:
			// Both camera buttons only start other screens by intent action; no data is passed.
			Intent intent = new Intent("com.bravatia.mycamera");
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

	BaseActivity.DataCallback<HashMap<String, Object>> getaddWorkSiteCallBack = new BaseActivity.DataCallback<HashMap<String, Object>>() {
		@Override
		public void processData(HashMap<String, Object> data) {
			Toast.makeText(
					AddProjectActivity.this,
					data.get("errmsg").toString(),
					Toast.LENGTH_LONG);
		}
	};

	/**
	 * Checks the required fields in a fixed order and shows one toast for the first empty one,
	 * then stops. Intro and system may be empty. Budget is checked only after the start date has
	 * been converted. When everything passes, it builds the request maps and hands them to send.
	 */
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
		if (name.equals("")) {
			Toast.makeText(this, "工地名称不能为空", Toast.LENGTH_LONG).show();
		}
		else if (siteTypeTv.getText().equals("")) {
			Toast.makeText(this, "工地类型不能为空", Toast.LENGTH_LONG).show();
		}
		else if (owner_name.equals("")) {
			Toast.makeText(this, "业主名称不能为空", Toast.LENGTH_LONG).show();
		}
		else if (cityId.equals("")) {
			Toast.makeText(this, "城市不能为空", Toast.LENGTH_LONG).show();
		}
		else if (address.equals("")) {
			Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_LONG).show();
		}
		else if (startDateTv.getText().equals("")) {
			Toast.makeText(this, "开工日期不能为空", Toast.LENGTH_LONG).show();
		}
		else if (days.equals("")) {
			Toast.makeText(this, "计划工期不能为空", Toast.LENGTH_LONG).show();
		} else {
			// Keeps the first ten characters of the value DateUtil returns for the picked text.
			// For a 13-digit millisecond count such as 1700000000123 this gives 1700000000, a
			// whole-second count.
			String worktime = String.valueOf(
					DateUtil.timeToMillisecondnoymd(startDateTv.getText()
							.toString())).substring(0, 10);
			System.out.println("++++++++"
					+ String.valueOf(
							DateUtil.timeToMillisecondnoymd(startDateTv
									.getText().toString())).substring(0, 10));
			if (budget.equals("")) {
				Toast.makeText(this, "预算不能为空", Toast.LENGTH_LONG).show();
			} else {
				String sid1 = "";
				String sid2 = "";
				String sid3 = "";
				String sid4 = "";
				String sid5 = "";
				String sid6 = "";
				String parid1 = "";
				String parid2 = "";
				String parid3 = "";
				String parid4 = "";
				String parid5 = "";
				String parid6 = "";
				String iscam1 = "";
				String iscam2 = "";
				String iscam3 = "";
				String iscam4 = "";
				String iscam5 = "";
				String iscam6 = "";
				// For each role, the ids, parids and is_cam flags are joined by commas in list
				// order, so the three strings line up by position. For example, owners with ids 12
				// and 15 give sid2 "12,15", and an empty role gives "".
				sid1 = substring(usersToAddListshow);
				sid2 = substring(list_add_owner);
				sid3 = substring(list_add_surper);
				sid4 = substring(list_add_subordinate);
				sid5 = substring(list_team_captain);
				sid6 = substring(list_material_merchant);

				parid1 = subparidstring(usersToAddListshow);
				parid2 = subparidstring(list_add_owner);
				parid3 = subparidstring(list_add_surper);
				parid4 = subparidstring(list_add_subordinate);
				parid5 = subparidstring(list_team_captain);
				parid6 = subparidstring(list_material_merchant);

				iscam1 = substringiscam(usersToAddListshow);
				iscam2 = substringiscam(list_add_owner);
				iscam3 = substringiscam(list_add_surper);
				iscam4 = substringiscam(list_add_subordinate);
				iscam5 = substringiscam(list_team_captain);
				iscam6 = substringiscam(list_material_merchant);

				// The Utils.getValidate entries go in first, so a later put with the same key
				// replaces them.
				hashMap.putAll(Utils.getValidate());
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
				hashMap.put("sid5", sid5);
				hashMap.put("sid6", sid6);
				hashMap.put("parid1", parid1);
				hashMap.put("parid2", parid2);
				hashMap.put("parid3", parid3);
				hashMap.put("parid4", parid4);
				hashMap.put("parid5", parid5);
				hashMap.put("parid6", parid6);
				hashMap.put("iscam1", iscam1);
				hashMap.put("iscam2", iscam2);
				hashMap.put("iscam3", iscam3);
				hashMap.put("iscam4", iscam4);
				hashMap.put("iscam5", iscam5);
				hashMap.put("iscam6", iscam6);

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
				hashMapObj.put("sid5", sid5);
				hashMapObj.put("sid6", sid6);
				hashMapObj.put("iscam1", parid1);
				hashMapObj.put("parid2", parid2);
				hashMapObj.put("parid3", parid3);
				hashMapObj.put("parid4", parid4);
				hashMapObj.put("parid5", parid5);
				hashMapObj.put("parid6", parid6);

				hashMapObj.put("iscam1", iscam1);
				hashMapObj.put("iscam2", iscam2);
				hashMapObj.put("iscam3", iscam3);
				hashMapObj.put("iscam4", iscam4);
				hashMapObj.put("iscam5", iscam5);
				hashMapObj.put("iscam6", iscam6);
				System.out.println("参数" + hashMap.toString());

				send(hashMap, hashMapObj);
			}
		}

	}

	/**
	 * Runs only when at least one photo is held; with none it shows a toast and sends nothing.
	 * Each image path is paired with a field name project[i]: three photos become project[0],
	 * project[1] and project[2]. The URL is app_host followed by url_addWorkSite.
	 */
	private void send(HashMap<String, String> params,
			HashMap<String, Object> map) {
		if (images.size() > 0) {
			UploadUtil uploadUtil = UploadUtil.getInstance();
			List<String> list = new ArrayList<String>();
			String urlstr = context.getString(R.string.app_host).toString()
					.concat(context.getString(R.string.url_addWorkSite));
			List<String> filepaths = new ArrayList<String>();
			int i = 0;
			for (Image image : images) {
				filepaths.add(image.getPath());
				i++;
				list.add("project[" + (i - 1) + "]");
			}
			for (String filePath : filepaths) {
				System.out.println("文件名" + filePath.toString());
			}
			uploadUtil = UploadUtil.getInstance();
			// The listener is set before uploadFilestr so that initUpload and onUploadDone reach
			// this activity.
			uploadUtil.setOnUploadProcessListener(this);
			uploadUtil.uploadFilestr(filepaths, list, urlstr, params);
		} else {
			Toast.makeText(this, "请选择天花图", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Joins each person's parid with commas and trims the trailing comma: parids "a" and "b" give
	 * "a,b". An empty list returns "".
	 */
	private String subparidstring(List<UserAddrPerfect> ulist) {
		String ss = "";
		if (ulist.size() > 0) {
			for (UserAddrPerfect u : ulist) {
				ss += u.getParid();
				ss += ",";
			}
			if (!ss.equals("")) {
				ss = ss.substring(0, ss.length() - 1);
			}
		}
		return ss;

	}

	/**
	 * Same join as subparidstring but over getId. For example, ids 3 and 8 give "3,8".
	 */
	private String substring(List<UserAddrPerfect> ulist) {
		String ss = "";
		if (ulist.size() > 0) {
			for (UserAddrPerfect u : ulist) {
				ss += u.getId();
				ss += ",";
			}
			if (!ss.equals("")) {
				ss = ss.substring(0, ss.length() - 1);
			}
		}
		return ss;

	}

	/**
	 * Same join over getIs_cam. For example, flags "1" and "0" give "1,0".
	 */
	private String substringiscam(List<UserAddrPerfect> ulist) {
		String ss = "";
		if (ulist.size() > 0) {
			for (UserAddrPerfect u : ulist) {
				ss += u.getIs_cam();
				ss += ",";
			}
			if (!ss.equals("")) {
				ss = ss.substring(0, ss.length() - 1);
			}
		}
		return ss;

	}

	/**
	 * The role being worked on, from 1 to 6. List taps and getHistoryResearchersPublic set it;
	 * selectAddPeople, updateIs_cam, deletePeople, referashAdapter and callBack read it when they
	 * run.
	 */
	int select;
	/**
	 * Set to 1 when the role entry dialog opens with a history person, so confirming adds that
	 * person locally instead of creating staff on the server. ishost1 does the same for the
	 * company staff dialog.
	 */
	int ishost = 0;
	private int ishost1 = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Remembers the tapped row for the dialogs and callbacks that follow. For the grid it is
		// the tile index.
		dlepoistion = position;
		switch (parent.getId()) {
		case R.id.add_company_manager_lv:
			select = 1;
			dialog();
			break;
		case R.id.gv_img:
			// Once nine images are held, every grid tap, including a tap on an existing photo,
			// only shows the limit toast.
			if (images.size() < 9) {
				// The last tile is the placeholder. With two photos, imgPaths has three entries:
				// position 2 opens the source chooser, while 0 and 1 open the delete screen for
				// that photo.
				if (position == imgPaths.size() - 1) {
					Log.i("选择图片", "----------");
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage("请选择操作");
					// The camera choice stores the output path in mFilePath for onActivityResult
					// case 1. The gallery result is read from the returned data URI in case 2.
					builder.setPositiveButton("照相机", new ImgCameraLisetener());
					builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Create.systemPhoto(AddProjectActivity.this);
						}
					});
					builder.setNeutralButton("取消", null);
					builder.create().show();
				} else {
					Intent intent = new Intent("com.bravatia.showDeleteImageActivity");
					String path = images.get(position).getPath();
					// The index is sent as "tage", and the screen returns it under the same key to
					// request code 11, which removes that index from images and imgPaths together.
					intent.putExtra("tage", position);
					intent.putExtra("path", path);
					startActivityForResult(intent, 11);
				}
			} else {
				Toast.makeText(this, "上传图片不能超过九张", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.lv_owner:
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
		case R.id.lv_team_captain:
			select = 5;
			dialogpublic(list_team_captain);
			break;
		case R.id.lv_material_merchant:
			select = 6;
			dialogpublic(list_material_merchant);
			break;
		default:
			break;
		}
	}


	/**
	 * Appends user to the list chosen by select. If a person with the same id is already there, it
	 * shows a toast and returns without a refresh. A user with a null id skips the duplicate
	 * check. Select 1 adds nothing here, since company staff go through the other dialog.
	 */
	private void selectAddPeople(UserAddrPerfect user) {
		switch (select) {
		case 1:
			break;
		case 2:
			if (user.getId() != null) {
				for (UserAddrPerfect u : list_add_owner) {
					if (u.getId().equals(user.getId())) {
						Toast.makeText(this, "不能重复添加", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			list_add_owner.add(user);
			break;
		case 3:
			if (user.getId() != null) {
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
			if (user.getId() != null) {
				for (UserAddrPerfect u : list_add_subordinate) {
					if (u.getId().equals(user.getId())) {
						Toast.makeText(this, "不能重复添加", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			list_add_subordinate.add(user);
			break;
		case 5:
			if (user.getId() != null) {
				for (UserAddrPerfect u : list_team_captain) {
					if (u.getId().equals(user.getId())) {
						Toast.makeText(this, "不能重复添加", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			list_team_captain.add(user);
			break;
		case 6:
			if (user.getId() != null) {
				for (UserAddrPerfect u : list_material_merchant) {
					if (u.getId().equals(user.getId())) {
						Toast.makeText(this, "不能重复添加", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			list_material_merchant.add(user);
			break;
		default:
			break;
		}
		referashAdapter();
	}

	/**
	 * Called only after the server accepts an is_cam change. It applies setIs_cam to row
	 * dlepoistion of the list chosen by select.
	 */
	private void updateIs_cam() {
		switch (select) {
		case 1:
			break;
		case 2:
			list_add_owner.get(dlepoistion).setIs_cam();
			break;
		case 3:
			list_add_surper.get(dlepoistion).setIs_cam();
			break;
		case 4:
			list_add_subordinate.get(dlepoistion).setIs_cam();
			break;
		case 5:
			list_team_captain.get(dlepoistion).setIs_cam();
			break;
		case 6:
			list_material_merchant.get(dlepoistion).setIs_cam();
			break;
		default:
			break;
		}
	}

	/**
	 * Removes row dlepoistion from the list chosen by select, on the device only; no request is
	 * sent.
	 */
	private void deletePeople() {
		switch (select) {
		case 1:
			break;
		case 2:
			list_add_owner.remove(dlepoistion);
			break;
		case 3:
			list_add_surper.remove(dlepoistion);
			break;
		case 4:
			list_add_subordinate.remove(dlepoistion);
			break;
		case 5:
			list_team_captain.remove(dlepoistion);
			break;
		case 6:
			list_material_merchant.remove(dlepoistion);
			break;
		default:
			break;
		}
	}

	/**
	 * Refreshes the adapter and list height matching select; select 1 refreshes nothing here.
	 */
	private void referashAdapter() {
		switch (select) {
		case 1:
			break;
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
		case 5:
			team_captainPeopleAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lv_team_captain);
			break;
		case 6:
			material_merchantPeopleAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lv_material_merchant);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a date picker set to today and writes the pick as year/month/day with a one-based
	 * month, so picker month 0 is written as 1.
	 */
	private void startDate() {
		final Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// zero-based month, as DatePickerDialog expects
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		dateDilog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
				startDateTv.setText(date);
			}
		}, year, monthOfYear, dayOfMonth);
		dateDilog.show();
	}


	/**
	 * On result "1", stores the returned list as lsitLocation, copies its names into lt and opens
	 * popup level 1 under siteLocationTv. Any other result only shows a toast.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getProvinceCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			String result = (String) data.get("result");
			if ("1".equals(result)) {
				lsitLocation = new ArrayList<DatumType>();
				lsitLocation = (List<DatumType>) data.get("list");
				lt = new ArrayList<String>();
				for (int i = 0; i < lsitLocation.size(); i++) {
					lt.add(lsitLocation.get(i).getName());
				}
				showPopupWindow(siteLocationTv, lt, 1);
			} else {
				Toast.makeText(AddProjectActivity.this, "数据获取失败！", 3000).show();
			}
		}
	};

	/**
	 * Requests url_getCityList with no parameters. The same URL is called again with provinceid
	 * after a province is picked.
	 */
	private void getCityLocation() {
		Map<String, Object> map = new HashMap<String, Object>();
		super.getDataFromServer(new RequestModel(R.string.url_getCityList, context, map, new DatumJson()),
				getProvinceCallBack);
	}

	/**
	 * Works like getProvinceCallBack but fills lsitType and opens popup level 0 for the site type.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getSiteCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			String result = (String) data.get("result");
			if ("1".equals(result)) {
				lsitType = new ArrayList<DatumType>();
				lsitType = (List<DatumType>) data.get("list");
				lt = new ArrayList<String>();
				for (int i = 0; i < lsitType.size(); i++) {
					lt.add(lsitType.get(i).getName());
				}
				showPopupWindow(siteTypeTv, lt, 0);
			} else {
				Toast.makeText(AddProjectActivity.this, "数据获取失败！", 3000).show();
			}
		}
	};

	private void getSiteType() {
		Map<String, Object> map = new HashMap<String, Object>();
		super.getDataFromServer(new RequestModel(R.string.url_getComCat, context, map, new DatumJson()), getSiteCallBack);
	}

	/**
	 * Shows names under view, where one picks the action: 0 sets the site type and its id, 1 takes
	 * a province and requests its cities, and 2 takes a city, sets cityId and shows province plus
	 * city.
	 */
	public void showPopupWindow(View view, final List<String> lists, final int one) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogAdapter(this, lists));
		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth() / 10;
		// The division runs first: a 1080 px wide screen gives 108 × 6 = 648 px.
		int ww = manager.getDefaultDisplay().getWidth() / 10 * 6;
		popupWindow = new PopupWindow(layout, ww, WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAsDropDown(view, 0, 0);
		// Any touch on the popup's layout closes it. Returning false leaves the event unconsumed.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (one == 0) {
					siteTypeTv.setText(lists.get(position));
					// There is no break, so the last type with a matching name sets siteTypeId. If
					// no name matches, siteTypeId keeps its earlier value, which submit sends as
					// cid.
					for (int i = 0; i < lsitType.size(); i++) {
						if (lists.get(position).equals(lsitType.get(i).getName())) {
							siteTypeId = lsitType.get(i).getId();
						}
					}

				} else if (one == 1) {
					priCity = lists.get(position);
					String s = "";
					// Finds the province id by name. If no name matches, s stays empty and is
					// still sent as provinceid.
					for (int i = 0; i < lsitLocation.size(); i++) {
						if (priCity.equals(lsitLocation.get(i).getName())) {
							s = lsitLocation.get(i).getId();
							break;
						}
					}
					getCityInfo(s);
				} else if (one == 2) {
					// lsitLocation now holds the city list, because getCityCallBack replaced it
					// before this level opened.
					priCity = priCity + lists.get(position);
					for (int i = 0; i < lsitLocation.size(); i++) {
						if (lists.get(position).equals(lsitLocation.get(i).getName())) {
							cityId = lsitLocation.get(i).getId();
							break;
						}
					}
					siteLocationTv.setText(priCity);
				}
				// The popup is closed and released after every pick at any level.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * On result "1", replaces lsitLocation with the city list and opens popup level 2.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getCityCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			String result = (String) data.get("result");
			if ("1".equals(result)) {
				lsitLocation = new ArrayList<DatumType>();
				lsitLocation = (List<DatumType>) data.get("list");
				lt = new ArrayList<String>();
				for (int i = 0; i < lsitLocation.size(); i++) {
					lt.add(lsitLocation.get(i).getName());
				}
				showPopupWindow(siteLocationTv, lt, 2);
			} else {
				Toast.makeText(AddProjectActivity.this, "数据获取失败！", 3000).show();
			}
		}
	};

	private void getCityInfo(String s) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("provinceid", s);
		super.getDataFromServer(new RequestModel(R.string.url_getCityList, context, map, new DatumJson()), getCityCallBack);
	}

	/**
	 * Replaces list_owner with the reply's users and opens the history dialog, which adds the
	 * chosen person to the role in select.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getUserParHistoryUpblicCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			map.put(String.valueOf(select), list_owner);
			list_owner.clear();
			list_owner = (List<UserAddrPerfect>) data.get("users");
			addRecordedPersonView((LinearLayout) findViewById(R.id.add_person_ll), list_owner);
		}
	};

	/**
	 * select is set before the request so that the reply, the dialogs and the later add all target
	 * this role. type1 carries the same number.
	 */
	private void getHistoryResearchersPublic(int type) {
		select = type;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		map.put("type1", String.valueOf(type));
		super.getDataFromServer(new RequestModel(R.string.url_getUserParHistory, context, map,
				new GetUserParHistoryPerson()), getUserParHistoryUpblicCallBack);
	}

	/**
	 * Handles the name lookup for a phone number. Select 2 to 6 expects iden_id "3", "7", "4", "5"
	 * and "6" in that order. On a match it fills editText02. On a mismatch it clears editText03
	 * and warns that the number has another role. A result other than "1" warns that the number is
	 * not registered.
	 */
	BaseActivity.DataCallback<Map<String, Object>> callBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				String idenid = "";
				switch (select) {
				case 2:
					idenid = "3";
					break;
				case 3:
					idenid = "7";
					break;
				case 4:
					idenid = "4";
					break;
				case 5:
					idenid = "5";
					break;
				case 6:
					idenid = "6";
					break;
				default:
					break;
				}
				// Other select values get no mapping, so idenid stays "" for the comparison.
				if (data.get("iden_id").equals(idenid)) {
					editText02.setText(data.get("name").toString());

				} else {
					editText03.setText("");
					Toast.makeText(AddProjectActivity.this, "该手机号已注册为其他角色", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(AddProjectActivity.this, "该手机号未注册，不能添加工地", Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * Reply to dialogpublic's is_cam change. The local flag changes only on success.
	 */
	BaseActivity.DataCallback<Map<String, Object>> updataaddcallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				updateIs_cam();
				referashAdapter();
			} else {
				Toast.makeText(AddProjectActivity.this, "修改失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * On success, removes the shown row dlepoistion and the first usersToAddList entry whose id is
	 * the same object (==), then resizes lvUserAdd.
	 */
	BaseActivity.DataCallback<Map<String, Object>> deleteCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				int size = usersToAddList.size();
				for (int i = 0; i < size; i++) {
					if (usersToAddList.get(i).getId() == usersToAddListshow.get(dlepoistion).getId()) {
						usersToAddList.remove(i);
						break;
					}
				}
				usersToAddListshow.remove(dlepoistion);
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			} else {
				Toast.makeText(AddProjectActivity.this, "删除失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Asks for company staff history with type "7". getUserParHistoryCallBack opens the
	 * three-argument dialog with id 1.
	 */
	private void getHistoryResearchers() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		map.put("type", "7");
		super.getDataFromServer(new RequestModel(R.string.url_getUserAddUsers, this, map, new getUserAddUsersParser()),
				getUserParHistoryCallBack);
	}

	BaseActivity.DataCallback<Map<String, Object>> getUserParHistoryCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			record_company_site_list = (List<UserAddrPerfect>) data.get("users");
			addRecordedPersonView((LinearLayout) findViewById(R.id.add_person_ll), 1, record_company_site_list);
		}
	};

	/**
	 * Full-width dialog listing pAddeds. Picking a row opens addPersonView prefilled with that
	 * person, "new person" opens it empty, and cancel closes it. parentLayout is only passed
	 * along.
	 */
	void addRecordedPersonView(final LinearLayout parentLayout, final List<UserAddrPerfect> pAddeds) {

		final Dialog dlg = new Dialog(this, R.style.mydialog);
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_add_history, null);

		ListView record_list = (ListView) textEntryView.findViewById(R.id.record_list);
		RecordListAdapter recordListAdapter = new RecordListAdapter(pAddeds, context);
		record_list.setAdapter(recordListAdapter);
		record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dlg.cancel();
				UserAddrPerfect person = pAddeds.get(position);
				addPersonView(parentLayout, person);
			}
		});

		dlg.show();
		// After show, the window width is set to the full screen width, and then the content view
		// is attached.
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = xpos;

		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button new_Person_Button = (Button) textEntryView.findViewById(R.id.new_person_btn);
		Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
		new_Person_Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				addPersonView(parentLayout, null);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}

	/**
	 * Person entry dialog for roles 2 to 6. It stores its name and phone fields in editText02 and
	 * editText03 so that callBack can fill them. On confirm, the phone must pass Utils.isPhoneNum
	 * and name and phone must be non-empty. is_cam becomes "1" when radiobtn41 is checked and "0"
	 * otherwise.
	 */
	void addPersonView(final LinearLayout parentLayout, UserAddrPerfect person) {
		
		user = new UserAddrPerfect();
		LinearLayout rlLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.add_person_item, null, false);
		final LinearLayout layout = (LinearLayout) rlLayout.findViewById(R.id.layout0);
		final TextView roleTv = (TextView) rlLayout.findViewById(R.id.role_tv);
		final TextView textView01 = (TextView) rlLayout.findViewById(R.id.position_tv);
		final TextView textView02 = (TextView) rlLayout.findViewById(R.id.name_tv);
		final TextView textView03 = (TextView) rlLayout.findViewById(R.id.phone_tv);
		final TextView textView04 = (TextView) rlLayout.findViewById(R.id.authority_tv);
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.add_person, null);
		final LinearLayout row0 = (LinearLayout) textEntryView.findViewById(R.id.row0);
		row0.setVisibility(View.GONE);
		final EditText editText01 = (EditText) textEntryView.findViewById(R.id.row1_et);
		editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);
		editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);
		// Counts touch events, not taps, because onTouch runs for each MotionEvent and returns
		// false. The phone lookup fires only when this dialog's count reaches exactly 2.
		editText02.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			// on the second touch, look up the registered name for the entered phone number
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				touch_flag++;
				if (touch_flag == 2) {
					if (!Utils.isPhoneNum(editText03.getText().toString())) {
						Toast.makeText(AddProjectActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
						editText03.setText("");
					} else {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("tel", editText03.getText().toString());
						getDataFromServer(
								new RequestModel(R.string.url_getTelUserName, context, map, new getNamejsonParser()),
								callBack);
					}
				}
				return false;
			}
		});

		user = new UserAddrPerfect();
		ishost = 0;
		// A history person keeps their id and parid, and ishost = 1 tells the confirm handler not
		// to create them again.
		if (person != null) {
			ishost = 1;
			user.setId(person.getId());
			user.setParid(person.getParid());
			editText02.setText(person.getName());
			editText03.setText(person.getTel());
			user.setId(person.getId());
			user.setParid(person.getParid());
		}
		final RadioGroup radioGroup04 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup04);
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = xpos;

		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Utils.isPhoneNum(editText03.getText().toString().trim())) {
					Toast.makeText(AddProjectActivity.this, "请填写正确的手机号", Toast.LENGTH_LONG).show();
					editText03.setText("");
				} else if (editText02.getText().toString().trim().equals("")
						|| editText03.getText().toString().trim().equals("")) {
					AlertDialog alert = new AlertDialog.Builder(AddProjectActivity.this)
							.setIcon(getResources().getDrawable(R.drawable.login_error_icon)).setTitle("Error")
							.setMessage("所有项都不能为空！").create();
					alert.show();
				} else {
					String positionString = editText01.getText().toString().trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString().trim();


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
					// A history person is added locally through selectAddPeople. A new person is
					// created on the server with type1 set to select and status "2", and
					// AddStaffCallBack then adds them with the returned id.
					if (ishost == 1) {
						ishost = 0;
						selectAddPeople(user);
					} else {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("uid", userPublic.getId());
						map.put("name", user.getName());
						map.put("tel", user.getTel());
						map.put("is_cam", user.getIs_cam());
						map.put("type1", String.valueOf(select));
						map.put("status", "2");
						System.out.println(userPublic.getId() + "//" + user.getName() + "//" + user.getTel() + "//"
								+ user.getIs_cam() + "//" + select);
						getDataFromServer(new RequestModel(R.string.url_addStaff, AddProjectActivity.this, map,
								new AddPeopleParson()), AddStaffCallBack);

					}
					dlg.cancel();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Company staff history dialog: the title is fixed, and the new-person button is hidden, so
	 * staff can only be picked from the list. Picking one forwards id to the three-argument
	 * addPersonView.
	 */
	void addRecordedPersonView(final LinearLayout parentLayout, final int id, final List<UserAddrPerfect> pAddeds) {
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_add_history, null);
		ListView record_list = (ListView) textEntryView.findViewById(R.id.record_list);
		RecordListAdapter recordListAdapter = new RecordListAdapter(pAddeds, context);
		record_list.setAdapter(recordListAdapter);
		record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				dlg.cancel();
				UserAddrPerfect person = pAddeds.get(position);
				addPersonView(parentLayout, id, person);
			}
		});
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = xpos;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		TextView recordTitle = (TextView) textEntryView.findViewById(R.id.record_title);
		recordTitle.setText("施工公司人员");
		Button new_Person_Button = (Button) textEntryView.findViewById(R.id.new_person_btn);
		new_Person_Button.setVisibility(View.INVISIBLE);
		Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}

	/**
	 * Entry dialog for company staff. When id is 1, layout0 with radioGroup01 is shown, and the
	 * type is set from it: "1" for radiobtn01 and "2" otherwise. A history person preselects the
	 * radio button matching their type.
	 */
	void addPersonView(final LinearLayout parentLayout, final int id, UserAddrPerfect person) {

		user = new UserAddrPerfect();
		LinearLayout rlLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.add_person_item, null, false);
		final LinearLayout layout0 = (LinearLayout) rlLayout.findViewById(R.id.layout0);
		final TextView roleTv = (TextView) rlLayout.findViewById(R.id.role_tv);
		final TextView textView01 = (TextView) rlLayout.findViewById(R.id.position_tv);
		final TextView textView02 = (TextView) rlLayout.findViewById(R.id.name_tv);
		final TextView textView03 = (TextView) rlLayout.findViewById(R.id.phone_tv);
		final TextView textView04 = (TextView) rlLayout.findViewById(R.id.authority_tv);
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.add_person, null);
		final LinearLayout row0 = (LinearLayout) textEntryView.findViewById(R.id.row0);
		final EditText editText01 = (EditText) textEntryView.findViewById(R.id.row1_et);
		editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);
		editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);
		editText02.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			// on the second touch, look up the registered name for the entered phone number
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				touch_flag++;
				if (touch_flag == 2) {
					if (!Utils.isPhoneNum(editText03.getText().toString())) {
						Toast.makeText(AddProjectActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
						editText03.setText("");
					} else {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("tel", editText03.getText().toString());
						getDataFromServer(
								new RequestModel(R.string.url_getTelUserName, context, map, new getNamejsonParser()),
								callBack);
					}
				}
				return false;
			}
		});
		final RadioGroup radioGroup01 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup01);
		final RadioGroup radioGroup04 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup04);
		if (id == 1) {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.VISIBLE);
		} else {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.GONE);
		}

		user = new UserAddrPerfect();
		if (person != null) {
			ishost1 = 1;
			user.setId(person.getId());
			user.setParid(person.getParid());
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
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = xpos;

		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Utils.isPhoneNum(editText03.getText().toString().trim())) {
					Toast.makeText(AddProjectActivity.this, "请填写正确的手机号", Toast.LENGTH_LONG).show();
					editText03.setText("");
				} else if (editText02.getText().toString().trim().equals("")
						|| editText03.getText().toString().trim().equals("")) {
					AlertDialog alert = new AlertDialog.Builder(AddProjectActivity.this)
							.setIcon(getResources().getDrawable(R.drawable.login_error_icon)).setTitle("Error")
							.setMessage("所有项都不能为空！").create();
					alert.show();
				} else {
					String positionString = editText01.getText().toString().trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString().trim();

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
					if (id == 1) {
						if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
							user.setType(String.valueOf(1));
							roleTv.setText("施工公司管理人员");
						} else {
							user.setType(String.valueOf(2));
							roleTv.setText("现场管理人员");
						}
					}
					// A history person (ishost1 = 1) is added to both lists without a server call.
					// Otherwise url_addStaff is called with type1 "1", and AddStaffoneCallBack
					// adds the person after the reply.
					if (ishost1 == 1) {
						ishost1 = 0;
						usersToAddList.add(user);
						usersToAddListshow.add(user);
						addPeopleAdapter.notifyDataSetChanged();
						Utility.setListViewHeightBasedOnChildren(lvUserAdd);
					} else {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("uid", userPublic.getId());
						map.put("type", user.getType());
						map.put("name", user.getName());
						map.put("tel", user.getTel());
						map.put("is_cam", user.getIs_cam());
						map.put("type1", String.valueOf(1));
						map.put("status", "2");
						getDataFromServer(new RequestModel(R.string.url_addStaff, AddProjectActivity.this, map,
								new AddPeopleParson()), AddStaffoneCallBack);
					}
					dlg.cancel();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Point at the name and phone fields of the most recently opened entry dialog. callBack writes
	 * to whichever fields they point at when the lookup reply arrives.
	 */
	EditText editText02;
	EditText editText03;
	/**
	 * Index of the last tapped row in any list or in the grid. The option dialogs and their
	 * callbacks read it when they run.
	 */
	private int dlepoistion;
	/**
	 * Camera output path set by ImgCameraLisetener. onActivityResult case 1 reads it and resets it
	 * to "".
	 */
	private String mFilePath = "";


	/**
	 * Created as a field while the activity is being built on the main thread, so upload messages
	 * are handled on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MISSIALOG:
				// This expects SHOWDIALOG, sent by initUpload, to have run first so that dialog is
				// set. A reply of "1" opens the camera screen and finishes, "3" asks for the
				// annual fee, and anything else shows errmsg. A parse error is only logged.
				dialog.dismiss();
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					map = Parser.PerfectInfoParser(String.valueOf(msg.obj));
					if (map.get("result").equals("1")) {
						Toast.makeText(AddProjectActivity.this, "添加工地成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent("com.bravatia.mycamera");
						startActivity(intent);
						AddProjectActivity.this.finish();
					} else if (map.get("result").equals("3")) {
						showPayDialog();

					} else {
						Toast.makeText(AddProjectActivity.this, map.get("errmsg").toString(), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("error---" + e.toString());
				}
				if ("1".equals(map.get("result"))) {
				}
				break;
			case SHOWDIALOG:
				dialog = new ProgressDialog(AddProjectActivity.this);
				dialog.setMessage("正在添加中。。。");
				dialog.show();
				break;
			default:
				break;
			}

		}
	};
	ProgressDialog dialog;

	@Override
	public void onReq(BaseReq arg0) {
	}

	/**
	 * Only pay results are handled. Code -1 shows a message with the SDK's errStr appended, -2
	 * shows a plain message, and other codes show nothing.
	 */
	@Override
	public void onResp(BaseResp arg0) {
		if (arg0.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (arg0.errCode == -1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("--------支付失败，请稍后重试" + arg0.errStr);
				builder.show();
			} else if (arg0.errCode == -2) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("支付失败，请稍后重试");
				builder.show();
			}
		}
	}

	/**
	 * fileSize is ignored; the message only asks handler to show the progress dialog.
	 */
	@Override
	public void initUpload(int fileSize) {
		Message message = Message.obtain();
		message.what = SHOWDIALOG;
		handler.sendMessage(message);

	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	/**
	 * Response code 1 sends the reply text to handler as MISSIALOG. Any other code posts a
	 * runnable that closes the progress dialog, if one exists, and toasts the message.
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		if (responseCode == 1) {
			System.out.println("......" + message.toString());
			Message msg = Message.obtain();
			msg.what = MISSIALOG;
			msg.obj = message;
			handler.sendMessage(msg);

		} else {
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

	/**
	 * Reply to creating a new company staff member. It copies the server id and parid into user,
	 * rejects an id already in usersToAddListshow, and otherwise adds user to both lists.
	 */
	BaseActivity.DataCallback<Map<String, Object>> AddStaffoneCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				user.setId(data.get("id").toString());
				user.setParid(data.get("parid").toString());

				for (UserAddrPerfect u : usersToAddListshow) {
					if (u.getId().equals(user.getId())) {
						Toast.makeText(AddProjectActivity.this, "不能重复添加", Toast.LENGTH_LONG).show();
						return;
					}
				}
				usersToAddList.add(user);
				usersToAddListshow.add(user);

				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);

			} else {
				Toast.makeText(AddProjectActivity.this, data.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Reply to creating a new role member. It copies the server id and parid into user and lets
	 * selectAddPeople add them to the list for select.
	 */
	BaseActivity.DataCallback<Map<String, Object>> AddStaffCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				user.setId(data.get("id").toString());
				user.setParid(data.get("parid").toString());
				selectAddPeople(user);
			} else {
				Toast.makeText(AddProjectActivity.this, data.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Adds user to the list for select whatever the reply holds.
	 */
	BaseActivity.DataCallback<Map<String, Object>> publicaddcallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			selectAddPeople(user);
		}
	};

	/**
	 * Adds user to both company staff lists unless its id is already shown.
	 */
	BaseActivity.DataCallback<Map<String, Object>> addcallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			for (UserAddrPerfect u : usersToAddListshow) {
				if (u.getId().equals(user.getId())) {
					Toast.makeText(AddProjectActivity.this, "不能重复添加", Toast.LENGTH_LONG).show();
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
	 * Reply to dialog's authorization toggle. Only on success does row dlepoistion's is_cam flip
	 * between "1" and "0".
	 */
	BaseActivity.DataCallback<Map<String, Object>> UpdatecallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {

			if (data.get("result").equals("1")) {
				if (usersToAddListshow.get(dlepoistion).getIs_cam().equals(String.valueOf(1))) {
					usersToAddListshow.get(dlepoistion).setIs_cam(String.valueOf(0));
				} else {
					usersToAddListshow.get(dlepoistion).setIs_cam(String.valueOf(1));
				}
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			} else {
				Toast.makeText(AddProjectActivity.this, "修改失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Options for company staff row dlepoistion. The first button's label reflects its is_cam.
	 * That button sends is_cam "2" to revoke or "1" to grant, along with sid and parid, and
	 * UpdatecallBack flips the local flag. Delete removes the row on the device only.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置");
		builder.setPositiveButton(usersToAddListshow.get(dlepoistion).getIs_cam().equals(String.valueOf(1)) ? "取消授权"
				: "授权", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				map.put("sid", usersToAddListshow.get(dlepoistion).getId());
				System.out.println("编辑" + userPublic.getId() + "//"
						+ usersToAddListshow.get(dlepoistion).getId());
				if (usersToAddListshow.get(dlepoistion).getIs_cam().equals(String.valueOf(1))) {
					map.put("is_cam", String.valueOf(2));
					System.out.println("xxnn");
				} else {
					map.put("is_cam", String.valueOf(1));
					System.out.println("xxyy");
				}
				map.put("parid", usersToAddListshow.get(dlepoistion).getParid());
				getDataFromServer(new RequestModel(R.string.url_updateUserPar, AddProjectActivity.this, map,
						new JsonParser()), UpdatecallBack);
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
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
				int size = usersToAddList.size();
				for (int i = 0; i < size; i++) {
					if (usersToAddList.get(i).getId() == usersToAddListshow
							.get(dlepoistion).getId()) {
						usersToAddList.remove(i);
						break;
					}
				}
				usersToAddListshow.remove(dlepoistion);
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
				dialog.dismiss();
			}
		});
		builder.create().show();


	}

	/**
	 * The same options for a role list row. The toggle sends is_cam "0" or "1" with sid, type,
	 * name and parid, and updataaddcallBack applies it. Delete goes through deletePeople and
	 * referashAdapter, on the device only.
	 */
	protected void dialogpublic(final List<UserAddrPerfect> list_add) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置");
		builder.setPositiveButton(list_add.get(dlepoistion).getIs_cam().equals(String.valueOf(1)) ? "取消授权"
				: "授权", new DialogInterface.OnClickListener() {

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
				getDataFromServer(new RequestModel(R.string.url_updateUserPar, AddProjectActivity.this, map,
						new JsonParser()), updataaddcallBack);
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
				deletePeople();
				referashAdapter();
				dialog.dismiss();
			}
		});
		builder.create().show();


	}

	/**
	 * Request code 1 reads the camera file at mFilePath, 2 reads the picked gallery URI, and 11
	 * removes the photo at the returned index. Cases 1 and 2 add to images and imgPaths together,
	 * so the two stay aligned.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", String.valueOf(requestCode));
		switch (requestCode) {
		case 1:
			if (!mFilePath.equals("")) {
				Image hImage = Create.cameraCamera(mFilePath);
				mFilePath = "";
				if (hImage != null) {
					images.add(hImage);
					showImg(hImage.getBitmap(), true);
				}
			}
			break;
		case 2:
			if (data != null) {
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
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
		case 11:
			if (data != null) {

				int tage = data.getIntExtra("tage", -1);
				System.out.println("......" + tage);
				images.remove(tage);
				imgPaths.remove(tage);
				selectImgAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns null for null bytes; otherwise decodes with opts when it is given.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams and
	 * returns the bytes.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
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
	 * Inserts before the placeholder: [add] becomes [photo, add]. isSysUp is not used.
	 */
	private void showImg(Bitmap bitmap, boolean isSysUp) {
		imgPaths.add(imgPaths.size() - 1, bitmap);
		selectImgAdapter.notifyDataSetChanged();

	}

	/**
	 * Starts the camera through Create.getCameraImage and keeps the returned path, which
	 * onActivityResult case 1 needs.
	 */
	class ImgCameraLisetener implements
			android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			mFilePath = Create
					.getCameraImage(AddProjectActivity.this);
		}
	}



	private IWXAPI api;

	/**
	 * Reached when the upload reply is "3". "充值" requests url_addYearCost with uid, and
	 * getPaymentCallBack handles the reply. Cancel does nothing.
	 */
	private void showPayDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
			}
		}).setTitle("提醒").setMessage("年费不足，请充值年费，否则无法继续添加工地：").setPositiveButton("充值", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				System.out.println("充值年费");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				getDataFromServer(new RequestModel(R.string.url_addYearCost, AddProjectActivity.this, map,
						new EntryCameraJson()), getPaymentCallBack);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * On result "1", passes the "arr" string to PayAnnualFee. Otherwise it toasts errmsg.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getPaymentCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				String content = (String) data.get("arr");
				PayAnnualFee(content);


			} else {
				Toast.makeText(AddProjectActivity.this.context, data.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Parses content as JSON. A "retcode" key is treated as an error and its retmsg is shown.
	 * Otherwise it fills a PayReq from seven fields and sends it through api, and the result later
	 * arrives in onResp. A parse failure or a missing field ends in the catch, which shows the
	 * exception message.
	 */
	private void PayAnnualFee(String content) {
		JSONObject json;
		try {
			Log.e("get server pay params:", content);
			json = new JSONObject(content);
			if (null != json && !json.has("retcode")) {
				PayReq req = new PayReq();
				req.appId = json.getString("appid");
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = json.getString("package");
				req.sign = json.getString("sign");

				Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
				api.sendReq(req);


			} else {
				Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
				Toast.makeText(this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("PAY_GET", "异常：" + e.getMessage());
			Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}
}
