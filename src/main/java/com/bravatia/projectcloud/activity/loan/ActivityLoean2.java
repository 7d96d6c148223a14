/*
 * Collects a type-2 project application from a form, checks it and posts it to the server. The
 * four overridden hooks inflate the layout, look up the views, wire the listeners and load the
 * user. setListener and processLogic dereference the view fields, so findViewById must run before
 * them. The date fields open a picker and receive its choice as text. Submit validates the fields
 * in order, converts cost and dates, and sends a parameter map whose reply callBack handles.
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

/**
 * 功能：项目申请的界面2,申请类型为2
 */
public class ActivityLoean2 extends BaseActivity {
	private EditText et_proname;// 工地名称
	private EditText et_address;// 地址
	private EditText et_com1;// 业主单位
	private EditText et_com2;// 监理单位
	private EditText et_com3;// 设计单位
	private EditText et_cost;// 工程总价格
	private EditText et_startdate;// 开工日期
	private EditText et_enddate;// 竣工日期
	private EditText et_intro;// 工程简介
	private EditText et_part;// 详细说明
	private TextView tv_name;// 姓名
	private TextView tv_tel;// 联系电话
	private TextView tv_com_name;// 公司名称
	private Button bt_submit;
	private ImageButton ib_back;

	/**
	 * Rebuilt on every tap of either date field; only the most recently opened dialog is kept
	 * here.
	 */
	private DatePickerDialog dateDilog;
	private int theme;
	/**
	 * Scratch copies of today's date, overwritten each time a picker opens and passed in as its
	 * initial selection; the listener parameters with the same names shadow them.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;

	private LinearLayout linearLayoutBlack;// 返回

	private User user;// 当前登录用户，提交时使用其ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_apply_loan2);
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
		ib_back = (ImageButton) this.findViewById(R.id.imageButton_activit_application_camera_black);
		linearLayoutBlack = (LinearLayout) this.findViewById(R.id.linearLayout_activity_black);
	}

	@Override
	protected void setListener() {
		// The activity itself is registered as listener for all five views; onClickEvent tells
		// them apart by view id.
		et_startdate.setOnClickListener(this);
		et_enddate.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		linearLayoutBlack.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.imageButton_activit_application_camera_black:
		// The back image button and its surrounding layout share one case, so tapping either
		// closes the screen without submitting anything.
		case R.id.linearLayout_activity_black:
			finish();
			break;
		case R.id.et_startdate:
			startDate();
			break;
		case R.id.et_enddate:
			endDate();
			break;
		case R.id.bt_submit:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Kept in a field because submit later sends its ID as uid; the company name below comes
		// from a second Utils.getUser call.
		user = Utils.getUser(this);

		tv_name.setText(user.getName());
		tv_tel.setText(user.getTel());
		tv_com_name.setText(Utils.getUser(this).getCom());
	}

	/**
	 * The picker always opens on today's date, not on a date already shown in the field.
	 */
	private void startDate() {
		final Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// DatePickerDialog expects a zero-based month
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DATE);
		dateDilog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
				// The picker reports a zero-based month, so adding 1 gives the calendar month:
				// month index 0 with day 5 becomes year + "/1/5", the text submit later converts.
				String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
				et_startdate.setText(date);

			}
		}, year, monthOfYear, dayOfMonth);
		dateDilog.show();
	}

	/**
	 * Works like startDate except that the chosen date is written to the completion-date field.
	 */
	private void endDate() {
		final Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// DatePickerDialog expects a zero-based month
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DATE);
		dateDilog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
				String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
				et_enddate.setText(date);
			}
		}, year, monthOfYear, dayOfMonth);
		dateDilog.show();
	}

	/**
	 * 功能：提交项目数据处理
	 */
	private void submit() {
		// Fields are checked in screen order, and the first one that is exactly empty shows a
		// toast and returns with nothing sent; text made only of spaces passes.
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
		// The price is sent multiplied by 100 as a plain decimal string, so input 12.5 becomes "1250.0".
		try {
			// If the conversion throws NumberFormatException, a format-error toast is shown and
			// submit stops before either date is read.
			cost = Utils.toHundredths(cost);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "工程造价格式不正确", Toast.LENGTH_LONG).show();
			return;
		}

		String startdate = et_startdate.getText().toString();
		if (startdate.equals("")) {
			Toast.makeText(this, "开工日期不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// The converted value's decimal string is cut to its first ten characters, so
		// 1500000000123 is sent as 1500000000; a string shorter than ten characters would make
		// substring throw.
		startdate = String.valueOf(DateUtil.timeToMillisecondnoymd(startdate))
				.substring(0, 10);
		String enddate = et_enddate.getText().toString();
		if (enddate.equals("")) {
			Toast.makeText(this, "竣工日期不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// Converted exactly like the start date, so both dates go out in the same ten-character
		// form.
		enddate = String.valueOf(DateUtil.timeToMillisecondnoymd(enddate))
				.substring(0, 10);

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
		// Every value except uid and type is the text read above, with cost and the two dates
		// replaced by their converted forms.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("type", "2");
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

		// Sent to the address in the url_addSteward string resource; the reply is parsed by
		// JsonParser and delivered to callBack.
		getDataFromServer(new RequestModel(R.string.url_addSteward, this, map, new JsonParser()), callBack);
	}

	// 回调接口
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {

			// Success only when result equals the String "1"; any other value, including a numeric
			// 1, shows the server's errmsg as a toast and leaves the form open.
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(ActivityLoean2.this, "申请成功", Toast.LENGTH_LONG).show();
				finish();
			} else
				Toast.makeText(ActivityLoean2.this, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
		}

	};

}
