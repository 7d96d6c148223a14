/*
 * Loads one construction site from the server, lets the user edit and resubmit its fields, and
 * manages six numbered groups of people attached to it, with group 1 being the site managers.
 * processLogic reads the site id from the intent, requests the site and all six people lists, and
 * binds each group's "_show" list to a ListView adapter that the reply callbacks append to. The
 * fields select (group) and dlepoistion (tapped row) are set on a tap and read again by later
 * dialogs and server callbacks. Submit joins each group's ids, parids and is_cam flags into
 * comma-separated strings. Location is picked province first, then city.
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
import android.view.ViewGroup;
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
import com.bravatia.projectcloud.activity.completion.AppraiseCompletionActivity;
import com.bravatia.projectcloud.adapter.AddPeopleAdapter;
import com.bravatia.projectcloud.adapter.AddPeoplePublicAdapter;
import com.bravatia.projectcloud.adapter.DialogAdapter;
import com.bravatia.projectcloud.adapter.ImageDatumAdapter;
import com.bravatia.projectcloud.adapter.RecordListAdapter;
import com.bravatia.projectcloud.adapter.SelectImgAdapter;
import com.bravatia.projectcloud.bean.DatumType;
import com.bravatia.projectcloud.bean.Image;
import com.bravatia.projectcloud.bean.ProjectBean;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.parser.AddPeopleParson;
import com.bravatia.projectcloud.parser.DatumJson;
import com.bravatia.projectcloud.parser.GetUserParHistoryPerson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.Parser;
import com.bravatia.projectcloud.parser.ProjectInfoParser;
import com.bravatia.projectcloud.parser.getNamejsonParser;
import com.bravatia.projectcloud.parser.getUserAddUsersParser;
import com.bravatia.projectcloud.util.CommonUtils;
import com.bravatia.projectcloud.util.Create;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utility;
import com.bravatia.projectcloud.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Desc : 工地信息
 */

@SuppressWarnings("deprecation")

public class ProjectInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener,UploadUtil.OnUploadProcessListener
{


	/**
	 * Logged-in user from Utils.getUser, assigned in onCreate ahead of super.onCreate. Its id is
	 * sent as uid in almost every request below.
	 */
	User userPublic;//公共的uid

	/**
	 * Site id taken from the "projectID" intent extra. It is sent to the server as siteid and
	 * passed on to the completion screen.
	 */
	String projectID;// 工地ID

	private Button finish_site_btn; //完工按钮
	private Button add_camero,my_camero;//给工地添加照片按钮
	private Button btSubmit;//submit 提交


	private TextView siteTypeTv;// 工地种类
	private TextView siteLocationTv;// 工地位置
	private TextView startDateTv;// 开工时间

	private EditText siteNameEt;// 工地名称
	private EditText siteCompanyEtName;//公司名称
	private EditText siteLocationEt;// 详细地点
	private EditText projectPeriodEtDate;// 工程期
	private EditText projectCostEtPrice;// 工程预算
	private EditText siteIntroductionEt;// 工地介绍
	private EditText siteInstitutionEt;// 管理制度
	// 添加人员对话框中的姓名、电话输入框
	EditText editText02;
	EditText editText03;

	private Button btAddCompany;// 工地负责人
	private ListView lvUserAdd;//	工地负责人列表

	private Button btOwner;//业主
	private ListView lvowner;//业主view

	private Button btSurpervisor;//监理
	private ListView lvSurpervisor;//监理view

	private Button btSubordinate;//附属企业
	private ListView lvSubordinate;//附属企业view

	private Button bt_team_captain;//专业队伍班组长
	private ListView lv_team_captain;//专业队伍班组长view

	private Button bt_material_merchant;//材料商
	private ListView lv_material_merchant;//材料商view



	private GridView gb_img; // 工地照片
	private SelectImgAdapter selectImgAdapter;

	private PopupWindow popupWindow;

	private String cityId;

	/**
	 * Row index last tapped in a people list or the photo grid, set at the top of onItemClick. The
	 * dialogs, updateIs_cam, deletePeople, updatePeople and the delete and permission callbacks
	 * all index the _show lists with it, so it must still point at the same row when a server
	 * reply arrives.
	 */
	private int dlepoistion; //点击的位置
	/**
	 * Also set by getHistoryResearchersPublic before the history request. The switches in
	 * selectAddPeople, updateIs_cam, deletePeople, referashAdapter and updatePeople handle only 2
	 * to 6. Group 1 has its own methods: dialog, AddStaffoneCallBack, deleteCallBack and
	 * UpdatecallBack.
	 */
	int select;  //1:工地负责人；2：业主,3:监理,4：分派企业,5：专业队伍,6：材料商


	private LinearLayout layout;
	private ListView listView;
	
 
	private String priCity;
	
	/**
	 * Holds the province list after getProvinceCallBack and is overwritten with the city list by
	 * getCityCallBack. The popup's name-to-id lookups search whichever list is current.
	 */
	private List<DatumType> lsitLocation;
	/**
	 * Site types from getSiteCallBack, searched by name to find siteTypeId when a type is picked.
	 */
	private List<DatumType> lsitType;
	/**
	 * Display names handed to showPopupWindow, rebuilt from lsitType or lsitLocation before each
	 * popup.
	 */
	private List<String> lt=new ArrayList<String>();

	private int theme;
	
	/**
	 * Current date read in startDate and handed to the date picker as its starting value.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	
	private DatePickerDialog dateDilog;
	
	
	
	/**
	 * Person being built in the current add dialog. Both addPersonView variants replace it with a
	 * new object, and the confirm button fills in name, phone, is_cam (and type for managers). The
	 * add-staff callbacks copy the server's id and parid into this same object before adding it to
	 * the lists. Opening another add dialog before the reply arrives therefore changes which
	 * object receives them.
	 */
	UserAddrPerfect user=new UserAddrPerfect();
	/**
	 * History list for site managers, replaced by getUserParHistoryCallBack and shown by the
	 * three-argument addRecordedPersonView.
	 */
	private List<UserAddrPerfect> record_company_site_list= new ArrayList<UserAddrPerfect>();//历史记录-工地负责人
	/**
	 * Site managers added on this screen. AddStaffoneCallBack appends the same object here and to
	 * usersToAddListshow, and deleteCallBack removes it again.
	 */
	public List<UserAddrPerfect> usersToAddList=new ArrayList<UserAddrPerfect>(); 
	/**
	 * All site manager rows shown in lvUserAdd: those loaded by getPeople plus those added here.
	 * It is the adapter's data, so it is changed in place and never reassigned.
	 */
	public List<UserAddrPerfect> usersToAddListshow=new ArrayList<UserAddrPerfect>(); 
	//工地负责人
	private AddPeopleAdapter addPeopleAdapter;
	/**
	 * Holds the last history reply for groups 2 to 6; getUserParHistoryUpblicCallBack replaces it
	 * with the reply's users list.
	 */
	private List<UserAddrPerfect> list_owner= new ArrayList<UserAddrPerfect>();//历史记录-业主  此list只是为了返回数据时接收数据
	/**
	 * People added to group 2 on this screen. Each entry is the same object as its entry in
	 * list_add_owner_show, which updateIs_cam and publicdeleteCallBack rely on when they search
	 * this list.
	 */
	public List<UserAddrPerfect> list_add_owner=new ArrayList<UserAddrPerfect>(); 
	/**
	 * Group 2 rows shown in lvowner, loaded by list_add_owner_showCallBack plus any additions. The
	 * pairs below for groups 3 to 6 follow the same split between an added-here list and a shown
	 * list.
	 */
	public List<UserAddrPerfect> list_add_owner_show=new ArrayList<UserAddrPerfect>(); 
	//业主
	private AddPeoplePublicAdapter owneraddPeopleAdapter;
	
	/**
	 * Maps a group number, as a string, to a list; written by getUserParHistoryUpblicCallBack.
	 * Local maps named map in the methods below hide this field.
	 */
	Map<String,List<UserAddrPerfect>> map=new HashMap<String, List<UserAddrPerfect>>(); 
	
	
	/**
	 * Group 3 (supervision) people added on this screen, same split as the owner lists.
	 */
	public List<UserAddrPerfect> list_add_surper=new ArrayList<UserAddrPerfect>(); 
	public List<UserAddrPerfect> list_add_surper_show=new ArrayList<UserAddrPerfect>(); 
	//监理
	private AddPeoplePublicAdapter surpervisoraddPeopleAdapter;

	
	/**
	 * Group 4 (attached companies) people added on this screen; the list after it is bound to
	 * lvSubordinate.
	 */
	private List<UserAddrPerfect> list_add_subordinate=new ArrayList<UserAddrPerfect>(); 
	private List<UserAddrPerfect> list_add_subordinate_show=new ArrayList<UserAddrPerfect>(); 
	//附属企业
	private AddPeoplePublicAdapter subordinateaddPeopleAdapter;

