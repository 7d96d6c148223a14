/*
 * Login screen. On start it registers the device for push and saves the returned token, fills the
 * phone field from a saved value, and asks the server whether to show the trial button. A login
 * click checks the phone and password, then posts them with the saved "token" preference. A
 * successful reply stores the user's fields in preferences and on the Global application, then
 * triggers a second request that checks the user's data and picks the next screen. The back key
 * shows the exit dialog with id 0.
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
import com.bravatia.projectcloud.parser.lojsonParser;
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

/**
 * 登陆页面
 */
@SuppressLint("ServiceCast")
public class LoginActivity extends BaseActivity {
	private EditText edUseName, edPassWord;
	private TextView register, forgetPassWord, registerFull;
	private String userName, passWord;
	private Button loginButton;
	private int tage = 0;
	private Global global;
	private Button buttonTiyan;
	ProgressDialog dialog;

	/**
	 * Handles the login reply. It first dismisses the progress dialog that btonLogin created. Each
	 * field is saved in its own try block, so one failing save does not stop the rest from being
	 * stored.
	 */
	DataCallback<Map<String, Object>> getLoginCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			dialog.dismiss();
			// "1" marks a successful login; any other value shows the server's "errmsg" text
			// instead.
			if (paramObject.get("result").equals("1")) {

				PreferenceService s = new PreferenceService(LoginActivity.this);
				User u = (User) paramObject.get("info");
				try {
					s.save("idenid", u.getIden_id());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					s.save("uid", u.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					s.save("tel", u.getTel());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					s.save("com", u.getCom());
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					s.save("name", u.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					s.save("sonid", u.getSonid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The phone number is also kept under "uidtest", which processLogic reads to
					// prefill the user name on the next visit.
					s.save("uidtest", u.getTel());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					s.save("isfirst", "0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 设置引导页标记
				SharedPreferences mySharedPreferences = LoginActivity.this.getSharedPreferences("help", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("helps", "1");
				editor.commit();
				// 登陆成功后，保存用户信息
				global = (Global) getApplication();
				global.setUser((User) paramObject.get("info"));
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("uid", u.getId());// 用户id

				// Chains the next request: its reply goes to checkUserCallBack, which decides
				// where to go after login.
				getDataFromServer(new RequestModel(R.string.url_checkUserData, LoginActivity.this, param, new CheckUserParser()), checkUserCallBack);

			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}

		}
	};
	// 回调方法，检测用户数据
	DataCallback<Map<String, Object>> checkUserCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {

			if (paramObject.get("result").equals("1")) {
				if (paramObject.get("isdata").equals("0")) {
					Intent intentToSet = new Intent("com.bravatia.firstPerfectActivity");
					intentToSet.putExtra("come", "login");
					startActivity(intentToSet);
					LoginActivity.this.finish();
				} else {
					Intent intentToSet = new Intent(LoginActivity.this, HelpWizardActivity.class);
					startActivity(intentToSet);
					LoginActivity.this.finish();
				}
			}

		}
	};
	// 体验按钮是否显示的回调
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("open").equals("1")) {
				// View.INVISIBLE hides the trial button but keeps its layout space.
				buttonTiyan.setVisibility(View.VISIBLE);
			} else {
				buttonTiyan.setVisibility(View.INVISIBLE);
			}

		}
	};

