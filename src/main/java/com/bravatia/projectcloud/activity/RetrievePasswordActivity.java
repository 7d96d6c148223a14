/*
 * Lets a user reset a forgotten password by phone. One button asks the server to text a
 * verification code; the other submits the phone number, the new password and the code. Both taps
 * go through onClickEvent, which drops rapid repeats. Each action then validates the input locally
 * before passing a RequestModel and a callback to getDataFromServer. Once the server accepts a
 * code request, the send button is disabled while time, handlertime and runnable count down once a
 * second until it is enabled again. A successful reset closes the screen.
 */
package com.bravatia.projectcloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.SendVerifyParser;
import com.bravatia.projectcloud.util.CommonUtils;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.HashMap;

/**找回密码*/
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener{
	private EditText etPhone;//电话
	private Button btValidate; //发送验证码
	private EditText validateNumber ;//验证码
	private EditText retrievePassword;//密码
	private Button btRegisterOk;//提交
	private String phone,password,yanzheng;
	private ImageButton ib_back;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_retrieve_password); 
	}

	@Override
	protected void findViewById() {
		etPhone=(EditText) findViewById(R.id.editText_update_phone);
		btValidate =(Button) findViewById(R.id.button_update_password_huoqu);
		validateNumber =(EditText) findViewById(R.id.EditText_update_attestation);
		retrievePassword =(EditText) findViewById(R.id.EditText_new_password);
		btRegisterOk =(Button) findViewById(R.id.button_activity_update_password);
		ib_back = (ImageButton) this.findViewById(R.id.imageButton_activit_new_log_black);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setListener() {
		btValidate.setOnClickListener(this);
		btRegisterOk.setOnClickListener(this);
		
	}

	@Override
	protected void onClickEvent(View v) {
		// Both buttons are checked with CommonUtils.isFastDoubleClick first, so a tap it judges
		// too soon after the previous one only shows a toast and sends nothing.
		switch(v.getId()){
		case R.id.button_update_password_huoqu:
			if(CommonUtils.isFastDoubleClick()){ 
				 Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show(); 
				 
			 } else{ 
				 sendVerify();				 
			 }
			break;//获取验证码
			
		case R.id.button_activity_update_password:
			if(CommonUtils.isFastDoubleClick()){ 
				 Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
				 
			 } else{ 
				 retrieve();
			 }
			
			break;//修改
				
		}
		
	}

	@Override
	protected void processLogic() {
		
	}

	/**
	 *发送验证码 
	 */
	private void sendVerify(){
		// The phone number is not trimmed here, unlike in retrieve, so surrounding spaces reach
		// the empty check and Utils.isPhoneNum.
		phone=etPhone.getText().toString();
		if("".equals(phone)){
			Toast.makeText(this, "请输入手机号码", 3000).show();
		}else{
			if(!Utils.isPhoneNum(phone)){
				Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
			}else{
				HashMap<String, Object> postDatasParam = new HashMap<String, Object>();
				postDatasParam.put("tel", etPhone.getText().toString());
				RequestModel dmd = new RequestModel(
						R.string.url_sendTelMsg, this, postDatasParam,
						new SendVerifyParser());
				super.getDataFromServer(dmd, sendVerifyCallback);
			}
		}
	}
	
	/**
	 * A result of "0" means the request was refused, and only the server's errmsg is shown. Any
	 * other result also shows errmsg and starts the 60-second lockout of the send button.
	 */
	BaseActivity.DataCallback<HashMap<String, String>> sendVerifyCallback = new DataCallback<HashMap<String, String>>() {

		@Override
		public void processData(HashMap<String, String> paramT) {
			if (paramT.get("result").equals("0")) {
				Toast.makeText(context, paramT.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
				
			}else{
				Toast.makeText(context, paramT.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
				//发送验证码后,等待60s
				btValidate.setClickable(false);
				// The first tick runs one second later, and from then on runnable reposts itself.
				handlertime.postDelayed(runnable, 1000);
			}
		}
		
	};
				
	/**
	 * 修改
	 */
	private void retrieve(){
		phone =etPhone.getText().toString().trim();
		password = retrievePassword.getText().toString().trim();
		yanzheng = validateNumber.getText().toString().trim();
		// 业务逻辑检查
		if ("".equals(phone)||"".equals(password)||"".equals(yanzheng)) {
			Toast.makeText(this, "所有选项不允许为空", 3000).show();
		} else {
			if (!Utils.isPhoneNum(phone)) {
				Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT) .show();
			} else if(!Utils.isPassWord(password)){
				Toast.makeText(this, "密码长度不正确", Toast.LENGTH_SHORT) .show();
			}else{
				HashMap<String, Object> postDatasParam = new HashMap<String, Object>();
				postDatasParam.put("tel", phone);
				postDatasParam.put("passwd", password);
				// msg carries the verification code the user typed, alongside tel and the new
				// passwd.
				postDatasParam.put("msg", yanzheng);
				RequestModel dmd = new RequestModel(
						R.string.url_findPwd, this, postDatasParam,
						new JsonParser());
				super.getDataFromServer(dmd, retrieveCallback);
			}
		}
	}
	
	//找回密码
	BaseActivity.DataCallback<HashMap<String, String>> retrieveCallback = new DataCallback<HashMap<String, String>>() {

		@Override
		public void processData(HashMap<String, String> paramT) {
			// Uses the same result convention as sendVerifyCallback; on success the server's
			// message is shown and the activity closes.
			if (paramT.get("result").equals("0")) {
				Toast.makeText(context, "失败"+paramT.get("errmsg").toString(),
						Toast.LENGTH_LONG*3000).show();
			}else{
				Toast.makeText(context, paramT.get("errmsg").toString(),
						Toast.LENGTH_LONG*3000).show();
				 finish();
			}
		}
		
	};
	//手机发送验证码 后 60s发送时间
	int time = 60;
	Handler handlertime = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each tick lowers time by one and shows it on the button, so starting from 60 it
			// reads 59, 58 and so on. On the sixtieth tick time reaches 0: the label returns to
			// 发送, the button becomes clickable again and no further tick is posted.
			time--;
			if (time == 0) {
				btValidate.setClickable(true);
				time = 60;
				btValidate.setText("发送");
				handlertime.removeCallbacks(runnable);
			} else {
				btValidate.setText(String.valueOf(time));
				handlertime.postDelayed(this, 1000);
			}

		}
	};

}