	/**
	 * Group 5 (specialist team leaders) people added on this screen; the list after it is bound to
	 * lv_team_captain.
	 */
	private List<UserAddrPerfect> list_team_captain=new ArrayList<UserAddrPerfect>(); 
	private List<UserAddrPerfect> list_team_captain_show=new ArrayList<UserAddrPerfect>(); 
	//专业队伍班组长
	private AddPeoplePublicAdapter team_captainPeopleAdapter;

	
	/**
	 * Group 6 (material suppliers) people added on this screen; the list after it is bound to
	 * lv_material_merchant.
	 */
	private List<UserAddrPerfect> list_material_merchant=new ArrayList<UserAddrPerfect>(); 
	private List<UserAddrPerfect> list_material_merchant_show=new ArrayList<UserAddrPerfect>(); 
	//材料商
	private AddPeoplePublicAdapter material_merchantPeopleAdapter;
	 /**
	  * userPublic is read before the base class's onCreate is called, because the request builders
	  * below dereference it.
	  */
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
		 userPublic= Utils.getUser(this);
			super .onCreate(savedInstanceState);
		}

	/**
	 * Layout holding the form fields, people lists and photo grid that findViewById binds.
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.project_info_activity);
	}

	/**
	 * Expects "projectID" and "mode" extras. Mode "3" hides the submit button; other modes leave
	 * it visible.
	 */
	@Override
	protected void processLogic() {
		Intent intent=getIntent();
		projectID=intent.getStringExtra("projectID");
		if(intent.getStringExtra("mode").equals("3")){
			btSubmit.setVisibility(View.GONE);
		}

    // Site details request; ProjectInfoCallBack fills the form from the ProjectBean in the reply.
    // This local map hides the field of the same name.
    Map<String,Object> map=new HashMap<String, Object>();
	map.put("uid", userPublic.getId());
	map.put("siteid", projectID);
	super.getDataFromServer(new RequestModel(R.string.url_GetWorkSiteInfo,
		  this, map,
		  new ProjectInfoParser()), ProjectInfoCallBack);
	//得到各类人员信息
		getPeople();

	
		
    // Each adapter wraps a _show list that the getPeople callbacks append to. The callbacks can
    // therefore refresh these adapters without rebinding them.
    addPeopleAdapter=new AddPeopleAdapter(usersToAddListshow, context);
	lvUserAdd.setAdapter(addPeopleAdapter);
	// Utility.setListViewHeightBasedOnChildren is called again in the callbacks below after the
	// list's contents change; here it runs on the still-empty list.
	Utility.setListViewHeightBasedOnChildren(lvUserAdd);

	//业主 监理 分派企业 专业队伍 材料商
	owneraddPeopleAdapter=new AddPeoplePublicAdapter(list_add_owner_show, context);
	lvowner.setAdapter(owneraddPeopleAdapter);
	Utility.setListViewHeightBasedOnChildren(lvowner);
	
	surpervisoraddPeopleAdapter=new AddPeoplePublicAdapter(list_add_surper_show, context);
	lvSurpervisor.setAdapter(surpervisoraddPeopleAdapter);
	Utility.setListViewHeightBasedOnChildren(lvSurpervisor);
	
	
	subordinateaddPeopleAdapter=new AddPeoplePublicAdapter(list_add_subordinate_show, context);
	lvSubordinate.setAdapter(subordinateaddPeopleAdapter);
	Utility.setListViewHeightBasedOnChildren(lvSubordinate);
	
	team_captainPeopleAdapter=new AddPeoplePublicAdapter(list_team_captain_show, context);
	lv_team_captain.setAdapter(team_captainPeopleAdapter);
	Utility.setListViewHeightBasedOnChildren(lv_team_captain);
	
	material_merchantPeopleAdapter=new AddPeoplePublicAdapter(list_material_merchant_show, context);
	
	lv_material_merchant.setAdapter(material_merchantPeopleAdapter);
	Utility.setListViewHeightBasedOnChildren(lv_material_merchant);
	
	  


		
		
	}

	/*
	 * 工地信息回调
	 */
	BaseActivity.DataCallback<Map<String, Object>> ProjectInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> data) {
			// A result of "1" fills every text field from the bean. Any other result leaves the
			// form as it was and shows no message.
			if (data.get("result").equals("1")) {
				ProjectBean projectBean = (ProjectBean) data.get("projectBean");
				siteTypeTv.setText(projectBean.getCatname().toString());
				siteNameEt.setText(projectBean.getName().toString());
				siteCompanyEtName.setText(projectBean.getOwner_name().toString());
				siteLocationTv.setText(projectBean.getCity().toString());
				siteLocationEt.setText(projectBean.getAddress().toString());
				// DateUtil.getTimeforSecsf5 formats worktime for display; submit turns the
				// displayed text back into a timestamp.
				startDateTv.setText(DateUtil.getTimeforSecsf5(projectBean.getWorktime()));
				projectPeriodEtDate.setText(projectBean.getDays().toString());
				projectCostEtPrice.setText(projectBean.getBudget().toString());
				siteIntroductionEt.setText(projectBean.getIntro().toString());
				siteInstitutionEt.setText(projectBean.getSystem().toString());
				// cityId is kept so that submit sends the current city unless a new one is picked
				// in the location popup.
				cityId = projectBean.getCityid();
				List<Image> images = projectBean.getImage();
				// strings holds the image paths in grid order. onItemClick prefixes the tapped
				// path with app_image_uploads to open it.
				strings = new ArrayList<String>();
				for (int i = 0; i < images.size(); i++) {
					strings.add(images.get(i).getPath());
				}
				ImageDatumAdapter datumAdapter = new ImageDatumAdapter(ProjectInfoActivity.this, strings);
				gb_img.setAdapter(datumAdapter);
			}
		}
	};

	/**
	 * Binds the form views, the six people buttons and lists, the photo grid and the back button,
	 * which only finishes the activity.
	 */
	@Override
	protected void findViewById() {
		//控件
		finish_site_btn = (Button) this.findViewById(R.id.finish_site_btn);
		my_camero = (Button) this.findViewById(R.id.my_camero);
		add_camero = (Button) this.findViewById(R.id.add_camero);
		btSubmit = (Button) this.findViewById(R.id.submit_btn);
		siteTypeTv = (TextView) this .findViewById(R.id.site_type_tv);
		siteLocationTv = (TextView) this .findViewById(R.id.site_location_tv);
		startDateTv = (TextView) this .findViewById(R.id.start_date_tv);
		siteNameEt = (EditText) this.findViewById(R.id.site_name_et);
		siteCompanyEtName = (EditText) this .findViewById(R.id.site_company_et);
		siteLocationEt = (EditText) this .findViewById(R.id.site_location_et);
		projectPeriodEtDate = (EditText) this .findViewById(R.id.project_period_et);
		projectCostEtPrice = (EditText) this.findViewById(R.id.project_cost_et); //price
		siteIntroductionEt = (EditText) this .findViewById(R.id.site_introduction_et);
		siteInstitutionEt = (EditText) this .findViewById(R.id.site_institution_et);

		//工地负责人
		btAddCompany=(Button) this.findViewById(R.id.add_company_manager);
		lvUserAdd=(ListView) this.findViewById(R.id.add_company_manager_lv);
		//业主
		btOwner=(Button) this.findViewById(R.id.add_owner);
		lvowner=(ListView) this.findViewById(R.id.lv_owner);
		//监理
		btSurpervisor=(Button) this.findViewById(R.id.add_surpervisor);
		lvSurpervisor=(ListView) this.findViewById(R.id.lv_surpervisor);
		//分派企业
		btSubordinate=(Button) this.findViewById(R.id.add_attached_company);
		lvSubordinate=(ListView) this.findViewById(R.id.lv_attached_company);
		//专业队伍班组长
		bt_team_captain=(Button) this.findViewById(R.id.add_team_captain);
		lv_team_captain=(ListView) this.findViewById(R.id.lv_team_captain);
		//材料商
		bt_material_merchant=(Button) this.findViewById(R.id.add_material_merchant);
		lv_material_merchant=(ListView) this.findViewById(R.id.lv_material_merchant);
		

		
		
		
		
		gb_img = (GridView) this.findViewById(R.id.gv_img);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectInfoActivity.this.finish();
            }
        });
	}

	@Override
	protected void setListener() {
        // The people lists and photo grid report taps to onItemClick. Buttons and the type,
        // location and date text views use this activity as their click listener, and their clicks
        // are dispatched in onClickEvent.
        finish_site_btn.setOnClickListener(this);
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
		
	}

	@Override
	protected void onClickEvent(View v) {
		// Dispatch by view id. The site-manager button goes to getHistoryResearchers. The five
		// other add buttons pass their group number, 2 to 6, to getHistoryResearchersPublic, which
		// also stores it in select.
		switch(v.getId()){
		case R.id.add_company_manager:
			getHistoryResearchers();
			break;
		case R.id.site_type_tv:
			getSiteType();
			
			break;
			
		case R.id.submit_btn:
			  if (CommonUtils.isFastDoubleClick()) {
	                // isFastDoubleClick rejects a second tap in quick succession, so one edit is
	                // not sent twice.
	                Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
	            } else {
			submit();
	            }
			break;
			
		case R.id.add_owner://业主
			
			getHistoryResearchersPublic(2);
			
			break;
		case R.id.site_location_tv:
			getCityLocation();
			break;
			
		case R.id.start_date_tv:
			
			startDate();
			break;
			
		case R.id.add_surpervisor://监理
			getHistoryResearchersPublic(3);
			break;
			
		case R.id.add_attached_company://添加附属企业
			
			getHistoryResearchersPublic(4);
			break;	
		case R.id.add_team_captain://专业队伍
			getHistoryResearchersPublic(5);

			break;	
			
		case R.id.add_material_merchant://材料商			
			getHistoryResearchersPublic(6);
			break;


		// Both photo buttons start activities by implicit action strings, without extras.
		case R.id.my_camero:
			//我的照片	
			Intent intent = new Intent("com.bravatia.mycamera");
			startActivity(intent);
			break;	
		case R.id.add_camero:
			//给工地添加照片
			
			Intent intentq = new Intent("com.bravatia.applicationcamera");
			
			startActivity(intentq);
			break;	
		case R.id.finish_site_btn:  //  完工
			
			  // Same double-tap guard as submit, here before opening the completion screen.
			  if (CommonUtils.isFastDoubleClick()) {
		                Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
		            } else {
			BeCompleted();
		            }
			
			break;	
					
			
		default:break;
		}

	}













	/**
	 * Reads every form field and each people group, then hands two maps to send. Groups are
	 * flattened by substring (ids), subparidstring (parids) and substringiscam (is_cam flags),
	 * each a comma-joined string in list order. Two managers with ids 12 and 35 give sid1 "12,35",
	 * and an empty group gives "". worktime keeps the first ten digits of the millisecond
	 * timestamp, which is the seconds value for a 13-digit input: 1500000000000 becomes
	 * "1500000000".
	 */
	private void submit() {
		// hashMap also carries the Utils.getValidate entries; send builds its request from the
		// second map.
		HashMap<String,String> hashMap = new HashMap<String, String>();
		HashMap<String,Object> hashMapObj = new HashMap<String, Object>();
		// 工地名称					
		String name = siteNameEt.getText().toString();
		// 公司名称	
		String owner_name = siteCompanyEtName.getText().toString();
		// 地点		
		String address = siteLocationEt.getText().toString();
		// 开工时间		
		String worktime =String.valueOf(DateUtil.timeToMillisecondnoymd(startDateTv.getText().toString())).substring(0, 10);    //时间戳
		// 工程期	
		String days = projectPeriodEtDate.getText().toString();
		// 工程预算
		String budget = projectCostEtPrice.getText().toString();
		// 工地介绍
		String intro = siteIntroductionEt.getText().toString();
		// 管理制度
		String system = siteInstitutionEt.getText().toString();
		// 工地负责人
		String sid1 = substring(usersToAddListshow);	
		// 业主
		String sid2 = substring(list_add_owner_show);
		// 监理
		String sid3 = substring(list_add_surper_show);	
		// 分派企业
		String sid4 = substring(list_add_subordinate_show);	
		//专业队伍
		String sid5 = substring(list_team_captain_show);	
		// 材料商
		String sid6 = substring(list_material_merchant_show);	
		
		// 工地负责人
		String parid1 = subparidstring(usersToAddListshow);	
		// 业主
		String parid2 = subparidstring(list_add_owner_show);
		// 监理
		String parid3 = subparidstring(list_add_surper_show);	
		// 分派企业
		String parid4 = subparidstring(list_add_subordinate_show);	
		//专业队伍
		String parid5 = subparidstring(list_team_captain_show);	
		// 材料商
		String parid6 = subparidstring(list_material_merchant_show);	
		
		

		
		
		
		// 工地负责人
		String iscam1 = substringiscam(usersToAddListshow);	
		// 业主
		String iscam2 = substringiscam(list_add_owner_show);
		// 监理
		String iscam3 = substringiscam(list_add_surper_show);	
		// 分派企业
		String iscam4 = substringiscam(list_add_subordinate_show);	
		//专业队伍
		String iscam5 = substringiscam(list_team_captain_show);	
		// 材料商
		String iscam6 = substringiscam(list_material_merchant_show);	
		
				
		// The getValidate entries go in first, so the explicit keys below win on any clash.
		hashMap.putAll(Utils.getValidate());
		hashMap.put("uid", userPublic.getId());
		hashMap.put("cid", siteTypeId);
		hashMap.put("name", name);
		hashMap.put("owner_name", owner_name);
		hashMap.put("cityid", cityId);
		hashMap.put("address", address);
		hashMap.put("worktime", worktime);  //时间戳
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
		hashMap.put("siteid", projectID);
		

		hashMap.put("iscam1", iscam1);
		hashMap.put("iscam2", iscam2);
		hashMap.put("iscam3", iscam3);
		hashMap.put("iscam4", iscam4);
		hashMap.put("iscam5", iscam5);
		hashMap.put("iscam6", iscam6);
		
		// Same keys and values as hashMap minus the getValidate entries. This is the map posted to
		// url_updateWorkSite.
		hashMapObj.put("uid", userPublic.getId());
		hashMapObj.put("cid", siteTypeId);
		hashMapObj.put("name", name);
		hashMapObj.put("owner_name", owner_name);
		hashMapObj.put("cityid", cityId);
		hashMapObj.put("address", address);
		hashMapObj.put("worktime", worktime);  //时间戳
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
		
		hashMapObj.put("parid1", parid1);
		hashMapObj.put("parid2", parid2);
		hashMapObj.put("parid3", parid3);
		hashMapObj.put("parid4", parid4);
		hashMapObj.put("parid5", parid5);
		hashMapObj.put("parid6", parid6);
		hashMapObj.put("siteid", projectID);
		hashMapObj.put("iscam1", iscam1);
		hashMapObj.put("iscam2", iscam2);
		hashMapObj.put("iscam3", iscam3);
		hashMapObj.put("iscam4", iscam4);
		hashMapObj.put("iscam5", iscam5);
		hashMapObj.put("iscam6", iscam6);
		
		send(hashMap,hashMapObj);
	}
	 /**
	  * Shows a progress dialog in the shared dialog field, which getaddWorkSiteCallBack dismisses.
	  * The handler's upload path uses the same field.
	  */
	 private void send(HashMap<String, String> params,HashMap<String,Object> map) {
	        dialog = new ProgressDialog(this);
	        dialog.setMessage("正在编辑中。。。");
	        dialog.show();
	        super.getDataFromServer(new RequestModel(R.string.url_updateWorkSite,
	    			  ProjectInfoActivity.this, map,
	    			  new JsonParser()), getaddWorkSiteCallBack);
	    }
	
	////parid 拼接
	    private String  subparidstring(List<UserAddrPerfect> ulist) {
	        // Comma-joins the parid of each person in list order; for example, parids 7 and 9 give
	        // "7,9".
	        String str = "";
	        for (UserAddrPerfect u : ulist) {				
	            str += (u.getParid());
	            str += ",";
	        }
	        // Drops the trailing comma. The step is skipped for an empty list, so substring never
	        // gets an end index of -1.
	        if (!str.equals("")) {
	            str = str.substring(0, str.length() - 1);
	        }
	        return str;
	    }
	////摄像头  拼接
		private String substringiscam(List<UserAddrPerfect> ulist) {
			 // Comma-joins each person's is_cam value, for example "1,0" for one viewer and one
			 // non-viewer. An empty list returns the empty starting string.
			 String str = "";

			 if(ulist.size()>0){
		        for (UserAddrPerfect u : ulist) {
		        	
		          
		            str += (u.getIs_cam());
		            str += ",";
		        
		        }
		        if (!str.equals("")) {
		            str = str.substring(0, str.length() - 1);
		        }
		        return str;
			
		    }
			return str;
			
			
		}
	    // uid 拼接
	    private String  substring(List<UserAddrPerfect> ulist) {
	        // Comma-joins each person's id; submit sends these strings as sid1 to sid6.
	        String str = "";
	        for (UserAddrPerfect u : ulist) {				
	            str += (u.getId());
	            str += ",";
	        }
	        if (!str.equals("")) {
	            str = str.substring(0, str.length() - 1);
	        }
	        return str;
	    }
	    
		/*
		 * 编辑信息回调
		 */
		BaseActivity.DataCallback<HashMap<String,Object>> getaddWorkSiteCallBack=new BaseActivity.DataCallback<HashMap<String,Object>>(){
	
			@Override
			public void processData(HashMap<String,Object>  map) {
				// Dismisses the dialog shown by send before checking the result. Success closes
				// the screen; anything else shows the server's errmsg.
				dialog.dismiss();
				
				if(map.get("result").equals("1")){
					Toast.makeText(ProjectInfoActivity.this, "编辑成功", Toast.LENGTH_LONG).show();
					finish();
				}else{
					Toast.makeText(ProjectInfoActivity.this, map.get("errmsg").toString(), Toast.LENGTH_LONG).show();
				}	
			
			}
		};

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is stored for every source, including the photo grid, before the switch
		// decides what the tap means.
		dlepoistion=position;
		switch (parent.getId()) {
		// Site-manager rows open dialog(). Rows of groups 2 to 6 set select and open dialogpublic
		// with that group's shown list.
		case R.id.add_company_manager_lv:
			select=1;
			dialog();
			
			break;

		case R.id.gv_img:

			Intent intent=new Intent("com.bravatia.showImgActivity");
			
			
			// The grid position indexes strings, which ProjectInfoCallBack filled in the same
			// order it gave the grid adapter.
			intent.putExtra("path", getString(R.string.app_image_uploads)+strings.get(position));
			startActivity(intent);
			
			break;
		case R.id.lv_owner:
			select=2;
			dialogpublic(list_add_owner_show);
		
			
			break;
		case R.id.lv_surpervisor:
			select=3;
			dialogpublic(list_add_surper_show);
			break;
		case R.id.lv_attached_company:
			select=4;
			
			dialogpublic(list_add_subordinate_show);
			break;
		case R.id.lv_team_captain:
			select=5;

			dialogpublic(list_team_captain_show);
			break;
			
		case R.id.lv_material_merchant:
			select=6;
			dialogpublic(list_material_merchant_show);
			break;
		default:
			break;
		}
	}
	private void selectAddPeople(UserAddrPerfect user){
		
		// Adds a person returned by the add-staff request to the group in select, unless a shown
		// row already has the same id. With ids 4 and 9 shown in group 3, a new id 9 shows the
		// duplicate toast and nothing is added. A new id 11 is appended to both list_add_surper
		// and list_add_surper_show. Group 1 and other values fall to default and add nothing.
		switch (select) {
		case 2:
			boolean sdf=false;
			for(UserAddrPerfect u :list_add_owner_show){
				
				
				
				// A null id on the new person never matches, so it is added without the duplicate
				// check.
				if (user.getId() != null && u.getId().equals(user.getId())) {
					Toast.makeText(ProjectInfoActivity.this, "不能重复添加", Toast.LENGTH_LONG)
							.show();
					sdf = true;
					break;
				}
				}
				if (sdf == false) {
					list_add_owner.add(user);
					list_add_owner_show.add(user);
				}	

			
			
			break;
		case 3:
			boolean sdf3=false;
			for(UserAddrPerfect u :list_add_surper_show){
				if (user.getId() != null && u.getId().equals(user.getId())) {
					Toast.makeText(ProjectInfoActivity.this, "不能重复添加", Toast.LENGTH_LONG)
							.show();
					sdf3 = true;
					break;
				}
				}
				if (sdf3 == false) {
				
					list_add_surper.add(user);
					list_add_surper_show.add(user);
				
				}	
			
			break;
		case 4:
			boolean sdf4=false;
			for(UserAddrPerfect u :list_add_subordinate_show){
				if (user.getId() != null && u.getId().equals(user.getId())) {
					Toast.makeText(ProjectInfoActivity.this, "不能重复添加", Toast.LENGTH_LONG)
							.show();
					sdf4 = true;
					break;
				}
				}
				if (sdf4 == false) {
					list_add_subordinate.add(user);
					list_add_subordinate_show.add(user);		
				}
			
			break;
		case 5:
			boolean sdf5=false;
			for(UserAddrPerfect u :list_team_captain_show){
				if (user.getId() != null && u.getId().equals(user.getId())) {
					Toast.makeText(ProjectInfoActivity.this, "不能重复添加", Toast.LENGTH_LONG)
							.show();
					sdf5 = true;
					break;
				}
				}
				if (sdf5 == false) {
					list_team_captain.add(user);
					list_team_captain_show.add(user);		
				}
			break;
			
		case 6:
			boolean sdf6=false;
			for(UserAddrPerfect u :list_material_merchant_show){
				if (user.getId() != null && u.getId().equals(user.getId())) {
					Toast.makeText(ProjectInfoActivity.this, "不能重复添加", Toast.LENGTH_LONG)
							.show();
					sdf6 = true;
					break;
				}
				}
				if (sdf6 == false) {
					list_material_merchant.add(user);
					list_material_merchant_show.add(user);		
				}
			break;

		default:
			break;
		}
		
		
	}
	
	private void updateIs_cam(int type){
		// Writes the new is_cam flag (0 or 1) onto the tapped row of group select, then onto the
		// same object in the added-here list. selectAddPeople puts one object in both lists, so
		// the search finds people added on this screen. Rows loaded by getPeople exist only in the
		// _show list and get no second update.
		switch (select) {
		case 2:
			list_add_owner_show.get(dlepoistion).setIs_cam(String.valueOf(type));
			for(int i=0;i<list_add_owner.size();i++){
				if(list_add_owner.get(i).equals(list_add_owner_show.get(dlepoistion))){
					 list_add_owner.get(i).setIs_cam(String.valueOf(type));
					break;
				}
			
			}
			
			break;
		case 3:
			list_add_surper_show.get(dlepoistion).setIs_cam(String.valueOf(type));
			for(int i=0;i<list_add_surper.size();i++){
				if(list_add_surper.get(i).equals(list_add_surper_show.get(dlepoistion))){
					 list_add_surper.get(i).setIs_cam(String.valueOf(type));
					break;
				}
			
			}
			
			break;
			
		case 4:
			list_add_subordinate_show.get(dlepoistion).setIs_cam(String.valueOf(type));
			for(int i=0;i<list_add_subordinate.size();i++){
				if(list_add_subordinate.get(i).equals(list_add_subordinate_show.get(dlepoistion))){
					 list_add_subordinate.get(i).setIs_cam(String.valueOf(type));
					break;
				}
			
			}
			
			break;
			
		case 5:
			list_team_captain_show.get(dlepoistion).setIs_cam(String.valueOf(type));
			for(int i=0;i<list_team_captain.size();i++){
				if(list_team_captain.get(i).equals(list_team_captain_show.get(dlepoistion))){
					 list_team_captain.get(i).setIs_cam(String.valueOf(type));
					break;
				}
			
			}
			
			break;
			
		case 6:
			list_material_merchant_show.get(dlepoistion).setIs_cam(String.valueOf(type));
			for(int i=0;i<list_material_merchant.size();i++){
				if(list_material_merchant.get(i).equals(list_material_merchant_show.get(dlepoistion))){
					 list_material_merchant.get(i).setIs_cam(String.valueOf(type));
					break;
				}
			
			}
			
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Asks the server to remove the tapped row of group select, sending its parid and id with
	 * type1 equal to the group. The rows are removed only in publicdeleteCallBack, which reads
	 * select and dlepoistion again, so both must be unchanged until the reply.
	 */
	private void deletePeople(){   //删除 业主 监理 分派企业 专业队伍 材料商
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("siteid", projectID);

		switch (select) {
		case 2:
			map.put("parid", list_add_owner_show.get(dlepoistion).getParid());
			map.put("uid", userPublic.getId());
			map.put("sid", list_add_owner_show.get(dlepoistion).getId());
			map.put("type1", "2");
			super.getDataFromServer(new RequestModel(R.string.url_deleteUserPar,
					this, map, new JsonParser()), publicdeleteCallBack);
			
			break;
		case 3:
			
			map.put("parid", list_add_surper_show.get(dlepoistion).getParid());
			map.put("uid", userPublic.getId());
			map.put("sid", list_add_surper_show.get(dlepoistion).getId());
			map.put("type1", "3");
			super.getDataFromServer(new RequestModel(R.string.url_deleteUserPar,
					this, map, new JsonParser()), publicdeleteCallBack);
			
			break;
		case 4:
			map.put("parid", list_add_subordinate_show.get(dlepoistion).getParid());
			map.put("uid", userPublic.getId());
			map.put("sid", list_add_subordinate_show.get(dlepoistion).getId());
			map.put("type1", "4");
			super.getDataFromServer(new RequestModel(R.string.url_deleteUserPar,
					this, map, new JsonParser()), publicdeleteCallBack);
			
			break;
			
		case 5:
			
			map.put("parid", list_team_captain_show.get(dlepoistion).getParid());
			map.put("uid", userPublic.getId());
			map.put("sid", list_team_captain_show.get(dlepoistion).getId());
			map.put("type1", "5");
			super.getDataFromServer(new RequestModel(R.string.url_deleteUserPar,
					this, map, new JsonParser()), publicdeleteCallBack);
			
			break;
			
		case 6:
			
			map.put("parid", list_material_merchant_show.get(dlepoistion).getParid());
			map.put("uid", userPublic.getId());
			map.put("sid", list_material_merchant_show.get(dlepoistion).getId());
			map.put("type1", "6");
			super.getDataFromServer(new RequestModel(R.string.url_deleteUserPar,
					this, map, new JsonParser()), publicdeleteCallBack);
			
			break;
		default:break;
		}
		
		
	}
	

	BaseActivity.DataCallback<Map<String,Object>> publicdeleteCallBack=new BaseActivity.DataCallback<Map<String,Object>>(){

		@Override
		public void processData(Map<String,Object> map) {
			// On result "1", removes the tapped row from both of the group's lists and refreshes
			// that list. Other results change nothing on screen.
			if(map.get("result").equals("1")){
				switch (select) {
				case 2:
					// The row is fetched from the _show list before its index is removed, and the
					// added-here list is searched for that object. Reversing the two calls would
					// look up the row that moved into that index instead.
					list_add_owner.remove(list_add_owner_show.get(dlepoistion));
					list_add_owner_show.remove(dlepoistion);
					break;
				case 3:
					list_add_surper.remove(list_add_surper_show.get(dlepoistion));
					list_add_surper_show.remove(dlepoistion);
					break;
				case 4:
					list_add_subordinate.remove(list_add_subordinate_show.get(dlepoistion));
					list_add_subordinate_show.remove(dlepoistion);
					break;	
				case 5:
					list_team_captain.remove(list_team_captain_show.get(dlepoistion));
					list_team_captain_show.remove(dlepoistion);
					break;
				case 6:
					list_material_merchant.remove(list_material_merchant_show.get(dlepoistion));
					list_material_merchant_show.remove(dlepoistion);
					break;
				default:break;
				}

				referashAdapter();
			}
		}
		
	};
	
	////////刷新人员适配器
	private void referashAdapter(){
		// Refreshes the adapter and list height for the group in select. Group 1 is refreshed
		// directly in its own callbacks.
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
	
	////开工时间
	private void startDate() {
		  // Opens a date picker. The chosen date is written to startDateTv as year/month/day,
		  // which submit later parses into worktime.
		  final Calendar c = Calendar.getInstance();
	
		//// 获取当前的年月日
		year = c.get(Calendar.YEAR);
		monthOfYear= c.get(Calendar.MONTH);
		monthOfYear+=1;
		dayOfMonth= c.get(Calendar.DAY_OF_MONTH);
		dateDilog = new DatePickerDialog(ProjectInfoActivity.this,new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The picker reports months from 0, so month index 2 is written as 3. Values are
				// not zero-padded, so day 5 stays "5".
				int month=monthOfYear + 1;
				int day=dayOfMonth;
				String date = year+"/"+month+"/"+day;
				startDateTv.setText(date);
			}
		}, year, monthOfYear, dayOfMonth);
		 dateDilog.show();
		
	
	}
	//省市区
			private void getCityLocation() {
				// Requests the city list endpoint without a provinceid. The reply is shown as
				// pickType 1, the province step.
				Map<String,Object> map=new HashMap<String, Object>();
				super.getDataFromServer(new RequestModel(R.string.url_getCityList, context ,
						map,new DatumJson() ), getProvinceCallBack);
			}

			BaseActivity.DataCallback<Map<String,Object>> getProvinceCallBack = new BaseActivity.DataCallback<Map<String,Object>>(){

				@Override
				public void processData(Map<String, Object> map) {
					// On success, replaces lsitLocation with the returned list and shows its
					// names. Failure shows a toast and no popup.
					String result=(String) map.get("result");
					if("1".equals(result)){

						lsitLocation=new ArrayList<DatumType>();
						lsitLocation=(List<DatumType>) map.get("list");
						lt=new ArrayList<String>();
						for(int i=0;i<lsitLocation.size();i++){
							lt.add(lsitLocation.get(i).getName());
						}
						// pickType 1 makes a pick request that province's cities through
						// getCityInfo.
						showPopupWindow(siteLocationTv,lt,1);
						
					}else{
						Toast.makeText(ProjectInfoActivity.this, "数据获取失败！", 3000).show();
					}
				}
			};
			
			
	//工程种类
			private void getSiteType() {
				// Requests site types; getSiteCallBack keeps them in lsitType and shows them as
				// pickType 0.
				Map<String,Object> map=new HashMap<String, Object>();
				super.getDataFromServer(new RequestModel(R.string.url_getComCat, context ,
						map,new DatumJson() ), getSiteCallBack);
			}

			BaseActivity.DataCallback<Map<String,Object>> getSiteCallBack = new BaseActivity.DataCallback<Map<String,Object>>(){

				@Override
				public void processData(Map<String, Object> map) {
					String result=(String) map.get("result");
					if("1".equals(result)){

						lsitType=new ArrayList<DatumType>();
						lsitType=(List<DatumType>) map.get("list");
						lt=new ArrayList<String>();
						for(int i=0;i<lsitType.size();i++){
							lt.add(lsitType.get(i).getName());
						}
						
						showPopupWindow(siteTypeTv,lt,0);
						
					}else{
						Toast.makeText(ProjectInfoActivity.this, "数据获取失败！", 3000).show();
					}
				}
			}; 
			
			/**
			 * Set only when a type is picked in the popup. Submit sends it as cid, so it stays
			 * null if no type is picked on this screen.
			 */
			private String siteTypeId;
			//市区获取
			BaseActivity.DataCallback<Map<String,Object>> getCityCallBack = new BaseActivity.DataCallback<Map<String,Object>>(){

				@Override
				public void processData(Map<String, Object> map) {
					// Second location step. The reply for the chosen province replaces
					// lsitLocation, so the province list is gone after this, and the names are
					// shown as pickType 2.
					String result=(String) map.get("result");
					if("1".equals(result)){

						lsitLocation=new ArrayList<DatumType>();
						lsitLocation=(List<DatumType>) map.get("list");
						lt=new ArrayList<String>();
						for(int i=0;i<lsitLocation.size();i++){
							lt.add(lsitLocation.get(i).getName());
						}
						showPopupWindow(siteLocationTv,lt,2);
						
					}else{
						Toast.makeText(ProjectInfoActivity.this, "数据获取失败！", 3000).show();
					}
				}
			};
			// pickType 0:工程种类 1:省 2:市
			public void showPopupWindow(View view, List<String> lists,
					final int pickType) {

				// 获取自定义布局文件的视图
				layout = (LinearLayout) LayoutInflater.from(ProjectInfoActivity.this)
						.inflate(R.layout.dialog, null);

				// Shows lists in a dropdown under view and acts on the picked row according to
				// pickType (0 type, 1 province, 2 city). Province then city is a chain: pickType 1
				// stores the name in priCity and requests that province's cities. pickType 2
				// appends the city name, so picking province A and city B shows "AB".
				listView = (ListView) layout.findViewById(R.id.lv_dialog);

				listView.setAdapter(new DialogAdapter(this, lists));
				popupWindow = new PopupWindow(layout, 300, 500);

				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
				WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				// The popup is offset by a tenth of the display width and is eight tenths wide,
				// dividing before multiplying. A width of 1085 px gives xpos 108 and xposW 864,
				// not 868.
				int xpos = manager.getDefaultDisplay().getWidth()
						/ (10);
				int xposW = manager.getDefaultDisplay().getWidth()
						/ 10 * 8;

				// The window actually shown is built here: focusable, xposW wide and as tall as
				// its content.
				popupWindow = new PopupWindow(layout, xposW,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);

				popupWindow.showAsDropDown(view, xpos, 0);

				// 点击时隐藏掉pop窗口
				layout.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A touch on the popup's root layout dismisses it; returning false leaves
						// the event unconsumed.
						popupWindow.dismiss();
						return false;
					}

				});

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The label is matched back to its record by name. For types the loop has
						// no break, so if two types share a name, the last one's id is kept.
						if (pickType == 0) {

							siteTypeTv.setText(lists.get(position));
							for (int i = 0; i < lsitType.size(); i++) {
								if (lists.get(position).equals(
										lsitType.get(i).getName())) {
									siteTypeId = lsitType.get(i).getId();
									
									
								}
							}
							
						} else if (pickType == 1) {

							// If no province name matches, proId stays empty and is still passed
							// to getCityInfo.
							priCity = lists.get(position);

							String proId = "";

							for (int i = 0; i < lsitLocation.size(); i++) {

								if (priCity.equals(lsitLocation.get(i).getName())) {
									proId = lsitLocation.get(i).getId();	
									break;
								}
							}
							getCityInfo(proId);
							

							
						} else if (pickType == 2) {

							// 获取城市Id
							priCity += lists.get(position);
						
							// cityId is taken from the city list now in lsitLocation; the first
							// matching name wins.
							for (int i = 0; i < lsitLocation.size(); i++) {
								if (lists.get(position).equals(lsitLocation.get(i).getName())) {
									cityId=lsitLocation.get(i).getId();
									break;
								}
							}
							
							
							
							// The text view shows the province and city names joined without a
							// separator.
							siteLocationTv.setText(priCity);
							
						}

						// The window is dropped after each pick; the next showPopupWindow call
						// builds a new one.
						popupWindow.dismiss();
						popupWindow = null;

					}

				});

			}
			
			private void getCityInfo(String proId) {
				
				// Requests the cities of one province; getCityCallBack shows them as the city
				// step.
				Map<String,Object> map=new HashMap<String, Object>();
				map.put("provinceid", proId);
				super.getDataFromServer(new RequestModel(R.string.url_getCityList, context ,
						map,new DatumJson() ), getCityCallBack);

			
			}
			
			
			//业主 监理 分派企业 专业
			private void getHistoryResearchersPublic(int type){
				
				// select is set before the request because the history dialog and the later add
				// request read it as the group number. type1 asks for that group's history.
				select=type;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				
				map.put("type1", String.valueOf(type));	
				super.getDataFromServer(new RequestModel(
						R.string.url_getUserParHistory, context, map,
						new GetUserParHistoryPerson()),
						getUserParHistoryUpblicCallBack);
				
				 
				
			}
			//人员历史记录-业主 监理 分派企业 专业队伍 材料商
			BaseActivity.DataCallback<Map<String, Object>> getUserParHistoryUpblicCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

				@Override
				public void processData(Map<String, Object> map) {
					
					// The reply's users replace list_owner and are listed in the history dialog.
					// Picking one, or choosing new, opens the add dialog for group select.
					ProjectInfoActivity.this.map.put(String.valueOf(select), list_owner);
					list_owner.clear();
					list_owner = (List<UserAddrPerfect>) map.get("users");

					
					addRecordedPersonView(
							(LinearLayout) findViewById(R.id.add_person_ll),
							list_owner);
				
				}
			}; 
			

			/////根据电话获取姓名
			BaseActivity.DataCallback<Map<String, Object>> callBack = new BaseActivity.DataCallback<Map<String, Object>>() {

				@Override
				public void processData(Map<String, Object> data) {
					// Fills the name field of the most recently built add dialog from a phone
					// lookup. A result other than "1" leaves the name as typed.
					if (data.get("result").equals("1")) {
						
						editText02.setText(data.get("name").toString());

							
							
						

					} 

				}
			};

		    

			
			/**
			 * 刷新人员回调
			 * 
			 */
			BaseActivity.DataCallback<Map<String, Object>> updatePeoplecallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

				@Override
				public void processData(Map<String, Object> data) {
					
					// Refreshes the list of group select after a permission change for groups 2 to
					// 6. The flag itself was already changed by updateIs_cam before the request.
					if (data.get("result").equals("1")) {
						referashAdapter();
					}
				}
			};


			//工地负责人
			private void getHistoryResearchers() {
				// Asks for site-manager history with type "7". The three-argument
				// addRecordedPersonView shows it with the role choice enabled.
				Map<String,Object> map=new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				map.put("type", "7");
				super.getDataFromServer(new RequestModel(R.string.url_getUserAddUsers, this ,
						map,new getUserAddUsersParser() ), getUserParHistoryCallBack);
			}
			
			//人员历史记录-工地负责人
			BaseActivity.DataCallback<Map<String, Object>> getUserParHistoryCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

				@Override
				public void processData(Map<String, Object> map) {
					
					record_company_site_list = (List<UserAddrPerfect>) map
							.get("users");

					
					// Passing id 1 turns on the role block in the manager add dialog.
					addRecordedPersonView(
							(LinearLayout) findViewById(R.id.add_person_ll),
							1, record_company_site_list);
				
				}
			};        
			    /**
			     * History dialog for groups 2 to 6. It lists pAddeds; picking a row opens
			     * addPersonView filled from that person, while the new-person button opens it
			     * empty. The dialog is shown first, then widened to the full display width in
			     * pixels before its content is set.
			     */
			    void addRecordedPersonView(
			    		final LinearLayout parentLayout,
			    		final List<UserAddrPerfect> pAddeds) {
			        
			    	final Dialog dlg = new Dialog(this, R.style.mydialog);
			        View textEntryView = LayoutInflater.from(this).inflate(
			                R.layout.dialog_add_history, null);
			        ListView record_list = (ListView) textEntryView
			                .findViewById(R.id.record_list);
			        RecordListAdapter recordListAdapter = new RecordListAdapter(pAddeds, context);
			        record_list.setAdapter(recordListAdapter);

			     
			        record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			            @Override
			            public void onItemClick(AdapterView<?> parent, View view,
			                                    int position, long id) {
			                dlg.cancel();
			    			UserAddrPerfect person = pAddeds.get(position);

			    			
			                addPersonView(parentLayout, person);
			            }
			        });
			     
			        dlg.show();
			        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
					WindowManager manager = (WindowManager)this.
                            getSystemService(Context.WINDOW_SERVICE);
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

			                addPersonView(parentLayout,null);
			            }
			        });
			        cancelButton.setOnClickListener(new View.OnClickListener() {

			            @Override
			            public void onClick(View v) {
			                dlg.cancel();
			            }
			        });
			  
			    }

			    

			    

			    // 创建添加人员界面
			    void addPersonView(final LinearLayout parentLayout,// 父布局
			    						   final UserAddrPerfect person) {

			    	// Add dialog for groups 2 to 6, with the role row hidden. Touching the name
			    	// field looks up a name for the typed phone. Confirm sends url_addStaff with
			    	// type1 equal to select and status "2", and AddStaffCallBack adds the person
			    	// on success.
			    	user=new UserAddrPerfect();
			    	
			    		    
			    	// 生成一条记录
			        LinearLayout rlLayout = (LinearLayout) getLayoutInflater()
			                .inflate(R.layout.add_person_item, null, false);
			      
			        LinearLayout layout  = (LinearLayout) rlLayout
			        		.findViewById(R.id.layout0);
			    
				    TextView view1 = (TextView) rlLayout
				    		.findViewById(R.id.role_tv);
				    TextView textView01 = (TextView) rlLayout
				    		.findViewById(R.id.position_tv);
				    TextView textView02 = (TextView) rlLayout
				    		.findViewById(R.id.name_tv);
				    TextView textView03 = (TextView) rlLayout
				    		.findViewById(R.id.phone_tv);
				    
				    TextView textView04= (TextView) rlLayout
				    		.findViewById(R.id.authority_tv);
				   
				    final View textEntryView = LayoutInflater.from(this).inflate(R.layout.add_person, null);
		   
				    LinearLayout row0  = (LinearLayout) textEntryView
				    		.findViewById(R.id.row0);
				  
					row0.setVisibility(View.GONE);
			        final EditText editText01 = (EditText) textEntryView
			                .findViewById(R.id.row1_et);
			        editText03 = (EditText) textEntryView
			                .findViewById(R.id.row3_et);
			      

			       
			        editText02 = (EditText) textEntryView
			                .findViewById(R.id.row2_et);
					editText02.setOnTouchListener(new View.OnTouchListener() {
						int touch_flag=0;
						@Override
						public boolean onTouch(View v, MotionEvent event) {

							// Runs on each touch event the name field receives and sends the phone
							// text present at that moment. Returning false lets the field still
							// handle the touch itself.
							Map<String,Object> map=new HashMap<String, Object>();
							map.put("tel", editText03.getText().toString());
							getDataFromServer(new RequestModel(R.string.url_getTelUserName, context ,map,new getNamejsonParser() ), callBack);

							return false;
						}
					});

				    user=new UserAddrPerfect();
			        // With a history person, the id, parid, name and phone are copied into the new
			        // user and the two input fields; without one, the fields stay empty.
			        if(person!=null ){
			        	
			        	user.setId(person.getId());
			        	user.setParid(person.getParid());
			    
			            editText02.setText(person.getName());
			            editText03.setText(person.getTel());
                          
			            user.setId(person.getId());
			            user.setParid(person.getParid());
	
			        }
			        RadioGroup radioGroup04 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup04); 
			           
	
			        final Dialog  dlg = new Dialog(this, R.style.mydialog);
			        dlg.show();
			      
			        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			        WindowManager manager = (WindowManager)this.
                            getSystemService(Context.WINDOW_SERVICE);
				    int xpos = manager.getDefaultDisplay().getWidth();
				    lp.width = xpos;
					dlg.getWindow().setAttributes(lp);
				    dlg.setContentView(textEntryView);
			        Button sureButton = (Button) textEntryView
			        		.findViewById(R.id.sure_btn);
			        Button cancelButton = (Button) textEntryView
			        		.findViewById(R.id.cancel_btn);
			       
			        sureButton.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
			            	// Name and phone must be non-blank after trimming; the position field
			            	// may be empty. Otherwise an error dialog appears and the add dialog
			            	// stays open.
			            	if (!editText02.getText().toString().trim().equals("")
			    					&& !editText03.getText().toString().trim().equals("")) {
            
						        String positionString = editText01.getText()
						        		.toString().trim();
			   
						        String nameString = editText02.getText().toString().trim();
						       
						        String phoneString = editText03.getText().toString().trim();
						     	
						        user.setName(nameString);
						        user.setTel(phoneString);
						        
						        textView01.setText(positionString);
						      
						        textView02.setText(nameString);
						        textView03.setText(phoneString);
						        
						        // Radio button 41 grants video viewing (is_cam "1"). Any other
						        // state, including none checked, stores "0".
						        if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
						        	user.setIs_cam(String.valueOf(1));
						             textView04.setText("可查看视频");
						        } else {
						        	user.setIs_cam(String.valueOf(0));
						            textView04.setText("不可查看视频");
						        }
								Map<String,Object> map=new HashMap<String, Object>();
								map.put("uid", userPublic.getId());
								map.put("siteid", projectID);
								map.put("name", user.getName());
								map.put("tel", user.getTel());
								map.put("is_cam", user.getIs_cam());
								// type1 is the group set by getHistoryResearchersPublic, 2 to 6 on
								// this path.
								map.put("type1", String.valueOf(select));
								map.put("status", "2");
								getDataFromServer(new RequestModel(R.string.url_addStaff,	
										ProjectInfoActivity.this ,map,new AddPeopleParson() ), AddStaffCallBack);	
			                    dlg.cancel();
			    				} else {
			    					new AlertDialog.Builder(ProjectInfoActivity.this)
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
				 * 人员设置对话框
				 */
				protected void dialogpublic(final List<UserAddrPerfect> list_add) {
					// Settings dialog for the tapped row of list_add (groups 2 to 6), labelled
					// from its current is_cam. With is_cam "1" the button revokes: the row becomes
					// 0 locally and is_cam "2" is sent. Otherwise the row becomes 1 and "1" is
					// sent. A revoke is therefore stored as 0 on screen but sent as 2. Delete goes
					// to deletePeople.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("设置");

					builder.setPositiveButton(list_add.get(dlepoistion).getIs_cam().equals(
							String.valueOf(1)) ? "取消授权" : "授权",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									Map<String,Object> map=new HashMap<String, Object>();
									map.put("uid", userPublic.getId());

									if (list_add.get(dlepoistion).getIs_cam()
											.equals(String.valueOf(1))) {
										// The local flag changes before the request is sent;
										// updatePeople then adds sid and parid for the same row.
										updateIs_cam(0);
										map.put("is_cam", String.valueOf(2));

									} else {
										updateIs_cam(1);
										map.put("is_cam", String.valueOf(1));
									}
									map.put("siteid", projectID);	
									updatePeople(map);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.setNeutralButton("删除",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									deletePeople();
									dialog.dismiss();
								}
							});

					builder.create().show();

				}

				
				BaseActivity.DataCallback<Map<String, Object>> AddStaffoneCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

					@Override
					public void processData(Map<String, Object> data) {
						// Reply to adding a site manager; tage stays true on any result other than
						// "1". On success, the server's id and parid are stored on user, which
						// then goes into both manager lists. On failure, if a shown row already
						// has user's id (set when the person came from history), the duplicate
						// toast replaces the server message.
						boolean tage = true; // 请求结果 1:成功
						if (data.get("result").equals("1")) {
							user.setId(data.get("id")
									.toString());
							user.setParid(data.get("parid")
									.toString());
							tage = false;
							
						}
						if(tage){
							
							for(UserAddrPerfect u :usersToAddListshow){
								if(u.getId().equals(user.getId())){
									Toast.makeText(ProjectInfoActivity.this, "不能重复添加", Toast.LENGTH_LONG).show();
									return;
								}
							}

							
							Toast.makeText(ProjectInfoActivity.this,
									String.valueOf(data.get("errmsg")), Toast.LENGTH_LONG).show();
							addPeopleAdapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(lvUserAdd);
						}else{
							

							usersToAddList.add(user);
							usersToAddListshow.add(user);

							addPeopleAdapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(lvUserAdd);
						}
					}
				};
				
				BaseActivity.DataCallback<Map<String, Object>> AddStaffCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

					@Override
					public void processData(Map<String, Object> data) {
						// Reply to adding a person to groups 2 to 6. On "1" the server ids are
						// stored on user, selectAddPeople applies the duplicate check for group
						// select, and the list is refreshed. Otherwise the server's errmsg is
						// shown.
						boolean tage = true; // 请求结果 1:成功
						if (data.get("result").equals("1")) {
							user.setId(data.get("id")
									.toString());
							user.setParid(data.get("parid")
									.toString());
							tage = false;
							selectAddPeople(user);
							referashAdapter();

							
						}
						if(tage){
							Toast.makeText(ProjectInfoActivity.this,
									String.valueOf(data.get("errmsg")), Toast.LENGTH_LONG).show();
						}
					}
				};

				// 工地负责人历史记录对话框
			    void addRecordedPersonView(
			    		final LinearLayout parentLayout,
			    		final int id,
			    		final List<UserAddrPerfect> pAddeds) {

			    	// History dialog for site managers, titled for construction company staff,
			    	// with the new-person button hidden so a person can only be picked from the
			    	// list. A pick opens addPersonView with id, which is 1 when called from
			    	// getUserParHistoryCallBack.
			    	final Dialog dlg = new Dialog(this, R.style.mydialog);
			        View textEntryView = LayoutInflater.from(this).inflate(
			                R.layout.dialog_add_history, null);
			        ListView record_list = (ListView) textEntryView
			                .findViewById(R.id.record_list);
			        RecordListAdapter recordListAdapter = new RecordListAdapter(pAddeds, context);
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
			        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
					WindowManager manager = (WindowManager)this.
                            getSystemService(Context.WINDOW_SERVICE);
				    int xpos = manager.getDefaultDisplay().getWidth();

					lp.width = xpos;
					dlg.getWindow().setAttributes(lp);

			        dlg.setContentView(textEntryView);
			        ((TextView) textEntryView.findViewById(R.id.record_title)).setText("施工公司人员");
			        ((Button) textEntryView.findViewById(R.id.new_person_btn)).setVisibility(View.INVISIBLE);
			        Button cancelButton = (Button) textEntryView
			                .findViewById(R.id.cancel_btn);
			        cancelButton.setOnClickListener(new View.OnClickListener() {

			            @Override
			            public void onClick(View v) {
			                dlg.cancel();
			            }
			        });

			    }

				// 创建添加负责人界面
			    void addPersonView(final LinearLayout parentLayout,// 父布局
			                       final int id,// 1:显示角色选择
			    						   final UserAddrPerfect person) {
			    	// Add dialog for site managers. With id 1 the role block layout0 is shown and,
			    	// for a history person, pre-checked from type "1" or "2". Confirm sends
			    	// url_addStaff with type1 "1", the chosen type and status "2", and
			    	// AddStaffoneCallBack adds the person.
			    	user=new UserAddrPerfect();
			    	
			    	
			    		 
			    	// 生成一条记录
			        LinearLayout rlLayout = (LinearLayout) getLayoutInflater()
			                .inflate(R.layout.add_person_item, null, false);
			        
			        LinearLayout layout0  = (LinearLayout) rlLayout
			        		.findViewById(R.id.layout0);
			        
				    TextView textView = (TextView) rlLayout
				    		.findViewById(R.id.role_tv);
				    TextView textView01 = (TextView) rlLayout
				    		.findViewById(R.id.position_tv);
				    TextView textView02 = (TextView) rlLayout
				    		.findViewById(R.id.name_tv);
				    TextView textView03 = (TextView) rlLayout
				    		.findViewById(R.id.phone_tv);
				    
				    TextView textView04= (TextView) rlLayout
				    		.findViewById(R.id.authority_tv);
				   
				    final View textEntryView = LayoutInflater.from(this).inflate(R.layout.add_person, null);
		   
				    LinearLayout row0  = (LinearLayout) textEntryView
				    		.findViewById(R.id.row0);
				    
			        final EditText editText01 = (EditText) textEntryView
			                .findViewById(R.id.row1_et);
			        editText02 = (EditText) textEntryView
			                .findViewById(R.id.row2_et);
			        editText03 = (EditText) textEntryView
			                .findViewById(R.id.row3_et);
			        
			        editText02.setOnTouchListener(new View.OnTouchListener() {
						int touch_flag=0;
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							Map<String,Object> map=new HashMap<String, Object>();
							map.put("tel", editText03.getText().toString());
							getDataFromServer(new RequestModel(R.string.url_getTelUserName, context ,map,new getNamejsonParser() ), callBack);

							return false;
						}
					});
			        RadioGroup radioGroup01 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup01); 
			        RadioGroup radioGroup04 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup04); 
			        
			        // row0 is hidden in both branches; only layout0 depends on id.
			        if (id == 1 ) {
			            row0.setVisibility(View.GONE);
			            layout0.setVisibility(View.VISIBLE);
			        } else {
			            row0.setVisibility(View.GONE);
			            layout0.setVisibility(View.GONE);
			        }
			        user=new UserAddrPerfect();
			        if(person!=null ){
			        	
			        	user.setId(person.getId());
			        	user.setParid(person.getParid());
			    
			            editText02.setText(person.getName());
			            editText03.setText(person.getTel());
			            
			            
						if (id == 1) {
							// A type other than "1" or "2" leaves the role radios unchecked.
							if (person.getType().equals(String.valueOf(1))) {
								radioGroup01.check(R.id.radiobtn01);
							} else if (person.getType().equals(String.valueOf(2))) {
								radioGroup01.check(R.id.radiobtn02);
							}

						}
	

			        }
			        Dialog  dlg = new Dialog(this, R.style.mydialog);
			        dlg.show();
			      
			        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			        WindowManager manager = (WindowManager)this.
                            getSystemService(Context.WINDOW_SERVICE);
				    int xpos = manager.getDefaultDisplay().getWidth();
				    lp.width = xpos;
					dlg.getWindow().setAttributes(lp);
				    dlg.setContentView(textEntryView);
			        Button sureButton = (Button) textEntryView
			        		.findViewById(R.id.sure_btn);
			        Button cancelButton = (Button) textEntryView
			        		.findViewById(R.id.cancel_btn);
			       
			        sureButton.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View v) {
			            	if (!editText02.getText().toString().trim().equals("")
			    					&& !editText03.getText().toString().trim().equals("")) {
            
						        String positionString = editText01.getText()
						        		.toString().trim();
			   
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
								// radiobtn01 sets type "1"; any other state, including none
								// checked, sets "2". With an id other than 1, type is left unset
								// on user.
								if (id == 1) {
									if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
										user.setType(String.valueOf(1));
										textView.setText("施工公司管理人员");
									} else {
										user.setType(String.valueOf(2));
										textView.setText("现场管理人员");
									}
								}
								
								Map<String,Object> map=new HashMap<String, Object>();
								map.put("siteid", projectID);
								map.put("uid", userPublic.getId());
								map.put("type", user.getType());
								map.put("name", user.getName());
								map.put("tel", user.getTel());
								map.put("is_cam", user.getIs_cam());
								map.put("type1", String.valueOf(1));
								map.put("status", "2");
								// Same add endpoint as the other groups, but the reply goes to
								// AddStaffoneCallBack, which updates the manager lists instead of
								// the group in select.
								getDataFromServer(new RequestModel(R.string.url_addStaff,	
										ProjectInfoActivity.this ,map,new AddPeopleParson() ), AddStaffoneCallBack);

			                dlg.cancel();
			    				} else {
			    					new AlertDialog.Builder(ProjectInfoActivity.this)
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
		    	 * 工地负责人设置对话框
		    	 */
		    	protected void dialog() {
		    		// Settings dialog for the tapped site manager. Grant or revoke sends
		    		// url_updateUserPar with is_cam "1" to grant or "2" to revoke, and
		    		// UpdatecallBack flips the row when the reply succeeds. Delete sends
		    		// url_deleteUserPar, handled by deleteCallBack.
		    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    		builder.setTitle("设置");

		    		
		    		

		    		builder.setPositiveButton(usersToAddListshow.get(dlepoistion).getIs_cam().equals(String.valueOf(1)) ? "取消授权"
		   				 : "授权", new DialogInterface.OnClickListener() {
		    		
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    				Map<String,Object> map=new HashMap<String, Object>();
		    				map.put("uid", userPublic.getId());
		    				map.put("sid", usersToAddListshow.get(dlepoistion).getId());	
		    				
		    				System.out.println("编辑"+userPublic.getId()+"//"+usersToAddListshow.get(dlepoistion).getId());
		    				if (usersToAddListshow.get(dlepoistion).getIs_cam().equals(String.valueOf(1))) {
							
		    					map.put("is_cam", String.valueOf(2));
		    					System.out.println("xxnn");
							} else {
								map.put("is_cam", String.valueOf(1));
								System.out.println("xxyy");
							}		
		    		
		    				map.put("parid", usersToAddListshow.get(dlepoistion).getParid());	
		    				map.put("siteid", projectID);	
		    				getDataFromServer(new RequestModel(R.string.url_updateUserPar,
		    						ProjectInfoActivity.this, map, new JsonParser()), UpdatecallBack);
		    			
		    	    addPeopleAdapter.notifyDataSetChanged();
					Utility.setListViewHeightBasedOnChildren(lvUserAdd);
					dialog.dismiss();
					}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { 
					dialog.dismiss();
					} });
					builder.setNeutralButton("删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					Map<String,Object> map=new HashMap<String, Object>();
					System.out.println("///"+usersToAddListshow.get(dlepoistion).getParid()+"///"+userPublic.getId()+"///"+usersToAddListshow.get(dlepoistion).getId());
					map.put("parid", usersToAddListshow.get(dlepoistion).getParid());	
					map.put("uid", userPublic.getId());
					map.put("sid", usersToAddListshow.get(dlepoistion).getId());	
					map.put("siteid", projectID);	
					// type1 "1" marks the site-manager group, so the reply is handled by
					// deleteCallBack, not publicdeleteCallBack.
					map.put("type1", "1");		
					getDataFromServer(new RequestModel(R.string.url_deleteUserPar,
					ProjectInfoActivity.this, map, new JsonParser()), deleteCallBack);		
					dialog.dismiss(); 
					}
				
					
					});
					
					builder.create().show();
		
				}
		    	/*
				 * 添加人员回调
				 */
				BaseActivity.DataCallback<Map<String, Object>> addcallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

				@Override
				public void processData(Map<String, Object>  map) {
				// On result "1", adds user to both manager lists and refreshes lvUserAdd.
				// Otherwise it shows the server's errmsg.
				if (map.get("result").equals("1")) {
	
				usersToAddListshow.add(user);
				usersToAddList.add(user);
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
	
				} else {
				
				Toast.makeText(ProjectInfoActivity.this,
				String.valueOf(map.get("errmsg")), Toast.LENGTH_LONG).show();
				}
				}
				};
		    	
		    	/**
				 * 回调 删除人员
				 */
				BaseActivity.DataCallback<Map<String, Object>> deleteCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

				@Override
				public void processData(Map<String, Object>  map) {
					// On success, removes the tapped manager from the added-here list and then
					// from the shown list. Ids are compared with ==, which matches when both rows
					// hold the same String object, as they do for a person added on this screen.
					// Rows loaded by getPeople are not in usersToAddList, so only the shown row is
					// removed for them.
					int size=0;
				if (map.get("result").equals("1")) {
					size=usersToAddList.size();
					for(int i=0;i<size;i++){
						if(usersToAddList.get(i).getId()==usersToAddListshow.get(dlepoistion).getId()){
							usersToAddList.remove(i);
							break;
						}
					}
				usersToAddListshow.remove(dlepoistion);

				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);

				} else {
				Toast.makeText(ProjectInfoActivity.this,
					"删除失败", Toast.LENGTH_LONG).show();
				}
				}
				};
				/*
				 * 回调 工地负责人
				 */
				BaseActivity.DataCallback<Map<String, Object>> usersToAddListshowCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

				@Override
				public void processData(Map<String, Object>  map) {
				// Appends the site managers loaded by getPeople to the shown list and refreshes
				// it. A failed load shows errmsg and leaves the list as it was.
				if (map.get("result").equals("1")) {
	
					List<UserAddrPerfect> addrPerfects=(List<UserAddrPerfect>) map.get("users");
				usersToAddListshow.addAll(addrPerfects);
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
	
				} else {
					
				Toast.makeText(ProjectInfoActivity.this,
				String.valueOf(map.get("errmsg")), Toast.LENGTH_LONG).show();
				}
				}
				};
				/*
				 * 回调 工地负责人 权限修改
				 */
				BaseActivity.DataCallback<Map<String, Object>> UpdatecallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

				@Override
				public void processData(Map<String, Object>  map) {
				// On success, flips the tapped manager's is_cam: "1" becomes "0", and any other
				// value becomes "1". The server was sent "2" for a revoke, but the row stores 0.
				if (map.get("result").equals("1")) {

					if(usersToAddListshow.get(dlepoistion).getIs_cam().equals(String.valueOf(1))){
						usersToAddListshow.get(dlepoistion).setIs_cam(String.valueOf(0));
					}else{
						usersToAddListshow.get(dlepoistion).setIs_cam(String.valueOf(1));
					}
					addPeopleAdapter.notifyDataSetChanged();
					Utility.setListViewHeightBasedOnChildren(lvUserAdd);


	
				} else {
					Toast.makeText(ProjectInfoActivity.this,
						"修改失败", Toast.LENGTH_LONG).show();
				}
				}
				};
				
				/**
				 * Stores the camera image path from Create.getCameraImage in mFilePath, where
				 * onActivityResult with request code 1 reads it.
				 */
				class ImgCameraLisetener implements
				android.content.DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 照相
				mFilePath = Create.getCameraImage(ProjectInfoActivity.this);
			}
		}

			    
			  //选择图片
				private String mFilePath="";

				/**
				 * Bitmaps for the picker grid adapter; showImg inserts each new one before the
				 * last element.
				 */
				List<Bitmap> imgPaths = new ArrayList<Bitmap>();
				/**
				 * Image records from camera or gallery results, in the order they arrive.
				 */
				private List<Image> images = new ArrayList<Image>();

				@Override
				public void onActivityResult(int requestCode, int resultCode,
						Intent data) {

					// Request code 1 is a camera capture read from mFilePath; code 2 is a gallery
					// pick read from the returned Uri. Other codes only reach the superclass.
					Log.i("添加照片", String.valueOf(requestCode));
					switch (requestCode) {
					case 1: // 拍照
						if (!mFilePath.equals("")) {
							Image  image = Create.cameraCamera(mFilePath);
							
							// The path is cleared before the null check, so another result with
							// code 1 does nothing until a new capture sets it again.
							mFilePath = "";
							if (image!= null) {
								images.add(image);
								showImg(image.getBitmap(), true);
							}
						}

						break;
					case 2: // 相册
						if (data != null) {
							Uri uri = data.getData();
							Cursor cursor = getContentResolver().query(uri, null,
									null, null, null);
							Image  image = Create.getImg(cursor, uri);
							if(image!=null){
								images.add(image);
								showImg(image.getBitmap(),false);
							}
							// The cursor is closed after Create.getImg has read it; a null cursor
							// is skipped.
							if(cursor!=null)cursor.close();
						}
						break;
					default:
						break;
					}
					super.onActivityResult(requestCode, resultCode, data);
				}

				/**
				 * Decodes the whole byte array with the given options, or with defaults when opts
				 * is null. Null bytes return null.
				 */
				public static Bitmap getPicFromBytes(byte[] bytes,
						BitmapFactory.Options opts) {
					if (bytes != null)
						if (opts != null) {
							return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
									opts);
						} else {
							return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						}
					return null;
				}

				/**
				 * 输入流转输出流
				 */
				public static byte[] readStream(InputStream inStream) throws Exception {
					// Copies inStream into a byte array in chunks of up to 1024 bytes until read
					// returns -1, then closes both streams. A 2500-byte stream is typically read
					// as 1024, 1024 and 452 bytes.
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
			    //展示选择成功的图片
				private void showImg(Bitmap bmp, boolean isSysUp) {
					// Inserts bmp just before the current last element, so whatever occupies the
					// last slot stays last. The list must already hold at least one element, since
					// index -1 is rejected.
					imgPaths.add(imgPaths.size() - 1, bmp);
					selectImgAdapter.notifyDataSetChanged();
				}

			    //图片路径集合
				List<String> strings;

				
				/*
				 * 上传回调
				 */
				@Override
				public void onUploadDone(int responseCode, String message) {
					// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
					// dialog and shows the upload's message.
					if (responseCode == 1) {
						System.out.println("......" + message.toString());
						// Response code 1 is passed to the handler as what 0 with the response
						// text, and handleMessage parses it on the handler's thread.
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = message;
						handler.sendMessage(msg);
					} else {
						// Other codes are posted as a Runnable to the same handler, which
						// dismisses any progress dialog and shows the message.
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
				 * Progress is ignored; only the start and the end of an upload are acted on.
				 */
				@Override
				public void onUploadProcess(int uploadSize) {

				}

				@Override
				public void initUpload(int fileSize) {
					// what 1 (SHOWDIALOG) makes the handler create and show the publishing
					// progress dialog.
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				}

				// 发布中对话框
				ProgressDialog dialog;

				/**
				 * Value of the upload-done message, which handleMessage checks as the literal 0.
				 */
				protected static final int MISSIALOG = 0;
				private static final int SHOWDIALOG = 1;
				/**
				 * Created with the no-argument constructor while the activity is being
				 * constructed, so it uses that thread's looper, the main thread for an Activity.
				 * The upload callbacks route their UI work through it.
				 */
				private Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {

						// 上传完成
						case 0:
							// Upload done: dismisses the dialog created by SHOWDIALOG, parses the
							// response with Parser.PerfectInfoParser and shows its errmsg. A parse
							// error leaves m as the empty map.
							dialog.dismiss();
							Map<String, Object> m = new HashMap<String, Object>();
							try {
								m = Parser.PerfectInfoParser(String.valueOf(msg.obj));
							} catch (JSONException e) {
								e.printStackTrace();
								System.out.println("error---" + e.toString());
							}
							Toast.makeText(context, String.valueOf(m.get("errmsg")), Toast.LENGTH_LONG)
									.show();
							if (m.get("result").equals("1")) {

								
							}
							break;
						case SHOWDIALOG:

							dialog = new ProgressDialog(ProjectInfoActivity.this);
							dialog.setMessage("正在发布中。。。");
							dialog.show();
							break;
						}
					}
				};    
				private void getPeople() {
					//工地负责人 业主 监理 分派企业 专业队伍 材料商
					Map<String,Object> map=new HashMap<String, Object>();
					// Sends six requests to url_getUserAddUsers for this site, types "1" to "6",
					// numbered the same way as select. Each reply goes to its own group's callback
					// and is appended, so the order of the replies does not matter. Calling this a
					// second time would append the same rows again.
					map.put("uid", userPublic.getId());
					map.put("siteid", projectID);
					map.put("type", "1");
				super.getDataFromServer(new RequestModel(R.string.url_getUserAddUsers, this ,
						map,new getUserAddUsersParser() ), usersToAddListshowCallBack);
				
				Map<String,Object> map1=new HashMap<String, Object>();
				map1.put("uid", userPublic.getId());
				map1.put("siteid", projectID);
				map1.put("type", "2");
				super.getDataFromServer(new RequestModel(R.string.url_getUserAddUsers, this ,
						map1,new getUserAddUsersParser() ), list_add_owner_showCallBack);
				
				Map<String,Object> map2=new HashMap<String, Object>();
				map2.put("uid", userPublic.getId());
				map2.put("siteid", projectID);
				map2.put("type", "3");
				super.getDataFromServer(new RequestModel(R.string.url_getUserAddUsers, this ,
						map2,new getUserAddUsersParser() ), list_add_surper_showCallBack);
				
				Map<String,Object> map3=new HashMap<String, Object>();
				map3.put("uid", userPublic.getId());
				map3.put("siteid", projectID);
				map3.put("type", "4");
				super.getDataFromServer(new RequestModel(R.string.url_getUserAddUsers, this ,
						map3,new getUserAddUsersParser() ), list_add_subordinate_showCallBack);
				
				Map<String,Object> map4=new HashMap<String, Object>();
				map4.put("uid", userPublic.getId());
				map4.put("siteid", projectID);
				map4.put("type", "5");
				super.getDataFromServer(new RequestModel(R.string.url_getUserAddUsers, this ,
						map4,new getUserAddUsersParser() ), list_team_captain_showCallBack);
				
				
				Map<String,Object> map5=new HashMap<String, Object>();
				map5.put("uid", userPublic.getId());
				map5.put("siteid", projectID);
				map5.put("type", "6");
				super.getDataFromServer(new RequestModel(R.string.url_getUserAddUsers, this ,
						map5,new getUserAddUsersParser() ), list_material_merchant_showCallBack);
					
				}
				
				
				/*
				 * 回调业主 监理
				 */
				BaseActivity.DataCallback<Map<String, Object>> list_add_owner_showCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

					@Override
					public void processData(Map<String, Object>  data) {
						// Appends the loaded group 2 rows and refreshes lvowner. The callbacks
						// below for groups 3 to 6 do the same for their own list and adapter.
						if (data.get("result").equals("1")) {

							List<UserAddrPerfect> addrPerfects=(List<UserAddrPerfect>) data.get("users");
						list_add_owner_show.addAll(addrPerfects);
							owneraddPeopleAdapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(lvowner);

						} else {
							
						Toast.makeText(ProjectInfoActivity.this,
						String.valueOf(data.get("errmsg")), Toast.LENGTH_LONG).show();
						}
					}
					};	
					
				BaseActivity.DataCallback<Map<String, Object>> list_add_surper_showCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

					@Override
					public void processData(Map<String, Object>  data) {
						// Group 3 load: appends to list_add_surper_show and resizes lvSurpervisor;
						// a failure shows errmsg.
						if (data.get("result").equals("1")) {
	
							List<UserAddrPerfect> addrPerfects=(List<UserAddrPerfect>) data.get("users");
							list_add_surper_show.addAll(addrPerfects);
							surpervisoraddPeopleAdapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(lvSurpervisor);

						} else {
							
						Toast.makeText(ProjectInfoActivity.this,
						String.valueOf(data.get("errmsg")), Toast.LENGTH_LONG).show();
						}
					}
					};				
				
				BaseActivity.DataCallback<Map<String, Object>> list_add_subordinate_showCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

					@Override
					public void processData(Map<String, Object>  data) {
						// Group 4 load: appends to list_add_subordinate_show and resizes
						// lvSubordinate.
						if (data.get("result").equals("1")) {
	
							List<UserAddrPerfect> addrPerfects=(List<UserAddrPerfect>) data.get("users");
							list_add_subordinate_show.addAll(addrPerfects);
							subordinateaddPeopleAdapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(lvSubordinate);

						} else {
							
						Toast.makeText(ProjectInfoActivity.this,
						String.valueOf(data.get("errmsg")), Toast.LENGTH_LONG).show();
						}
					}
					};	
				BaseActivity.DataCallback<Map<String, Object>> list_team_captain_showCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

					@Override
					public void processData(Map<String, Object>  data) {
						// Group 5 load: appends to list_team_captain_show and resizes
						// lv_team_captain.
						if (data.get("result").equals("1")) {
	
							List<UserAddrPerfect> addrPerfects=(List<UserAddrPerfect>) data.get("users");
							list_team_captain_show.addAll(addrPerfects);
							team_captainPeopleAdapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(lv_team_captain);

						} else {
							
						Toast.makeText(ProjectInfoActivity.this,
						String.valueOf(data.get("errmsg")), Toast.LENGTH_LONG).show();
						}
					}
					};	
				BaseActivity.DataCallback<Map<String, Object>> list_material_merchant_showCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

					@Override
					public void processData(Map<String, Object>  data) {
						// Group 6 load: appends to list_material_merchant_show and resizes
						// lv_material_merchant.
						if (data.get("result").equals("1")) {
	
							List<UserAddrPerfect> addrPerfects=(List<UserAddrPerfect>) data.get("users");
							list_material_merchant_show.addAll(addrPerfects);
							material_merchantPeopleAdapter.notifyDataSetChanged();
							
							Utility.setListViewHeightBasedOnChildren(lv_material_merchant);

						} else {
							
						Toast.makeText(ProjectInfoActivity.this,
						String.valueOf(data.get("errmsg")), Toast.LENGTH_LONG).show();
						}
					}
					};
					/**
					 * Back button bound in findViewById; tapping it finishes the activity.
					 */
					private ImageButton ib_back;





			
	
