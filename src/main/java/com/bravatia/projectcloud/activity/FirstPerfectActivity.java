/*
 * Completes a user's profile after sign-up or login: the user picks a role, a company type, then a
 * province and city, types a name, company and address, may attach a photo, and submits. Each
 * picker click fetches a list from the server. A DataCallback stores that list in a field and
 * calls showPopup, and an item click writes the chosen id into strRoleID, strComID, strProID or
 * strCityID. register() checks those ids and send() submits them: through UploadUtil when a photo
 * was picked, otherwise through getDataFromServer and callBack. Both success paths save the
 * profile to PreferenceService and open HelpWizardActivity.
 */
package com.bravatia.projectcloud.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.adapter.SelectComAdapter;
import com.bravatia.projectcloud.adapter.SelectProvinceAdapter;
import com.bravatia.projectcloud.adapter.SelectUserIdenAdapter;
import com.bravatia.projectcloud.bean.ComCat;
import com.bravatia.projectcloud.bean.Image;
import com.bravatia.projectcloud.bean.Province;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserIden;
import com.bravatia.projectcloud.parser.GetCityJson;
import com.bravatia.projectcloud.parser.GetComCatJson;
import com.bravatia.projectcloud.parser.GetUserIdenJson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.Parser;
import com.bravatia.projectcloud.parser.PerfectData1Parser;
import com.bravatia.projectcloud.parser.getTelMsg;
import com.bravatia.projectcloud.util.CommonUtils;
import com.bravatia.projectcloud.util.Create;
import com.bravatia.projectcloud.util.ExitApplication;
import com.bravatia.projectcloud.util.PreferenceService;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.ExitDialog;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the upload listener so UploadUtil can report the start and end of an upload back
 * here; both reports are passed on to the Handler field.
 */
