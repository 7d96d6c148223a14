/*
 * Runs the registration screen: it collects phone, password, SMS code, role, company, city,
 * address and an optional licence photo, validates them, then submits either as a multipart upload
 * when a photo is chosen or as a plain request otherwise. Role, company type, province and city
 * lists are fetched from the server on each click, and each callback stores its list and opens one
 * shared popup keyed by a constant. Picking a province triggers the city fetch, so a city can only
 * be chosen after a province. Losing focus on the phone or company field asks the server whether
 * it is already registered and, on a hit, closes the screen with a result for the caller. Upload
 * progress comes back through the UploadUtil listener, which forwards to a main-thread Handler
 * that shows the dialog, saves preferences and opens the help wizard.
 */
package com.bravatia.projectcloud.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.bravatia.projectcloud.bean.UserIden;
import com.bravatia.projectcloud.parser.GetCityJson;
import com.bravatia.projectcloud.parser.GetComCatJson;
import com.bravatia.projectcloud.parser.GetUserIdenJson;
import com.bravatia.projectcloud.parser.GetUserTelParser;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.Parser;
import com.bravatia.projectcloud.parser.RegisterParser;
import com.bravatia.projectcloud.parser.getTelMsg;
import com.bravatia.projectcloud.util.CommonUtils;
import com.bravatia.projectcloud.util.Create;
import com.bravatia.projectcloud.util.PreferenceService;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类功能说明:注册界面
 */
