/*
 * Collects a service application (project name, address, parties, phone, budget, drawing deadline,
 * notes) and posts it to the add-design endpoint. The type extra from the launching intent ("1",
 * "2" or "3") picks the title in processLogic and is sent with the form. After a successful reply
 * it also picks the intent action of the next screen, and then this one finishes. The applicant's
 * name, phone and company come from the stored user. Tapping the deadline field or its icon opens
 * a date picker that writes the chosen date into the field; submit checks the name and budget
 * before sending.
 */
package com.bravatia.projectcloud.activity.projectservice;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ApplyForMainActivity extends BaseActivity {

	/**
	 * Taken from the launching intent. Values other than "1" to "3" leave the title as laid out
	 * and start no follow-up screen.
	 */
	private String type;
	
	private EditText etProname; //工程名称
	private EditText etAddress; //工地地址
	private EditText etCom1; //建设单位(人)
	private EditText etCom2; //总包单位
	private EditText etCom3; //联系方式
	private EditText etCost; //预算
	private EditText etEnddate; //交图时间
	private EditText etIntro; //其他业务要求
	private EditText etPart; //备注
	
	private ImageView datumTime;
	private ImageButton imgBlack;
	private Button btSubmit;
	
	private User user;
	
	private TextView tv_name; //申请人姓名
	private TextView tv_tel; //电话
	private TextView tv_com_name; //公司名称
	private TextView title_tv;
	
	private LinearLayout linearLayoutBlack;
	
	/**
	 * Set to today's date each time the picker opens and used as its initial selection.
	 */
	private DatePickerDialog dateDilog;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private int theme;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The user is read before super.onCreate, so it is already set if the base class runs
		// processLogic, which reads it, from there.
		user = Utils.getUser(ApplyForMainActivity.this);
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_apply_for_main);
	}

	@Override
	protected void findViewById() {
		etProname = (EditText)findViewById(R.id.et_proname);
		etAddress = (EditText)findViewById(R.id.et_address);
		etCom1 = (EditText)findViewById(R.id.et_com1);
		etCom2 = (EditText)findViewById(R.id.et_com2);
		etCom3 = (EditText)findViewById(R.id.et_com3);
		etCost = (EditText)findViewById(R.id.et_cost);
		etEnddate = (EditText)findViewById(R.id.et_enddate);
		etIntro = (EditText)findViewById(R.id.et_intro);
		etPart = (EditText)findViewById(R.id.et_part);
		
		btSubmit = (Button)findViewById(R.id.bt_submit);
		datumTime = (ImageView)findViewById(R.id.imageView_activity_datum_type);
		
		imgBlack = (ImageButton)findViewById(R.id.imageButton_activit_application_camera_black);
		linearLayoutBlack = (LinearLayout)findViewById(R.id.linearLayout_activity_black);
		
		tv_name = (TextView)findViewById(R.id.textView_shen_name);
		tv_tel = (TextView)findViewById(R.id.textView_shen_phone);
		tv_com_name = (TextView)findViewById(R.id.textView_shen_compey_name);

		title_tv = (TextView)findViewById(R.id.title_tv);
		
	}

	@Override
	protected void setListener() {
		btSubmit.setOnClickListener(this);
		etEnddate.setOnClickListener(this);
		datumTime.setOnClickListener(this);
		imgBlack.setOnClickListener(this);
		linearLayoutBlack.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.imageButton_activit_application_camera_black:
			finish();
			break;
		case R.id.linearLayout_activity_black:
			finish();
			break;
		case R.id.et_enddate:
			startDate();
			break;
		case R.id.imageView_activity_datum_type:
			startDate();
			break;
		case R.id.bt_submit:
			submitInfo();
			break;

		default:
			break;
		}
		
	}

	private void submitInfo() {//提交资料
		// Only the project name is required. A blank or whitespace-only name shows a toast and
		// nothing is sent; every other field may be empty.
		if("".equals(etProname.getText().toString().trim())){
			Toast.makeText(this, "工程名称不允许为空!", 3000).show();
		}else{
		
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("type", type);
			map.put("name", etProname.getText().toString().trim());
			map.put("address", etAddress.getText().toString().trim());
			map.put("com1", etCom1.getText().toString().trim());
			map.put("com2", etCom2.getText().toString().trim());
			map.put("phone", etCom3.getText().toString().trim());
			// An empty budget is sent as "0". Otherwise the text must parse as a number and is sent
			// multiplied by 100 as an int, so "12" becomes "1200" and "12.5" becomes "1250".
			String st = etCost.getText().toString().trim();
			if("".equals(st)){
				st="0";
			}else{
				int amount;
				try {
					// movePointRight(2) scales to hundredths, and intValueExact rejects any
					// leftover fraction or any int overflow. "12.345" becomes 1234.5 and throws
					// ArithmeticException, as does any value above 21474836.47; text such as "abc"
					// throws NumberFormatException. In each case a toast is shown and no request
					// is sent.
					amount = new BigDecimal(st).movePointRight(2).intValueExact();
				} catch (NumberFormatException e) {
					Toast.makeText(this, "预算格式不正确!", Toast.LENGTH_SHORT).show();
					return;
				} catch (ArithmeticException e) {
					Toast.makeText(this, "预算格式不正确!", Toast.LENGTH_SHORT).show();
					return;
				}
				st = String.valueOf(amount);
			}
			map.put("price", st);
			// The date text chosen in the picker, in year/month/day form, is passed through
			// DateUtil.dataOne before it is sent.
			String time = DateUtil.dataOne(etEnddate.getText().toString().trim());
			map.put("endtime", time);
			map.put("intro", etIntro.getText().toString().trim());
			map.put("remark", etPart.getText().toString().trim());
	
			super.getDataFromServer(new RequestModel(R.string.url_addDesign, context, map, new JsonParser()),
					getLoginCallBack);
			
		}
		
	}

	DataCallback<Map<String, Object>> getLoginCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			
			// On success the next screen opens through an implicit intent action chosen by type,
			// and this activity finishes in every success case.
			if (paramObject.get("result").equals("1")) {
				
				Toast.makeText(context, "提交成功，工作人员会在1~3个工作日内联系您！", Toast.LENGTH_LONG).show();
				
				//更改页面
				if("1".equals(type)){
					Intent intent = new Intent("com.bravatia.document");
					startActivity(intent);
				}else if("2".equals(type)){
					Intent intent = new Intent("com.bravatia.project.budget");
					startActivity(intent);
				}else if ("3".equals(type)) {
					Intent intent = new Intent("com.bravatia.project.biddocument");
					startActivity(intent);
				}
								
				finish();
				
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};
	
	
	@Override
	protected void processLogic() {
		
		Intent intent = getIntent();
		// The launching intent must carry extras holding a type string; for an intent without
		// extras, getExtras() returns null and this line throws.
		type=intent.getExtras().getString("type");
		
		if("1".equals(type)){
			//设计画图
			title_tv.setText("设计画图申请");
		}else if("2".equals(type)){
			title_tv.setText("预算编制申请");
		}else if("3".equals(type)){
			title_tv.setText("标书制作申请");
		}
		
		tv_name.setText(user.getName());
		tv_tel.setText(user.getTel());
		tv_com_name.setText(Utils.getUser(ApplyForMainActivity.this).getCom());
		
	}
	
	private void startDate() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		// The picker's month is 0-based, so monthOfYear + 1 is written and a month index of 0
		// appears as 1. The listener's parameters shadow the fields, so the fields keep only the
		// date the picker opened with.
		dateDilog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						String date = year + "/" + (monthOfYear + 1)
								+ "/" + dayOfMonth;

						etEnddate.setText(date);

					}
				}, year, monthOfYear, dayOfMonth);
		dateDilog.show();
	}
}
