/*
 * Signs a user in with a phone number and an SMS code, and registers the device for push messages
 * so its token can be sent with the login. The verify button sends the number to the SMS endpoint
 * and, once the server accepts it, locks itself through a 60-second countdown driven by a Handler.
 * The login button checks both fields, shows a progress dialog and posts the number, the code and
 * the saved push token. A successful reply stores the user's fields in preferences and in the
 * Global application object, then a second request decides whether to open the home page or the
 * help wizard. Back opens a confirm-exit prompt.
 */
package com.bravatia.projectcloud.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.CheckUserParser;
import com.bravatia.projectcloud.parser.LoginJson;
import com.bravatia.projectcloud.parser.SendVerifyParser;
import com.bravatia.projectcloud.util.CommonUtils;
import com.bravatia.projectcloud.util.ExitApplication;
import com.bravatia.projectcloud.util.Global;
import com.bravatia.projectcloud.util.PreferenceService;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ServiceCast")
public class LoginCodeActivity extends BaseActivity {

	private EditText edUseName;
	private EditText edPassWord;
	private Button loginButton;
	private TextView forgetPassWord;
	private TextView register;
	private Button btValidate;
	private String userName;
	private String passWord;
	private Global global;
	ProgressDialog dialog;
	private int tage = 0;

	/**
	 * Handles the reply to the code request: on result "0" only the server message is shown;
	 * otherwise the button is disabled and the first countdown tick is scheduled one second later,
	 * so no new code can be requested until the runnable re-enables it.
	 */
	DataCallback<HashMap<String, String>> sendVerifyCallback = new DataCallback<HashMap<String, String>>() {
		@Override
		public void processData(HashMap<String, String> paramObject) {
			// 更新界面
			if (paramObject.get("result").equals("0")) {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
				btValidate.setClickable(false);
				handlertime.postDelayed(runnable, 1000);
			}
		}
	};

	/**
	 * 用户登陆回调
	 */
	DataCallback<Map<String, Object>> getLoginCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Closed before the result is checked, so the progress dialog shown in btonLogin goes
			// away on both success and failure.
			dialog.dismiss();
			if (paramObject.get("result").equals("1")) {
				PreferenceService service = new PreferenceService(LoginCodeActivity.this);
				User userinfo = (User) paramObject.get("info");
				// Each field is saved in its own try block, so one failing save does not stop the
				// later ones.
				try {
					service.save("uid", userinfo.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					service.save("idenid", userinfo.getIden_id());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					service.save("tel", userinfo.getTel());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					service.save("com", userinfo.getCom());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					service.save("name", userinfo.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					service.save("sonid", userinfo.getSonid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The phone number is also kept under "uidtest", which processLogic reads back
					// to prefill the phone field on the next visit.
					service.save("uidtest", userinfo.getTel());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Written to a separate "help" preferences file; commit writes synchronously,
				// before the navigation that follows.
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"help", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("helps", "1");
				editor.commit();
				try {
					// Reset to "0" here; checkUserCallBack sets it to "1" only on the path that
					// goes straight to the home page.
					service.save("isfirst", "0");
				} catch (Exception e) {
					e.printStackTrace();
				}

				global = (Global) getApplication();
				global.setUser((User) paramObject.get("info"));
				// The follow-up check needs only the user id, and its reply is routed to
				// checkUserCallBack.
				Map<String, Object> mapcheck = new HashMap<String, Object>();
				mapcheck.put("uid", userinfo.getId());
				getDataFromServer(new RequestModel(R.string.url_checkUserData,
						LoginCodeActivity.this,mapcheck, new CheckUserParser()),
						checkUserCallBack);
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}
		}
	};
	/**
	 * Picks the next screen after login. With result "1", isdata "0" marks isfirst "1" and opens
	 * the home page by its action string, and any other isdata opens HelpWizardActivity; both
	 * paths finish this activity. When result is not "1", nothing happens and the user stays here.
	 */
	DataCallback<Map<String, Object>> checkUserCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				if (paramObject.get("isdata").equals("0")) {
					Intent intent = new Intent(
							"com.bravatia.projectcloud.activity.homePageActivity");
					PreferenceService services = new PreferenceService(LoginCodeActivity.this);
					try {
						services.save("isfirst", "1");
					} catch (Exception e) {
						e.printStackTrace();
					}
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(LoginCodeActivity.this,
							HelpWizardActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	};
	/**
	 * Id passed to showDialog(int) for the exit prompt and matched in onCreateDialog.
	 */
	int APP_EXIT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		XGPushConfig.enableDebug(this, true);
		Context context = getApplicationContext();
		// Registration runs asynchronously; on success the token is stored under "token", which
		// btonLogin later reads and sends with the login request.
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				PreferenceService serviceToken = new PreferenceService(
						LoginCodeActivity.this);
				try {
					System.out
							.println(">>>>????????" + String.valueOf(data));
					serviceToken.save("token", String.valueOf(data));
				} catch (Exception e) {
					System.out.println("error" + e.toString());
					e.printStackTrace();
				}
				Log.d("TPush", "注册成功，设备token为：" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				XGPushConfig.getToken(context);
				Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});

		// 获取token
		XGPushConfig.getToken(context);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_login_code);
	}