public class RegisterActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener
{
	private EditText edtRole, edtComType, edtAddress, edtTel, edtComName, edtMinuteAddress, edtName, edtCode, edtPsw, edtPswOfirm;
	private String strCode = ""; // 手机验证码
	private ImageView imgSelect, imgShow;
	private Button btRegister, btSend;
	private ProgressDialog dialog;
	private ImageButton ib_back;
	private PopupWindow popupWindow, popupIndowCom, popupAddress;
	private LinearLayout layout;
	private ListView listView;
	private static final int COM = 1;// 公司类型
	private static final int ROLE = 2;// 角色
	private static final int PRO = 3;// 省份
	private static final int CITY = 4;// 城市
	/**
	 * Static, so the countdown value is shared by every instance of this activity in the process
	 * rather than reset per screen.
	 */
	static int time = 60;// 验证码倒计时秒数
	/**
	 * Replaced wholesale by getUserIdenCallBack; popup row positions index straight into this
	 * list, so it must not change while the role popup is open.
	 */
	private List<UserIden> idens = new ArrayList<UserIden>();// 线上数据库的所有角色 接口GetUserIden
	/**
	 * Stays empty until a role is picked; register() rejects empty, and IDs "3" and "5" relax the
	 * company checks.
	 */
	private String strRoleID = "";// 当前选中的角色ID
	private List<ComCat> cats = new ArrayList<ComCat>();// 线上数据库公司类型 接口GetComCat
	private String strComID = ""; // 公司类型ID
	private List<Province> provinces = new ArrayList<Province>();// 线上数据库的省份列表
																	// 接口 GetCityList
	private String strProID = ""; // 当前选中省份ID
	/**
	 * Replaced on every province pick, so it always holds the cities of the last chosen province.
	 */
	private List<Province> citys = new ArrayList<Province>();// 线上数据库的城市列表
																// 接口 GetCityList
	private String strCityID = ""; // 当前选中城市ID
	/**
	 * Its bitmap stays null until a photo is picked; send() picks the upload path or the plain
	 * request by testing that bitmap.
	 */
	private Image image = new Image();// 选择的图片
	private View parent;
	// 判断公司名是否被注册
	DataCallback<Map<String, Object>> getUserComCallBack = new DataCallback<Map<String, Object>>()
	{

		// Only a result of "0" acts: it closes the screen with result code 1, passing the server's
		// errmsg and the typed phone back to the caller; any other result leaves the form open.
		public void processData(Map<String, Object> data)
		{
			if (data.get("result").equals("0"))
			{
				Intent i = new Intent();
				i.putExtra("text", data.get("errmsg").toString());
				i.putExtra("tel", edtTel.getText().toString());
				setResult(1, i);
				finish();

			}
		}
	};
	// 判断手机号是否被注册
	DataCallback<Map<String, Object>> getUserCallBack = new DataCallback<Map<String, Object>>()
	{

		// A result of "1" means the phone is taken; the caller gets result code 0 with the
		// existing user's name, identity name and the typed phone.
		public void processData(Map<String, Object> data)
		{
			if (data.get("result").equals("1"))
			{
				String s = "该用户已经被注册，信息如下：\n" + "     姓名：" + data.get("name").toString() + "\n     身份" + data.get("idenname").toString();
				Intent i = new Intent();
				i.putExtra("name", data.get("name").toString());
				i.putExtra("idenname", data.get("idenname").toString());
				i.putExtra("tel", edtTel.getText().toString());
				setResult(0, i);
				finish();
			}
		}
	};
	/**
	 * 注册是否成功
	 */
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>()
	{

		// Used only for the no-photo path; unlike handler case 0 it saves no preferences and does
		// not open the help wizard, it just toasts the server message and closes on success.
		@Override
		public void processData(Map<String, Object> data)
		{
			if (data.get("result").equals("1"))
			{
				Toast.makeText(context, String.valueOf(data.get("errmsg")), Toast.LENGTH_LONG).show();
				finish();
			}
			else
			{
				Toast.makeText(context, String.valueOf(data.get("errmsg")), Toast.LENGTH_LONG).show();
			}
		}

	};
	/**
	 * 获得线上角色表的信息
	 */
	DataCallback<Map<String, Object>> getUserIdenCallBack = new DataCallback<Map<String, Object>>()
	{
		@Override
		public void processData(Map<String, Object> data)
		{
			// After reading the list, the loop drops only the first entry whose ID is "2"; the
			// break stops right after removal, so later indexes shifting down cannot cause a
			// skipped element.
			idens = (List<UserIden>) data.get("idens");
			// 显示的时候去掉ID为2的角色
			for (int i = 0; i < idens.size(); i++)
			{
				if (idens.get(i).getId().equals("2"))
				{
					idens.remove(i);
					break;
				}
			}
			showPopup(findViewById(R.id.textView_activity_register_role), ROLE);
		}
	};
	/**
	 * 获得公司类型的信息
	 */
	DataCallback<Map<String, Object>> getComCatcallBack = new DataCallback<Map<String, Object>>()
	{

		@Override
		public void processData(Map<String, Object> data)
		{
			// The company-type parser also returns its list under the "idens" key.
			cats = (List<ComCat>) data.get("idens");
			showPopup(findViewById(R.id.spinner_activit_register_type), COM);
		}
	};

