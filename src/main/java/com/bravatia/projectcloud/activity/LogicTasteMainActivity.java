/*
 * Runs the trial-login screen: the user enters a phone number, asks for a verification code, then
 * submits that code. getNmber remembers the last phone number in the "logicPhoe" preferences file
 * and sends the user straight on when the same number is entered again; otherwise it asks the
 * server to check the number. getNumberCallBack and getPaweCallBack handle the two server replies,
 * and both, like the repeat-number shortcut, end in addOrEdit. processLogic prefills the phone
 * field from the same saved value.
 */
package com.bravatia.projectcloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.util.Global;
import com.bravatia.projectcloud.util.RequestModel;

import java.util.HashMap;
import java.util.Map;

public class LogicTasteMainActivity extends BaseActivity{
	
	private int windowWidth ;	
	private EditText phone;//输入手机号的EditText
	private Button stim;//登录的button
	private EditText loginPassword;
	private ProgressDialog dialog;
	private Global global;
	private String token;
	public String cid = "";
	public String lon = "";//经度
	public String lat = "";//纬度
	public String address;//地址
	public LocationClient locationClient;//这个能定位到
	private Button passwordHuoqu;
	private ImageButton  back;
	private LinearLayout liBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		Rect frame = new Rect(); 
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
		
		windowWidth = display.getWidth();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_logic_taste_main);
		
	}

	@Override
	protected void findViewById() {
		passwordHuoqu = (Button)this.findViewById(R.id.button_update_password_huoqu);
		phone = (EditText) this.findViewById(R.id.editText_login_user_name);//输入手机号的EditText
		stim = (Button) this.findViewById(R.id.button_stim);//登录的button
		loginPassword = (EditText) this.findViewById(R.id.editText_login_password);//验证码密码登录
		back = (ImageButton)this.findViewById(R.id.imageButton_activity_attached_perfectinfo_black);
		liBack = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
		
	}

	@Override
	protected void setListener() {
		passwordHuoqu.setOnClickListener(this);
		stim.setOnClickListener(this);
		back.setOnClickListener(this);
		liBack.setOnClickListener(this);
	
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.imageButton_activity_attached_perfectinfo_black:
			finish();
			break;
		case R.id.button_update_password_huoqu:
			getNmber();
			break;
		case R.id.button_stim:
			kuai();
			break;
		default:
			break;
		}
	}
	@Override
	protected void processLogic() {
		// Restores the last number saved by getNmber, so a returning user sees it already filled
		// in.
		SharedPreferences mySharedPreferences = getSharedPreferences("logicPhoe", MODE_PRIVATE); 
		String phones = mySharedPreferences.getString("phone", "");
		if(!"".equals(phones)&&!phones.equals(null)){
			phone.setText(phones);
		}
		
	}
	
	/**
	 * Handles the code-check reply: "result" = "1" continues to addOrEdit, and anything else shows
	 * the server's errmsg.
	 */
	DataCallback<Map<String, Object>>getPaweCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if(paramObject.get("result").equals("1")){
				addOrEdit();
			}else{
				Toast.makeText(LogicTasteMainActivity.this, "error:"+paramObject.get("errmsg"), 3000).show();
			}
		}
		
	};
	/**
	 * 校验验证码
	 */
	private void kuai(){
		// The code field must be non-empty after trimming; the request then sends the phone
		// number, the code as "msg" and the current address field.
		if ("".equals(loginPassword.getText().toString().trim())) {
			Toast.makeText(this, "验证码不允许为空！",3000).show();
		}else{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tel", phone.getText().toString().trim());
			map.put("msg", loginPassword.getText().toString().trim());
			map.put("address", address);
			super.getDataFromServer(
					new RequestModel(R.string.url_checkVerify, context, map,
							new JsonParser()), getPaweCallBack);
		}
	}
	
	/**
	 * Handles the number-check reply: "1" means a code was sent, "2" means the number already had
	 * a trial and goes straight on through addOrEdit, and any other value shows errmsg.
	 */
	DataCallback<Map<String, Object>> getNumberCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if(paramObject.get("result").equals("1")){
				Toast.makeText(LogicTasteMainActivity.this, "验证码已经发送成功！", 3000).show();
			}else{
				if(paramObject.get("result").equals("2")){
					Toast.makeText(LogicTasteMainActivity.this, "检测到您已体验过改功能，可直接进入！", 3000).show();
					addOrEdit();
				}else{
					Toast.makeText(LogicTasteMainActivity.this, "error:"+paramObject.get("errmsg"), 3000).show();
				}
			}
		}
		
	};
	/**
	 * 得到验证码
	 */
	private void getNmber(){
		// An empty or blank phone field stops here, before anything is saved or sent.
		if ("".equals(phone.getText().toString().trim())) {
			Toast.makeText(this, "手机号码不允许为空！",3000).show();
		}else{
			SharedPreferences mySharedPreferences = getSharedPreferences("logicPhoe", MODE_PRIVATE); 
			String phones = mySharedPreferences.getString("phone", "");
			// The server is skipped only when a saved number exists and equals the trimmed input;
			// any other case saves the input and calls url_checkExp.
			if(!"".equals(phones)&&!phones.equals(null)){
				if(!phones.equals(phone.getText().toString().trim())){
					// The new number is saved before the request is sent, so a second tap with the
					// same number takes the shortcut branch whatever the server replied.
					SharedPreferences.Editor editor = mySharedPreferences.edit(); //取得编辑器  
				    editor.putString("phone", phone.getText().toString().trim()); 
				    editor.commit();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("tel", phone.getText().toString().trim());
					super.getDataFromServer(
							new RequestModel(R.string.url_checkExp, context, map,
									new JsonParser()), getNumberCallBack);
				}else{

					Toast.makeText(LogicTasteMainActivity.this, "检测到您已体验过改功能，可直接进入！", 3000).show();
					addOrEdit();
				}
			}else{
				SharedPreferences.Editor editor = mySharedPreferences.edit(); //取得编辑器  
			    editor.putString("phone", phone.getText().toString().trim()); 
			    editor.commit();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("tel", phone.getText().toString().trim());
				super.getDataFromServer(
						new RequestModel(R.string.url_checkExp, context, map,
								new JsonParser()), getNumberCallBack);
			}
		}
	}
	/**
	 * Starts whatever activity is registered for the "com.bravatia.logicquick" action; this
	 * activity stays open beneath it.
	 */
	public void  addOrEdit(){
		Intent intent = new Intent("com.bravatia.logicquick");
		
		startActivity(intent);
	}
}