	/**
	 * Push registration is started before super.onCreate.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		// XG推送 开启logcat输出
		XGPushConfig.enableDebug(this, true);
		Context context = getApplicationContext();
		// On success the device token is saved under "token". btonLogin later reads that
		// preference and sends it with the login request.
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				PreferenceService s = new PreferenceService(LoginActivity.this);
				try {
					System.out.println(">>>>????????" + data);
					s.save("token", String.valueOf(data));
				} catch (Exception e) {
					System.out.println("error" + e.toString());
					e.printStackTrace();
				}
				Log.d("TPush", "注册成功，设备token为：" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				// On failure the token is requested again; the returned value is not used here.
				XGPushConfig.getToken(context);
				Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
		// 获取token
		XGPushConfig.getToken(context);

		super.onCreate(savedInstanceState);

	}
	/**
	 * Dialog id passed to showDialog(int) in onKeyDown; it matches case 0 in onCreateDialog.
	 */
	int APP_EXIT = 0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_login);

	}

	@Override
	protected void findViewById() {

		// 用户名
		edUseName = (EditText) findViewById(R.id.editText_login_user_name);
		// 密码
		edPassWord = (EditText) findViewById(R.id.editText_login_password);
		// 登陆按钮
		loginButton = (Button) findViewById(R.id.button_login);
		// 忘记密码
		forgetPassWord = (TextView) findViewById(R.id.textView_update_password);
		// 注册按钮
		register = (TextView) findViewById(R.id.textView_register);
		// 完整注册，结果由 onActivityResult 的请求码 0 读取
		registerFull = (TextView) findViewById(R.id.textView_register_full);
		buttonTiyan = (Button) findViewById(R.id.button_tiyan);
	}

	@Override
	protected void setListener() {
		loginButton.setOnClickListener(this);
		forgetPassWord.setOnClickListener(this);
		register.setOnClickListener(this);
		registerFull.setOnClickListener(this);
		buttonTiyan.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.textView_register:

			// 跳到注册页面
			Intent intent = new Intent("com.bravatia.loginCodeActivity");
			startActivity(intent);
			break;
		case R.id.textView_register_full:
			// Request code 0 is what onActivityResult checks to read the registration result.
			startActivityForResult(new Intent(this, RegisterActivity.class), 0);
			break;
		case R.id.button_login:
			// Rejects rapid repeated taps so that a second login request is not sent while the
			// first is pending.
			if (CommonUtils.isFastDoubleClick()) {
				Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
			} else {
				// 登陆
				btonLogin();
			}

			break;
		case R.id.textView_update_password:

			// 找回密码
			Intent  it = new Intent(
					"com.jskj.projectcloud.retrievePasswordActivity");
			startActivity(it);
			break;
		case R.id.button_tiyan:
			// 体验
			Intent ittiyan = new Intent("com.bravatia.loginTaste");
			startActivity(ittiyan);
			break;
		default:
			break;
		}
	}

	/*
	 * onActivityResult（int requestCode，int resultCode,Intent data）；
	 * requestCode：请求码; resultCode：从第二个intent中返回的码；data：现在intent中返回的数据；
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Activity.RESULT_CANCELED is also 0, so a plain back press from registration gives
		// resultCode 0. The data null check keeps that case from reading extras.
		switch (requestCode) {
		case 0:
			if (data != null) {

				// 返回码0：该用户已被注册
				if (resultCode == 0) {
					String name = data.getStringExtra("name");
					String idenname = data.getStringExtra("idenname");
					String tel = data.getStringExtra("tel");
					edUseName.setText(tel);
					String str = "该用户已被注册，信息如下：\n姓名：" + name
							+ "\n身份" + idenname
							+ "如果忘记密码请从设置密码中修改";

					showDialog(str);

				}
				// 返回码1：显示返回的提示文字
				if (resultCode == 1) {
					// Result code 1 shows whatever message the registration screen returned in
					// "text".
					String text = data.getStringExtra("text");
					String tel = data.getStringExtra("tel");
					edUseName.setText(tel);

					showDialog(text);
				}

			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Simple message box for the strings above. Both buttons only dismiss it. This overload takes
	 * a String and differs from Activity.showDialog(int), which is used for the exit dialog.
	 */
	private void showDialog(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(str);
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
	 * Validates input in order: both fields non-empty, then the phone format, then the password
	 * rule. Only the first failure is reported. For example, an empty password shows the "cannot
	 * be empty" toast before any format check runs.
	 */
	private void btonLogin() {// 取到用户名，密码
		userName = edUseName.getText().toString();
		passWord = edPassWord.getText().toString();
		// 判断格式
		if (!userName.equals("") && !passWord.equals("")) {
			if (!Utils.isPhoneNum(userName)) {
				Toast.makeText(this, "用户名格式不正确", Toast.LENGTH_SHORT).show();
			} else if (!Utils.isPassWord(passWord)) {
				Toast.makeText(this, "密码长度不正确", Toast.LENGTH_SHORT).show();
			} else {
				// The token comes from the preferences written by the push registration callback
				// in onCreate.
				PreferenceService service = new PreferenceService(context);
				Map<String, String> premap = service.getPreferences();
				// 获取token值
				System.out.println(">>>>>token<<<<"
						+ premap.get("token").toString());
				Map<String, Object> precparam = new HashMap<String, Object>();
				precparam.put("tel", userName); // 账号
				precparam.put("passwd", passWord); // 密码
				precparam.put("token", premap.get("token").toString());
				// This progress dialog is dismissed at the top of getLoginCallBack when the reply
				// arrives.
				dialog = new ProgressDialog(LoginActivity.this);
				dialog.setMessage("登陆中。。。");
				dialog.show();
				super.getDataFromServer(new RequestModel(R.string.url_login,
						context, precparam, new LoginJson()), getLoginCallBack);
			}

		} else {
			Toast.makeText(this, "用户名或密码不能为空哦", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Prefills the user name with the phone saved under "uidtest" by the last successful login,
	 * when it is non-empty. It then sends a request with no parameters whose reply, in callBack,
	 * sets the trial button's visibility.
	 */
	@Override
	protected void processLogic() {

		PreferenceService service = new PreferenceService(context);
		Map<String, String> premap = service.getPreferences();
		// 获取uidtest值
		String uid = premap.get("uidtest");
		if (!uid.equals("")) {
			edUseName.setText(uid);
		}
		super.getDataFromServer(new RequestModel(R.string.url_lo, LoginActivity.this, null, new lojsonParser()), callBack);
	}

	// 返回键，提示是否退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is consumed to show the exit prompt. Repeats
		// from a held key fall through to the default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showDialog(APP_EXIT);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Builds managed dialogs by id. Only id 0 (APP_EXIT) is handled, and any other id returns
	 * null. Confirming calls ExitApplication's exit; cancelling just closes the dialog.
	 */
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(LoginActivity.this)
					.setMessage("是否退出程序?").setTitle("用户退出")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ExitApplication.getInstance().exit();

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			break;

		}
		return dialog;
	}

}
