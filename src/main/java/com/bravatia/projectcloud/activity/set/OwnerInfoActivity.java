/*
 * Shows and edits a site owner's profile, and lets a main account manage related staff. On start
 * it loads the feature catalogue, then the user's info, which ticks the catalogue entries the user
 * already has; in parallel it loads the staff list. Accounts whose sonid is "0" can toggle
 * features, add staff through a form dialog, delete staff through an alert, and submit intro,
 * system, feature ids and new staff ids. Other accounts get a read-only view. Shared state holds
 * the feature list, two staff lists, the tapped row index and the person being added; server
 * callbacks read it later.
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

public class OwnerInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, UploadUtil.OnUploadProcessListener{
	/**
	 * Path of the site picture, built in getUserInfoCallBack from the upload base string plus the
	 * user's permit. It stays empty until that response arrives, so tapping the picture earlier
	 * opens the viewer with an empty path.
	 */
	String path ="";
	private EditText etCom;//项目名称
	private EditText etName;//姓名
	private EditText etTel;//电话
	private EditText etInfo;//工地简介
	private EditText etAddress;//工地地址
	private EditText etSystem;//公司/机构
	private ImageView ivPicture;//工地图片
	private Button btSubmit;//提交
	private Button btAddPeople;//增加相关人员
	private GridView gvComFeature;//公司特色
	private ListView lvUserAdd;//相关人员列表
	private ImageButton ib_back;
	ProgressDialog dialog;
	/**
	 * Stays null until getComFeatureCallBack runs. submit returns early while it is null, and
	 * getUserInfoCallBack flags its entries to show which features the user already has.
	 */
	private List<ComFeature> comFeatures;//公司特色集合
	private CheckBoxAdapter boxAdapter; 
	private AddPeoplePublicInfoAdapter addPeopleAdapter; //相关人员列表适配器
	/**
	 * Index into usersToAddListshow of the last tapped staff row. It is written in onItemClick and
	 * read later by the delete dialog and by deleteCallBack and callBack when their responses
	 * arrive.
	 */
	private int dlepoistion;
	private User userPublic;
	ProgressBar pb;
	/**
	 * The person being added. addPersonView replaces it on each call, the confirm button fills it,
	 * and AddStaffCallBack reads whichever object the field holds when the server answers.
	 */
	private UserAddrPerfect user = new UserAddrPerfect();
	/**
	 * Previously added people returned by getUserParHistoryCallBack and shown in the history
	 * dialog.
	 */
	private List<UserAddrPerfect> record_company_site_list = new ArrayList<UserAddrPerfect>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs, because setListener, onClickEvent, submit and
		// processLogic all dereference userPublic.
		userPublic = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_owner_perfectinfo);
	}

	@Override
	protected void findViewById() {
		// Binds every form view. Back closes the activity; tapping the picture opens an image
		// viewer.
		pb = (ProgressBar) findViewById(R.id.pb);
		gvComFeature = (GridView) this.findViewById(R.id.checkbox_gv);//公司特色
		btAddPeople = (Button) this.findViewById(R.id.add_item_btn_people);//相关人员
		lvUserAdd = (ListView) this.findViewById(R.id.activity_perfectinfo_list_people);//相关人员
		etCom = (EditText) this.findViewById(R.id.site_name_et);
		etAddress = (EditText) this.findViewById(R.id.site_location_et);
		etName = (EditText) this.findViewById(R.id.name_et);
		etTel = (EditText) this.findViewById(R.id.phone_et);
		etInfo = (EditText) this.findViewById(R.id.site_introduction_et);
		etSystem = (EditText) this.findViewById(R.id.company_institution_et);
		ivPicture = (ImageView) this.findViewById(R.id.company_picture_iv);
		btSubmit = (Button) this.findViewById(R.id.submit_btn);
		ib_back = (ImageButton) this.findViewById(R.id.imageButton1);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ivPicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the image viewer through an implicit action string and passes the current
				// picture path as the "path" extra.
				Intent intent = new Intent("com.bravatia.showImgActivity");
				intent.putExtra("path", path);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setListener() {
		// Only a sonid of "0" installs the edit listeners. Any other value changes the title,
		// hides the add and submit buttons, and sets input type 0 (no input type) on the intro and
		// system fields.
		if(!userPublic.getSonid().equals("0")){
			((TextView)findViewById(R.id.title)).setText("查看资料");
			btAddPeople.setVisibility(View.GONE);
			btSubmit.setVisibility(View.GONE);
			etInfo.setInputType(0);
			etSystem.setInputType(0);
		}else {
			gvComFeature.setOnItemClickListener(this);
			btAddPeople.setOnClickListener(this);
			lvUserAdd.setOnItemClickListener(this);
			btSubmit.setOnClickListener(this);
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.add_item_btn_people:
			if(userPublic.getSonid().equals("0")){
				// Passes id 1 so the form shows the role radio group and applies the chosen type;
				// a null person opens an empty form.
				addPersonView((LinearLayout) findViewById(R.id.layout),1,null);
			}else {
				Toast.makeText(this, "该用户不能添加人员", Toast.LENGTH_LONG).show()	;	
			}
			
			break;
		case R.id.submit_btn:
			if (CommonUtils.isFastDoubleClick()) {
				Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
				return;
			}else {
				submit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the submit request. Checked feature ids are joined with commas, and so are the ids
	 * and parids of staff added in this session. It then shows a progress dialog that
	 * perfectDataCallBack dismisses.
	 */
	private void submit() {
		// Returns silently if the catalogue has not arrived, so no request and no dialog are
		// shown.
		if (comFeatures == null) {
			return;
		}
		String intro = etInfo.getText().toString().trim();
		String system = etSystem.getText().toString().trim();
		String feature = "";
		for (ComFeature c : comFeatures) {
			// Only flagged features are included. For example, if ids "3" and "7" are checked, the
			// loop gives "3,7," and the trim below gives "3,7".
			if (c.getisTrue()) {
				feature = feature + c.getId();
				feature = feature + ",";
			}
		}
		// Drops the trailing comma. When nothing is checked the string stays empty.
		if (!feature.equals("")) {
			feature = feature.substring(0, feature.length() - 1);
		}
		
		System.out.println("xxxx>>>>>>ffff" + feature.toString());
		String parid = "";
		String sid = "";
		// Reads usersToAddList, not the displayed list, so only staff added since the activity
		// opened are sent. sid and parid list the same people in the same order.
		for (UserAddrPerfect u : usersToAddList) {
			sid = sid + u.getId();
			sid = sid + ",";
			parid = parid + u.getParid();
			parid = parid + ",";
		}
		if (!sid.equals("")) {
			sid = sid.substring(0, sid.length() - 1);
		}
		if (!parid.equals("")) {
			parid = parid.substring(0, parid.length() - 1);
		}
		System.out.println("?????" + sid);
		System.out.println(">>>>" + parid);
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> objHashMap = new HashMap<String, Object>();
		objHashMap.put("uid", userPublic.getId());
		objHashMap.put("intro", intro);
		objHashMap.put("system", system);
		objHashMap.put("feature", feature);
		objHashMap.put("sid", sid);
		objHashMap.put("parid", parid);
		dialog = new ProgressDialog(this);
		dialog.setMessage("上传中。。。");
		dialog.show();
		super.getDataFromServer(
				new RequestModel(R.string.url_perfectData, this, objHashMap,
						new JsonParser()), perfectDataCallBack);
	}
	
	
	/**
	 * On result "1", replaces the displayed staff list with the server's list and attaches a new
	 * adapter. usersToAddList is left unchanged, so these loaded people are not sent again on
	 * submit.
	 */
	DataCallback<Map<String, Object>> getUserAddUsersCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				usersToAddListshow = (List<UserAddrPerfect>) paramObject.get("users");
				addPeopleAdapter = new AddPeoplePublicInfoAdapter(usersToAddListshow, context);
				lvUserAdd.setAdapter(addPeopleAdapter);
				Utility.setListViewHeightBasedOnChildren(lvUserAdd);
			}
		}
	};

	/**
	 * Two staff lists. usersToAddListshow backs the list view and holds loaded plus added people.
	 * usersToAddList holds only people added in this session and feeds submit.
	 */
	public List<UserAddrPerfect> usersToAddList = new ArrayList<UserAddrPerfect>();
	public List<UserAddrPerfect> usersToAddListshow = new ArrayList<UserAddrPerfect>();

	/**
	 * Fills the form from the returned user. The address field joins city_name and address with no
	 * separator.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getUserInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				User user = (User) paramObject.get("info");
				etCom.setText(user.getCom());
				etAddress.setText(user.getCity_name()+user.getAddress());
				etName.setText(user.getName());
				etTel.setText(user.getTel());
				etInfo.setText(user.getIntro());
				etSystem.setText(user.getSystem());

				BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(context);
				path = context
						.getString(R.string.app_image_uploads) + user.getPermit();
				bitmapUtils.display(ivPicture, context.getString(R.string.app_image_uploads)
						+ user.getPermit());
				//用户公司特色
				String features = user.getFeature();
				// Splits the user's comma-separated feature ids and flags every catalogue entry
				// whose id equals one of them. With "2,5", the entries with ids "2" and "5" are
				// flagged. comFeatures is set here because this request is only sent from
				// getComFeatureCallBack.
				for(int j = 0 ; j<features.toString().split(",").length ;j++){
					for (int i = 0; i < comFeatures.size(); i++) {
						if (features.toString().split(",")[j].equals(comFeatures.get(i).getId())) {
							comFeatures.get(i).setTrue(true);
						}
					}
				}
				// The grid adapter is created only here, so the grid stays empty until user info
				// returns result "1". The grid's item clicks use boxAdapter.
				boxAdapter = new CheckBoxAdapter(context, comFeatures);
				gvComFeature.setAdapter(boxAdapter);
			}
		}
	};
	
	/**
	 * Stores the catalogue and only then requests the user's info. This chaining keeps the
	 * catalogue ready before getUserInfoCallBack flags its entries.
	 */
	DataCallback<Map<String, Object>> getComFeatureCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			comFeatures = (List<ComFeature>) paramObject.get("comFeatures");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", userPublic.getId());
			getDataFromServer(new RequestModel(R.string.url_getUserInfo,
							context, map, new GetUserInfoParser()),getUserInfoCallBack);
		}
	};

	@Override
	protected void processLogic() {
		// Issues two independent requests: the feature catalogue, which chains into user info, and
		// the staff list for this uid with type "2".
		super.getDataFromServer(new RequestModel(R.string.url_getComFeature,
				context, null, new getComFeatureParser()), getComFeatureCallBack);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userPublic.getId());
		map.put("type", "2");
		System.out.println("获取"+userPublic.getId()+"//"+userPublic.getIden_id());
		super.getDataFromServer(new RequestModel(R.string.url_getUserAddUsers,
				this, map, new getUserAddUsersParser()),
				getUserAddUsersCallBack);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		System.out.println("arg0"+arg0.getId());
		System.out.println("arg1"+arg1.getId());
		switch (arg0.getId()) {
		case R.id.checkbox_gv:
			comFeatures.get(arg2).setTrue();
			boxAdapter.notifyDataSetChanged();
			break;
		case R.id.activity_perfectinfo_list_people:
			dlepoistion = arg2;
			dialog();
			break;
		}
	}

	/**
	 * Settings dialog for the staff row at dlepoistion. Cancel only closes it. Delete sends that
	 * row's parid and id, the owner's uid and type1 "2". The local lists change only in
	 * deleteCallBack, after the server replies.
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
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> map = new HashMap<String, Object>();
				System.out.println("///"+usersToAddListshow.get(dlepoistion).getParid()
						+"///"+userPublic.getId()+"///"+usersToAddListshow.get(dlepoistion).getId());
				map.put("parid", usersToAddListshow.get(dlepoistion).getParid());
				map.put("uid", userPublic.getId());
				map.put("sid", usersToAddListshow.get(dlepoistion).getId());
				map.put("type1", "2");
				getDataFromServer(new RequestModel(R.string.url_deleteUserPar,
						OwnerInfoActivity.this, map, new JsonParser()),
						deleteCallBack);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * On result "1", flips is_cam of the row at dlepoistion between "1" and "0" and redraws. Any
	 * other result shows a failure toast.
	 */
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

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
				Toast.makeText(OwnerInfoActivity.this, "修改失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	};
	
	/**
	 * On result "1", removes at most one matching entry from usersToAddList, then removes the row
	 * at dlepoistion from the displayed list. The lookup must come first because it reads the
	 * displayed row before that row is removed. Any other result shows a failure toast.
	 */
	DataCallback<Map<String, Object>> deleteCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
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
			} else {
				Toast.makeText(OwnerInfoActivity.this, "删除失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	};
	 
	 /**
	     * 动态添加已添加过人员列表浮层
	     */
	    void addRecordedPersonView(final LinearLayout parentLayout, final int id, final List<UserAddrPerfect> pAddeds) {
	        // Opens a full-width dialog listing previously added people. Tapping one closes it and
	        // opens addPersonView prefilled with that person; the new-person button opens an empty
	        // form instead.
	        final Dialog dlg = new Dialog(this, R.style.mydialog);
	        View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_add_history, null);
	        ListView record_list= (ListView)textEntryView.findViewById(R.id.record_list);
	        RecordListAdapter recordListAdapter=new RecordListAdapter(pAddeds, context);
	        record_list.setAdapter(recordListAdapter);
	        record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long arg3) {
					dlg.cancel();
	                UserAddrPerfect person = pAddeds.get(position);
	                addPersonView(parentLayout, id, person);
				}
	        	
			});
	        dlg.show();
	        // The width is set after show(), to the display width, so the dialog spans the screen.
	        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
	        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        int xpos = manager.getDefaultDisplay().getWidth();
	        lp.width= xpos;
	        dlg.getWindow().setAttributes(lp);
	        dlg.setContentView(textEntryView);
	        Button new_Person_Button = (Button) textEntryView.findViewById(R.id.new_person_btn);
	        Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
	        new_Person_Button.setOnClickListener(
	                new View.OnClickListener() {
	                    public void onClick(View v) {
	                        dlg.cancel();
	                        addPersonView(parentLayout, id, null);
	                    }
	                }
	        );

	        cancelButton.setOnClickListener(
	                new View.OnClickListener() {
	                    public void onClick(View v) {
	                        dlg.cancel();
	                    }
	                }
	        );

	    }
	 
	 void addPersonView(final LinearLayout parentLayout, final int id, UserAddrPerfect person) {
		  // Starts a fresh user object for each form, so values from an earlier form are not
		  // carried into this one.
		  user = new UserAddrPerfect();
	        LinearLayout rlLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.add_person_item, null, false);
	        LinearLayout layout0 = (LinearLayout) rlLayout.findViewById(R.id.layout0);
	        TextView textView = (TextView) rlLayout.findViewById(R.id.role_tv);
	        TextView textView01 = (TextView) rlLayout.findViewById(R.id.position_tv);
	        TextView textView02 = (TextView) rlLayout.findViewById(R.id.name_tv);
	        TextView textView03 = (TextView) rlLayout.findViewById(R.id.phone_tv);
	        TextView textView04 = (TextView) rlLayout.findViewById(R.id.authority_tv);

	        LayoutInflater factory = LayoutInflater.from(this);
	        final View textEntryView = factory.inflate(R.layout.add_person, null);
	        final LinearLayout row0 = (LinearLayout) textEntryView.findViewById(R.id.row0);
	        final LinearLayout row4 = (LinearLayout) textEntryView.findViewById(R.id.row4);
	        // Row0, row4 and layout0 are hidden, so the position, row-4 and layout0 parts of the
	        // form are not shown.
	        row4.setVisibility(View.GONE);
	        final EditText editText01 = (EditText) textEntryView.findViewById(R.id.row1_et);
	        final EditText editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);
	        final EditText editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);
	        final RadioGroup radioGroup01 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup01);
	        final RadioGroup radioGroup04 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup04);
	        row0.setVisibility(View.GONE);
	        layout0.setVisibility(View.GONE);
	        // A prefilled person supplies id, parid, name and tel. When id is 1, the role radio is
	        // set from type "1" or "2"; any other type leaves the radio group unchanged.
	        if (person != null) {
	            user.setId(person.getId());
	            user.setParid(person.getParid());
	            editText02.setText(person.getName());
	            editText03.setText(person.getTel());
	            if (id == 1) {
	            	if(person.getType().equals(String.valueOf(1))){
	            		radioGroup01.check(R.id.radiobtn01);
	            	}else if(person.getType().equals(String.valueOf(2))){
	            		radioGroup01.check(R.id.radiobtn02);
	            	}
	            	
	            }
	        }

	        Dialog dlg = new Dialog(this, R.style.mydialog);
	        dlg.show();
	        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
	        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        int xpos = manager.getDefaultDisplay().getWidth();
	        lp.width= xpos;
	        dlg.getWindow().setAttributes(lp);
	        dlg.setContentView(textEntryView);
	        Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
	        Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
	        sureButton.setOnClickListener(
	        		new View.OnClickListener() {

	        			@Override
	        			public void onClick(View v) {
	        				// The phone number is checked first: an invalid one is cleared and the
	        				// dialog stays open. Only then does an empty name or phone show an
	        				// error alert, which also keeps the dialog open.
	        				if (!Utils.isPhoneNum(editText03.getText().toString().trim())){
	        					editText03.setText("");
	        					Toast.makeText(OwnerInfoActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
	                            return;
	        				}else {
	        					if (editText02.getText().toString().trim().equals("") || editText03.getText().toString().trim().equals("")) {
	        						new AlertDialog.Builder(OwnerInfoActivity.this)
	        								.setIcon(getResources().getDrawable(R.drawable.login_error_icon))
	        								.setTitle("Error").setMessage("所有项都不能为空！").create()
	        								.show();
	        					} else {
	                            	String positionString = editText01.getText().toString().trim();
	                                String nameString = editText02.getText().toString().trim();
	                                String phoneString = editText03.getText().toString().trim();
	                                user.setName(nameString);
	                                user.setTel(phoneString);
	                                textView01.setText(positionString);
	                                textView02.setText(nameString);
	                                textView03.setText(phoneString);

	                                // is_cam becomes "1" only when radiobtn41 is checked;
	                                // otherwise it is "0".
	                                if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
	                                    user.setIs_cam(String.valueOf(1));
	                                    textView04.setText("可查看视频");
	                                } else {
	                                    user.setIs_cam(String.valueOf(0));
	                                    textView04.setText("不可查看视频");
	                                }
	                                // The type is set only when id is 1: radiobtn01 gives "1",
	                                // anything else gives "2". With another id, the type sent is
	                                // whatever the new user object already holds.
	                                if (id == 1) {
	                                   if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
	                                       user.setType(String.valueOf(1));
	                                       textView.setText("施工公司管理人员");
	                                   } else {
	                                       user.setType(String.valueOf(2));
	                                       textView.setText("现场管理人员");
	                                   }
	                                }
	                                // Sends the add-staff request with type1 "2". Its result
	                                // reaches AddStaffCallBack, which reads the shared user field.
	                                Map<String, Object> map = new HashMap<String, Object>();
	                				map.put("uid", userPublic.getId());
	                				map.put("type", user.getType());
	                				map.put("name", user.getName());
	                				map.put("tel", user.getTel());
	                				map.put("is_cam", user.getIs_cam());
	                				map.put("type1", "2");
	                				OwnerInfoActivity.this.getDataFromServer(
	                						new RequestModel(R.string.url_addStaff,OwnerInfoActivity.this, map, new AddPeopleParson()),AddStaffCallBack);
	                                // The dialog closes as soon as the request is sent, before the
	                                // server answers.
	                                dlg.cancel();
	                            }
	        				}
	        			}
	        		}
	        		);
	        
	        cancelButton.setOnClickListener(
	                new View.OnClickListener() {
	                    public void onClick(View v) {
	                        dlg.cancel();
	                    }
	                }
	        );
	 
	 }
	 
	 /**
	  * On result "1", refuses a person whose id is already in the displayed list. For example,
	  * choosing a history entry with id "12" that is already shown gives the duplicate toast.
	  * Otherwise it stores the returned id and parid and appends the person to both lists. The
	  * adapter is created here if the initial staff load never set one. Any other result shows the
	  * already-registered toast.
	  */
	 BaseActivity.DataCallback<Map<String, Object>> AddStaffCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

			@Override
			public void processData(Map<String, Object> paramObject) {
				boolean tage = true; 
				if (paramObject.get("result").equals("1")) {
					for (UserAddrPerfect u : usersToAddListshow) {
						if (u.getId().equals(user.getId())) {
							Toast.makeText(OwnerInfoActivity.this, "不能重复添加",Toast.LENGTH_LONG).show();
							return;
						}
					}
					user.setId(String.valueOf(paramObject.get("id")));
					user.setParid(String.valueOf(paramObject.get("parid")));
					tage = false;
				}
				if (tage) {
					Toast.makeText(OwnerInfoActivity.this, "此人员已经注册为其它角色不能添加", Toast.LENGTH_LONG).show();
				}else {
					usersToAddListshow.add(user);
					usersToAddList.add(user);
					if (addPeopleAdapter == null) {
						addPeopleAdapter = new AddPeoplePublicInfoAdapter(usersToAddListshow, context);
						lvUserAdd.setAdapter(addPeopleAdapter);
					}
					addPeopleAdapter.notifyDataSetChanged();
					Utility.setListViewHeightBasedOnChildren(lvUserAdd);
				}
			}
		};
	 
	 /**
	  * Appends the current user to both lists and redraws without reading the response.
	  */
	 BaseActivity.DataCallback<Map<String, Object>> addcallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
	        @Override
	        public void processData(Map<String, Object> paramObject) {
                usersToAddListshow.add(user);
                usersToAddList.add(user);
                if (addPeopleAdapter == null) {
                    addPeopleAdapter = new AddPeoplePublicInfoAdapter(usersToAddListshow, context);
                    lvUserAdd.setAdapter(addPeopleAdapter);
                }
                addPeopleAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(lvUserAdd);
	        }
	    };
	 
	//获取历史添加过的人员
	private void getHistoryResearchers(){
    	 // Requests the owner's previously added people with type1 "2"; getUserParHistoryCallBack
    	 // then opens the history dialog.
    	 Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", userPublic.getId());
			map.put("type1", "2");
			super.getDataFromServer(new RequestModel(R.string.url_getUserParHistory,
					context, map, new GetUserParHistoryPerson()), getUserParHistoryCallBack);
    }
	
    BaseActivity.DataCallback<Map<String, Object>> getUserParHistoryCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Stores the returned people and opens the history dialog with id 1, so a person
			// picked from it gets the role radio group.
			record_company_site_list = (List<UserAddrPerfect>) paramObject.get("users");
			addRecordedPersonView((LinearLayout) findViewById(R.id.add_person_ll),1,record_company_site_list);
		}
	};

	@Override
	public void initUpload(int fileSize) {
		// Message 1 makes the handler create and show the publishing dialog.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if (responseCode == 1) {
			System.out.println("......" + message.toString());
			// The raw response text is sent as obj; handler case 0 parses it and shows its errmsg.
			Message message1 = Message.obtain();
			message1.what = 0;
			message1.obj = message;
			handler.sendMessage(message1);
		} else {
			// Posts to the handler, so dismissing the dialog and showing the toast run on the
			// handler's thread, whatever thread reports the upload.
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
	 * Created with no Looper argument, so it handles messages on the thread that built the
	 * activity. Case 0 dismisses the dialog created in case 1, so it relies on initUpload being
	 * called before onUploadDone.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog = new ProgressDialog(OwnerInfoActivity.this);
				dialog.setMessage("正在发布中。。。");
				dialog.show();
				break;
			case 0:
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					// Parses the upload response and shows its errmsg. A JSONException is only
					// printed, and the dialog is still dismissed below.
					map = Parser.PerfectInfoParser(String.valueOf(msg.obj));
					Toast.makeText(context, String.valueOf(map.get("errmsg")),
							Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				break;

			}
		}
	};
	
	/**
	 * On result "1", shows a success toast and finishes the activity. In every case it then
	 * dismisses the upload dialog and shows the server's errmsg, so a success shows two toasts.
	 */
	DataCallback<Map<String, Object>> perfectDataCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(OwnerInfoActivity.this, "完善资料成功",
						Toast.LENGTH_LONG).show();
				finish();
			}
			dialog.dismiss();
			Toast.makeText(OwnerInfoActivity.this,
					paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
					.show();
		}
	};
}
