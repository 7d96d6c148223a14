/*
 * Loads and submits a company's supplementary profile: company features, introduction, rules and
 * the staff attached to the account. processLogic starts two requests. The feature-list callback
 * stores comFeatures and only then requests the user's info, whose callback ticks the saved
 * features, so the grid's checked state depends on that order. Staff added through the person
 * dialog go into both usersToAddListshow, which backs the list view, and usersToAddList, which
 * alone feeds the sid and parid sent on submit. Deleting a person locates its row through the
 * shared dlepoistion index.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.bravatia.projectcloud.adapter.AddPeoplePublicInfoAdapter;
import com.bravatia.projectcloud.adapter.CheckBoxAdapter;
import com.bravatia.projectcloud.adapter.RecordListAdapter;
import com.bravatia.projectcloud.bean.ComFeature;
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
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utility;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 基本信息
 * 
 */
public class AttachedInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,UploadUtil.OnUploadProcessListener{

	private EditText etCom, etAddress, etName, etTel, etInfo, etSystem;
	private Button btAddPeople, btSubmit;
	private ImageButton  ib_back;
	// 年审许可证
	private ImageView ivPicture;
	private ListView lvUserAdd;
	private GridView gvComFeature;
	private CheckBoxAdapter boxAdapter;
	private List<ComFeature> comFeatures;
	private AddPeoplePublicInfoAdapter addPeopleAdapter;
	// 公司性质
	private TextView tvComType;
	//图片url地址
	private String path="";
	/**
	 * Logged-in account from Utils.getUser; its id goes into every request and its sonid decides
	 * whether this screen can edit.
	 */
	private User userPublic;
	private LinearLayout linearLayout_activity_break;
	/**
	 * Created in submit and dismissed in perfectDataCallBack; onUploadDone's non-1 path also
	 * dismisses it when it exists.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned ahead of super.onCreate so it is already set if the base class's creation steps
		// reach setListener or processLogic, both of which dereference it.
		userPublic = Utils.getUser(this);
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_attached_perfectinfo);
	}

	/**
	 * 初始化各组件
	 */
	@Override
	protected void findViewById() {
		pb = (ProgressBar) findViewById(R.id.pb);
		gvComFeature = (GridView) findViewById(R.id.checkbox_gv);// 公司特点Gridview;
		btAddPeople = (Button) findViewById(R.id.add_item_btn_people);// 添加按钮
		lvUserAdd = (ListView) findViewById(R.id.activity_perfectinfo_list_people);// 人员信息listview;
		tvComType = (TextView) findViewById(R.id.site_type_tv);// 公司性质;
		etCom = (EditText) findViewById(R.id.site_name_et);// 公司名称
		etAddress = (EditText) findViewById(R.id.site_location_et); // 公司位置;
		etName = (EditText) findViewById(R.id.name_et);// 姓名
		etTel = (EditText) findViewById(R.id.phone_et);// 电话
		etInfo = (EditText) findViewById(R.id.site_introduction_et);// 详情介绍
		etSystem = (EditText) findViewById(R.id.company_institution_et);// 制度
		ivPicture = (ImageView) findViewById(R.id.company_picture_iv);// 资质图片;
		
		// Opens the image viewer only once path is set, which happens when the user info response
		// arrives; before that a tap does nothing.
		ivPicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!path.equals(""))
				{
					Intent intent=new Intent("com.bravatia.showImgActivity");
					intent.putExtra("path",path);
					startActivity(intent);
				}

			}
		});
		btSubmit = (Button) findViewById(R.id.submit_btn);// 提交
		ib_back=(ImageButton)findViewById(R.id.imageButton_activity_attached_perfectinfo_black);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//返回
				finish();
			}
		});
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);

	}

	/*
	 * 设置监听事件
	 */
	@Override
	protected void setListener() {
		
		// Only sonid "0" can edit: other accounts lose the add and submit buttons, get input type
		// 0 on the introduction and rules fields, and get no grid, list or button listeners. The
		// back layout listener is attached in both cases.
		if(!userPublic.getSonid().equals("0"))
		{
			btAddPeople.setVisibility(View.GONE);
			btSubmit.setVisibility(View.GONE);
			((TextView) findViewById(R.id.title)).setText("查看资料");
			etInfo.setInputType(0);
			etSystem.setInputType(0);
		}else{
			// 公司特点
			gvComFeature.setOnItemClickListener(this);
			btAddPeople.setOnClickListener(this);
			lvUserAdd.setOnItemClickListener(this);
			btSubmit.setOnClickListener(this);	
		}
	
		linearLayout_activity_break.setOnClickListener(this);

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.linearLayout_activity_break:
				finish();
				break;
			case R.id.add_item_btn_people:// 添加人员按钮			
				// Checked again although the button is hidden for other accounts; the 1 passed as
				// id makes addPersonView prefill and read the role radio group.
				if(userPublic.getSonid().equals("0"))
				{
					addPersonView((LinearLayout)findViewById(R.id.layout),	1,	null);
				}else{
					Toast.makeText(this, "该用户不能添加人员", Toast.LENGTH_LONG).show();
				}

				break;
			case R.id.submit_btn://提交	
				// Presses that CommonUtils reports as too close together are refused with a toast
				// instead of sending a second request.
				if (CommonUtils.isFastDoubleClick()) {
				    Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
				    return;
				} else {
				    submit();
				}
				
				break;

		}

	}

	/**
	 * 页面提交
	 */
	private void submit() {
		String intro = etInfo.getText().toString().trim();
		String system = etSystem.getText().toString().trim();
		String feature = "";
		// Nothing is sent until the feature list has loaded; the method returns without any
		// message.
		if (comFeatures == null) {
			return;
		}
		// Joins the ids of checked features with commas and drops the trailing one, e.g. checked
		// ids 3 and 7 give "3,7," and then "3,7"; with none checked, feature stays empty.
		for (ComFeature c : comFeatures) {
			if (c.getisTrue()) {
				feature += c.getId();
				feature += ",";
			}
		}
		if (!feature.equals("")) {
			feature = feature.substring(0, feature.length() - 1);
		}
		
		System.out.println("xxxx>>>>>>ffff" +feature.toString());
		String parid = "";
		String sid = "";
		// Only people added in this session (usersToAddList) are sent, not those loaded from the
		// server. Two people with ids 10 and 11 and parids 5 and 6 yield sid "10,11" and parid
		// "5,6", so the two strings stay position-aligned.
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
		System.out.println("?????" + sid);
		System.out.println(">>>>" + parid);
		Map<String, Object> map = new HashMap<>();
		HashMap<String, Object> objHashMap = new HashMap<>();
		objHashMap.put("uid", userPublic.getId());
		objHashMap.put("intro", intro);
		objHashMap.put("system", system);
		objHashMap.put("feature", feature);
		objHashMap.put("sid", sid);
		objHashMap.put("parid", parid);
		// Kept in the field so perfectDataCallBack can dismiss it when the response arrives.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在添加中。。。");
		dialog.show();
		super.getDataFromServer(new RequestModel(R.string.url_perfectData,
				this, objHashMap, new JsonParser()), perfectDataCallBack);
	}

	@Override
	protected void processLogic() {
		// The feature request's callback chains the user info request, so comFeatures is filled
		// before saved features are marked. The added-staff request, with type "4", is issued
		// alongside it.
		super.getDataFromServer(new RequestModel(R.string.url_getComFeature,
				context, null, new getComFeatureParser()), getComFeatureCallBack);
		Map<String, Object> map = new HashMap<>();
		map.put("uid", userPublic.getId());
		map.put("type", "4");
		System.out.println("获取" + userPublic.getId() + "//" + userPublic.getIden_id());
		super.getDataFromServer(new RequestModel(R.string.url_getUserAddUsers,
				this, map, new getUserAddUsersParser()), getUserAddUsersCallBack);
	}

	// 新添加人员 list
	public List<UserAddrPerfect> usersToAddList = new ArrayList<>();
	// 添加人员显示 list
	public List<UserAddrPerfect> usersToAddListshow = new ArrayList<>();

	// 完善资料接口 CallBack
	DataCallback<Map<String, Object>> perfectDataCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Closes the dialog from submit before the result is inspected; on result "1" a
			// success toast is shown and the activity finishes.
			dialog.dismiss();
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(AttachedInfoActivity.this, "完善资料成功", Toast.LENGTH_LONG)
						.show();
				finish();
			}

			Toast.makeText(AttachedInfoActivity.this,
					paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
					.show();
		}
	};

	// 获取公司特点 CallBack
	DataCallback<Map<String, Object>> getComFeatureCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Stores the feature list first and then requests user info; getUserInfoCallBack
			// indexes comFeatures, so that request must not go out before this assignment.
			comFeatures = (List<ComFeature>) paramObject.get("comFeatures");
			Map<String, Object> map = new HashMap<>();
			map.put("uid", userPublic.getId());
			getDataFromServer(new RequestModel(R.string.url_getUserInfo,
					context, map, new GetUserInfoParser()), getUserInfoCallBack);
		}
	};
	// 获取用户资料 CallBack
	DataCallback<Map<String, Object>> getUserInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Any result other than "1" leaves the fields empty and sets no grid adapter.
			if (paramObject.get("result").equals("1")) {
				User user = (User) paramObject.get("info");
				tvComType.setText(user.getCom_cat_name());
				etCom.setText(user.getCom());
				// City name and address are joined with no separator.
				etAddress.setText(user.getCity_name() + user.getAddress());
				etName.setText(user.getName());
				etTel.setText(user.getTel());
				etInfo.setText(user.getIntro());
				etSystem.setText(user.getSystem());
				BitmapCacheUtils bitmapUtils=new BitmapCacheUtils(context);
				
				// path is the uploads base string plus the permit value, and it is what the
				// picture click passes to the viewer.
				path=context.getString(R.string.app_image_uploads)+user.getPermit();
				
				bitmapUtils.display(ivPicture,context.getString(R.string.app_image_uploads)+user.getPermit());
				
				// Each comma-separated token of the saved feature string is compared with every
				// feature id, marking matches true; e.g. "2,5" ticks the features whose ids are
				// "2" and "5". Tokens with no matching id are ignored.
				String feature = user.getFeature();
				for (int j = 0; j < feature.toString().split(",").length; j++) {

					for (int i = 0; i < comFeatures.size(); i++) {
						if (feature.toString().split(",")[j]
								.equals(comFeatures.get(i).getId())) {
							comFeatures.get(i).setTrue(true);
						}
					}
				}
				// The grid adapter is created here, after the flags are set, so the first draw
				// already shows the saved choices.
				boxAdapter = new CheckBoxAdapter(context, comFeatures);
				gvComFeature.setAdapter(boxAdapter);
			}
		}
	};

	// 点击的人员位置
	private int dlepoistion;

	// 点击ListView中事件 dialog
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		System.out.println("arg0" + arg0.getId());
		System.out.println("arg1" + arg1.getId());
		switch (arg0.getId()) {
		case R.id.checkbox_gv:
			// A grid tap updates the tapped feature through setTrue() and redraws the grid.
			comFeatures.get(arg2).setTrue();
			boxAdapter.notifyDataSetChanged();
			break;

		case R.id.activity_perfectinfo_list_people:
			// The tapped row index is kept in dlepoistion, because the delete dialog and
			// deleteCallBack read it later.
			dlepoistion = arg2;
			dialog();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a two-button dialog for the row at dlepoistion: cancel just closes it, and delete
	 * asks the server to detach that person.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置");
		// 取消
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		// 删除
		builder.setNeutralButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Map<String, Object> map = new HashMap<>();
				System.out.println("///"+usersToAddListshow.get(dlepoistion).getParid()+"///"+
				userPublic.getId()+"///"+usersToAddListshow.get(dlepoistion).getId());
				
				// The person is identified by parid and sid from the shown list plus the account
				// id, with type1 "4". The lists are only changed once deleteCallBack sees result
				// "1".
				map.put("parid", usersToAddListshow.get(dlepoistion).getParid());
				map.put("uid", userPublic.getId());
				map.put("sid", usersToAddListshow.get(dlepoistion).getId());
				map.put("type1", "4");
				getDataFromServer(new RequestModel(R.string.url_deleteUserPar,
						AttachedInfoActivity.this, map, new JsonParser()),
						deleteCallBack);
				dialog.dismiss();
			}
		});

		builder.create().show();

	}

	// 获取用户添加人员 callBack
	DataCallback<Map<String, Object>> getUserAddUsersCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				// Replaces the shown list with the server's users and builds the adapter around
				// it; AddStaffCallBack later appends to this same list object.
				usersToAddListshow = (List<UserAddrPerfect>) paramObject
						.get("users");
				addPeopleAdapter = new AddPeoplePublicInfoAdapter(
						usersToAddListshow, context);
				lvUserAdd.setAdapter(addPeopleAdapter);
				// The list's height helper is re-run after every content change, here and in the
				// other list callbacks.
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			}

		}
	};

	DataCallback<Map<String, Object>> deleteCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				// Removes the first usersToAddList entry whose id compares == to the deleted row's
				// id, so it is no longer sent on submit. Entries added in AddStaffCallBack are the
				// same object in both lists.
				int size = usersToAddList.size();
				for (int j = 0; j < size; j++) {
					if (usersToAddList.get(j).getId() == usersToAddListshow
							.get(dlepoistion).getId()) {
						usersToAddList.remove(j);
						break;
					}

				}

				// The shown row is removed by index only after the server confirms, then the
				// adapter refreshes.
				usersToAddListshow.remove(dlepoistion);
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);

			} else {
				Toast.makeText(AttachedInfoActivity.this, "删除失败",
						Toast.LENGTH_LONG).show();
			}

		}
	};

	// 获取历史研究人员
	DataCallback<Map<String, Object>> getUserParHistoryCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Stores the history list and opens the picker dialog for it, targeting add_person_ll.
			record_company_site_list = (List<UserAddrPerfect>) paramObject.get("users");
			addRecordedPersonView((LinearLayout)findViewById(R.id.add_person_ll),1,record_company_site_list);

		}
	};

	/**
	 * Person being edited in the add dialog. addPersonView replaces it each time the dialog opens,
	 * and AddStaffCallBack fills and appends it, so a response applies to the most recently opened
	 * dialog's person.
	 */
	private UserAddrPerfect user = new UserAddrPerfect();
	// 添加人员 callBack
	DataCallback<Map<String, Object>> AddStaffCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {

			boolean tage = true;
			// On result "1" the shown list is first searched for the person's current id; a hit
			// stops with a duplicate toast and adds nothing. Otherwise the server's id and parid
			// overwrite the person's, and tage is cleared.
			if (paramObject.get("result").equals("1")) {
				for (UserAddrPerfect u : usersToAddListshow) {

					if (u.getId().equals(user.getId())) {

						Toast.makeText(AttachedInfoActivity.this, "不能重复添加", Toast.LENGTH_LONG)
								.show();
						return;
					}

				}

				user.setId(String.valueOf(paramObject.get("id")));
				user.setParid(String.valueOf(paramObject.get("parid")));
				tage = false;
			}
			// tage stays true for any result other than "1", which is reported as the person being
			// registered in another role.
			if (tage) {
				Toast.makeText(AttachedInfoActivity.this, "此人员已经注册为其它角色不能添加",
						Toast.LENGTH_LONG).show();
			} else {
				// The same object goes into both lists, which deleteCallBack relies on. The
				// adapter is created here if the initial staff load did not produce one.
				usersToAddListshow.add(user);
				usersToAddList.add(user);
				if (addPeopleAdapter == null) {
					addPeopleAdapter = new AddPeoplePublicInfoAdapter(
							usersToAddListshow, context);
					lvUserAdd.setAdapter(addPeopleAdapter);
				} else {
					addPeopleAdapter.notifyDataSetChanged();
				}
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			}
		}
	};

	DataCallback<Map<String, Object>> addcallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			usersToAddListshow.add(user);
			usersToAddList.add(user);
			addPeopleAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lvUserAdd);
		}
	};

	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// On result "1" flips the row at dlepoistion between is_cam "1" and "0"; otherwise it
			// shows a failure toast and leaves the row as it is.
			if (paramObject.get("result").equals("1")) {
				if (usersToAddListshow.get(dlepoistion).getIs_cam()
						.equals(String.valueOf(1))) {
					usersToAddListshow.get(dlepoistion).setIs_cam(
							String.valueOf(0));
				} else {
					usersToAddListshow.get(dlepoistion).setIs_cam(
							String.valueOf(1));
				}
				addPeopleAdapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			} else {
				Toast.makeText(AttachedInfoActivity.this, "修改失败",
						Toast.LENGTH_LONG).show();
			}

		}
	};
	
	// 上传结果处理
	private Handler handler = new Handler(){
		
		// Built with the no-argument constructor while the activity is constructed, so its
		// messages run on that thread, where toasts and dialogs can be touched.
		@Override
		public void handleMessage(Message msg) {
			
			// Only RESULT_UPLOAD_OK is handled: the text in msg.obj is parsed by
			// Parser.PerfectInfoParser and its errmsg is shown; a JSON error is only printed.
			switch (msg.what) {
			case RESULT_UPLOAD_OK:
				Map<String, Object> map=new HashMap<>();
				try {
					map=Parser.PerfectInfoParser(String.valueOf(msg.obj));
					Toast.makeText(context, String.valueOf(map.get("errmsg")), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	
				break;
			}
		}
	};
	
	ProgressBar pb;
	/**
	 * Message what codes for handler: 0 is sent for responseCode 1 in onUploadDone, and 1 comes
	 * from initUpload.
	 */
	private static final int RESULT_UPLOAD_NULL = 1;
	private static final int RESULT_UPLOAD_OK = 0;
	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if(responseCode==1)
		{
			System.out.println("......"+message.toString());
			Message msg=Message.obtain();
			msg.what=RESULT_UPLOAD_OK;
			msg.obj=message;
			handler.sendMessage(msg);
		}
		else
		{
			// Posted through handler so the dialog and the toast are handled on the handler's
			// thread rather than the caller's.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (dialog != null)
					{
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
		// Posts a RESULT_UPLOAD_NULL message to handler; fileSize is not forwarded.
		Message msg=Message.obtain();
		msg.what=RESULT_UPLOAD_NULL;
		handler.sendMessage(msg);
		
	}

	// 获取历史人员
	private void getHistoryResearchers() {
		// Requests the account's history staff with type1 "4"; getUserParHistoryCallBack then
		// opens the picker.
		Map<String, Object> map = new HashMap<>();
		map.put("uid", userPublic.getId());
		map.put("type1", "4");
		super.getDataFromServer(new RequestModel(R.string.url_getUserParHistory,
				context, map, new GetUserParHistoryPerson()), getUserParHistoryCallBack);
	}
	
	// 添加研究人员视图
	void addRecordedPersonView(final LinearLayout parentLayout, final int id,
			final List<UserAddrPerfect> pAddeds) {

		// Picker dialog: tapping a history row or the new-person button closes it and opens
		// addPersonView, with that person prefilled or with null; cancel only closes it.
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		final View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_history, null);
		ListView record_list = (ListView) textEntryView
				.findViewById(R.id.record_list);

		RecordListAdapter recordListAdapter = new RecordListAdapter(pAddeds,
				context);
		record_list.setAdapter(recordListAdapter);

		record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				dlg.cancel();
				// 修改历史人员
				UserAddrPerfect person = pAddeds.get(arg2);
				addPersonView(parentLayout, id, person);

			}
		});

		dlg.show();
		// Makes the dialog span the full display width; this runs after show(), and the content
		// view is installed afterwards.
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
				// 添加人员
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
	private List<UserAddrPerfect> record_company_site_list =new ArrayList<>();


	void addPersonView(final LinearLayout parentLayout,
			final int id,
			final UserAddrPerfect person) {
		
		// A fresh object for each dialog, so values from an earlier cancelled dialog do not carry
		// over; AddStaffCallBack reads this field.
		user = new UserAddrPerfect();
		

		final LinearLayout rlLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.add_person_item, null, false);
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
		LinearLayout row4 = (LinearLayout) textEntryView
				.findViewById(R.id.row4);
		// Hides form row 4; rows 0 and layout0 are hidden below.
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

		row0.setVisibility(View.GONE);
		layout0.setVisibility(View.GONE);

		// Prefilling copies the person's id and parid, so AddStaffCallBack's duplicate check
		// compares against the picked person's id. Type "1" or "2" selects the matching role
		// button, but only when id is 1.
		if (person != null) {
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

		Button sureButton = (Button) textEntryView
				.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone is validated before the emptiness check, so a phone failing
				// Utils.isPhoneNum is cleared and reported first; the blank-field alert then
				// covers name and phone only, and position is never required.
				if (!Utils.isPhoneNum(editText03.getText().toString()
						.trim())) {
					editText03.setText("");
					Toast.makeText(AttachedInfoActivity.this,
							"请输入正确的手机号码", Toast.LENGTH_LONG).show();
				} else if (editText02.getText().toString().trim().equals("")
						|| editText03.getText().toString().trim()
								.equals("")) {
					new AlertDialog.Builder(AttachedInfoActivity.this)
							.setIcon(
									getResources().getDrawable(
											R.drawable.login_error_icon))
							.setTitle("Error").setMessage("所有项都不能为空！")
							.create().show();
				} else {
					String position = editText01.getText().toString()
							.trim();
					String name = editText02.getText().toString().trim();

					String phone = editText03.getText().toString().trim();

					user.setName(name);
					user.setTel(phone);
					textView01.setText(position);
					textView02.setText(name);
					textView03.setText(phone);
					// radiobtn41 gives is_cam "1" and anything else "0". When id is 1, radiobtn01
					// gives type "1" and any other choice gives type "2".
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
					

					// The request carries no person id; the server's id and parid are applied in
					// AddStaffCallBack.
					Map<String, Object> map = new HashMap<>();
					map.put("uid", userPublic.getId());
					map.put("type", user.getType());
					map.put("name", user.getName());
					map.put("tel", user.getTel());
					map.put("is_cam", user.getIs_cam());
					map.put("type1", "4");
					

					getDataFromServer(new RequestModel(R.string.url_addStaff,
							AttachedInfoActivity.this, map,
							new AddPeopleParson()),
							AttachedInfoActivity.this.AddStaffCallBack);

					// The dialog closes as soon as the request is issued, before any response; the
					// outcome is reported by toast from the callback.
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


}
