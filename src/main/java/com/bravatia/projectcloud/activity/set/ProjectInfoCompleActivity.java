/*
 * Shows one work site's details and its participant lists, and lets the user mark the site as
 * completed. processLogic takes projectID from the intent and requests the site info, which
 * ProjectInfoCallBack writes into the form. It then calls getPeople, which loads six participant
 * lists (types 1 to 6), each shown through its own adapter. The int field select records which
 * list (2 to 6) the next dialog or server reply works on, and dlepoistion records the tapped row,
 * so both must be set before dialogpublic, updateIs_cam, deletePeople, selectAddPeople or
 * referashAdapter run. The company manager list (type 1) changes through server calls, while the
 * other five lists change locally in paired copy and display lists. UploadUtil reports image
 * uploads back through listener methods that reach the UI by way of handler.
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
 * Serves as the item-click listener for the image grid and as UploadUtil's progress listener.
 * Button clicks registered with this in setListener are handled by onClickEvent, which switches on
 * the view id.
 */
public class ProjectInfoCompleActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, UploadUtil.OnUploadProcessListener  {
	/**
	 * Submit button; processLogic hides it when the intent's mode extra is "3", which leaves no
	 * way to mark the site completed.
	 */
	private Button btSubmit;
	private TextView siteTypeTv;
	private TextView siteLocationTv;
	private TextView startDateTv;
	private EditText siteNameEt;
	private EditText siteCompanyEtName;
	private EditText siteLocationEt;
	private EditText projectPeriodEtDate;
	private EditText projectCostEtPrice;
	private EditText siteIntroductionEt;
	private EditText siteInstitutionEt;
	private SelectImgAdapter selectImgAdapter;
	private ImageButton ib_back;
	/**
	 * Button and list for the company manager participants (type 1); these rows are added,
	 * re-authorized and deleted through server requests.
	 */
	private Button btAddCompany;
	private ListView lvUserAdd;
	private AddPeopleAdapter addPeopleAdapter;
	
	/**
	 * Each remaining button/list pair belongs to one participant type, going by the numbers
	 * onClickEvent and onItemClick give select: 2 owner, 3 supervisor, 4 attached company, 5 team
	 * captain, 6 material merchant.
	 */
	private Button btOwner;
	private ListView lvowner;
	private Button btSurpervisor;
	private ListView lvSurpervisor;
	private Button btSubordinate;
	private ListView lvSubordinate;
	private Button bt_team_captain;
	private ListView lv_team_captain;
	private Button bt_material_merchant;
	private ListView lv_material_merchant;

	/**
	 * One adapter per participant type. processLogic builds each one over its *_show list, so
	 * adding to that list and calling notifyDataSetChanged is enough to redraw it. referashAdapter
	 * picks which adapter to refresh from select.
	 */
	private AddPeoplePublicAdapter owneraddPeopleAdapter;
	private AddPeoplePublicAdapter surpervisoraddPeopleAdapter;
	private AddPeoplePublicAdapter subordinateaddPeopleAdapter;
	private AddPeoplePublicAdapter team_captainPeopleAdapter;
	private AddPeoplePublicAdapter material_merchantPeopleAdapter;
	

