/*
 * Edits a company profile: the form, the feature checkboxes, the linked people and the project
 * images. On start it requests the feature catalog and, once that arrives, the user's saved info,
 * because the saved feature ids can only be checked against a loaded catalog. In parallel it
 * requests the people already linked to the user. People are added or deleted at once through
 * server requests made from dialogs, and their callbacks update usersToAddList and
 * usersToAddListshow. Submitting sends the form in one of two ways. When there are new images it
 * does a multipart upload through UploadUtil, whose callbacks reach handler. Without new images it
 * makes a plain request answered by perfectDataCallBack.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.AddPeopleInfoAdapter;
import com.bravatia.projectcloud.adapter.AddProjectAdapter;
import com.bravatia.projectcloud.adapter.CheckBoxAdapter;
import com.bravatia.projectcloud.adapter.RecordListAdapter;
import com.bravatia.projectcloud.bean.ComFeature;
import com.bravatia.projectcloud.bean.Image;
import com.bravatia.projectcloud.bean.ImageProject;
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

//完善信息界面
public class PerfectInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, UploadUtil.OnUploadProcessListener {

	/**
	 * Progress dialog for submission. It is created either in send (no images) or in handler case
	 * 1 (upload started), and it is dismissed by perfectDataCallBack, by handler case 0 or by a
	 * failed upload. It stays null until one of those paths runs.
	 */
	ProgressDialog dialog;

	private GridView gvComFeature;
	private CheckBoxAdapter boxAdapter;//常用性能的适配器
	//修改人员信息
	private Button btAddPeople;
	private ListView lvUserAdd;
	private AddPeopleInfoAdapter addPeopleAdapter;//添加人员适配器
	//图片
	private MyGridView gvProject;
	private AddProjectAdapter addProjectAdapter;
	private Button btProjectImg;
	private TextView tvComType;
	private EditText etCom;
	private EditText etAddress;
	private EditText etName;
	private EditText etTel;
	private EditText etInfo;
	private EditText etSystem;
	private ImageView ivPicture;
	private Button btSubmit;

	private ProgressBar pb;

	/**
	 * Row index in usersToAddListshow taken from the last list tap. The delete dialog and the
	 * callbacks read it after a server round trip, so they act on whichever row was tapped most
	 * recently.
	 */
	private int dlepoistion;//用于记录点击了那个item


	/**
	 * Null until getComFeatureCallBack stores the catalog. While it is null, submit returns
	 * without sending anything.
	 */
	private List<ComFeature> comFeatures;
	private ImageButton ib_back;
	private User userPublic;
	private Image image;
	private LinearLayout linearLayout_activity_break;

	//为了能够imageview可以看大图
	private String path = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the user is already available to the click handling and
		// the request methods, which all take the id from it.
		userPublic = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_perfectinfo);
	}

	@Override
	protected void findViewById() {

		pb = (ProgressBar) findViewById(R.id.pb);

		gvComFeature = (GridView) findViewById(R.id.checkbox_gv);

		//修改人员信息
		btAddPeople=(Button) findViewById(R.id.add_item_btn_people);
		lvUserAdd = (ListView) findViewById(R.id.activity_perfectinfo_list_people);

		//图片
		gvProject = (MyGridView) findViewById(R.id.activity_perfectinfo_gv_img);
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
		ib_back = (ImageButton) findViewById(R.id.imageButton1);

		//为了能够imageview可以看大图
		ivPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("com.bravatia.showImgActivity");
				intent.putExtra("path", path);
				startActivity(intent);
			}
		});

		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PerfectInfoActivity.this.finish();
			}
		});

		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		// The grid, the people list and the image grid share this activity as item listener;
		// onItemClick tells them apart by the parent's id. The buttons and the back layout are
		// likewise handled by id in onClickEvent.
		gvComFeature.setOnItemClickListener(this);
		btAddPeople.setOnClickListener(this);
		lvUserAdd.setOnItemClickListener(this);
		gvProject.setOnItemClickListener(this);
		btProjectImg.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.add_project_item_btn:
			addProjectImag();
			break;
		case R.id.add_item_btn_people:
			// Only a user whose sonid is "0" may add people. Passing id 1 makes the person dialog
			// show the role row.
			if(userPublic.getSonid().equals("0")){
				addPersonView(((LinearLayout)findViewById(R.id.layout)), 1, null);
			}else{
				Toast.makeText(this, "该用户不能添加人员", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.submit_btn:
			// Rapid repeat taps are rejected with a toast so that one tap produces one submission.
			if(CommonUtils.isFastDoubleClick()){
				Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
			}else{
				submit();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Turns the edited state into request fields. For example, with catalog features 3 and 5
	 * checked the loop builds "3,5," and the trim leaves "3,5". The project names become a JSON
	 * array text such as [{"id":4,"name":"A"}], and the people fields become two parallel comma
	 * lists.
	 */
	private void submit() {
		String intro = etInfo.getText().toString().trim();
		String system = etSystem.getText().toString().trim();

		String feature = "";
		// Returns silently while the feature catalog has not been loaded.
		if (comFeatures == null) {
			return;
		}
		for (ComFeature c : comFeatures) {
			if(c.getisTrue()){
				feature = feature+c.getId();
				feature = feature+",";
			}
		}
		// Drops the trailing comma; an empty string is left as it is.
		if (!feature.equals("")) {
			feature = feature.substring(0, feature.length()-1);
		}
		System.out.println("xxxx>>>>>>ffff"+feature.toString());
		String proname = "[";
		for (ImageProject im : imageProjects) {
			proname = proname+"{\"id\":"+im.getID()+",\"name\":"+"\""+im.getName()+"\""+"},";
		}
		proname = proname.substring(0,proname.length()-1);
		proname = proname+"]";
		System.out.println("json>>>>>>>>>"+proname);
		//关于人员
		String parid="";//当前用户的唯一id
		String sid="";//被添加用户的唯一id
		// Only people added in this session (usersToAddList) are sent, not those loaded from the
		// server. The i-th entry of sid pairs with the i-th entry of parid.
		for(UserAddrPerfect u:usersToAddList){
			
			sid += u.getId();
			sid +=",";
			parid += u.getParid();
			parid +=",";
		}
		if(!sid.equals("")){
			sid = sid.substring(0, sid.length()-1);
		}
		if(!parid.equals("")){
			parid = parid.substring(0, parid.length()-1);
		}
		System.out.println("?????"+sid);
		System.out.println(">>>>"+parid);
		// hashMap goes to the multipart upload and carries the Utils.getValidate entries plus
		// proname. objHashMap is used for the plain request and has neither of them.
		HashMap<String, String> hashMap = new HashMap<String, String>();	
		HashMap<String, Object> objHashMap = new HashMap<String, Object>();	
		hashMap.putAll(Utils.getValidate());
		hashMap.put("uid", userPublic.getId());
		hashMap.put("intro", intro);
		hashMap.put("system", system);
		hashMap.put("feature", feature);
		hashMap.put("proname", proname);
		hashMap.put("sid",sid);
		hashMap.put("parid",parid);
		objHashMap.put("uid", userPublic.getId());
		objHashMap.put("intro", intro);
		objHashMap.put("system", system);
		objHashMap.put("feature", feature);
		objHashMap.put("sid",sid);
		objHashMap.put("parid",parid);
		send(hashMap,objHashMap);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the camera result, 2 the gallery pick, and 11 the image viewer
		// reporting a removal.
		switch (requestCode) {
		case 1:
			// Relies on mFilePath having been set when the camera was launched. It is cleared
			// straight after use so that a later result cannot reuse the old path; a null Image is
			// ignored.
			if (!mFilePath.equals("")) {
				Image	image = Create.cameraCamera(mFilePath);
				mFilePath="";
				if (image != null) {
					this.image = image;
					saveImg(image);
				}
			}
			break;
		case 2:
			if (data != null) {
				Uri uri = data
						.getData();
				// The cursor is only needed while Create.getImg reads it and is closed afterwards.
				Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
				Image	image = Create.getImg(cursor, uri);
				if (image != null) {
					this.image = image;
					saveImg(image);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		case 11:
			if (data!=null) {
				// tage is the index in images sent back by the image viewer. A newly picked
				// image also leaves imageProjects.
				int tage = data.getIntExtra("tage", -1);
				System.out.println("......"+tage);
				// For images loaded from the server, which were never put in imageProjects, the
				// second remove finds nothing and the image simply leaves the grid.
				ImageProject removed = images.remove(tage);
				imageProjects.remove(removed);
				addProjectAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Starts two independent requests: the feature catalog, whose callback goes on to fetch the
	 * user info, and the people already linked to this user.
	 */
	@Override
	protected void processLogic() {
		//公司性能特征
		super.getDataFromServer(new RequestModel(R.string.url_getComFeature, context, null, new getComFeatureParser()), getComFeatureCallBack);
		// The request type "7" matches the type1 value sent by the add, delete and history
		// requests.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		map.put("type", "7");
		super.getDataFromServer(new RequestModel(R.string.url_getUserAddUsers, this, map, new getUserAddUsersParser()), getUserAddUsersCallBack);
	}

	//适配器中的各个项点击监听事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("arg0" + parent.getId());
		System.out.println("arg1"+view.getId());
		// Three adapters share this listener, and the parent view's id picks the action.
		switch (parent.getId()) {

		case R.id.activity_perfectinfo_gv_img:
			// Paths of server images already carry the upload base string (see
			// getUserInfoCallBack). Newly picked images keep the path that Create returned.
			String path = images.get(position).getPath();
			Intent intent = new Intent("com.bravatia.showImgActivity");
			intent.putExtra("path", path);
			startActivity(intent);
			break;
			//常用性能
		case R.id.checkbox_gv:
			comFeatures.get(position).setTrue();//修改数值status,yes或no
			// Redraws the grid so the new checked state of the tapped feature shows.
			boxAdapter.notifyDataSetChanged();
			break;
		case R.id.activity_perfectinfo_list_people:
			dlepoistion = position;
			dialog();
			break;
		}
	}

	/**
	 * Asks whether to delete the tapped person. Delete sends that row's parid and id with the user
	 * id; the row is only removed from the lists when deleteCallBack sees result "1".
	 */
	protected void dialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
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
				Map<String, Object> map = new HashMap<String, Object>();
				System.out.println("///"+usersToAddListshow.get(dlepoistion).getParid()+"///"+userPublic.getId()+"///"+usersToAddListshow.get(dlepoistion).getId());
				map.put("parid", usersToAddListshow.get(dlepoistion).getParid());
				map.put("uid", userPublic.getId());
				map.put("sid", usersToAddListshow.get(dlepoistion).getId());
				map.put("type1", 7 + "");
				getDataFromServer(new RequestModel(R.string.url_deleteUserPar, PerfectInfoActivity.this, map, new JsonParser()), deleteCallBack);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * 历史人员列表
	 */
	private List<UserAddrPerfect> record_company_site_list = new ArrayList<UserAddrPerfect>();
	/**
	 * The person being added. addPersonView replaces it with a new object each time the dialog
	 * opens, and AddStaffCallBack fills in its id and parid when the server replies, so a reply
	 * applies to the most recently opened dialog.
	 */
	private UserAddrPerfect user = new UserAddrPerfect();
	/**
	 * People added during this session; submit turns them into sid and parid. The same objects are
	 * also added to usersToAddListshow.
	 */
	public List<UserAddrPerfect> usersToAddList = new ArrayList<UserAddrPerfect>();//数据提交数据
	/**
	 * Backs the people list view. getUserAddUsersCallBack replaces it with the server's list, and
	 * additions and deletions change it in place.
	 */
	public List<UserAddrPerfect> usersToAddListshow = new ArrayList<UserAddrPerfect>();//已添加人员
	/**
	 * Server images from the user info. They are shown but are not uploaded again.
	 */
	private List<ImageProject> oldimageProjects = new ArrayList<ImageProject>();
	/**
	 * Images picked in this session. These are what send uploads and what submit lists in proname.
	 */
	private List<ImageProject> imageProjects = new ArrayList<ImageProject>();
	/**
	 * Server images plus new ones, in the order shown by the image grid; its size enforces the
	 * limit of nine in addProjectImag.
	 */
	private List<ImageProject> images = new ArrayList<ImageProject>();
	/**
	 * Requests the user's earlier people with type1 "7". Its callback opens the history picker
	 * dialog.
	 */
	private void getHistoryResearchers() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		map.put("type1", String.valueOf(7));
		super.getDataFromServer(new RequestModel(R.string.url_getUserParHistory, context, map, new GetUserParHistoryPerson()), getUserParHistoryCallBack);
	}

	/**
	 * 获取公司性能特征回调
	 */
	DataCallback<Map<String, Object>> getComFeatureCallBack = new DataCallback<Map<String, Object>>() {


		@Override
		public void processData(Map<String, Object> data) {
			// Stores the catalog first and only then requests the user info, so
			// getUserInfoCallBack can match the saved feature ids against a non-null comFeatures.
			comFeatures= (List<ComFeature>) data.get("comFeatures");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", userPublic.getId());
			getDataFromServer(new RequestModel(R.string.url_getUserInfo, context, map, new GetUserInfoParser()), getUserInfoCallBack);
		}
	};
	/**
	 * 获取指定用户信息回调接口
	 */
	DataCallback<Map<String, Object>> getUserInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> data) {
			// Nothing is filled in unless result is "1". In that case neither grid gets an
			// adapter.
			if (data.get("result").equals("1")) {
				User user = (User) data.get("info");

				tvComType.setText(user.getCom_cat_name());
				etCom.setText(user.getCom());
				etAddress.setText(user.getCity_name()+user.getAddress());
				etName.setText(user.getName());
				etTel.setText(user.getTel());
				etInfo.setText(user.getIntro());
				etSystem.setText(user.getSystem());
				BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(context);
				path = context.getString(R.string.app_image_uploads)+user.getPermit();
				bitmapUtils.display(ivPicture,context.getString(R.string.app_image_uploads)+user.getPermit());
				// The saved features are a comma list. For example, "2,5" splits into "2" and "5",
				// and each catalog entry whose id equals one of them is checked.
				String feature = user.getFeature();

				//勾选用户已有的常用性能
				for (int j = 0; j < feature.toString().split(",").length; j++) {
					for (int i = 0; i < comFeatures.size(); i++) {

						if (feature.toString().split(",")[j].equals(comFeatures.get(i).getId())) {
							comFeatures.get(i).setTrue(true);//修改数值status,yes或no
						}

					}
				}
				// This is the only place boxAdapter and addProjectAdapter are created. saveImg and
				// the case 11 result call addProjectAdapter, so they rely on this having run.
				boxAdapter = new CheckBoxAdapter(context, comFeatures);
				gvComFeature.setAdapter(boxAdapter);
				oldimageProjects = user.getImageProjects();
				for (int i = 0; i < oldimageProjects.size(); i++) {
					// Turns each stored relative path into a full one by prefixing the upload base
					// string, so the grid and the image viewer can load it.
					oldimageProjects.get(i).setPath(getString(R.string.app_image_uploads)+oldimageProjects.get(i).getPath());
				}
				images.addAll(oldimageProjects);
				addProjectAdapter = new AddProjectAdapter(PerfectInfoActivity.this,images);
				gvProject.setAdapter(addProjectAdapter);
				return;

			}
		}
	};
	
	/**
	 * 获取历史用户数据回调注册
	 */
	DataCallback<Map<String, Object>> getUserParHistoryCallBack = new DataCallback<Map<String, Object>>() {

		public void processData(Map<String, Object> paramObject) {
			// The returned history list feeds the picker dialog. Picking a person opens the add
			// dialog already filled in with that person.
			record_company_site_list = (List<UserAddrPerfect>) paramObject.get("users");
			addRecordedPersonView(
					(LinearLayout) PerfectInfoActivity.this.findViewById(R.id.add_person_ll), 1, record_company_site_list);
			return;
		}

	};

	/**
	 * 获取已添加人员注册
	 */
	DataCallback<Map<String, Object>> getUserAddUsersCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> data) {

			// If the result is not "1", the list keeps its initial empty list and gets no adapter;
			// AddStaffCallBack creates the adapter when it first needs one.
			if (data.get("result").equals("1")) {
				//添加用户
				usersToAddListshow = (List<UserAddrPerfect>) data.get("users");//赋值代有用户信息
				addPeopleAdapter=new AddPeopleInfoAdapter(usersToAddListshow,context);
				lvUserAdd.setAdapter(addPeopleAdapter);
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);//设置listview高度（当前界面有两个scrollivew）
			}
		}
	};
	
	/**
	 * 添加人员回调
	 */
	DataCallback<Map<String, Object>> AddStaffCallBack = new DataCallback<Map<String, Object>>() {

		public void processData(Map<String, Object> paramObject) {
			// tage stays true, meaning the add was refused, unless result is "1" and the person is
			// not a duplicate.
			boolean tage = true;
			if (paramObject.get("result").equals("1")) {
				for(UserAddrPerfect u:usersToAddListshow){
					// A person picked from history carries its id, and if that id is already in
					// the list the add is refused. For a new person the id is still null, so this
					// check is skipped.
					if(user.getId() != null && u.getId().equals(user.getId())){
						Toast.makeText(PerfectInfoActivity.this, "不能重复添加", Toast.LENGTH_LONG).show();
						return;
					}
				}
				tage = false;
				// Overwrites the id and parid with the ones the server assigned, so that submit
				// and delete use them.
				user.setId(String.valueOf(paramObject.get("id")));
				user.setParid(String.valueOf(paramObject.get("parid")));
			}
			if(tage){
				Toast.makeText(PerfectInfoActivity.this, "此人员已被注册为其他角色，请重新添加", Toast.LENGTH_LONG).show();
			}else{
				// The same object goes into both lists, so changes made through one list's entries
				// show in the other.
				usersToAddListshow.add(user);
				usersToAddList.add(user);
				if (addPeopleAdapter == null) {
					addPeopleAdapter = new AddPeopleInfoAdapter(usersToAddListshow, context);
					lvUserAdd.setAdapter(addPeopleAdapter);
				}
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			}
		}
	};

	/**
	 *修改注册回调
	 */
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				// Flips the row's is_cam value: "1" becomes "0", and any other value becomes "1".
				if (usersToAddListshow.get(dlepoistion).getIs_cam().equals(String.valueOf(1))) {
					usersToAddListshow.get(dlepoistion).setIs_cam(String.valueOf(0));
				}else{
					usersToAddListshow.get(dlepoistion).setIs_cam(String.valueOf(1));
				}
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			}else {
				Toast.makeText(PerfectInfoActivity.this, "修改失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 删除注册回调
	 */
	DataCallback<Map<String, Object>> deleteCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				int size = usersToAddList.size();
				// Walks backwards so that removing one entry does not shift the entries still to
				// be checked.
				for(int i = size - 1 ; i >= 0 ; i--){
					if (usersToAddList.get(i).getId() == usersToAddListshow.get(dlepoistion).getId()) {
						usersToAddList.remove(i);
					}
				}
				// The displayed row is removed only after the session list is cleaned, because the
				// loop reads that row.
				usersToAddListshow.remove(dlepoistion);
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			}else {
				Toast.makeText(PerfectInfoActivity.this, "删除失败", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	//历史人员数据总弹出框
	void addRecordedPersonView(final LinearLayout parentLayout, final int id, final List<UserAddrPerfect> pAddeds) {
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.dialog_add_history, null);
		ListView record_list = (ListView) textEntryView.findViewById(R.id.record_list);
		RecordListAdapter recordListAdapter = new RecordListAdapter(pAddeds, context);
		record_list.setAdapter(recordListAdapter);
		AdapterView.OnItemClickListener oItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long rowId) {
				dlg.cancel();
				UserAddrPerfect person = pAddeds.get(position);
				addPersonView(parentLayout, id, person);
			}
		};
		record_list.setOnItemClickListener(oItemClickListener);

		// The window width is set to the display width after show, and the content view is set
		// after that.
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xpos = manager.getDefaultDisplay().getWidth();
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
	
	//添加人员弹出框（零时保存）
	void addPersonView(final LinearLayout parentLayout, final int id, UserAddrPerfect person) {
		// A new object each time, so an earlier dialog's data is not carried into this add; the
		// shared field is what AddStaffCallBack later completes.
		user = new UserAddrPerfect();
		LinearLayout rlLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.add_person_item, null, false);
		LinearLayout layout0 = (LinearLayout) rlLayout.findViewById(R.id.layout0);
		final TextView textView = (TextView) rlLayout.findViewById(R.id.role_tv);
		final TextView textView01 = (TextView) rlLayout.findViewById(R.id.position_tv);
		final TextView textView02 = (TextView) rlLayout.findViewById(R.id.name_tv);
		final TextView textView03 = (TextView) rlLayout.findViewById(R.id.phone_tv);
		final TextView textView04 = (TextView) rlLayout.findViewById(R.id.authority_tv);

		LayoutInflater factory = LayoutInflater.from(this);
		View textEntryView = factory.inflate(R.layout.add_person, null);

		final LinearLayout row0 = (LinearLayout) textEntryView.findViewById(R.id.row0);
		LinearLayout row4 = (LinearLayout) textEntryView.findViewById(R.id.row4);
		row4.setVisibility(View.GONE);
		final EditText editText01 = (EditText) textEntryView.findViewById(R.id.row1_et);
		final EditText editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);
		final EditText editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);

		final RadioGroup radioGroup01 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup01);
		final RadioGroup radioGroup04 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup04);
		radioGroup04.setVisibility(View.GONE);


		// id 1 shows the role row; any other value hides it and leaves the type unset.
		if (id == 1) {
			row0.setVisibility(View.VISIBLE);
			layout0.setVisibility(View.VISIBLE);
		} else {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.GONE);
		}
		// Pre-fills from a history entry. Copying its id makes AddStaffCallBack's duplicate check
		// apply to it.
		if (person != null) {
			user.setId(person.getId());
			user.setParid(person.getParid());

			editText02.setText(person.getName());
			editText03.setText(person.getTel());


			if (id == 1) {
				// Type "1" or "2" selects the matching role radio; any other type leaves the group
				// unchecked.
				if (person.getType().equals(String.valueOf(1))) {
					radioGroup01.check(R.id.radiobtn01);
				} else if (person.getType().equals(String.valueOf(2))) {
					radioGroup01.check(R.id.radiobtn02);
				}
			}
		}

		final Dialog dlg = new Dialog(PerfectInfoActivity.this, R.style.mydialog);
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
				// The phone format is checked before the emptiness check, and a bad number clears
				// the phone field.
				if (!Utils.isPhoneNum(editText03.getText().toString().trim())) {
					editText03.setText("");
					Toast.makeText(PerfectInfoActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				}else if (editText02.getText().toString().trim().equals("") || editText03.getText().toString().trim().equals("")) {
					new AlertDialog.Builder(PerfectInfoActivity.this).setIcon(
							PerfectInfoActivity.this.getResources().getDrawable(R.drawable.login_error_icon))
							.setTitle("Error").setMessage("所有项都不能为空！").create().show();
				} else {
					String positionString = editText01.getText().toString().trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString().trim();

					user.setName(nameString);
					user.setTel(phoneString);
					textView01.setText(positionString);
					textView02.setText(nameString);
					textView03.setText(phoneString);
					if(radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41)
					{//是否可查看视频
						user.setIs_cam(String.valueOf(1));
						textView04.setText("可查看视频");
					}else{
						user.setIs_cam(String.valueOf(0));
						textView04.setText("不可查看视频");
					}
					// Without id 1 the type is never set here, so the request sends whatever type
					// the new object holds.
					if (id == 1) {
						// Any state other than radiobtn01 checked, including nothing checked,
						// gives type "2".
						if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
							//角色
							user.setType(String.valueOf(1));
							textView.setText("施工公司管理人员");
						} else {
							//角色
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
					map.put("type1", 7+"");
					// The dialog closes as soon as the request is sent; the lists are updated only
					// in AddStaffCallBack.
					getDataFromServer(new RequestModel(R.string.url_addStaff, PerfectInfoActivity.this, map, new AddPeopleParson()), AddStaffCallBack);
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
	
	//选择图片
	private void addProjectImag(){

		// The limit counts server and new images together, so nine loaded images already block
		// adding.
		if (images.size()<9) {

			Log.i("选择图片", "----------");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("请选择操作");
			builder.setPositiveButton("照相机", new ImgCameraLisetener());
			builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Create.systemPhoto(PerfectInfoActivity.this);
				}
			});
			builder.setNeutralButton("取消", null);
			builder.create().show();

		}else {
			Toast.makeText(this, "上传图片不能多余九张", Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Set when the camera is launched and read and cleared in onActivityResult case 1.
	 */
	private String mFilePath="";
//拍照获取项目图片
	class ImgCameraLisetener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Keeps the path that Create.getCameraImage returns; the camera result reads the
			// picture from it.
			mFilePath= Create.getCameraImage(PerfectInfoActivity.this);
		}

	}
	
	/**
	 * Asks for a project name for a picked image. OK adds it to both imageProjects (to upload) and
	 * images (to show); cancel drops the image.
	 */
	private void saveImg(final Image image){
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this)
		.setTitle("项目名称")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(input)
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
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}
	
	/**
	 * Copies each new image's bitmap and path into an Image. With at least one image it uploads
	 * them all to app_host plus url_perfectData, naming the file fields by index, for example two
	 * images give "project[0]" and "project[1]". Upload progress and the result come back through
	 * initUpload and onUploadDone. With no new images it shows the progress dialog and sends
	 * objHashMap as a plain request.
	 */
	public void send(HashMap<String, String> params,HashMap<String, Object> objHashMap){
		List<Image> images = new ArrayList<Image>();
		for (ImageProject im : imageProjects) {
			Image image1 = new Image();
			image1.setBitmap(im.getBitmap());
			image1.setPath(im.getPath());
			images.add(image1);

		}
		if (images.size()>0) {
			UploadUtil uploadUtil=UploadUtil.getInstance();
			List<String> list=new ArrayList<String>();
			String urlstr=context.getString(R.string.app_host).toString().concat(context.getString(R.string.url_perfectData));
			List<String> filepaths=new ArrayList<String>();
			int i =0;
			for (Image b : images) {
				filepaths.add(b.getPath());
				list.add("project["+i+"]");//上传的fils[]数组的方式
				i++;
			}
			
			uploadUtil=UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(this);
			uploadUtil.uploadFilestr(filepaths, list, urlstr, params);
		} else {
			dialog = new ProgressDialog(PerfectInfoActivity.this);
			dialog.setMessage("完善中。。。");
			dialog.show();
			getDataFromServer(new RequestModel(R.string.url_perfectData, this, objHashMap, new JsonParser()), perfectDataCallBack);
		}
	}
	
	//完善资料回调接口
	DataCallback<Map<String, Object>> perfectDataCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> data) {
			// Dismisses the dialog shown in send before looking at the result.
			dialog.dismiss();
			if (data.get("result").equals("1")) {
				Toast.makeText(PerfectInfoActivity.this, "完善资料成功", Toast.LENGTH_LONG).show();
				finish();
			}else {
				Toast.makeText(PerfectInfoActivity.this, data.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
			
		}
	};

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if(responseCode==1){
			// Success and failure both go through handler, so the dialog and the toasts are
			// handled on the thread that owns handler.
			System.out.println("......"+message.toString());
			Message message1=Message.obtain();
			message1.what=0;
			message1.obj=message;
			handler.sendMessage(message1);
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

	@Override
	public void onUploadProcess(int uploadSize) {

	}
	/**
	 * Created as a field with no Looper given, so it runs messages on the looper of the thread
	 * that built the activity. Message 0 carries the upload's response text and message 1 asks for
	 * the progress dialog.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				Map<String,Object> map=new HashMap<String,Object>();
				//解析json格式
				try {
					// Parses the upload response into the same result and errmsg keys that
					// perfectDataCallBack reads. A JSONException only prints its stack trace.
					map=Parser.PerfectInfoParser(String.valueOf(msg.obj));
					dialog.dismiss();

					if(map.get("result").equals("1")){
						Toast.makeText(PerfectInfoActivity.this, "完善资料成功", Toast.LENGTH_LONG).show();
						finish();
					}else{
						Toast.makeText(context, String.valueOf(map.get("errmsg")), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 1:
				// Shown when the upload starts, because the multipart path does not create the
				// dialog in send.
				dialog = new ProgressDialog(PerfectInfoActivity.this);
				dialog.setMessage("完善中。。。");
				dialog.show();
				break;
			}
		};
	};
	/**
	 * Called by UploadUtil when the upload begins. fileSize is not used; the method only asks
	 * handler to show the progress dialog.
	 */
	@Override
	public void initUpload(int fileSize) {
		Message message = Message.obtain();
		message.what=1;
		handler.sendMessage(message);
	}
}
