/*
 * Shows one submitted loan application, read back from the server into the same kind of form used
 * for applying. processLogic fills in the applicant's name, phone and company from the stored
 * user, then requests the record whose id came with the launching intent. callBack copies the
 * parsed record into the fields. findViewById sets the title, makes the ly section visible and
 * gives the back button its own listener, so onClickEvent only has to handle the outer layout.
 */
package com.bravatia.projectcloud.activity.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.Loan1Bean;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.getStewardInfoParse;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class ActivityLoeanInfo extends BaseActivity {
	// 姓名，电话，公司名称
	private TextView tv_name, tv_tel, tv_com_name;
	// 金额，工地名称，地址，单位1，单位2，单位3，造价，开工时间，收工时间，简介，内容
	private EditText et_money, et_proname, et_address, et_com1, et_com2,
			et_com3, et_cost, et_startdate, et_enddate, et_intro, et_part;
	private ImageButton ib_back;
	private User user;
	private LinearLayout linearLayoutBlack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_apply_loan_info);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.title_tv)).setText("申请工程贷");
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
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

		((LinearLayout) findViewById(R.id.ly)).setVisibility(View.VISIBLE);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityLoeanInfo.this.finish();
			}
		});
		linearLayoutBlack = (LinearLayout) findViewById(R.id.linearLayout_activity_black);
	}

	@Override
	protected void setListener() {
		linearLayoutBlack.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_black:
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {
		// getStringExtra returns null when the intent carries no "id", and that null is put into
		// the request as it is.
		String id = getIntent().getStringExtra("id");
		user = Utils.getUser(this);
		tv_name.setText(user.getName());
		tv_tel.setText(user.getTel());
		tv_com_name.setText(user.getCom());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("id", id);
		// Matches the type that ActivityLoeanFund submits with. ActivityLoeanInfo2 asks with "2"
		// instead.
		map.put("type", "1");
		super.getDataFromServer(new RequestModel(R.string.url_getStewardInfo,
				this, map, new getStewardInfoParse()), callBack);
	}

	/**
	 * Only a "result" of "1" fills the form. Any other reply leaves every field empty and shows no
	 * message. The "bean" entry is cast to Loan1Bean, so the parser must store that type under
	 * that key.
	 */
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				Loan1Bean bean = (Loan1Bean) paramObject.get("bean");
				// Money and cost get "元" appended for display. The two dates are formatted by
				// DateUtil from the stored values.
				et_money.setText(bean.getMoney() + "元");
				et_proname.setText(bean.getProname());
				et_address.setText(bean.getAddress());
				et_com1.setText(bean.getCom1());
				et_com2.setText(bean.getCom2());
				et_com3.setText(bean.getCom3());
				et_cost.setText(bean.getCost() + "元");
				et_startdate.setText(DateUtil.getTimeforSecsf5(bean
						.getStartdate()));
				et_enddate.setText(DateUtil.getTimeforSecsf5(bean.getEnddate()));
				et_intro.setText(bean.getIntro());
				et_part.setText(bean.getPart());
			}
		}
	};
}