	/**
	 * Keyed by select as a string; getUserParHistoryUpblicCallBack stores the list_owner object
	 * here before clearing it.
	 */
	Map<String, List<UserAddrPerfect>> map = new HashMap<String, List<UserAddrPerfect>>();
	private GridView gb_img;
	/**
	 * Bitmaps for the picker grid. showImg always inserts before the last entry, so whatever sits
	 * at the end stays at the end.
	 */
	List<Bitmap> imgPaths = new ArrayList<Bitmap>();
	/**
	 * Locally picked images from onActivityResult; send uploads their paths only when this list is
	 * non-empty.
	 */
	private List<Image> images = new ArrayList<Image>();
	/**
	 * Server-side image paths filled by ProjectInfoCallBack. The grid click handler indexes it by
	 * position, so it is null until that reply has arrived.
	 */
	List<String> strings;
	/**
	 * Site id from the intent, sent as siteid with every request about this site.
	 */
	String projectID;
	// 选择依据
	int select;
	/**
	 * Progress dialog shared by send, the handler and onUploadDone; each show creates a new
	 * instance and overwrites this field.
	 */
	ProgressDialog dialog;
	/**
	 * Logged-in user; its id is sent as uid in every request this screen makes.
	 */
	User userPublic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
          // Read before super.onCreate, so every request builder in this class that calls
          // userPublic.getId() finds it set.
          userPublic=Utils.getUser(this);//获取用户
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.project_info_comple);
	}

	@Override
	protected void processLogic() {
               Intent intent=getIntent();
		// The site id must be read before the requests below, because each of them sends it as
		// siteid.
		projectID=intent.getStringExtra("projectID");
		// Mode "3" opens the screen read-only, without the completion button.
		if(intent.getStringExtra("mode").equals("3")){
			btSubmit.setVisibility(View.GONE);
		}
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("uid", userPublic.getId());
		map.put("siteid", projectID);
		// Loads the site's own fields; the reply fills the form in ProjectInfoCallBack.
		super.getDataFromServer(new RequestModel(R.string.url_GetWorkSiteInfo,this,map,new ProjectInfoParser()), ProjectInfoCallBack);
		// Sends the six participant-list requests. Their callbacks append to the display lists
		// that the adapters created just below wrap.
		getPeople();
		addPeopleAdapter=new AddPeopleAdapter(usersToAddListshow, context);
		lvUserAdd.setAdapter(addPeopleAdapter);
		// This height adjustment is repeated after every later change to these lists in the class.
		Utility.setListViewHeightBasedOnChildren(lvUserAdd);	
		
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
		
		btAddCompany=(Button) findViewById(R.id.add_company_manager);
		lvUserAdd=(ListView)findViewById(R.id.add_company_manager_lv);
		
		btOwner=(Button) findViewById(R.id.add_owner);
		lvowner=(ListView)findViewById(R.id.lv_owner);
		
		btSurpervisor=(Button) findViewById(R.id.add_surpervisor);
		lvSurpervisor=(ListView)findViewById(R.id.lv_surpervisor);
		
		btSubordinate=(Button) findViewById(R.id.add_attached_company);
		lvSubordinate=(ListView)findViewById(R.id.lv_attached_company);
		
		bt_team_captain=(Button) findViewById(R.id.add_team_captain);
		lv_team_captain=(ListView)findViewById(R.id.lv_team_captain);
		
		bt_material_merchant=(Button) findViewById(R.id.add_material_merchant);
		lv_material_merchant=(ListView)findViewById(R.id.lv_material_merchant);

		gb_img = (GridView) findViewById(R.id.gv_img);
		
		// Back arrow simply closes the screen without saving anything.
		ib_back=(ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	@Override
	protected void setListener() {

		// Every button here shares this activity as its listener; onClickEvent tells them apart by
		// view id.
		btSubmit.setOnClickListener(this);
		btAddCompany.setOnClickListener(this);
		btOwner.setOnClickListener(this);
		btSurpervisor.setOnClickListener(this);
		btSubordinate.setOnClickListener(this);
		bt_team_captain.setOnClickListener(this);
		bt_material_merchant.setOnClickListener(this);

		// Grid taps go to onItemClick, which opens the tapped server image full-screen.
		gb_img.setOnItemClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		// Dispatches on view id. The add buttons for types 2 to 6 pass their type number to
		// getHistoryResearchersPublic, which stores it in select before loading history.
		switch (v.getId()) {
		case R.id.add_company_manager:
			getHistoryResearchers();
			break;
		case R.id.site_type_tv:
			getSiteType();
			break;
		case R.id.submit_btn:
			// Rejects a second tap that comes too soon after the first, so the completion
			// confirmation is not opened twice.
			if(CommonUtils.isFastDoubleClick()){
				Toast.makeText(this,"不能重复提交",Toast.LENGTH_LONG).show();
				return;
			}
			submit();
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
		
		}

	}
	/**
	 * Asks for confirmation, then sends uid and siteid to the completion endpoint. Cancelling
	 * sends nothing. The reply is handled by setProjectCallBack, which closes the screen on
	 * success.
	 */
	private void submit() {
		new AlertDialog.Builder(this)
		.setMessage("确定竣工了？")
		.setTitle("设置竣工")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, Object> map=new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				map.put("siteid", projectID);
				getDataFromServer(new RequestModel(R.string.url_setCompletion, ProjectInfoCompleActivity.this, map, new JsonParser()), setProjectCallBack);
			}
		})
		.setNegativeButton("取消", null)
		.show();
	
		
	}
	/**
	 * Takes one of two paths. With picked images, it uploads them as files together with params
	 * through UploadUtil, and progress comes back through initUpload and onUploadDone. Without
	 * images, it sends map as an ordinary request behind a progress dialog that
	 * getaddWorkSiteCallBack dismisses.
	 */
	private void send(HashMap<String, String> params, HashMap<String, Object> map) {
		
		if(images.size()>0){
			
				UploadUtil.getInstance();
				List<String> list = new ArrayList<String>();
				// Full endpoint URL for the upload: the host string resource followed by the
				// add-work-site path.
				String urlstr = context.getString(R.string.app_host).toString().concat(context.getString(R.string.url_addWorkSite));//服务端接口
				List<String> filepaths = new ArrayList<String>();
				int i =0;
				for (Image image : images) {
					filepaths.add(image.getPath());
					// Each file gets its own field name by index; for example, two images are sent
					// as project[0] and project[1], in the order they were picked.
					list.add("project["+(i++)+"]");
					
				}
				for(String filepath : filepaths){
					System.out.println("文件名"+filepath.toString());
				}
				
				UploadUtil uploadUtil = UploadUtil.getInstance();
				// Registers this activity before the upload starts, so the start and finish events
				// reach initUpload and onUploadDone.
				uploadUtil.setOnUploadProcessListener(this);				
				uploadUtil.uploadFilestr(filepaths, list ,urlstr,params);
		}else{
			dialog=new ProgressDialog(this);
			dialog.setMessage("正在发布中。。。");
			dialog.show();
			super.getDataFromServer(new RequestModel( R.string.url_addWorkSite,this,map,new JsonParser()), getaddWorkSiteCallBack);
		}
	}
	//设置竣工回调
	DataCallback<Map<String,Object>>  setProjectCallBack=new DataCallback<Map<String,Object>>() {

		@Override
		public void processData(Map<String, Object> params) {
			// Only result "1" counts as success; it closes the screen. Any other result shows the
			// server's errmsg text and keeps the screen open.
			if(params.get("result").equals("1")){
				Toast.makeText(ProjectInfoCompleActivity.this, "工地已竣工", Toast.LENGTH_LONG).show();
				finish();
			}else{
				Toast.makeText(ProjectInfoCompleActivity.this,params.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
				
		}
	};
	/**
	 * Reply to the non-upload branch of send. It dismisses the progress dialog created there and
	 * shows errmsg whatever the result.
	 */
	DataCallback<HashMap<String,Object>> getaddWorkSiteCallBack=new DataCallback<HashMap<String,Object>>() {

		@Override
		public void processData(HashMap<String, Object> params) {
			
			dialog.dismiss();
			Toast.makeText(ProjectInfoCompleActivity.this, params.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			
			
		}
		
		
	};
	/**
	 * Joins the parid of each entry with commas, then drops the trailing comma. For example,
	 * parids 4 and 9 give "4,9," and then "4,9"; an empty list gives "".
	 */
	private String subparidstring(List<UserAddrPerfect>ulist) {
		String str = "";// 1,2,3,4,5
		for (UserAddrPerfect u : ulist) {
			str += u.getParid();
			str += ",";
		}
		if (!str.equals("")) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	} 
	/**
	 * Same join as subparidstring but over getId(). The str.substring call inside is String's own
	 * method, not this one.
	 */
	private String substring(List<UserAddrPerfect>ulist) {
		String str = "";// 1,2,3,4,5
		for (UserAddrPerfect u : ulist) {
			str += u.getId();
			str += ",";
		}
		if (!str.equals("")) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row is stored first, because the dialogs opened below, their buttons, and the
		// server replies those buttons cause all read dlepoistion later.
		dlepoistion=position;
		switch (parent.getId()) {
		// Company manager rows open the server-backed dialog(); select 1 matches their type.
		case R.id.add_company_manager_lv:
			select=1;//select赋值  用作判断
			dialog();
			break;
		case R.id.gv_img:
			// Opens the image viewer by intent action, passing the full image URL made of the
			// uploads base string and the relative path from strings.
			Intent intent = new Intent("com.bravatia.showImgActivity");
			intent.putExtra("path", getString(R.string.app_image_uploads)
					+ strings.get(position));
			startActivity(intent);
			break;
		// Rows of the other five lists set select to their type and open the local-only
		// dialogpublic over that type's display list.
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
	//显示增加的人员
	private  void selectAddPeople(UserAddrPerfect user){//判断前处理
		switch (select) {
		case 2:
			boolean	flg=true;
			// Only the display list is searched, because it holds both server-loaded and locally
			// added entries.
			for(UserAddrPerfect u: list_add_owner_show){
				if(user.getId()!=null&&u.getId().equals(user.getId())){
					flg= false;
					Toast.makeText(this, "不能重复添加", Toast.LENGTH_LONG).show();
					break;
				}
			}if(flg){
				// Entries go into both lists as the same object, which lets updateIs_cam and
				// deletePeople find them in the copy list later.
				list_add_owner.add(user);
				list_add_owner_show.add(user);
			}
			break;
		case 3:
			boolean	flg1=true;
			for(UserAddrPerfect u: list_add_surper_show){
				if(user.getId()!=null&&u.getId().equals(user.getId())){
					flg1= false;
					Toast.makeText(this, "不能重复添加", Toast.LENGTH_LONG).show();
					break;
				}
			}if(flg1){
				list_add_surper.add(user);
				list_add_surper_show.add(user);
			}
			break;
		case 4:
			boolean	flg2=true;
			for(UserAddrPerfect u: list_add_subordinate_show){
				if(user.getId()!=null&&u.getId().equals(user.getId())){
					flg2= false;
					Toast.makeText(this, "不能重复添加", Toast.LENGTH_LONG).show();
					break;
				}
			}if(flg2){
				list_add_subordinate.add(user);
				list_add_subordinate_show.add(user);
			}
			break;
		case 5:
			boolean	flg3=true;
			for(UserAddrPerfect u: list_team_captain_show){
				if(user.getId()!=null&&u.getId().equals(user.getId())){
					flg3= false;
					Toast.makeText(this, "不能重复添加", Toast.LENGTH_LONG).show();
					break;
				}
			}if(flg3){
				list_team_captain.add(user);
				list_team_captain_show.add(user);
			}
			break;
		case 6:
			boolean	flg4=true;
			for(UserAddrPerfect u: list_material_merchant_show){
				if(user.getId()!=null&&u.getId().equals(user.getId())){
					flg4= false;
					Toast.makeText(this, "不能重复添加", Toast.LENGTH_LONG).show();
					break;
				}
			}if(flg4){
				list_material_merchant.add(user);
				list_material_merchant_show.add(user);
			}
			break;
		default:
			break;
		}
	}

	//授权 取消授权
	private  void updateIs_cam(int type){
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
	//删除副本的list与显示list
	private void deletePeople(){
		switch(select){
		case 2:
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
		default:
			break;
		}
		
	}
	// 刷新显示适配器
	private void referashAdapter() {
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

	private void startDate() {
		// The picker opens on the current date.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		dateDilog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Writes the date the picker returns as year/month/day, joined by slashes.
				String date = String.valueOf(year) + "/" + monthOfYear + "/"
						+ dayOfMonth;
				startDateTv.setText(date);
			}
		}, year, monthOfYear, dayOfMonth);

		dateDilog.show();
	}

	/**
	 * Requests the top-level location list with no provinceid; getProvinceCallBack then opens the
	 * province popup (mode 1).
	 */
	private void getCityLocation() {
		Map<String, Object> map = new HashMap<String, Object>();
		super.getDataFromServer(new RequestModel(
				R.string.url_getCityList, context, map, new DatumJson()),
				getProvinceCallBack);
	}

	/**
	 * Requests the site categories; getSiteCallBack opens them in popup mode 0.
	 */
	private void getSiteType() {
		Map<String, Object> map = new HashMap<String, Object>();
		super.getDataFromServer(new RequestModel(
				R.string.url_getComCat, context, map, new DatumJson()),
				getSiteCallBack);
	}

	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView listView;
	private int theme;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private DatePickerDialog dateDilog;
	/**
	 * Site categories from getSiteCallBack; popup mode 0 looks up the chosen name here to find
	 * siteTypeId.
	 */
	private List<DatumType> lsitType;
	private String siteTypeId;
	private List<String> lt = new ArrayList<String>();
	/**
	 * First holds the provinces, then is replaced by the chosen province's cities when
	 * getCityCallBack runs. The mode 1 and mode 2 lookups each depend on which of these is
	 * current.
	 */
	private List<DatumType> lsitLocation;
	private String cityId;
	/**
	 * Holds the chosen province name, then that name with the city name appended in mode 2; the
	 * combined text is what siteLocationTv shows.
	 */
	private String priCity;

	/**
	 * Shows lists as a drop-down under view. one selects what a pick does: 0 sets the site type, 1
	 * takes a province and requests its cities, 2 takes a city and completes the location.
	 */
	public void showPopupWindow(final View view, final List<String> lists,
			final int one) {

		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogAdapter(this, lists));
		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The popup is 8/10 of the screen width and shifted right by 1/10, which centers it. For
		// example, a 1080 px screen gives width 864 and offset 108.
		int xpos = manager.getDefaultDisplay().getWidth() / 10;
		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 8;
		popupWindow = new PopupWindow(layout, xposW,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAsDropDown(view, xpos, 0);
		// Any touch on the popup's layout dismisses it. Returning false lets the event carry on to
		// the views inside.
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

				if (one == 0) {

					siteTypeTv.setText(lists.get(arg2));
					// Matches the picked name against the category list. There is no break, so
					// when names repeat, the last match sets siteTypeId.
					for (int i = 0; i < lsitType.size(); i++) {

						if (lists.get(arg2).equals(lsitType.get(i).getName())) {
							siteTypeId = lsitType.get(i).getId();

						}
					}

				} else if (one == 1) {
					priCity = lists.get(arg2);
					String proId = "";
					// Finds the province id by name. If no name matches, proId stays "" and that
					// value is sent as provinceid.
					for (int i = 0; i < lsitLocation.size(); i++) {
						if (priCity.equals(lsitLocation.get(i).getName())) {
							proId = lsitLocation.get(i).getId();
							break;
						}
					}
					// The province popup closes below; the city popup opens only once
					// getCityCallBack receives the reply.
					getCityInfo(proId);

				} else if (one == 2) {

					// Builds the shown location by plain concatenation: province "A" followed by
					// city "B" displays "AB".
					priCity += lists.get(arg2);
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
				// Cleared after dismissal; the next showPopupWindow call builds a new window.
				popupWindow = null;

			}
		});
	}

	/**
	 * Requests the cities of one province; getCityCallBack shows them in popup mode 2.
	 */
	private void getCityInfo(String proId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("provinceid", proId);
		super.getDataFromServer(new RequestModel(
				R.string.url_getCityList, context, map, new DatumJson()),
				getCityCallBack);

	}

	private void getHistoryResearchersPublic(int type) {
		// select is set before the request is sent, so the reply and any person added from it go
		// to this type's list.
		this.select=type;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		map.put("type1", String.valueOf(type));
		super.getDataFromServer(new RequestModel(
				R.string.url_getUserParHistory, context, map, new GetUserParHistoryPerson()),
				getUserParHistoryUpblicCallBack);
		
	}
/**
 * Reply to the province request. On result "1", it builds lt as the names of lsitLocation in the
 * same order, so a popup index also indexes lsitLocation. Any other result shows a failure toast.
 */
DataCallback<Map<String, Object>>  getProvinceCallBack = new DataCallback<Map<String, Object>>() {

	@Override
	public void processData(Map<String, Object> params) {
		String result = (String) params.get("result");
		if ("1".equals(result)) {
			lsitLocation = new ArrayList<DatumType>();
			lsitLocation = (List<DatumType>) params.get("list");
			lt = new ArrayList<String>();
			for (int i = 0; i < lsitLocation.size(); i++) {
				lt.add(lsitLocation.get(i).getName());
			}
			showPopupWindow(siteLocationTv, lt, 1);
		} else {
			Toast.makeText(ProjectInfoCompleActivity.this, "数据获取失败！",
					3000).show();
		}

	}
}; DataCallback<Map<String, Object>>  getSiteCallBack = new DataCallback<Map<String, Object>>() {

	@Override
	public void processData(Map<String, Object> params) {
		String result = (String) params.get("result");
		if ("1".equals(result)) {
			lsitType = new ArrayList<DatumType>();
			lsitType = (List<DatumType>) params.get("list");
			lt = new ArrayList<String>();
			for (int i = 0; i < lsitType.size(); i++) {
				lt.add(lsitType.get(i).getName());
			}
			showPopupWindow(siteTypeTv, lt, 0);
		} else {
			Toast.makeText(ProjectInfoCompleActivity.this, "数据获取失败！",
					3000).show();
		}

	}
}; DataCallback<Map<String, Object>>  getCityCallBack =new DataCallback<Map<String, Object>>() {

	@Override
	public void processData(Map<String, Object> params) {
		String result = (String) params.get("result");
		if ("1".equals(result)) {
			lsitLocation = new ArrayList<DatumType>();
			lsitLocation = (List<DatumType>) params.get("list");
			lt = new ArrayList<String>();
			for (int i = 0; i < lsitLocation.size(); i++) {
				lt.add(lsitLocation.get(i).getName());
			}
			showPopupWindow(siteLocationTv, lt, 2);
		}else {
			Toast.makeText(ProjectInfoCompleActivity.this, "数据获取失败！",
					3000).show();
		}
		
	}
};
	/**
	 * Reply with history people for the type in select. The old list_owner object is stored in map
	 * and then cleared. list_owner is then pointed at the reply's users, which fill the picker
	 * dialog.
	 */
	DataCallback<Map<String, Object>> getUserParHistoryUpblicCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> params) {
			 map.put(String.valueOf(select),list_owner);
			 list_owner.clear();
			 list_owner= (List<UserAddrPerfect>) params.get("users");// 历史人员
			addRecordedPersonView(
					(LinearLayout) findViewById(R.id.add_person_ll),list_owner);
		}
	};
	/**
	 * Reply with construction-company history people. It opens the picker variant with id 1, which
	 * offers no new-person button.
	 */
	DataCallback<Map<String, Object>> getUserParHistoryCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> params) {
			record_company_site_list=(List<UserAddrPerfect>) params.get("users");// 施工公司历史人员
			addRecordedPersonView(
					(LinearLayout) findViewById(R.id.add_person_ll), 1, record_company_site_list);

		}
	};
	/**
	 * Reply to the name-by-phone lookup. On result "1", it writes the name into editText02, which
	 * is the name field of whichever add dialog was opened last.
	 */
	DataCallback<Map<String,Object>> callBack=new DataCallback<Map<String,Object>>() {

		@Override
		public void processData(Map<String, Object> params) {
			if(params.get("result").equals("1")){
				editText02.setText(params.get("name").toString());
			}
		}
	};
	//本地
	UserAddrPerfect user=new UserAddrPerfect();
	private List<UserAddrPerfect> record_company_site_list=new ArrayList<UserAddrPerfect>();
	
	
	//显示增加人员共用的list
	public List<UserAddrPerfect> usersToAddList=new ArrayList<UserAddrPerfect>();
	public List<UserAddrPerfect> usersToAddListshow=new ArrayList<UserAddrPerfect>();//增加的页面显示
	
	/**
	 * History people most recently returned for the type in select.
	 */
	private List<UserAddrPerfect> list_owner=new ArrayList<UserAddrPerfect>();//获取owner人员通用list
	/**
	 * For types 2 to 6, each pair is a copy list that only gains entries added here and a display
	 * list that also holds server-loaded ones. selectAddPeople, updateIs_cam and deletePeople keep
	 * each pair in step.
	 */
	public List<UserAddrPerfect> list_add_owner = new ArrayList<UserAddrPerfect>();
	public List<UserAddrPerfect> list_add_owner_show = new ArrayList<UserAddrPerfect>();//增加的页面显示
	public List<UserAddrPerfect> list_add_surper=new ArrayList<UserAddrPerfect>();
	public List<UserAddrPerfect> list_add_surper_show = new ArrayList<UserAddrPerfect>();//增加的页面显示
	private List<UserAddrPerfect> list_add_subordinate=new ArrayList<UserAddrPerfect>();
	private List<UserAddrPerfect> list_add_subordinate_show=new ArrayList<UserAddrPerfect>();//增加的页面显示
	private List<UserAddrPerfect> list_team_captain=new ArrayList<UserAddrPerfect>();
	private List<UserAddrPerfect> list_team_captain_show=new ArrayList<UserAddrPerfect>();//增加的页面显示
	private List<UserAddrPerfect> list_material_merchant=new ArrayList<UserAddrPerfect>();
	private List<UserAddrPerfect> list_material_merchant_show=new ArrayList<UserAddrPerfect>();//增加的页面显示

	
	// 添加人员对话框中的姓名、电话输入框
	EditText editText02;
	EditText editText03;
	
	
	/**
	 * Requests construction-company history people with type "7"; the reply goes to
	 * getUserParHistoryCallBack.
	 */
	private void getHistoryResearchers() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		map.put("type", "7");
		super.getDataFromServer(new RequestModel(
				R.string.url_getUserAddUsers, this,map, new getUserAddUsersParser()),getUserParHistoryCallBack);
	}

	// 获取业主历史回传
	void addRecordedPersonView(final LinearLayout parentLayout,final List<UserAddrPerfect> pAddeds) {
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_history, null);
		final ListView record_list = (ListView) textEntryView
				.findViewById(R.id.record_list);
		RecordListAdapter recordListAdapter = new RecordListAdapter(pAddeds,
				context);
		record_list.setAdapter(recordListAdapter);
		record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dlg.cancel();
				// 如果有人员
				UserAddrPerfect person = pAddeds.get(position);
				addPersonView(parentLayout, person);
			}
		});

		dlg.show();
		// The width is changed after show() so the dialog's window attributes exist. The content
		// view is set afterwards, as the full-width dialog's contents.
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

	// 添加人员处理
	void addPersonView(final LinearLayout parentLayout,
			UserAddrPerfect person) {

		user=new UserAddrPerfect();
		LinearLayout rlLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.add_person_item, null, false);
		LinearLayout layout = (LinearLayout) rlLayout
				.findViewById(R.id.layout0);
		TextView v1 = (TextView) rlLayout.findViewById(R.id.role_tv);// 选择公司
		TextView v2 = (TextView) rlLayout.findViewById(R.id.position_tv);
		TextView v3 = (TextView) rlLayout.findViewById(R.id.name_tv);
		TextView v4 = (TextView) rlLayout.findViewById(R.id.phone_tv);
		TextView v5 = (TextView) rlLayout.findViewById(R.id.authority_tv);// 是否可看视频

		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.add_person, null);
		LinearLayout row0 = (LinearLayout) textEntryView
				.findViewById(R.id.row0);// 公司
				row0.setVisibility(View.GONE);
		final EditText et1 = (EditText) textEntryView
				.findViewById(R.id.row1_et);
		editText03= (EditText) textEntryView.findViewById(R.id.row3_et);
		editText02= (EditText) textEntryView.findViewById(R.id.row2_et);
		// onTouch runs for every touch event on the name field, so a single tap can send several
		// lookups of the phone number typed so far. Returning false lets the field still take
		// focus and the keyboard.
		editText02.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("tel", editText03.getText().toString());
				getDataFromServer(new RequestModel(
						R.string.url_getTelUserName, context, map, new getNamejsonParser()), callBack);
				return false;
			}
		});
	
		 //上级返回数据处理
		//若从历史人员添加的，那么id赋值
		user=new UserAddrPerfect();
		if(person != null){
			user.setId(person.getId());
			user.setParid(person.getParid());
			editText02.setText(person.getName());
			editText03.setText(person.getTel());
			user.setId(person.getId());
			user.setParid(person.getParid());
			
			
			  
		}
		
		
		
		RadioGroup radioGroup04 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup04);

		final Dialog dlg = new Dialog(this, R.style.mydialog);
		dlg.show();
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
		// 确定
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name and phone must both be non-empty after trimming; otherwise an error dialog
				// is shown and the form stays open.
				if (!editText02.getText().toString().trim().equals("") &&!editText03.getText().toString().trim().equals("")) {
					String positionString = et1.getText().toString().trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString().trim();

						user.setName(nameString);
						user.setTel(phoneString);
						v2.setText(positionString);
						v3.setText(nameString);
						v4.setText(phoneString);		
						
						// 权限选定
							
							// 是否可查看视频
							if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
								user.setIs_cam(String.valueOf(1));
								v5.setText("可查看视频");
							} else {
								user.setIs_cam(String.valueOf(0));
								v5.setText("不可查看视频");
							}	
							
							//上传数据库
							Map<String,Object> map =new HashMap<String, Object>();
							map.put("uid", userPublic.getId());
							map.put("name",user.getName());//名字
							map.put("tel",user.getTel());//电话
							map.put("is_cam",user.getIs_cam());//是否看视频
							// type1 tells the server which participant list this person joins;
							// status is always "2" from this form.
							map.put("type1", String.valueOf(select));
							map.put("status", "2");
							getDataFromServer(new RequestModel(R.string.url_addStaff, ProjectInfoCompleActivity.this, map, new AddPeopleParson()), AddStaffCallBack);
							
							
							
						dlg.cancel();
					
				} else {
					new AlertDialog.Builder(
							ProjectInfoCompleActivity.this)
							.setIcon(
									getResources().getDrawable(
											R.drawable.login_error_icon))
							.setTitle("Error").setMessage("所有项都不能为空！")
							.create().show();
				}
			}
		});

		// 取消
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	// 获取施工公司历史人员回传
	void addRecordedPersonView(final LinearLayout parentLayout, final int id, final List<UserAddrPerfect> pAddeds) {
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_history, null);
		final ListView record_list = (ListView) textEntryView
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
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = xpos;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		((TextView) textEntryView.findViewById(R.id.record_title)).setText("施工公司人员");
		// 只能从历史人员中选择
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

	// 添加施工公司人员处理
	void addPersonView(final LinearLayout parentLayout, final int id,
			UserAddrPerfect person) {

		user=new UserAddrPerfect();
		LinearLayout rlLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.add_person_item, null, false);
		LinearLayout layout0 = (LinearLayout) rlLayout
				.findViewById(R.id.layout0);
		TextView v1 = (TextView) rlLayout.findViewById(R.id.role_tv);// 选择公司
		TextView v2 = (TextView) rlLayout.findViewById(R.id.position_tv);
		TextView v3 = (TextView) rlLayout.findViewById(R.id.name_tv);
		TextView v4 = (TextView) rlLayout.findViewById(R.id.phone_tv);
		TextView v5 = (TextView) rlLayout.findViewById(R.id.authority_tv);// 是否可看视频

		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.add_person, null);
		LinearLayout row0 = (LinearLayout) textEntryView
				.findViewById(R.id.row0);// 公司
		final EditText et1 = (EditText) textEntryView
				.findViewById(R.id.row1_et);
		editText02= (EditText) textEntryView.findViewById(R.id.row2_et);
		editText03= (EditText) textEntryView.findViewById(R.id.row3_et);
		editText02.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("tel", editText03.getText().toString());
				getDataFromServer(new RequestModel(
						R.string.url_getTelUserName, context, map, new getNamejsonParser()), callBack);
				return false;
			}
		});
		RadioGroup radioGroup01 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup01);
		RadioGroup radioGroup04 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup04);
		// Only id 1 shows the company row and the role section; any other id hides them.
		if (id == 1) {
			row0.setVisibility(View.VISIBLE);
			layout0.setVisibility(View.VISIBLE);
		} else {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.GONE);
		}

		//若从历史人员添加的，那么id赋值
		user=new UserAddrPerfect();
		if(person != null){
			user.setId(person.getId());
			user.setParid(person.getParid());
			editText02.setText(person.getName());
			editText03.setText(person.getTel());
			// Preselects the role from the history person's type: "1" checks the first option, "2"
			// the second, and any other value leaves the group as it is.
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
		WindowManager manager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth();
		lp.width = xpos;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		// 确定
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!editText02.getText().toString().trim().equals("") &&!editText03.getText().toString().trim().equals("")) {
					String positionString = et1.getText().toString().trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString().trim();

					user.setName(nameString);
					user.setTel(phoneString);
					v2.setText(positionString);
					v3.setText(nameString);
					v4.setText(phoneString);

					// 是否可查看视频
					if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
						user.setIs_cam(String.valueOf(1));
						v5.setText("可查看视频");
					} else {
						user.setIs_cam(String.valueOf(0));
						v5.setText("不可查看视频");
					}

					// 人员类别
					if (id == 1) {
						// The first option gives type "1" (company management staff); anything
						// else, including no selection, gives type "2" (site management staff).
						if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
							user.setType(String.valueOf(1));
							v1.setText("施工公司管理人员");
						} else {
							user.setType(String.valueOf(2));
							v1.setText("现场管理人员");
						}
					}

					//上传数据库
					Map<String,Object> map =new HashMap<String, Object>();
					map.put("uid", userPublic.getId());
					map.put("type", user.getType());
					map.put("name",user.getName());//名字
					map.put("tel",user.getTel());//电话
					map.put("is_cam",user.getIs_cam());//是否看视频
					map.put("type1", String.valueOf(1));
					map.put("status", "2");
					getDataFromServer(new RequestModel(R.string.url_addStaff, ProjectInfoCompleActivity.this, map, new AddPeopleParson()), AddStaffoneCallBack);

					dlg.cancel();

				} else {
					new AlertDialog.Builder(
							ProjectInfoCompleActivity.this)
							.setIcon(
									getResources().getDrawable(
											R.drawable.login_error_icon))
							.setTitle("Error").setMessage("所有项都不能为空！")
							.create().show();
				}
			}
		});

		// 取消
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	/**
	 * Reply to addStaff for company staff. Result "1" means the server created the person, so its
	 * id and parid replace user's. Any other result keeps the id already in user and sends
	 * updateUserPar with it. After that the person is listed, unless the display list already has
	 * that id.
	 */
	DataCallback<Map<String, Object>> AddStaffoneCallBack=new DataCallback<Map<String, Object>>() {
		
		@Override
		public void processData(Map<String, Object> params) {
			boolean flag=true;
			if(params.get("result").equals("1")){
				user.setId(params.get("id").toString());
				user.setParid(params.get("parid").toString());
			
				flag=false;
			}
			
			if(flag){
				Map<String,Object> map=new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				map.put("sid",user.getId());
				map.put("type", user.getType());
				map.put("name",user.getName());
				map.put("is_cam", user.getIs_cam());
				getDataFromServer(new RequestModel(
						R.string.url_updateUserPar, ProjectInfoCompleActivity.this, map, new JsonParser()), updateUserParCallBack);
			}
			
			// Stops on the first display entry with the same id, so a history pick already on the
			// list is never added twice; its update request was still sent above.
			for (UserAddrPerfect u : usersToAddListshow) {
				if(u.getId().equals(user.getId())){
					Toast.makeText(ProjectInfoCompleActivity.this, "不能重复添加", Toast.LENGTH_LONG).show();
					return;
				}
			}
			usersToAddList.add(user);
			usersToAddListshow.add(user);
			addPeopleAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lvUserAdd);
		}
	};
	
	/**
	 * Same handling as AddStaffoneCallBack, but the person goes to the list for the type in select
	 * through selectAddPeople and referashAdapter. select must still hold the type the form was
	 * opened for.
	 */
	DataCallback<Map<String, Object>> AddStaffCallBack=new DataCallback<Map<String, Object>>() {
		
		@Override
		public void processData(Map<String, Object> params) {
			boolean flag=true;
			if(params.get("result").equals("1")){
				user.setId(params.get("id").toString());
				user.setParid(params.get("parid").toString());
			
				flag=false;
			}
			
			if(flag){
				Map<String,Object> map=new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				map.put("sid",user.getId());
				map.put("type", user.getType());
				map.put("name",user.getName());
				map.put("is_cam", user.getIs_cam());
				getDataFromServer(new RequestModel(
						R.string.url_updateUserPar, ProjectInfoCompleActivity.this, map, new JsonParser()), updateUserParCallBack);
			}
		    /** 添加显示人员*/
		    selectAddPeople(user);
			/** 刷新适配器*/
		    referashAdapter();
		}
	};
	private DataCallback<Map<String, Object>> updateUserParCallBack=new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> params) {
			// The person is listed by the addStaff callback that sent updateUserPar.
		}
	};
	/**
	 * Appends the current user to both company manager lists with no result or duplicate check.
	 */
	DataCallback<Map<String, Object>> addcallBack=new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> params) {
			usersToAddListshow.add(user);
			usersToAddList.add(user);
			addPeopleAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lvUserAdd);
		}
	};
	/**
	 * Reply to the delete request for a company manager row. On result "1", it removes from the
	 * copy list every entry whose id is the same object (==) as the tapped display entry's id,
	 * then removes the display row itself.
	 */
	DataCallback<Map<String, Object>> deleteCallBack=new DataCallback<Map<String, Object>>() {
	
		@Override
		public void processData(Map<String, Object> params) {
			if(params.get("result").equals("1")){
				int size=usersToAddList.size();
				for(int i=0;i<size;i++){
					if(usersToAddList.get(i).getId()==usersToAddListshow.get(dlepoistion).getId()){
						usersToAddList.remove(i);
						// Stepping i and size back after a removal makes the next pass look at the
						// element that slid into slot i, so neighbouring matches are not skipped.
						i--;
						size--;
					}
				}
				usersToAddListshow.remove(dlepoistion);
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			}else{
				Toast.makeText(ProjectInfoCompleActivity.this, "删除失败", Toast.LENGTH_LONG).show();
			}
				
		}
	};
	/**
	 * Reply to the authorization change for a company manager row. On success, the local flag
	 * flips between "1" and "0". The request itself sent "2" to revoke, and any value other than
	 * "1" counts as not authorized here.
	 */
	DataCallback<Map<String, Object>> UpdatecallBack=new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> params) {
			if(params.get("result").equals("1")){
				if(usersToAddListshow.get(dlepoistion).getIs_cam().equals(String.valueOf(1))){
					usersToAddListshow.get(dlepoistion).setIs_cam(String.valueOf(0));
				}else{
					usersToAddListshow.get(dlepoistion).setIs_cam(String.valueOf(1));
				}
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			}else {
				Toast.makeText(ProjectInfoCompleActivity.this, "修改失败", Toast.LENGTH_LONG).show();
			}
		}
	};
	//删除点击
	private int dlepoistion;
	/**
	 * Company manager row dialog. Its positive button grants or revokes video access through the
	 * server, and its neutral button deletes the person through the server. The local list only
	 * changes in UpdatecallBack or deleteCallBack.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("设置");
		// The label comes from the row's current flag: "1" offers revoke, any other value offers
		// grant.
		builder.setPositiveButton(usersToAddListshow.get(dlepoistion).getIs_cam().equals(String.valueOf(1))?"取消授权":"授权",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userPublic.getId());
				map.put("sid", usersToAddListshow.get(dlepoistion).getId());
				System.out.println("编辑"+userPublic.getId()+"//"+usersToAddListshow.get(dlepoistion).getId());
				if (usersToAddListshow.get(dlepoistion).getIs_cam().equals(String.valueOf(1))) {
					// Revoking sends "2", and granting sends "1".
					map.put("is_cam", String.valueOf(2));
					
					System.out.println("xxnn");
				} else {
					map.put("is_cam", String.valueOf(1));
					
					System.out.println("xxyy");
				}
				getDataFromServer(new RequestModel(R.string.url_updateUserPar, ProjectInfoCompleActivity.this, map, new JsonParser()), UpdatecallBack);
				// This redraw happens before the reply, so it shows unchanged data; the flag flips
				// in UpdatecallBack.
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
		

		builder.setNeutralButton("删除",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> map = new HashMap<String, Object>();
				System.out.println("///"+usersToAddListshow.get(dlepoistion).getParid()+"///"+userPublic.getId()+"///"+usersToAddListshow.get(dlepoistion).getId());
				// Deleting needs the row's parid as well as its id, and is sent with type1 "2".
				map.put("parid", usersToAddListshow.get(dlepoistion).getParid());
				map.put("uid", userPublic.getId());
				map.put("sid", usersToAddListshow.get(dlepoistion).getId());
				map.put("type1", "2");
				getDataFromServer(new RequestModel(R.string.url_deleteUserPar, ProjectInfoCompleActivity.this, map, new JsonParser()), deleteCallBack);
				dialog.dismiss();

			}
		});
		builder.create().show();
	}
	//编辑点击事件

	protected void dialogpublic(List<UserAddrPerfect> list_add) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("设置");
		builder.setPositiveButton(list_add.get(dlepoistion).getIs_cam().equals(String.valueOf(1))?"取消授权":"授权",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if (list_add.get(dlepoistion).getIs_cam().equals(String.valueOf(1))) {
					updateIs_cam(0);
				} else {
					updateIs_cam(1);
				}
				referashAdapter();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		

		builder.setNeutralButton("删除",new DialogInterface.OnClickListener() {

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
	 * Request code 1 loads the camera photo from the path ImgCameraLisetener stored. Code 2 loads
	 * the image chosen through a content URI. Each loaded image is kept in images and shown in the
	 * grid.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", String.valueOf(requestCode));
		Cursor cursor = null;
		Uri uri = null;
		Image image;
		switch (requestCode) {
		case 1:
			if (!mFilePath.equals("")) {
				image = Create.cameraCamera(mFilePath);
				// The path is cleared once used, so a later result with code 1 does not load the
				// same photo again.
				mFilePath = "";
				if (image != null) {
					images.add(image);
					showImg(image.getBitmap(), true);
				}
			}
			break;
		case 2:
			if (data != null) {
				uri = data.getData();
				cursor = this.getContentResolver().query(uri, null, null, null,
						null);
				image = Create.getImg(cursor, uri);
				if (image != null) {
					images.add(image);
					showImg(image.getBitmap(), false);
				}
				// The cursor is closed only after Create.getImg has read from it.
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes the whole byte array, using opts when given. Null bytes give null.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory
						.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams, so
	 * the caller must not use inStream afterwards.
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
	 * Inserting at size - 1 places the new bitmap just before the current last grid entry.
	 */
	private void showImg(Bitmap bitmap, boolean isSysUp) {
		imgPaths.add(imgPaths.size() - 1, bitmap);
		selectImgAdapter.notifyDataSetChanged();
	}

	/**
	 * Camera choice in the image dialog. It stores the path Create.getCameraImage returns, for
	 * onActivityResult code 1 to load.
	 */
	class ImgCameraLisetener implements android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			mFilePath = Create.getCameraImage(ProjectInfoCompleActivity.this);
		}
	}

	/**
	 * An empty string means no camera photo is waiting.
	 */
	private String mFilePath = "";
	/**
	 * Message codes for handler: 1 shows the progress dialog and 0 closes it and reports the
	 * result. onUploadDone sends a literal 0, which is MISSIALOG.
	 */
	private static final int SHOWDIALOG = 1;
	protected static final int MISSIALOG = 0;

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity; the
	 * upload callbacks do their dialog and toast work through it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOWDIALOG:
				dialog=new ProgressDialog(ProjectInfoCompleActivity.this);
				dialog.setMessage("正在发布中。。。");
				dialog.show();

				break;
			case MISSIALOG:
				// Assumes SHOWDIALOG has already created dialog.
				dialog.dismiss();// 关闭圈圈dialog
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					// msg.obj holds the upload's response text. If parsing fails, map stays empty
					// and the toast below shows "null", which is what String.valueOf gives for a
					// missing errmsg.
					map = Parser.PerfectInfoParser(String.valueOf(msg.obj));

				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("error---" + e.toString());
				}
				Toast.makeText(context, String.valueOf(map.get("errmsg")),
						Toast.LENGTH_LONG).show();

				if ("1".equals(map.get("result"))) {
					
				}
				break;

			}

		};
	};

	/**
	 * Sends one request per participant type, "1" to "6", each with its own callback that fills
	 * its own display list, so the replies may arrive in any order. The callbacks append rather
	 * than replace, so a second call would list everyone twice.
	 */
	private void getPeople() {
		Map<String,Object> map =new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		map.put("siteid", projectID);
		map.put("type", "1");
		super.getDataFromServer(
				new RequestModel(R.string.url_getUserAddUsers, this, map,
						new getUserAddUsersParser()),
				usersToAddListshowCallBack);
		
		Map<String,Object> map1 =new HashMap<String, Object>();
		map1.put("uid", userPublic.getId());
		map1.put("siteid", projectID);
		map1.put("type", "2");
		super.getDataFromServer(
				new RequestModel(R.string.url_getUserAddUsers, this, map1,
						new getUserAddUsersParser()),
				list_add_owner_showCallBack);
		
		Map<String,Object> map2 =new HashMap<String, Object>();
		map2.put("uid", userPublic.getId());
		map2.put("siteid", projectID);
		map2.put("type", "3");
		super.getDataFromServer(
				new RequestModel(R.string.url_getUserAddUsers, this, map2,
						new getUserAddUsersParser()),
				list_add_surper_showCallBack);
		
		Map<String,Object> map3 =new HashMap<String, Object>();
		map3.put("uid", userPublic.getId());
		map3.put("siteid", projectID);
		map3.put("type", "4");
		super.getDataFromServer(
				new RequestModel(R.string.url_getUserAddUsers, this, map3,
						new getUserAddUsersParser()),
				list_add_subordinate_showCallBack);
		
		Map<String,Object> map4 =new HashMap<String, Object>();
		map4.put("uid", userPublic.getId());
		map4.put("siteid", projectID);
		map4.put("type", "5");
		super.getDataFromServer(
				new RequestModel(R.string.url_getUserAddUsers, this, map4,
						new getUserAddUsersParser()),
				list_team_captain_showCallBack);
		
		Map<String,Object> map5 =new HashMap<String, Object>();
		map5.put("uid", userPublic.getId());
		map5.put("siteid", projectID);
		map5.put("type", "6");
		super.getDataFromServer(
				new RequestModel(R.string.url_getUserAddUsers, this, map5,
						new getUserAddUsersParser()),
				list_material_merchant_showCallBack);
		
		
	}
	/**
	 * These six callbacks fill only the display lists; the paired copy lists are left unchanged.
	 */
	DataCallback<Map<String, Object>> usersToAddListshowCallBack=new DataCallback<Map<String,Object>>() {
		
		@Override
		public void processData(Map<String, Object> params) {
            List<UserAddrPerfect> addrPerfects=(List<UserAddrPerfect>) params.get("users");
            usersToAddListshow.addAll(addrPerfects);
            addPeopleAdapter.notifyDataSetChanged();
            Utility.setListViewHeightBasedOnChildren(lvUserAdd);
		}
	};
	
	DataCallback<Map<String, Object>> list_add_owner_showCallBack=new DataCallback<Map<String,Object>>() {
		
		@Override
		public void processData(Map<String, Object> params) {
            List<UserAddrPerfect> addrPerfects=(List<UserAddrPerfect>) params.get("users");
            list_add_owner_show.addAll(addrPerfects);
            owneraddPeopleAdapter.notifyDataSetChanged();
            Utility.setListViewHeightBasedOnChildren(lvowner);
		}
	};
	DataCallback<Map<String, Object>> list_add_surper_showCallBack=new DataCallback<Map<String,Object>>() {
		
		@Override
		public void processData(Map<String, Object> params) {
            List<UserAddrPerfect> addrPerfects=(List<UserAddrPerfect>) params.get("users");
            list_add_surper_show.addAll(addrPerfects);
            surpervisoraddPeopleAdapter.notifyDataSetChanged();
            Utility.setListViewHeightBasedOnChildren(lvSurpervisor);
		}
	};
	DataCallback<Map<String, Object>> list_add_subordinate_showCallBack=new DataCallback<Map<String,Object>>() {
		
		@Override
		public void processData(Map<String, Object> params) {
            List<UserAddrPerfect> addrPerfects=(List<UserAddrPerfect>) params.get("users");
            list_add_subordinate_show.addAll(addrPerfects);
            subordinateaddPeopleAdapter.notifyDataSetChanged();
            Utility.setListViewHeightBasedOnChildren(lvSubordinate);
		}
	};
	DataCallback<Map<String, Object>> list_team_captain_showCallBack=new DataCallback<Map<String,Object>>() {
		
		@Override
		public void processData(Map<String, Object> params) {
            List<UserAddrPerfect> addrPerfects=(List<UserAddrPerfect>) params.get("users");
            list_team_captain_show.addAll(addrPerfects);
            team_captainPeopleAdapter.notifyDataSetChanged();
            Utility.setListViewHeightBasedOnChildren(lv_team_captain);
		}
	};
	DataCallback<Map<String, Object>> list_material_merchant_showCallBack=new DataCallback<Map<String,Object>>() {
		
		@Override
		public void processData(Map<String, Object> params) {
            List<UserAddrPerfect> addrPerfects=(List<UserAddrPerfect>) params.get("users");
            list_material_merchant_show.addAll(addrPerfects);
            material_merchantPeopleAdapter.notifyDataSetChanged();
            Utility.setListViewHeightBasedOnChildren(lv_material_merchant);
		}
	};
	/**
	 * Reply with the site details. On result "1", it fills the form, collects the image paths into
	 * strings and shows them through an ImageDatumAdapter on the grid. Any other result leaves the
	 * form empty.
	 */
	DataCallback<Map<String, Object>> ProjectInfoCallBack=new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> params) {
			if(params.get("result").equals("1")){
				ProjectBean projectBean=(ProjectBean) params.get("projectBean");
				siteTypeTv.setText(projectBean.getCatname().toString());
				siteNameEt.setText(projectBean.getName().toString());
				siteCompanyEtName.setText(projectBean.getOwner_name().toString());
				siteLocationTv.setText(projectBean.getCity().toString());
				siteLocationEt.setText(projectBean.getAddress().toString());
				// The site's start time goes through DateUtil.getTimeforSecsf before it is shown.
				startDateTv.setText(DateUtil.getTimeforSecsf(projectBean.getWorktime()));
				projectPeriodEtDate.setText(projectBean.getDays().toString());
				projectCostEtPrice.setText(projectBean.getBudget().toString());
				siteIntroductionEt.setText(projectBean.getIntro().toString());
				siteInstitutionEt.setText(projectBean.getSystem().toString());
		
				// This local images list holds the server's images and hides the field of the same
				// name, which only holds locally picked ones.
				List<Image> images=projectBean.getImage();
				 strings=new ArrayList<String>();
				for(int i=0;i<images.size();i++){
					strings.add(images.get(i).getPath());
				}
				ImageDatumAdapter datumAdapte = new ImageDatumAdapter(ProjectInfoCompleActivity.this,
						strings);
				gb_img.setAdapter(datumAdapte);

				return;
			}
		}
	};
	/**
	 * Called when an upload starts; showing the dialog is passed to handler as SHOWDIALOG.
	 */
	@Override
	public void initUpload(int fileSize) {
		Message message = Message.obtain();
		message.what = SHOWDIALOG;
		handler.sendMessage(message);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if (responseCode == 1) {
			System.out.println("......"+message.toString());
			Message message1 = Message.obtain();
			message1.what = 0;
			// The raw response text rides along as obj, for the handler to parse into result and
			// errmsg.
			message1.obj = message;
			handler.sendMessage(message1);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The null check covers an upload that ends without initUpload ever having
					// created a dialog.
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
}
