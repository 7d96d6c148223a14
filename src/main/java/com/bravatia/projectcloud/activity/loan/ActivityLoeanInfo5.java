/*
 * Shows a read-only view of one type "5" application using its own layout, parser and Loan5Bean.
 * processLogic shows the stored user's name, phone and company, then requests the record named by
 * the intent's "id" extra from the same steward-info endpoint. callBack copies the eleven bean
 * values into the edit fields. Only the back button closes the screen; setListener and
 * onClickEvent do nothing.
 */
package com.bravatia.projectcloud.activity.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.Loan5Bean;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.getStewardInfo5Parse;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class ActivityLoeanInfo5 extends BaseActivity {

	private TextView tv_name,tv_tel,tv_com_name;
	/**
	 * Eleven fields filled only by callBack; nothing here reads their text back.
	 */
	private EditText et_com,et_num,et_address,et_phone,et_bank,et_bank_num,et_money
	,et_content,et_name,et_tel,et_address1;
	private Button bt_submit;
	ImageButton ib_back;
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_loan_info5);
	}

	@Override
	protected void findViewById() {
		TextView titletv = (TextView)findViewById(R.id.title_tv);
		titletv.setText("申请工程财务服务");
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_tel=(TextView)findViewById(R.id.tv_tel);
		tv_com_name=(TextView)findViewById(R.id.tv_com_name);
		
		et_com=(EditText)findViewById(R.id.et_com);
		et_num=(EditText)findViewById(R.id.et_num);
		et_address=(EditText)findViewById(R.id.et_address);
		et_phone=(EditText)findViewById(R.id.et_phone);
		et_bank=(EditText)findViewById(R.id.et_bank);
		et_bank_num=(EditText)findViewById(R.id.et_bank_num);
		et_money=(EditText)findViewById(R.id.et_money);
		et_content=(EditText)findViewById(R.id.et_content);
		et_name=(EditText)findViewById(R.id.et_name);
		et_tel=(EditText)findViewById(R.id.et_tel);
		et_address1=(EditText)findViewById(R.id.et_address1);
		
		ib_back=(ImageButton)findViewById(R.id.imageButton_activit_application_camera_black);
		// This button is the only close action, since onClickEvent handles no ids.
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	protected void setListener() {

	}
	@Override
	protected void onClickEvent(View v) {
	}
	
	DataCallback<Map<String,Object>> callBack = new DataCallback<Map<String,Object>>() {
		
		@Override
		public void processData(Map<String, Object> paramObject) {
			// The map must carry a "result" entry; any value other than the string "1" leaves all
			// fields unchanged.
			if(paramObject.get("result").equals("1")){
				//数据解析
				Loan5Bean result = (Loan5Bean) paramObject.get("bean");
				//数据加载
				et_com.setText(result.getCom());
				et_num.setText(result.getNum());
				et_address.setText(result.getAddress());
				et_phone.setText(result.getPhone());
				et_bank.setText(result.getBank());
				et_bank_num.setText(result.getBank_num());
				et_money.setText(result.getMoney());
				et_content.setText(result.getContent());
				et_name.setText(result.getName());
				et_tel.setText(result.getTel());
				et_address1.setText(result.getAddress1());
				
			}
	
		}
	};

	@Override
	protected void processLogic() {
		//初始化资料
		user=Utils.getUser(this);
		// Requires the labels bound in findViewById and a stored user from Utils.getUser.
		tv_name.setText(user.getName());
		tv_tel.setText(user.getTel());
		tv_com_name.setText(user.getCom());
		
		String id = getIntent().getStringExtra("id");//获得上层intent中的信息
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("uid", user.getId());//传入的用户信息
		map.put("id", id);
		// Unlike types "3" and "4", the reply is parsed by getStewardInfo5Parse so that callBack
		// can cast it to Loan5Bean.
		map.put("type", "5");
		//向服务器发送请求
		getDataFromServer(new RequestModel(R.string.url_getStewardInfo, this, map, new getStewardInfo5Parse()), callBack);
	
	}

	

}
