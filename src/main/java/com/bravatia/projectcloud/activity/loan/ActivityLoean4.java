/*
 * Collects a construction-project application form, checks that all ten input fields are filled
 * in, and posts them as request type "4" to the url_addSteward endpoint. The BaseActivity hooks
 * split the work: loadViewLayout inflates the form, findViewById binds the widgets, setListener
 * registers clicks that onClickEvent routes by view id, and processLogic loads the stored user and
 * shows their name, phone and company. The two date fields open a picker that writes a
 * year/month/day string back into the field, and submit later turns that text into a 10-character
 * time value. The server reply reaches callBack, which closes the screen on success or shows the
 * returned error message.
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

public class ActivityLoean4 extends BaseActivity {
	private ImageButton ib_back;
	private TextView tv_name, tv_tel, tv_com_name;
	private EditText et_proname, et_address, et_com1, et_com2, et_com3,
			et_cost, et_startdate, et_enddate, et_intro, et_part;
	private Button bt_submit;
	private LinearLayout linearLayoutBlack;

	/**
	 * year, monthOfYear and dayOfMonth hold the picker's starting date; they are overwritten from
	 * the current clock whenever either date dialog opens, so they never carry a date picked
	 * earlier.
	 */
	private int year;
	/* 月份 从0开始 */
	private int monthOfYear;
	/* 日期 */
	private int dayOfMonth;
	/**
	 * Holds the most recently built picker; startDate and endDate each replace it, so only the
	 * last dialog stays referenced.
	 */
	private DatePickerDialog dateDilog;
	private int theme;

	/**
	 * Filled by processLogic and read by submit for the uid, so submit relies on processLogic
	 * having run first.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_apply_loan4);
	}

	@Override
	protected void findViewById() {
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_tel = (TextView) this.findViewById(R.id.tv_tel);
		tv_com_name = (TextView) this.findViewById(R.id.tv_com_name);
		et_proname = (EditText) this.findViewById(R.id.et_proname);
		et_address = (EditText) this.findViewById(R.id.et_address);
		et_com1 = (EditText) this.findViewById(R.id.et_com1);
		et_com2 = (EditText) this.findViewById(R.id.et_com2);
		et_com3 = (EditText) this.findViewById(R.id.et_com3);
		et_cost = (EditText) this.findViewById(R.id.et_cost);
		et_startdate = (EditText) this.findViewById(R.id.et_startdate);
		et_enddate = (EditText) this.findViewById(R.id.et_enddate);
		et_intro = (EditText) this.findViewById(R.id.et_intro);
		et_part = (EditText) this.findViewById(R.id.et_part);
		bt_submit = (Button) this.findViewById(R.id.bt_submit);
		ib_back = (ImageButton) this
				.findViewById(R.id.imageButton_activit_application_camera_black);
		linearLayoutBlack = (LinearLayout) this
				.findViewById(R.id.linearLayout_activity_black);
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
		// The back button and the dark layout both close the screen, the two date fields open
		// pickers and the button submits; clicks from any other id are ignored.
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
		// The company name comes from a fresh Utils.getUser call rather than from the user field
		// cached two lines above.
		tv_com_name.setText(Utils.getUser(this).getCom());
	}

	/**
	 * Opens a picker preset to today and writes the chosen date into the start field without zero
	 * padding, so monthOfYear 0 and day 7 appear as year/1/7; the callback's parameters shadow the
	 * fields of the same names.
	 */
	private void startDate() {
		Calendar calendar = Calendar.getInstance();
		/* 得到年份 */
		year = calendar.get(Calendar.YEAR);
		/* 月份 从0开始 */
		monthOfYear = calendar.get(Calendar.MONTH);
		/* 日期 */
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		dateDilog = new DatePickerDialog(ActivityLoean4.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Adds 1 because DatePicker months start at 0, so the displayed month runs
						// 1 to 12.
						String date = new StringBuilder().append(year)
								.append("/").append((monthOfYear + 1))
								.append("/").append(dayOfMonth).toString();
						et_startdate.setText(date);
					}
				}, year, monthOfYear, dayOfMonth);
		dateDilog.show();
	}

	/**
	 * Works like startDate but fills the end-date field; the dialog again opens on today, not on
	 * any date already entered.
	 */
	private void endDate() {
		Calendar calendar = Calendar.getInstance();
		/* 得到年份 */
		year = calendar.get(Calendar.YEAR);
		/* 月份 从0开始 */
		monthOfYear = calendar.get(Calendar.MONTH);
		/* 日期 */
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		dateDilog = new DatePickerDialog(ActivityLoean4.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String date = new StringBuilder().append(year)
								.append("/").append((monthOfYear + 1))
								.append("/").append(dayOfMonth).toString();
						et_enddate.setText(date);
					}
				}, year, monthOfYear, dayOfMonth);
		dateDilog.show();
	}

	/**
	 * Reads the fields in screen order and stops at the first empty or invalid one with a single
	 * toast, so no request is sent until every field passes.
	 */
	private void submit() {
		String proname = et_proname.getText().toString();
		if (proname.equals("")) {
			Toast.makeText(this, "工地名称不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String address = et_address.getText().toString();
		if (address.equals("")) {
			Toast.makeText(this, "地址不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String com1 = et_com1.getText().toString();
		if (com1.equals("")) {
			Toast.makeText(this, "业主单位不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String com2 = et_com2.getText().toString();
		if (com2.equals("")) {
			Toast.makeText(this, "监理单位不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String com3 = et_com3.getText().toString();
		if (com3.equals("")) {
			Toast.makeText(this, "设计单位不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		String cost = et_cost.getText().toString();
		if (cost.equals("")) {
			Toast.makeText(this, "工程造价不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// Cost is sent multiplied by 100 as plain decimal text, so "12.5" becomes "1250.0".
		// Non-numeric text is rejected with a toast.
		try {
			cost = Utils.toHundredths(cost);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "工程造价格式不正确", Toast.LENGTH_LONG).show();
			return;
		}

		// The typed date text goes through DateUtil.timeToMillisecondnoymd and is cut to its first
		// 10 characters, so a 13-digit result keeps only its first 10 digits; any result shorter
		// than 10 characters becomes empty and is reported as a missing date.
		String startdate = String.valueOf(DateUtil.timeToMillisecondnoymd(et_startdate
				.getText().toString()));
		startdate = startdate.length() < 10 ? "" : startdate.substring(0,10);
		if (startdate.equals("")) {
			Toast.makeText(this, "开工日期不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String enddate = String.valueOf(DateUtil.timeToMillisecondnoymd(et_enddate
				.getText().toString()));
		enddate = enddate.length() < 10 ? "" : enddate.substring(0, 10);
		if (enddate.equals("")) {
			Toast.makeText(this, "竣工日期不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String intro = et_intro.getText().toString();
		if (intro.equals("")) {
			Toast.makeText(this, "简介不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String part = et_part.getText().toString();
		if (part.equals("")) {
			Toast.makeText(this, "详细说明不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// Keys are the field names the server reads; type "4" marks this form, while
		// ActivityLoean5 posts to the same endpoint with type "5".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("type", "4");
		map.put("proname", proname);
		map.put("address", address);
		map.put("com1", com1);
		map.put("com2", com2);
		map.put("com3", com3);
		map.put("cost", cost);
		map.put("startdate", startdate);
		map.put("enddate", enddate);
		map.put("intro", intro);
		map.put("part", part);
		// The request carries a JsonParser and reports to callBack, whose processData receives the
		// resulting map.
		super.getDataFromServer(new RequestModel(R.string.url_addSteward, this,
				map, new JsonParser()), callBack);

	}

	/**
	 * Handles the server reply: a result equal to the string "1" shows a success toast and
	 * finishes the activity, while any other value shows errmsg and leaves the form open for
	 * correction.
	 */
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// The check calls equals on the stored value, so a numeric 1 in the map would not
			// count as success; only the string "1" does.
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(ActivityLoean4.this, "申请成功", Toast.LENGTH_LONG)
						.show();
				finish();
			} else {
				Toast.makeText(ActivityLoean4.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();

			}
		}
	};
}
