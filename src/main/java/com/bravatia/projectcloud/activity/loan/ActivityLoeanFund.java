/*
 * Collects a loan application form, checks it field by field and posts it to the server. The base
 * activity's hooks split the work: findViewById binds the views, setListener routes their clicks
 * to onClickEvent, and processLogic fills in the applicant's name, phone and company and keeps the
 * user for later. Both setListener and processLogic need the views bound first. The two date
 * fields each open a picker that writes the chosen date back as text. submit turns the form into a
 * request whose reply lands in callBack, which closes the screen on success or shows the server's
 * error message.
 */
package com.bravatia.projectcloud.activity.loan;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ActivityLoeanFund extends BaseActivity {
	// 姓名，电话，公司名称
	private TextView tv_name, tv_tel, tv_com_name;
	// 金额，工地名称，地址，单位1，单位2，单位3，造价，开工时间，收工时间，简介，内容
	private EditText et_money, et_proname, et_address, et_com1, et_com2,
			et_com3, et_cost, et_startdate, et_enddate, et_intro, et_part;
	/**
	 * Replaced by a new dialog each time either date field is tapped, so only the latest one is
	 * kept.
	 */
	private DatePickerDialog dateDilog;

	private Button bt_submit;
	/**
	 * Set in processLogic. submit reads its id as the "uid" parameter, so processLogic must have
	 * run before any submit.
	 */
	private User user;
	private ImageButton ib_back;
	private LinearLayout linearLayoutBlack;
	/**
	 * Written by startDate and endDate just before each picker opens and used only as the picker's
	 * starting values. The listeners' own parameters shadow these fields, so the text written back
	 * always comes from the date the user picked.
	 */
	private int year, monthOfYear, dayOfMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_apply_loan);
	}

	@Override
	protected void findViewById() {

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_com_name = (TextView) findViewById(R.id.tv_com_name);

		et_money = (EditText) findViewById(R.id.et_money);
		et_proname = (EditText) findViewById(R.id.et_proname);
		et_address = (EditText) findViewById(R.id.et_address);
		et_com1 = (EditText) findViewById(R.id.et_com1);
		et_com2 = (EditText) findViewById(R.id.et_com2);
		et_com3 = (EditText) findViewById(R.id.et_com3);
		et_cost = (EditText) findViewById(R.id.et_cost);
		et_startdate = (EditText) findViewById(R.id.et_startdate);
		et_enddate = (EditText) findViewById(R.id.et_enddate);
		et_intro = (EditText) findViewById(R.id.et_intro);
		et_part = (EditText) findViewById(R.id.et_part);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		
		linearLayoutBlack = (LinearLayout) findViewById(R.id.linearLayout_activity_black);
		
	}

	@Override
	protected void setListener() {
		et_startdate.setOnClickListener(this);
		et_enddate.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		linearLayoutBlack.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		// Each view registered in setListener has a case here. The back button and the outer
		// layout both close the screen without sending anything.
		switch (v.getId()) {
		case R.id.imageButton_activit_application_camera_black:
			finish();
			break;
		case R.id.linearLayout_activity_black:
			finish();
			break;
		case R.id.et_enddate:
			endDate();
			break;
		case R.id.bt_submit:
			submit();
			break;
		case R.id.et_startdate:
			startDate();
			break;
		}
	}

	@Override
	protected void processLogic() {

		user = Utils.getUser(this);

		tv_name.setText(user.getName());
		tv_tel.setText(user.getTel());

		// Company text comes from a fresh Utils.getUser call, while name and phone come from the
		// stored user.
		tv_com_name.setText(Utils.getUser(this).getCom());
	}

	// 选择开工日期
	private void startDate() {
		// Opens the picker on the current year and day. Each tap builds a new listener bound to
		// the start date field.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		monthOfYear++;
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		dateDilog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picker's month is zero-based, so 1 is added for display: index 2
						// with day 5 gives "<year>/3/5". submit later parses this text back
						// through DateUtil.
						String date = year + "/" + (monthOfYear + 1)
								+ "/" + dayOfMonth;
						et_startdate.setText(date);
					}
				}, year, monthOfYear, dayOfMonth);

		dateDilog.show();

	}

	// 选择竣工日期
	private void endDate() {
		// Same flow as startDate, except the chosen date goes into the completion date field.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		monthOfYear++;
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		dateDilog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String date = year + "/" + (monthOfYear + 1)
								+ "/" + dayOfMonth;
						et_enddate.setText(date);
					}
				}, year, monthOfYear, dayOfMonth);

		dateDilog.show();
	}

	/**
	 * Receives the parsed reply to the submit request. A "result" of "1" shows a success toast and
	 * closes the form. Any other result shows the server's "errmsg" text and leaves the form open
	 * for correction.
	 */
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(ActivityLoeanFund.this, "申请成功", Toast.LENGTH_LONG)
						.show();
				ActivityLoeanFund.this.finish();
			} else {
				Toast.makeText(ActivityLoeanFund.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	/**
	 * Checks the fields in a fixed order and stops at the first problem with a single toast:
	 * money, site name, address, the three units, cost, start date, end date, intro and details.
	 * The request is built only when all of them pass, so each tap sends at most one request.
	 */
	private void submit() {
		// 金额，工地名称，地址，单位1，单位2，单位3，造价，开工时间，收工时间，简介，内容
		String money = et_money.getText().toString();
		if (money.equals("")) {
			Toast.makeText(ActivityLoeanFund.this, "申请金额不能为空",
					Toast.LENGTH_LONG).show();
		} else {
			// The amount is sent multiplied by 100 as plain decimal text, e.g. "12.5" becomes "1250.0".
			// Text that is not a number is refused with a toast.
			try {
				money = Utils.toHundredths(money);
			} catch (NumberFormatException e) {
				Toast.makeText(ActivityLoeanFund.this, "申请金额格式不正确", Toast.LENGTH_LONG).show();
				return;
			}
			// Money has already been converted at this point, so a non-numeric amount is reported
			// before any later empty field.
			String proname = et_proname.getText().toString();
			if (proname.equals("")) {
				Toast.makeText(ActivityLoeanFund.this, "工地名称不能为空",
						Toast.LENGTH_LONG).show();
			} else {
				String address = et_address.getText().toString();
				if (address.equals("")) {
					Toast.makeText(ActivityLoeanFund.this, "地址不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					String com1 = et_com1.getText().toString();
					if (com1.equals("")) {
						Toast.makeText(ActivityLoeanFund.this, "业主单位不能为空",
								Toast.LENGTH_LONG).show();
					} else {
						String com2 = et_com2.getText().toString();
						if (com2.equals("")) {
							Toast.makeText(ActivityLoeanFund.this, "监理单位不能为空",
									Toast.LENGTH_LONG).show();
						} else {
							String com3 = et_com3.getText().toString();
							if (com3.equals("")) {
								Toast.makeText(ActivityLoeanFund.this,
										"设计单位不能为空", Toast.LENGTH_LONG).show();
							} else {
								String cost = et_cost.getText().toString();
								if (cost.equals("")) {
									Toast.makeText(ActivityLoeanFund.this,
											"工程造价不能为空", Toast.LENGTH_LONG)
											.show();
								} else {
									// Cost goes through the same hundredths conversion as money,
									// but only after its own empty check.
									try {
										cost = Utils.toHundredths(cost);
									} catch (NumberFormatException e) {
										Toast.makeText(ActivityLoeanFund.this, "工程造价格式不正确", Toast.LENGTH_LONG).show();
										return;
									}
									// Keeps the first 10 digits of the millisecond value, which
									// for a 13-digit value means seconds, e.g. 1234567890123
									// becomes "1234567890". A value shorter than 10 characters,
									// such as the 0 of an empty field, counts as empty.
									String startdate = String.valueOf(DateUtil
											.timeToMillisecondnoymd(et_startdate
													.getText().toString()));
									startdate = startdate.length() < 10 ? "" : startdate.substring(0, 10);
									if (startdate.equals("")) {
										Toast.makeText(ActivityLoeanFund.this,
												"开工日期不能为空",
												Toast.LENGTH_LONG).show();
									} else {
										String enddate = String.valueOf(DateUtil
												.timeToMillisecondnoymd(et_enddate
														.getText().toString()));
										// Applies the same 10-character cut to the end date as to
										// the start date.
										enddate = enddate.length() < 10 ? "" : enddate.substring(0, 10);
										if (enddate.equals("")) {
											Toast.makeText(
													ActivityLoeanFund.this,
													"竣工日期不能为空",
													Toast.LENGTH_LONG).show();
										} else {
											String intro = et_intro.getText()
													.toString();
											if (intro.equals("")) {
												Toast.makeText(
														ActivityLoeanFund.this,
														"简介不能为空",
														Toast.LENGTH_LONG)
														.show();
											} else {
												String part = et_part.getText()
														.toString();
												if (part.equals("")) {
													Toast.makeText(
															ActivityLoeanFund.this,
															"详细说明不能为空",
															Toast.LENGTH_LONG)
															.show();
												} else {
													// Each value is sent as the checked or converted
													// text, except uid, which comes from the user, and
													// type, which is fixed at "1". ActivityLoeanInfo
													// asks with the same type "1" when reading a record
													// back.
													Map<String, Object> map = new HashMap<String, Object>();
													map.put("uid", user.getId());
													map.put("type", "1");
													map.put("money", money);
													map.put("proname", proname);
													map.put("address", address);
													map.put("com1", com1);
													map.put("com2", com2);
													map.put("com3", com3);
													map.put("cost", cost);
													map.put("startdate",
															startdate);
													map.put("enddate", enddate);
													map.put("intro", intro);
													map.put("part", part);
													// The request goes to the url_addSteward address,
													// its reply is parsed by a JsonParser and handed to
													// callBack.
													super.getDataFromServer(
															new RequestModel(
																	R.string.url_addSteward,
																	this,
																	map,
																	new JsonParser()),
															callBack);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

}