public class FirstPerfectActivity extends BaseActivity implements
		UploadUtil.OnUploadProcessListener {
	private View parent;
	private EditText edtTel;// 手机号码
	private EditText edtComName;// 公司名称
	private EditText edtMinuteAddress;// 详细地址
	private EditText edtName;// 姓名
	private EditText edtCode;// 验证码
	private EditText edtPsw;// 密码
	private EditText edtPswOfirm;// 确认密码

	private EditText edtRole; // 角色
	private EditText edtComType; // 公司类型
	private EditText edtAddress; // 省市

	private ImageView imgSelect;
	private ImageView imgShow;

	private Button btRegister;// 完成
	private Button btSend;

	private LinearLayout ly_role;

	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView listView;
	private PopupWindow popupIndowCom;
	/**
	 * Holds the msg value returned with a successful verification-code request; stays empty until
	 * then.
	 */
	private String strCode = "";

	/**
	 * Role list from the last server fetch, without the entry whose id is "2". The ROLE popup's
	 * adapter and item click both read it by list position.
	 */
	private List<UserIden> idens = new ArrayList<UserIden>();
	/**
	 * Selected role id, where empty means none chosen. The role popup sets it, or processLogic
	 * copies it from the stored user when come is login.
	 */
	private String strRoleID = "";

	private String strComID = "";
	private List<ComCat> cats = new ArrayList<ComCat>();

	private String strProID = "";
	private List<Province> provinces = new ArrayList<Province>();

	/**
	 * Only a CITY pick sets this, so choosing a province alone leaves it empty and register()
	 * refuses to submit.
	 */
	private String strCityID = "";
	private List<Province> citys = new ArrayList<Province>();
	/**
	 * Starts as an empty Image whose bitmap send() tests. A camera or gallery result replaces it,
	 * and only a non-null bitmap sends the form down the upload path.
	 */
	private Image image = new Image();

	private LinearLayout linearLayout_activity_break;

	private PopupWindow popupAddress;

	private ImageButton ib_back;

	/**
	 * Keys passed to showPopup; each picks the list and adapter to show and the field an item
	 * click fills.
	 */
	private static final int ROLE = 2;
	private static final int COM = 1;
	private static final int PRO = 3;
	private static final int CITY = 4;


	// 来源页面，为 login 时不显示角色选择
	String come;

	/**
	 * Loaded in onCreate; its id is the uid sent with the profile and with the token request in
	 * ProjectBack.
	 */
	private User user;

	/**
	 * Answers the company-name check from isComName. On result "0" it blanks the stored uid and
	 * shows errmsg in a dialog, and that dialog also empties the company field so the rejected
	 * name is not submitted.
	 */
	DataCallback<Map<String, Object>> getUserComCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("0")) { // 不成功
				PreferenceService service = new PreferenceService(
						FirstPerfectActivity.this);
				try {
					service.save("uid", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				showDialog(paramObject.get("errmsg").toString());
			}
		}
	};


	/**
	 * Handles the submission without a photo. On result "1" it stores the role id, company, name
	 * and isfirst "0", opens HelpWizardActivity and finishes this screen. Each save has its own
	 * try, so one failure does not skip the others. Any other result only shows errmsg and leaves
	 * the form open for correction. Handler case 0 repeats these steps for the upload path, so
	 * change both together.
	 */
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {

			if (paramObject.get("result").equals("1")) // 成功
			{
				Toast.makeText(context, String.valueOf(paramObject.get("errmsg")),
						Toast.LENGTH_LONG).show();
				PreferenceService preferenceService = new PreferenceService(
						FirstPerfectActivity.this);

				try {
					preferenceService.save("idenid", strRoleID); // 保存角色id
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					preferenceService.save("com", edtComName.getText().toString()
							.trim()); // 保存公司
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				try {
					preferenceService.save("name", edtName.getText().toString()
							.trim()); // 保存姓名
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				// 判断是第一次进入保存的，下次不显示
				try {
					preferenceService.save("isfirst", "0");
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				Intent intent = new Intent(FirstPerfectActivity.this,
						HelpWizardActivity.class); // 跳转到第一个页面
				startActivity(intent);
				finish();

			} else {
				Toast.makeText(context, String.valueOf(paramObject.get("errmsg")),
						Toast.LENGTH_LONG).show();
			}

		}

	};
	// 获取角色类型的回调
	DataCallback<Map<String, Object>> getUserIdenCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// The parser returns the list under the key idens. The loop then drops only the first
			// entry whose id is "2" and stops, so that role never appears in the popup.
			idens = (List<UserIden>) paramObject.get("idens");

			for (int i = 0; i < idens.size(); i++) {
				if (idens.get(i).getId().equals("2")) {
					idens.remove(i);
					break;
				}
			}

			// The picker opens only after the list arrives, anchored below the role field.
			showPopup(findViewById(R.id.textView_activity_register_role), ROLE);

		}
	};

	DataCallback<Map<String, Object>> getComCatcallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// The company-type parser also returns its list under the idens key.
			cats = (List<ComCat>) paramObject.get("idens");
			showPopup(findViewById(R.id.spinner_activit_register_type), COM);
		}
	};

	DataCallback<Map<String, Object>> getProvinceCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// The province list comes from the city-list endpoint called without a provinceid. The
			// item click then asks the same endpoint for that province's cities.
			provinces = (List<Province>) paramObject.get("idens");
			showPopup(findViewById(R.id.Spinner_activity_register_district),
					PRO);
		}
	};

	DataCallback<Map<String, Object>> getCityCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {

			citys = (List<Province>) paramObject.get("idens");

			// Anchored to the same district field as the province popup, so the city list opens
			// where the province list was.
			showPopup(findViewById(R.id.Spinner_activity_register_district), CITY);

		}
	};

	// 获取验证码的回调

	DataCallback<Map<String, Object>> getTelMsgCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// The server message is shown whatever the result.
			Toast.makeText(context, paramObject.get("errmsg").toString(),
					Toast.LENGTH_LONG).show();

			// On success the send button is disabled and the countdown starts, with the first tick
			// one second later. Without the disable, another click would post a second chain of
			// the same runnable, and both chains would count down the shared counter.
			if (((String) paramObject.get("result")).equals("1")) {
				btSend.setClickable(false);
				handlertime.postDelayed(runnable, 1000);
				strCode = (String) paramObject.get("msg");
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cached once here; register() and ProjectBack read its id.
		user=Utils.getUser(this);

		PreferenceService preferenceService = new PreferenceService(this);

		// Writes the company and name fields to preferences. An exception is printed and creation
		// goes on.
		try {
			preferenceService.save("com", edtComName.getText().toString()
					.trim()); // 保存公司
			preferenceService.save("name", edtName.getText().toString().trim()); // 保存姓名
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_first_register);
	}

	@Override
	protected void findViewById() {
		parent = (View) this.findViewById(R.id.relativeLayout1);
		ly_role = (LinearLayout) findViewById(R.id.ly_role);
		edtRole = (EditText) findViewById(R.id.textView_activity_register_role);
		edtComType = (EditText) findViewById(R.id.spinner_activit_register_type);
		edtAddress = (EditText) findViewById(R.id.Spinner_activity_register_district);

		imgSelect = (ImageView) findViewById(R.id.imageView_activity_register_one_tu);
		imgShow = (ImageView) findViewById(R.id.imageView_activity_register_license);

		btRegister = (Button) findViewById(R.id.button_activity_register);
		btSend = (Button) findViewById(R.id.button_activity_register_number);

		edtTel = (EditText) findViewById(R.id.EditText_activity_register_phone);
		edtComName = (EditText) findViewById(R.id.editText_register_compay_name);

		edtMinuteAddress = (EditText) findViewById(R.id.EditText_activity_register_district);
		edtName = (EditText) findViewById(R.id.editText_activity_register_name);

		edtCode = (EditText) findViewById(R.id.EditText_activity_register_number);
		edtPsw = (EditText) findViewById(R.id.EditText_activity_register_password);
		edtPswOfirm = (EditText) findViewById(R.id.EditText_activity_register_password_affirm);

		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_add_material_black);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);

	}

	@Override
	protected void setListener() {
		// Every view registered here has a matching case in onClickEvent.
		edtRole.setOnClickListener(this);
		edtComType.setOnClickListener(this);
		edtAddress.setOnClickListener(this);

		imgSelect.setOnClickListener(this);

		btRegister.setOnClickListener(this);
		btSend.setOnClickListener(this);

		ib_back.setOnClickListener(this);

		// Leaving the company-name field runs the server check, so a name the server rejects is
		// cleared before submit.
		edtComName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					isComName();
				}
			}
		});

		linearLayout_activity_break.setOnClickListener(this);
	}

	// 判断公司是否存在
	private void isComName() {
		// An empty name is never sent; the check is simply skipped.
		if (!edtComName.getText().toString().equals("")) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("com", edtComName.getText().toString());
			super.getDataFromServer(new RequestModel(R.string.url_getUserComName,
					this, map, new JsonParser()), getUserComCallBack);
		}
	}

	/**
	 * Clears the company field before the dialog is shown, so the field is empty whichever button
	 * is pressed. Both buttons only dismiss the dialog.
	 */
	private void showDialog(String text) {
		edtComName.setText("");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(text);
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			// The break bar and the back arrow both lead to the same logout dialog.
			ProjectBack();
			break;
		case R.id.imageButton_activit_add_material_black:
			ProjectBack();
			break;
		case R.id.textView_activity_register_role: // 获取角色类型
			// Each picker click fetches a fresh list, so the popup shows current server data every
			// time it opens.
			super.getDataFromServer(new RequestModel(R.string.url_getUserIden,
					context, null, new GetUserIdenJson()), getUserIdenCallBack);
			break;

		case R.id.spinner_activit_register_type:
			// Opening the company-type, address or photo picker also runs the company-name check
			// again.
			isComName();
			super.getDataFromServer(new RequestModel(R.string.url_getComCat,
					context, null, new GetComCatJson()), getComCatcallBack);
			break;

		case R.id.Spinner_activity_register_district: // 省
			isComName();
			super.getDataFromServer(new RequestModel(R.string.url_getCityList,
					context, null, new GetCityJson()), getProvinceCallBack);
			break;

		case R.id.imageView_activity_register_one_tu: // 添加照片
			isComName();
			selectImg();
			break;

		case R.id.button_activity_register_number: // 获取验证码
			// When the double-click guard reports a fast repeat, the click is dropped with a
			// toast.
			if (CommonUtils.isFastDoubleClick()) {
				Toast.makeText(FirstPerfectActivity.this, "不能重复提交", Toast.LENGTH_LONG).show();
				return;
			}
			getTelCode();
			break;
		case R.id.button_activity_register: // 完成按钮

			if (CommonUtils.isFastDoubleClick()) {
				Toast.makeText(FirstPerfectActivity.this, "不能重复提交", Toast.LENGTH_LONG).show();
				return;
			}

			register();

			break;
		default:
			break;
		}
	}

	// 获取验证码
	private void getTelCode() {

		
		//在验证前先判断手机号是否为空且合法
		String strtel = edtTel.getText().toString().trim();
		
		// Empty or malformed numbers are stopped here with a toast. Only a number that
		// Utils.isPhoneNum accepts is sent to the server.
		if(strtel.equals("")){
			Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
		
		}else{
			if(!Utils.isPhoneNum(strtel)){
				Toast.makeText(context, "手机号不正确", Toast.LENGTH_LONG).show();
			}else{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("tel", strtel);
				super.getDataFromServer(new RequestModel(R.string.url_sendTelMsg,
						context, map, new getTelMsg()), getTelMsgCallBack);
			}
		}
		
	}

	// 完成
	private void register() {
		edtTel.getText().toString().trim();
		String strComName = edtComName.getText().toString().trim();
		String strMinuteAddress = edtMinuteAddress.getText().toString().trim();
		String strName = edtName.getText().toString().trim();
		edtCode.getText().toString().trim();
		edtPsw.getText().toString().trim();
		edtPswOfirm.getText().toString().trim();

		// Checks run in this order and stop at the first failure: role (skipped when come is
		// login), city, detailed address, name, then company name and company type.
		if (!come.equals("login")) {

			if (strRoleID.equals("")) {
				Toast.makeText(context, "角色类型不能为空", Toast.LENGTH_LONG).show();
				return;
			}
		}
		if (strCityID.equals("")) {
			Toast.makeText(context, "城市不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if (strMinuteAddress.equals("")) {
			Toast.makeText(context, "详细地址不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if (strName.equals("")) {
			Toast.makeText(context, "姓名不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		if (strComName.equals("")) {
			// Company name and company type are required only for role ids 1, 2, 4, 6 and 7. For
			// any other role id both may be left blank.
			if (strRoleID.equals("1") || strRoleID.equals("2")
					|| strRoleID.equals("4") || strRoleID.equals("6")
					|| strRoleID.equals("7")) {
				Toast.makeText(context, "公司名称不能为空", Toast.LENGTH_LONG).show();
				return;
			}
		}
		if (strComID.equals("")) {
			if (strRoleID.equals("1") || strRoleID.equals("2")
					|| strRoleID.equals("4") || strRoleID.equals("6")
					|| strRoleID.equals("7")) {
				Toast.makeText(context, "公司类型不能为空", Toast.LENGTH_LONG).show();
				return;
			}
		}

		// String parameters for the multipart upload. The Utils.getValidate entries go in first,
		// and the profile fields are added after them.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.putAll(Utils.getValidate());
		hashMap.put("uid", user.getId());
		hashMap.put("name", strName);
		hashMap.put("com", strComName);
		hashMap.put("com_cid", strComID);
		hashMap.put("cityid", strCityID);
		hashMap.put("address", strMinuteAddress);

		
		// Object map for the request without a photo, sent through getDataFromServer. It carries
		// the same profile fields but not the getValidate entries.
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("uid", user.getId());
		map1.put("name", strName);
		map1.put("com", strComName);
		map1.put("com_cid", strComID);
		map1.put("cityid", strCityID);
		map1.put("address", strMinuteAddress);

		// iden_id is added to both maps only when the role is chosen on this screen. After a login
		// neither map carries it.
		if (!come.equals("login")) {
			if (strRoleID.equals("")) {
				Toast.makeText(context, "角色类型不能为空", Toast.LENGTH_LONG).show();
				return;
			} else {
				hashMap.put("iden_id", strRoleID);
				map1.put("iden_id", strRoleID);
			}
		}
		
		send(hashMap, map1);

	}

	/**
	 * Picks the submission path. With a photo bitmap, params go to UploadUtil as a multipart
	 * request; otherwise map1 goes through getDataFromServer. Only role ids 2, 3 and 5 may submit
	 * without a photo. Any other role without a photo gets a toast and nothing is sent.
	 */
	public void send(final HashMap<String, String> params,
			HashMap<String, Object> map1) {

		if (image.getBitmap() != null) {

			List<Image> images = new ArrayList<Image>();
			images.add(image);

			UploadUtil uploadUtil;

			if (images.size() > 0) {
				uploadUtil = UploadUtil.getInstance();

				List<String> list = new ArrayList<String>();
				String urlstr = null;

				// The upload URL is the host string followed by the same profile path that the
				// request without a photo uses.
				urlstr = context.getString(R.string.app_host).toString()
						.concat(context.getString(R.string.url_perfectData1));

				List<String> filepaths = new ArrayList<String>();
				filepaths.add(image.getPath());

				System.out.println("照片路径++++++++++" + image.getPath().toString());

				// The single file goes under the field name permit; filepaths and list are
				// parallel, with one entry each.
				list.add("permit");
				uploadUtil = UploadUtil.getInstance();
				// The listener must be set before the upload starts so initUpload and onUploadDone
				// reach this activity.
				uploadUtil.setOnUploadProcessListener(this);
				uploadUtil.uploadFilestr(filepaths, list, urlstr, params);
			}
		} else {

			if (strRoleID.equals("2") || strRoleID.equals("3")
					|| strRoleID.equals("5")) {
				super.getDataFromServer(new RequestModel(
						R.string.url_perfectData1, this, map1,
						new PerfectData1Parser()), callBack);
			} else {
				Toast.makeText(FirstPerfectActivity.this, "请选择照片",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Countdown seconds for the send button. Because it is static, the value belongs to the class
	 * and is shared by every instance of the activity.
	 */
	static int time = 60;

	// 通知处理类
	Handler handlertime = new Handler();
	/**
	 * Each tick lowers time, shows the remaining seconds and posts itself again one second later.
	 * When time reaches 0, the tick re-enables the button, restores its label and resets time to
	 * 60. Starting from 60, the label reads 59 after one second and the button returns after 60
	 * ticks.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			time--;
			if (time == 0) {
				btSend.setClickable(true);
				time = 60;
				btSend.setText("获取");
				handlertime.removeCallbacks(runnable);
			} else {

				btSend.setText(String.valueOf(time));
				handlertime.postDelayed(this, 1000);
			}

		}

	};

	/**
	 * Path the camera was asked to write to. The camera choice sets it, and onActivityResult case
	 * 1 reads it and then clears it.
	 */
	private String mFilePath = "";

	/**
	 * Both camera and gallery are handed to Create. onActivityResult treats case 1 as the camera
	 * result and case 2 as the gallery result.
	 */
	private void selectImg() {
		Log.i("选择图片", "----------");
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				FirstPerfectActivity.this);
		builder.setTitle("提示");
		builder.setMessage("请选择操作");
		builder.setPositiveButton("照相机", new ImgCameraLisetener());
		builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Create.systemPhoto(FirstPerfectActivity.this);
			}
		});
		builder.setNeutralButton("取消", null);
		builder.create().show();
	}

	/**
	 * Keeps the path Create returns so the camera result can find the file later.
	 */
	class ImgCameraLisetener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			// 相机
			mFilePath = Create.getCameraImage(FirstPerfectActivity.this);
		}
	}

	@Override
	protected void processLogic() {
		// come decides whether the role row is shown and whether register() requires a role.
		come = getIntent().getStringExtra("come");
		// After a login the role is known and kept, unless the account has none yet (idenid "0",
		// made by SMS sign-up): then it is chosen here, as from the home page.
		String iden = Utils.getUser(this).getIden_id();
		if (come.equals("login") && "0".equals(iden)) {
			come = "home";
		}
		// On the login path the stored role is reused and the role row is hidden, so the role
		// popup cannot change it.
		if (come.equals("login")) {
			strRoleID = iden;
			ly_role.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", String.valueOf(requestCode));
		
		switch (requestCode) {
			// 拍照
			case 1:
				// Only a path left by the camera choice is read. Clearing it afterwards stops a
				// later result from reusing the old file. A null Image leaves the previous photo
				// in place.
				if (!mFilePath.equals("")) {
					Image img = Create.cameraCamera(mFilePath);
					mFilePath = "";
					if (img != null) {
						image = img;
						showImg(image.getBitmap(), true);
					}
				}
				break;
			// 选择系统图片
			case 2:
				if (data != null) {
					Uri uri = data.getData();
					// The cursor is closed after Create.getImg has read it. The null check covers
					// a provider that returns no cursor.
					Cursor c = context.getContentResolver().query(uri, null,
							null, null, null); // Get the cursor
					Image img = Create.getImg(c, uri);
					if (img != null) {
						image = img;
						showImg(image.getBitmap(), false);
					}
			
					if (c != null)
						c.close();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the picked bitmap in the same view the user tapped to add a photo.
	 */
	private void showImg(Bitmap bitmap, boolean isSysUp) {
		imgSelect.setImageBitmap(bitmap);
	}

	// 回调函数
	@Override
	public void onUploadDone(int responseCode, String message) {

		// Response code 1 passes the raw response to the Handler as what 0 for parsing. Any other
		// code posts a runnable that closes the progress dialog, if there is one, and shows the
		// message.
		if (responseCode == 1) {
			System.out.println("......" + message.toString());

			Message msg = Message.obtain();
			msg.what = 0;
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

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	/**
	 * Created by Handler case 1 and dismissed in case 0 or in the failure runnable from
	 * onUploadDone.
	 */
	private ProgressDialog dialog;

	@Override
	public void initUpload(int fileSize) {
		// Sends what 1 so the Handler, rather than the caller, builds and shows the progress
		// dialog.
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Case 0 dismisses the dialog that case 1 creates, so it relies on initUpload being called
	 * before onUploadDone for every upload.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Map<String, Object> map = new HashMap<String, Object>();

			switch (msg.what) {
			case 0:
				dialog.dismiss();
				// The upload response is parsed with Parser.RegisterParser, and result "1" leads
				// to the same saves and navigation as callBack.
				map = Parser.RegisterParser(String.valueOf(msg.obj));
			
				
				if (map.get("result").equals("1")) {
					
					
					PreferenceService preferenceService = new PreferenceService(FirstPerfectActivity.this);

					try {
						preferenceService.save("idenid", strRoleID); // 保存角色
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						preferenceService.save("com", edtComName.getText().toString().trim());
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					
					try {
						preferenceService.save("name", edtName.getText().toString().trim());
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					
					try {
						preferenceService.save("isfirst", "0");
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					
					
					Intent intent = new Intent(FirstPerfectActivity.this,
							HelpWizardActivity.class); // 跳转到第一个页面
					startActivity(intent);
					finish();

				} else {
					Toast.makeText(context, String.valueOf(map.get("errmsg")),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				dialog = new ProgressDialog(FirstPerfectActivity.this);
				dialog.setMessage("正在完善中。。。");
				dialog.show();
			}

		}
	};

	/**
	 * Answers the token request from ProjectBack. Only result "1" logs out through Exit; any other
	 * result leaves the user on this screen.
	 */
	DataCallback<Map<String, Object>> callBack1 = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1"))
			{
				Exit();
			}
		}
	};
	
	/**
	 * Builds a new popup each time from the dialog layout. Its list gets the adapter that matches
	 * key, fed with the list the matching callback stored last.
	 */
	private void showPopup(View v, final int key) {
		LayoutInflater inflater = LayoutInflater.from(this);
		layout = (LinearLayout) inflater.inflate(R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);

		switch (key) {
		case COM:
			SelectComAdapter comAdapter = new SelectComAdapter(context, cats);
			listView.setAdapter(comAdapter);
			break;
		case ROLE:
			SelectUserIdenAdapter idenAdapter = new SelectUserIdenAdapter(
					context, idens);
			listView.setAdapter(idenAdapter);

			break;
		case PRO:
			SelectProvinceAdapter adapter = new SelectProvinceAdapter(context,
					provinces);
			listView.setAdapter(adapter);
			break;
			
		case CITY:
			SelectProvinceAdapter adapter1 = new SelectProvinceAdapter(context,
					citys);
			listView.setAdapter(adapter1);
			break;
		}

		// The starting width of 300 is replaced below by a width based on the screen.
		popupIndowCom = new PopupWindow(layout, 300,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupIndowCom.setFocusable(true);// 加上这个popupWindow中的ListView才可以接收点击事件
		// Giving the focusable popup a non-null background is what lets it close on an outside
		// touch or a back press.
		BitmapDrawable background1 = new BitmapDrawable(null, "");

		popupIndowCom.setBackgroundDrawable(background1);// 设置整个PopupWindow的背景

		// 设置popupwindow出现的位置,并显示
		// 获取屏幕的宽高给popupwindow定宽高适配手机
		WindowManager manager1 = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Offset and width use integer division of the screen width. On a 1080-pixel display xpos
		// is 108 and the width is 108 * 6 = 648, so the popup starts 108 pixels right of the
		// anchor's left edge.
		int xpos = manager1.getDefaultDisplay().getWidth() / 10;

		// 此处设置popupwindow宽高
		popupIndowCom.setWidth(manager1.getDefaultDisplay().getWidth() / 10 * 6);

		popupIndowCom.showAsDropDown(v, xpos, 0);

		// A touch on the layout outside the list closes the popup. Returning false lets the event
		// carry on.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupIndowCom != null) {
					popupIndowCom.dismiss();
				}
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Setting the field to null after dismiss lets the layout's touch listener skip a
				// popup that is already gone.
				popupIndowCom.dismiss();
				popupIndowCom = null;

				Map<String, Object> map = new HashMap<String, Object>();
				switch (key) {
				case ROLE:
					// The role named 业主 hides the company-type field, and any other role shows it
					// again. strComID keeps its earlier value either way.
					strRoleID = idens.get(position).getId();
					edtRole.setText(idens.get(position).getName());

					if(idens.get(position).getName().equals("业主")){
						edtComType.setVisibility(View.GONE);
					}else{
						edtComType.setVisibility(View.VISIBLE);
					}
					
					break;

				case COM:
					strComID = cats.get(position).getId();
					edtComType.setText(cats.get(position).getName());
					break;

				case PRO:
					// Picking a province replaces the address text with the province name and
					// fetches its cities. The CITY popup then opens from getCityCallBack.
					strProID = provinces.get(position).getId();
					edtAddress.setText(provinces.get(position).getName());

					map = new HashMap<String, Object>();
					map.put("provinceid", strProID);
					getDataFromServer(new RequestModel(R.string.url_getCityList,
							context, map, new GetCityJson()), getCityCallBack);
					break;

				case CITY:
					// The city name is appended to the province name already in the field, so
					// province A and city B read AB.
					strCityID = citys.get(position).getId();
					edtAddress.setText(edtAddress.getText().toString()
							+ citys.get(position).getName());
					break;
				default:
					break;
				}

			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly. It asks for confirmation, and confirming opens ProjectBack's
		// dialog as a second step.
		showSureDialog();
	}
	private void ProjectBack() {
		ExitDialog exit = new ExitDialog(this, "取消", "退出");
		exit.setCanceledOnTouchOutside(true);
		exit.setCancelable(true);
		exit.show();
		// Both buttons send the same token request with the user's id and close the dialog, so
		// either choice leads to Exit when the server returns result "1".
		exit.setClicklistener(new ExitDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				getDataFromServer(new RequestModel(R.string.url_setUserToken, 
						FirstPerfectActivity.this, map, new JsonParser()), callBack1);
				exit.dismiss();
			}

			@Override
			public void doCancel() {
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				getDataFromServer(new RequestModel(R.string.url_setUserToken, 
						FirstPerfectActivity.this, map, new JsonParser()), callBack1);
				exit.dismiss();
			}
		});
	}

	public void showSureDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setIcon(R.drawable.app);
		b.setTitle(getResources().getString(R.string.exit)
				+ getResources().getString(R.string.app_name));
		b.setMessage("确定退出吗？");
		b.setPositiveButton(R.string.str_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						ProjectBack();
					}
				});
		b.setNegativeButton(R.string.str_cancel, null);
		b.show();
	}
	
	/**
	 * Logs out locally. It stops push registration, blanks the stored uid, resets ProjectID to -1
	 * and ProjectName to its placeholder text, then closes the app through ExitApplication. A
	 * failed save skips the saves after it in the same try, but the exit still runs.
	 */
	private void Exit() {
		XGPushManager.unregisterPush(this);
		PreferenceService preferenceService = new PreferenceService(this);
		try {
			preferenceService.save("uid", "");
			preferenceService.save("ProjectID", "-1");
			preferenceService.save("ProjectName", "暂无工地");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ExitApplication.getInstance().exit();
	}

}