	/**
	 * 获得省份信息
	 */
	DataCallback<Map<String, Object>> getProvinceCallBack = new DataCallback<Map<String, Object>>()
	{

		@Override
		public void processData(Map<String, Object> data)
		{
			provinces = (List<Province>) data.get("idens");

			// Province and city popups both anchor on the address field.
			showPopup(findViewById(R.id.Spinner_activity_register_district), PRO);

		}
	};
	/**
	 * 获得城市信息
	 */
	DataCallback<Map<String, Object>> getCityCallBack = new DataCallback<Map<String, Object>>()
	{

		@Override
		public void processData(Map<String, Object> data)
		{
			citys = (List<Province>) data.get("idens");
			showPopup(findViewById(R.id.Spinner_activity_register_district), CITY);

		}
	};
	/**
	 * 获得手机验证码信息
	 */
	DataCallback<Map<String, Object>> getTelMsgCallBack = new DataCallback<Map<String, Object>>()
	{

		@Override
		public void processData(Map<String, Object> data)
		{
			// The server message is always toasted; only on "1" is the button locked, the
			// one-second countdown started and the returned code kept from "msg".
			Toast.makeText(context, data.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			if (((String) data.get("result")).equals("1"))
			{
				btSend.setClickable(false);
				handlertime.postDelayed(runnable, 1000);
				strCode = (String) data.get("msg");
			}
		}
	};
	/**
	 * Set when the camera option is chosen; onActivityResult case 1 reads it and clears it again.
	 */
	private String mFilePath = "";
	/**
	 * Handler:跳转到不同界面
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		// Receives messages posted from the upload listener: what 1 (from initUpload) creates the
		// progress dialog, what 0 (from onUploadDone) dismisses it, so case 0 relies on case 1
		// having run first.
		@Override
		public void handleMessage(Message msg)
		{
			Intent it;
			Map<String, Object> map = new HashMap<String, Object>();
			switch (msg.what) // 获取msg信息
			{
			case 0:// 各种解析显示数据
			{
				dialog.dismiss();
				// msg.obj is the raw response body handed over by onUploadDone.
				map = Parser.RegisterParser(String.valueOf(msg.obj));
				if (map.get("result").equals("1"))
				{
					// 注册成功，保存个人信息
					PreferenceService service = new PreferenceService(RegisterActivity.this);
					try
					{
						// A successful response must contain "id"; the other saved values are read
						// back from the form fields as they stand now.
						service.save("uid", map.get("id").toString());
						service.save("idenid", strRoleID);
						service.save("com", edtComName.getText().toString().trim());
						service.save("name", edtName.getText().toString().trim());
						service.save("sonid", "0");
						service.save("tel", edtTel.getText().toString().trim());
						service.save("uidtest", edtTel.getText().toString().trim());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// The "help" preferences file gets helps = "1" before the help wizard is
					// opened and this screen closed.
					SharedPreferences setup = getSharedPreferences("help", Context.MODE_PRIVATE);
					SharedPreferences.Editor setupEditor = setup.edit();
					setupEditor.putString("helps", "1");
					setupEditor.commit(); // 提交数据
					it = new Intent(RegisterActivity.this, HelpWizardActivity.class);
					startActivity(it);
					finish();
				}
				else
				{
					Toast.makeText(context, String.valueOf(map.get("errmsg")), Toast.LENGTH_LONG).show();
				}
				break;
			}
			case 1:
				dialog = new ProgressDialog(RegisterActivity.this);
				dialog.setMessage("正在注册中。。。");
				dialog.show();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Created with no Looper argument during activity construction, so it posts to the main thread
	 * and the countdown can touch the button.
	 */
	Handler handlertime = new Handler();
	/**
	 * 验证码按钮倒计时
	 */
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Trace: starting at 60, each tick one second apart shows 59, 58 … 1; the tick
			// reaching 0 re-enables the button, restores its label and resets time to 60, so the
			// lock lasts about 60 seconds.
			time--;
			if (time == 0)
			{
				btSend.setClickable(true);
				time = 60;
				btSend.setText("获取");
				// Clears any still-pending post of this runnable so the countdown cannot continue
				// after reset.
				handlertime.removeCallbacks(runnable);
			}
			else
			{
				btSend.setText(String.valueOf(time));
				handlertime.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void findViewById()
	{
		parent = (View) findViewById(R.id.relativeLayout1);
		edtRole = (EditText) findViewById(R.id.textView_activity_register_role);
		edtComType = (EditText) findViewById(R.id.spinner_activit_register_type);
		edtAddress = (EditText) findViewById(R.id.Spinner_activity_register_district);
		imgSelect = (ImageView) findViewById(R.id.imageView_activity_register_one_tu);
		imgShow = (ImageView) findViewById(R.id.imageView_activity_register_license);
		btRegister = (Button) findViewById(R.id.button_activity_register);
		edtTel = (EditText) findViewById(R.id.EditText_activity_register_phone);
		edtComName = (EditText) findViewById(R.id.editText_register_compay_name);
		edtMinuteAddress = (EditText) findViewById(R.id.EditText_activity_register_district);
		edtName = (EditText) findViewById(R.id.editText_activity_register_name);
		edtCode = (EditText) findViewById(R.id.EditText_activity_register_number);
		edtPsw = (EditText) findViewById(R.id.EditText_activity_register_password);
		edtPswOfirm = (EditText) findViewById(R.id.EditText_activity_register_password_affirm);
		btSend = (Button) findViewById(R.id.button_activity_register_number);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_add_material_black);
		// Characters 0–3 of the hint get 17 dip and the rest 9 dip; the true argument makes both
		// sizes density-independent.
		SpannableString ss = new SpannableString("输入密码（长度5~18位，可设数字或字母不区分大小写）");// 定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(17, true);// 设置字体大小
		AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(9, true);// 设置字体大小
		ss.setSpan(ass1, 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 括号部分用小字
		ss.setSpan(ass, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 前四个字用大字
		edtPsw.setHint(new SpannedString(ss));
		SpannableString ssp = new SpannableString("选择角色（一个手机号码只能注册一个角色）");// 定义hint的值
		AbsoluteSizeSpan assp = new AbsoluteSizeSpan(17, true);// 设置字体大小
		AbsoluteSizeSpan ass1p = new AbsoluteSizeSpan(9, true);// 设置字体大小
		ssp.setSpan(ass1p, 4, ssp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 括号部分用小字
		ssp.setSpan(assp, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 前四个字用大字
		edtRole.setHint(new SpannedString(ssp));
	}

	@Override
	protected void setListener()
	{
		edtRole.setOnClickListener(this);
		edtComType.setOnClickListener(this);
		edtAddress.setOnClickListener(this);
		imgSelect.setOnClickListener(this);
		btRegister.setOnClickListener(this);
		btSend.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		// Checks only when the field loses focus and is non-empty, so tabbing through an empty
		// field sends nothing.
		edtComName.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus && !edtComName.getText().toString().equals(""))
				{

					// 判断公司名是否被注册，如果有帮助用户记录账号，公司
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("com", edtComName.getText().toString());
					getDataFromServer(new RequestModel(R.string.url_getUserComName, RegisterActivity.this, map, new JsonParser()),
							getUserComCallBack);
				}
			}
		});
		// Same pattern for the phone, but parsed with GetUserTelParser and handled by
		// getUserCallBack.
		edtTel.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus && !edtTel.getText().toString().equals(""))
				{

					// 判断当前手机号是否被注册
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("tel", edtTel.getText().toString());
					getDataFromServer(new RequestModel(R.string.url_getUserTelName1, RegisterActivity.this, map, new GetUserTelParser()),
							getUserCallBack);
				}
			}
		});

	}

	@Override
	protected void onClickEvent(View v)
	{
		switch (v.getId())
		{
		case R.id.imageButton_activit_add_material_black:
			finish();
			break;
		// Each click refetches the roles; the popup is opened by the callback, not here.
		case R.id.textView_activity_register_role:
			// 选择角色
			super.getDataFromServer(new RequestModel(R.string.url_getUserIden, context, null, new GetUserIdenJson()),
					getUserIdenCallBack);
			break;
		case R.id.spinner_activit_register_type:
			// 选择公司类型
			super.getDataFromServer(new RequestModel(R.string.url_getComCat, context, null, new GetComCatJson()), getComCatcallBack);
			break;
		// Clicking the address field always restarts selection at the province; the city list
		// follows from the province pick.
		case R.id.Spinner_activity_register_district:
			// 获得省份信息
			super.getDataFromServer(new RequestModel(R.string.url_getCityList, context, null, new GetCityJson()), getProvinceCallBack);
			break;
		case R.id.imageView_activity_register_one_tu:
			// 选择图片
			selectImg();
			break;
		case R.id.button_activity_register_number:
			// isFastDoubleClick suppresses rapid repeats so one tap sends one SMS request.
			if (CommonUtils.isFastDoubleClick())
			{
				Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
			}
			else
			{
				// 获取验证码
				getTelCode();
			}
			break;
		case R.id.button_activity_register:
			// The same guard keeps a double tap from submitting the registration twice.
			if (CommonUtils.isFastDoubleClick())
			{
				Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
			}
			else
			{
				// 注册
				register();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic()
	{

	}

	/**
	 * @自定义方法：获取验证码
	 */
	private void getTelCode()
	{
		// 获取手机号
		String strtel = edtTel.getText().toString().trim();
		// 判断手机号码是否为空，获取验证码
		if (strtel.equals(""))
		{
			// Empty input is reported before the format check, so the user sees the more specific
			// message.
			Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
		}
		else if (!Utils.isPhoneNum(strtel))
		{
			Toast.makeText(context, "手机号不正确", Toast.LENGTH_LONG).show();

		}
		else
		{
			// 发送验证码
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tel", strtel);
			super.getDataFromServer(new RequestModel(R.string.url_sendTelMsg, context, map, new getTelMsg()), getTelMsgCallBack);
		}

	}

	/**
	 * @自定义方法：注册
	 */
	private void register()
	{
		// 获取手机号，密码，确定密码，验证码
		String strtel = edtTel.getText().toString().trim();
		String strComName = edtComName.getText().toString().trim();
		String strMinuteAddress = edtMinuteAddress.getText().toString().trim();
		String strName = edtName.getText().toString().trim();
		String strCode1 = edtCode.getText().toString().trim();
		String strPsw = edtPsw.getText().toString().trim();
		String strPswOf = edtPswOfirm.getText().toString().trim();
		// 判断注册信息是否输入正确：手机号码、密码、验证码
		if (!Utils.isPhoneNum(strtel))
		{
			Toast.makeText(context, "手机号不正确", Toast.LENGTH_LONG).show();
		}
		else if (!strPsw.equals(strPswOf))
		{
			Toast.makeText(context, "两次密码不一致", Toast.LENGTH_LONG).show();
		}
		else if (!Utils.isPassWord(strPsw))
		{
			Toast.makeText(context, "密码长度不正确因为5-18位", Toast.LENGTH_LONG).show();
		}
		else if (strCode1.equals(""))
		{
			Toast.makeText(context, "验证码不能为空", Toast.LENGTH_LONG).show();
		}
		else if (strRoleID.equals(""))
		{
			Toast.makeText(context, "用户类型不能为空", Toast.LENGTH_LONG).show();
		}
		else if (strCityID.equals(""))
		{
			Toast.makeText(context, "城市不能为空", Toast.LENGTH_LONG).show();
		}
		else if (strMinuteAddress.equals(""))
		{
			Toast.makeText(context, "详细地址不能为空", Toast.LENGTH_LONG).show();
		}
		else if (strName.equals(""))
		{
			Toast.makeText(context, "姓名不能为空", Toast.LENGTH_LONG).show();
		}
		else if (strComName.equals("") && !strRoleID.equals("3") && !strRoleID.equals("5"))
		{
			Toast.makeText(context, "公司名称不能为空", Toast.LENGTH_LONG).show();
		}
		else if (strComID.equals("") && !strRoleID.equals("3") && !strRoleID.equals("5"))
		{
			Toast.makeText(context, "公司类型不能为空", Toast.LENGTH_LONG).show();
		}
		else
		{
			/**
			 * 执行注册操作，向服务器提交信息
			 */
			HashMap<String, String> hashMap = new HashMap<String, String>();
			PreferenceService preferenceService = new PreferenceService(context);
			Map<String, String> premap = preferenceService.getPreferences();
			hashMap.putAll(Utils.getValidate());
			hashMap.put("name", strName);
			hashMap.put("tel", strtel);
			hashMap.put("passwd", strPsw);
			// The saved preferences must hold "token"; a missing entry makes toString() throw
			// NullPointerException.
			hashMap.put("token", premap.get("token").toString());
			hashMap.put("iden_id", strRoleID);
			hashMap.put("com", strComName);
			hashMap.put("com_cid", strComID);
			hashMap.put("cityid", strCityID);
			hashMap.put("address", strMinuteAddress);
			hashMap.put("msg", strCode1);
			/** 以下为构造不上传图片时注册需要的信息 */
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", strName);
			map.put("tel", strtel);
			map.put("passwd", strPsw);
			map.put("token", premap.get("token").toString());
			map.put("iden_id", strRoleID);
			map.put("com", strComName);
			map.put("com_cid", strComID);
			map.put("cityid", strCityID);
			map.put("address", strMinuteAddress);
			map.put("msg", strCode1);
			send(hashMap, map);
		}

	}

	/**
	 * With a photo, posts the file plus params to app_host + url_telRegister and reports via
	 * initUpload/onUploadDone; without one, only role IDs "2", "3" or "5" may register, others are
	 * asked for a photo.
	 */
	public void send(HashMap<String, String> params, HashMap<String, Object> map)
	{
		if (image.getBitmap() != null)
		{
			List<Image> images = new ArrayList<Image>();
			images.add(image);
			if (images.size() > 0)
			{
				UploadUtil.getInstance();
				List<String> list = new ArrayList<String>();
				// The upload URL is the host string followed directly by the path string.
				String urlstr = context.getString(R.string.app_host).toString()
						+ context.getString(R.string.url_telRegister);
				List<String> filepaths = new ArrayList<String>();
				filepaths.add(images.get(0).getPath());
				System.out.println("照片路径++++++++++" + images.get(0).getPath().toString());
				// Form field name for the file, paired by index with the entry in filepaths.
				list.add("permit");
				UploadUtil uploadUtil = UploadUtil.getInstance();
				// Must be set before uploading so initUpload and onUploadDone reach this activity.
				uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
				uploadUtil.uploadFilestr(filepaths, list, urlstr, params);
			}
		}
		else
		{
			if (strRoleID.equals("2") || strRoleID.equals("3") || strRoleID.equals("5"))
			{
				super.getDataFromServer(new RequestModel(R.string.url_telRegister, this, map, new RegisterParser()), callBack);
			}
			else
			{
				Toast.makeText(this, "请选择照片", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Camera choice stores the target path in mFilePath; album choice leaves the result to come
	 * back as a Uri; onActivityResult handles the two as request codes 1 and 2.
	 */
	private void selectImg()
	{
		Log.i("选择图片", "----------");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请选择操作");

		builder.setPositiveButton("照相机", new ImgCameraLisetener());

		builder.setNegativeButton("相册", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Create.systemPhoto(RegisterActivity.this);
			}
		});

		builder.setNeutralButton("取消", null);
		builder.create().show();
	}

	class ImgCameraLisetener implements DialogInterface.OnClickListener
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			mFilePath = Create.getCameraImage(RegisterActivity.this);

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i("添加照片", String.valueOf(requestCode));
		switch (requestCode)
		{
		// Acts only if a camera path was stored; clearing it stops a later result from reusing the
		// same file, and a null image keeps the previous photo.
		case 1:
			if (!mFilePath.equals(""))
			{
				Image image = Create.cameraCamera(mFilePath);
				mFilePath = "";
				if (image != null)
				{
					this.image = image;
					showImg(image.getBitmap(), true);
				}
			}
			break;
		case 2:
			if (data != null)
			{
				Uri uri = data.getData();
				// The cursor is closed after Create.getImg has read it, whether or not an image
				// came back.
				Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
				Image image = Create.getImg(cursor, uri);
				if (image != null)
				{
					this.image = image;
					showImg(image.getBitmap(), false);
				}
				if (cursor != null)
				{
					cursor.close();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更换显示的图片
	 * @param isSysUp 是否点击拍照
	 */
	private void showImg(Bitmap bitmap, boolean isSysUp)
	{
		imgSelect.setImageBitmap(bitmap);

	}

	@Override
	public void onUploadDone(int responseCode, String message)
	{
		// Only responseCode 1 counts as success; the response text is handed to handler case 0 for
		// parsing.
		if (responseCode == 1)
		{
			System.out.println("......" + message.toString());
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = message;
			handler.sendMessage(msg);
		}
		else
		{
			// Posted to the main-thread handler because the dialog and toast touch the UI; the
			// null check covers a failure before initUpload created the dialog.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (dialog != null)
					{
						dialog.dismiss();
					}
					Toast.makeText(context, "注册失败", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	public void onUploadProcess(int uploadSize)
	{

	}

	@Override
	public void initUpload(int fileSize)
	{
		// Sends message 1 so the progress dialog is created on the main thread.
		Message message = Message.obtain();
		message.what = 1;
		handler.sendMessage(message);
	}

	/**
	 * 显示popupWindow
	 * @param key 用来区分点击的是哪一个button
	 */
	private void showPopup(View v, final int key)
	{
		// A fresh layout and list are built on every call, so each popup reflects the list just
		// fetched.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		switch (key)
		{
		case COM:
			// 选择企业类型
			SelectComAdapter comAdapter = new SelectComAdapter(context, cats);
			listView.setAdapter(comAdapter);
			break;
		case ROLE:

			SelectUserIdenAdapter idenAdapter = new SelectUserIdenAdapter(context, idens);
			listView.setAdapter(idenAdapter);
			break;
		case PRO: // 省份
			SelectProvinceAdapter provinceAdapter = new SelectProvinceAdapter(context, provinces);
			listView.setAdapter(provinceAdapter);
			break;

		case CITY: // 城市
			SelectProvinceAdapter cityAdapter = new SelectProvinceAdapter(context, citys);
			listView.setAdapter(cityAdapter);
			break;
		}
		// 显示popuIndow
		popupIndowCom = new PopupWindow(layout, 300, -2);
		popupIndowCom.setFocusable(true);
		// A background drawable lets the focusable popup be dismissed by outside touches and the
		// back key.
		popupIndowCom.setBackgroundDrawable(new BitmapDrawable(null, ""));
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Trace: on a 1080-pixel display the x offset is 108 and the width 1080 / 10 * 6 = 648,
		// leaving equal 1/10 margins on a centred anchor.
		int xpos = manager.getDefaultDisplay().getWidth() / 10;
		popupIndowCom.setWidth(manager.getDefaultDisplay().getWidth() / 10 * 6);
		popupIndowCom.showAsDropDown(v, xpos, 0);
		// Touching the popup's layout dismisses it; returning false lets the touch continue to the
		// list.
		layout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (popupIndowCom != null)
				{
					popupIndowCom.dismiss();
				}
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The popup is closed and cleared before handling; key, captured as final, selects
				// which list and fields to update.
				popupIndowCom.dismiss();
				popupIndowCom = null;
				switch (key)
				{
				case COM:
					strComID = cats.get(position).getId();
					edtComType.setText(cats.get(position).getName());
					break;
				case ROLE:
					strRoleID = idens.get(position).getId();
					edtRole.setText(idens.get(position).getName());
					// A role whose name equals this literal hides the company-type field; any
					// other role shows it again.
					if (idens.get(position).getName().equals("业主"))
					{
						edtComType.setVisibility(View.GONE);
					}
					else
					{
						edtComType.setVisibility(View.VISIBLE);
					}
					break;
				case PRO:
					// The province name fills the address field, then a city request with
					// provinceid opens the second popup through getCityCallBack.
					strProID = provinces.get(position).getId();
					edtAddress.setText(provinces.get(position).getName());
					// 获得城市信息
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("provinceid", strProID);
					getDataFromServer(new RequestModel(R.string.url_getCityList, context, map, new GetCityJson()), getCityCallBack);
					break;
				case CITY:
					strCityID = citys.get(position).getId();
					// The city name is appended to the province text, e.g. province "A" then city
					// "B" shows "AB"; reselecting a province resets the text first.
					edtAddress.setText(edtAddress.getText().toString() + citys.get(position).getName());
					break;
				}
			}
		});
	}
}
