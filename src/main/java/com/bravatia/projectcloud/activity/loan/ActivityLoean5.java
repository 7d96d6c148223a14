/*
 * Collects invoice details (company, tax number, registered address and phone, bank and account,
 * amount, content, and the recipient's name, mobile and address) and posts them as request type
 * "5" to url_addSteward once every field is non-empty. It uses the same BaseActivity hooks as
 * ActivityLoean4: layout, widget binding, click routing and a processLogic step that loads the
 * stored user and shows their name, phone and company. The amount is converted before sending, and
 * the reply goes to callBack, which closes the screen on success or shows the server's error
 * message.
 */
package com.bravatia.projectcloud.activity.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class ActivityLoean5 extends BaseActivity{
	private TextView tv_name, tv_tel, tv_com_name;
	private EditText et_com, et_num, et_address, et_phone, et_bank,
			et_bank_num, et_money, et_content, et_name, et_tel, et_address1;
	private Button bt_submit;
	private LinearLayout linearLayoutBlack;
	
	/**
	 * Set in processLogic; submit reads its id, so processLogic must run before any submit.
	 */
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_apply_loan5);
	
	}
	@Override
	protected void findViewById() {
		 tv_name = (TextView) this.findViewById(R.id.tv_name);
		 tv_tel= (TextView) this.findViewById(R.id.tv_tel);
		 tv_com_name= (TextView) this.findViewById(R.id.tv_com_name);
		 et_com= (EditText) this.findViewById(R.id.et_com);
		 et_num= (EditText) this.findViewById(R.id.et_num);
		 et_address= (EditText) this.findViewById(R.id.et_address);
		 et_phone= (EditText) this.findViewById(R.id.et_phone);
		 et_bank= (EditText) this.findViewById(R.id.et_bank);
		 et_bank_num= (EditText) this.findViewById(R.id.et_bank_num);
		 et_money= (EditText) this.findViewById(R.id.et_money);
		 et_content= (EditText) this.findViewById(R.id.et_content);
		 et_name= (EditText) this.findViewById(R.id.et_name);
		 et_tel= (EditText) this.findViewById(R.id.et_tel);
		 et_address1= (EditText) this.findViewById(R.id.et_address1);
		 bt_submit= (Button) this.findViewById(R.id.bt_submit);
		 // The back button gets its own listener here instead of going through onClickEvent, which
		 // is why its id is missing from the switch; it still only finishes the activity.
		 ImageButton ib_bac= (ImageButton) this.findViewById(R.id.imageButton_activit_application_camera_black);
		 ib_bac.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				ActivityLoean5.this.finish();
			}
			 
		 });
		 linearLayoutBlack = (LinearLayout) this
					.findViewById(R.id.linearLayout_activity_black);
	}
	/**
	 * Only the submit button and the dark layout are routed through onClickEvent.
	 */
	@Override
	protected void setListener() {
		bt_submit.setOnClickListener(this);
		linearLayoutBlack.setOnClickListener(this);
	}
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_black:
			finish();
			break;
		case R.id.bt_submit:
			submit();
			break;
		}
	}
	/**
	 * Checks the eleven inputs in screen order and returns at the first empty one with a single
	 * toast; the amount must also convert, and no request is built until every check passes.
	 */
	private void submit(){
		String com=et_com.getText().toString();
		if(com.equals("")){
			Toast.makeText(this, "单位名称不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String num=et_num.getText().toString();
		if(num.equals("")){
			Toast.makeText(this, "税号不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String address=et_address.getText().toString();
		if(address.equals("")){
			Toast.makeText(this, "注册地址不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String phone=et_phone.getText().toString();
		if(phone.equals("")){
			Toast.makeText(this, "注册电话不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String bank=et_bank.getText().toString();
		if(bank.equals("")){
			Toast.makeText(this, "开户银行不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String bank_num=et_bank_num.getText().toString();
		if(bank_num.equals("")){
			Toast.makeText(this, "银行账号不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String money=et_money.getText().toString();
		if(money.equals("")){
			Toast.makeText(this, "发票金额不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// The amount is sent multiplied by 100 as plain decimal text, so "12.5" becomes "1250.0".
		// Non-numeric text is refused with a toast.
		try {
			money = Utils.toHundredths(money);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "发票金额格式不正确", Toast.LENGTH_LONG).show();
			return;
		}
		
		String content=et_content.getText().toString();
		if(content.equals("")){
			Toast.makeText(this, "发票内容不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String name=et_name.getText().toString();
		if(name.equals("")){
			Toast.makeText(this, "收票人姓名不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String tel=et_tel.getText().toString();
		if(tel.equals("")){
			Toast.makeText(this, "收票人手机不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// address1 is the recipient's delivery address, kept apart from the registered address in
		// et_address; each is sent under its own key.
		String address1=et_address1.getText().toString();
		if(address1.equals("")){
			Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Type "5" is what separates this invoice request from ActivityLoean4's type "4" on the
		// shared url_addSteward endpoint.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("type", "5");
		map.put("com", com);
		map.put("num", num);
		map.put("address", address);
		map.put("phone", phone);
		map.put("bank", bank);
		map.put("bank_num", bank_num);
		map.put("money", money);
		map.put("content", content);
		map.put("name", name);
		map.put("tel", tel);
		map.put("address1", address1);
		super.getDataFromServer(new RequestModel(R.string.url_addSteward, this,
				map, new JsonParser()), callBack);
		
	}
@Override
protected void processLogic() {
	user = Utils.getUser(this);
	tv_name.setText(user.getName());
	tv_tel.setText(user.getTel());
	// The company name comes from a second Utils.getUser call rather than from the cached user.
	tv_com_name.setText(Utils.getUser(this).getCom());
}
/**
 * A result equal to the string "1" shows a success toast and closes the screen; any other value
 * shows the server's errmsg and leaves the form filled in so it can be corrected and resubmitted.
 */
DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

	@Override
	public void processData(Map<String, Object> paramObject) {
		if (paramObject.get("result").equals("1")) {
			Toast.makeText(ActivityLoean5.this, "申请成功",
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(ActivityLoean5.this,
					paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
					.show();

		}
	}
};
}