	@Override
	protected void findViewById() {
		btValidate = (Button) findViewById(R.id.button_update_password_huoqu);
		edUseName = (EditText) findViewById(R.id.editText_login_user_name);
		edPassWord = (EditText) findViewById(R.id.editText_login_password);
		loginButton = (Button) findViewById(R.id.button_login);
		forgetPassWord = (TextView) findViewById(R.id.textView_update_password);
		register = (TextView) findViewById(R.id.textView_register);
	}

	@Override
	protected void setListener() {
		loginButton.setOnClickListener(this);
		forgetPassWord.setOnClickListener(this);
		register.setOnClickListener(this);
		btValidate.setOnClickListener(this);
	}

	/**
	 * 发送验证码
	 */
	private void sendVerify() {
		// The number must be non-empty and pass Utils.isPhoneNum; either failure shows a toast and
		// sends nothing.
		String phone = edUseName.getText().toString();
		// 判断手机号是否为空
		if ("".equals(phone)) {
			Toast.makeText(LoginCodeActivity.this, "请输入手机号码", 3000).show();
		} else if(!Utils.isPhoneNum(phone)) {
			Toast.makeText(LoginCodeActivity.this, "手机号格式不正确",
					Toast.LENGTH_SHORT).show();
		}else
		{
		// 发送短信
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("tel", edUseName.getText().toString());
		// The code request carries only "tel", and its reply goes to sendVerifyCallback.
		super.getDataFromServer(new RequestModel(R.string.url_sendTelMsg,
				LoginCodeActivity.this,map, new SendVerifyParser()),
				sendVerifyCallback);
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_update_password_huoqu:
			// Both the code button and the login button go through CommonUtils.isFastDoubleClick,
			// which turns a repeated tap into a warning toast instead of a second request.
			if (CommonUtils.isFastDoubleClick()) {
				Toast.makeText(LoginCodeActivity.this, "不能重复提交", Toast.LENGTH_LONG).show();
			} else {
				sendVerify();
			}

			break;
		case R.id.textView_register:
			// The register and forgot-password screens are opened by action string, not by class.
			Intent intent = new Intent("com.jskj.projectcloud.loginActivity");
			startActivity(intent);
			break;
		case R.id.button_login:
			if (CommonUtils.isFastDoubleClick()) {
				Toast.makeText(LoginCodeActivity.this, "不能重复提交", Toast.LENGTH_LONG).show();
			} else {

				btonLogin();
			}
			break;
		case R.id.textView_update_password:
			Intent intent1 = new Intent(
					"com.jskj.projectcloud.retrievePasswordActivity");
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled, and only when data is present. Result 0 shows the name
		// and identity of an already registered number, and result 1 shows the text supplied by
		// the caller; both put the returned number into the phone field.
		switch (requestCode) {
		case 0:
			if (data != null) {
				if (resultCode == 0) {
					String name = data.getStringExtra("name");
					String idenname = data.getStringExtra("idenname");
					String tel = data.getStringExtra("tel");
					edUseName.setText(tel);
					String text = "该用户已被注册，信息如下：\n姓名：" + name + "\n身份" + idenname
							+ "如果忘记密码请从设置密码中修改";
					showDialog(text);
				}
				if (resultCode == 1) {
					String text = data.getStringExtra("text");
					String tel = data.getStringExtra("tel");
					edUseName.setText(tel);
					showDialog(text);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 提示框
	 * 
	 * @param text
	 */
	private void showDialog(String text) {
		// Both buttons only dismiss, so the dialog just informs the user.
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginCodeActivity.this);
		builder.setMessage(text);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	/**
	 * The second field holds the SMS code, which is sent as "msg" with type "2". Both fields must
	 * be non-empty, the name must pass Utils.isPhoneNum and the code must pass Utils.isPassWord;
	 * the first check that fails shows its toast and stops the login.
	 */
	private void btonLogin() {
		userName = edUseName.getText().toString();
		passWord = edPassWord.getText().toString();
		if (!userName.equals("") && !passWord.equals("")) {
			if (!Utils.isPhoneNum(userName)) {
				Toast.makeText(LoginCodeActivity.this, "用户名格式不正确",
						Toast.LENGTH_SHORT).show();
			} else if(!Utils.isPassWord(passWord)){//检测密码长度
				Toast.makeText(LoginCodeActivity.this, "密码长度不正确",
						Toast.LENGTH_SHORT).show();
			}else {

				PreferenceService services = new PreferenceService(context);
				// The token was stored by the push registration callback in onCreate.
				Map<String, String> mTest = services.getPreferences();
				String token = mTest.get("token");
				System.out.println(">>>>>token<<<<" + token.toString());
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("tel", userName);
				map.put("msg", passWord);
				map.put("type", "2");
				map.put("token", mTest.get("token").toString());
				// Kept in a field so that getLoginCallBack can dismiss it when the reply arrives.
				dialog = new ProgressDialog(LoginCodeActivity.this);
				dialog.setMessage("登陆中。。。");
				dialog.show();
				super.getDataFromServer(
						new RequestModel(R.string.url_login, context,map,
								new LoginJson()), getLoginCallBack);
			}
		} else {
			Toast.makeText(LoginCodeActivity.this, "用户名或密码不能为空哦",
					Toast.LENGTH_SHORT).show();
		}

	}

	Handler handlertime = new Handler();
	/**
	 * Static, so the remaining seconds are shared by every instance of this activity.
	 */
	static int time = 60;
	/**
	 * Counts down once per second. The first run changes 60 to 59 and shows "59"; the sixtieth run
	 * reaches 0, re-enables the button, resets the counter to 60 and restores the send label.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			time--;
			if (time == 0) {
				btValidate.setClickable(true);
				time = 60;
				btValidate.setText("发送");
				handlertime.removeCallbacks(runnable);// 停止Timer
			} else {
				btValidate.setText(String.valueOf(time));
				handlertime.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void processLogic() {
		// Prefills the phone field with the number saved under "uidtest" at the last successful
		// login.
		PreferenceService service = new PreferenceService(context);
		Map<String, String> map = service.getPreferences();
		String uid = map.get("uidtest");
		if (!uid.equals("")) {
			edUseName.setText(uid);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event opens the exit prompt, so holding the key does not repeat it;
		// returning true stops the default back handling from finishing the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			showDialog(APP_EXIT);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == APP_EXIT) {
			AlertDialog.Builder buidler = new AlertDialog.Builder(LoginCodeActivity.this);
			buidler.setMessage("是否退出程序?").setTitle("用户退出")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss(); // 关闭dialog
							ExitApplication.getInstance().exit();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss(); // 关闭dialog
						}
					});
			dialog = buidler.create();
		}
		return dialog;
	}

}