/**
 * Completes a permission update for groups 2 to 6. The caller supplies uid, is_cam and siteid;
 * this adds the sid and parid of row dlepoistion in group select, then posts to url_updateUserPar.
 * With select outside 2 to 6, the request goes out without sid or parid.
 */
public void updatePeople(Map<String,Object> map){
	switch (select) {
	case 2:
		map.put("sid", list_add_owner_show.get(dlepoistion).getId());
		map.put("parid", list_add_owner_show.get(dlepoistion).getParid());	
		
		break;
	case 3:
		
		map.put("parid",  list_add_surper_show.get(dlepoistion).getParid());	
		
		map.put("sid", list_add_surper_show.get(dlepoistion).getId());	
		
		break;
	case 4:
		map.put("parid",  list_add_subordinate_show.get(dlepoistion).getParid());
		map.put("sid", list_add_subordinate_show.get(dlepoistion).getId());	
		
		break;
		
	case 5:
		
		map.put("parid", list_team_captain_show.get(dlepoistion).getParid());
		map.put("sid", list_team_captain_show.get(dlepoistion).getId());	
		
		break;
		
	case 6:
		
		map.put("parid", list_material_merchant_show.get(dlepoistion).getParid());
		map.put("sid", list_material_merchant_show.get(dlepoistion).getId());	
		
		break;
	default:break;
	}
	
super.getDataFromServer(new RequestModel(R.string.url_updateUserPar,
		  this, map,
		  new JsonParser()), updatePeoplecallBack);
	
}  

   ////完工
	private void  BeCompleted(){
		// Completion is handled on AppraiseCompletionActivity, which receives the site id; this
		// screen is not finished and stays underneath.
		Intent intent=new Intent(ProjectInfoActivity.this,AppraiseCompletionActivity.class);
		intent.putExtra("projectID", projectID);
		startActivity(intent);
		
	}			

	/*
	 * 完工回调
	 */
	BaseActivity.DataCallback<Map<String, Object>> setProjectCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> data) {
			// On "1", shows that the site is completed and closes the screen; otherwise it shows
			// the server's errmsg.
			if (data.get("result").equals("1")) {
				Toast.makeText(ProjectInfoActivity.this, "工地已竣工", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(ProjectInfoActivity.this, data.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

			
}
