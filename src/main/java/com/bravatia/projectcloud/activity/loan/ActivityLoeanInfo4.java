/*
 * Shows a read-only view of one type "4" application record on the shared loan-info layout.
 * processLogic puts the stored user's name, phone and company into the header, then asks the
 * steward-info endpoint for the record named by the intent's "id" extra. The parsed Loan1Bean
 * comes back through callBack, which fills the ten edit fields. Both the back button and the dark
 * panel finish the activity.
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

public class ActivityLoeanInfo4 extends BaseActivity {

	private TextView tv_name,tv_tel,tv_com_name;
	private EditText et_proname,et_address,et_com1,et_com2,et_com3,et_cost,et_startdate,et_enddate,et_intro,et_part;
	private ImageButton ib_back;
	private LinearLayout linearLayoutBlack;
	private User user;
	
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
		TextView titletv = (TextView)findViewById(R.id.title_tv);
		titletv.setText("申请工程结算服务");
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_tel=(TextView)findViewById(R.id.tv_tel);
		tv_com_name=(TextView)findViewById(R.id.tv_com_name);
		
		et_proname=(EditText)findViewById(R.id.et_proname);
		et_address=(EditText)findViewById(R.id.et_address);
		et_com1=(EditText)findViewById(R.id.et_com1);
		et_com2=(EditText)findViewById(R.id.et_com2);
		et_com3=(EditText)findViewById(R.id.et_com3);
		et_cost=(EditText)findViewById(R.id.et_cost);
		et_startdate=(EditText)findViewById(R.id.et_startdate);
		et_enddate=(EditText)findViewById(R.id.et_enddate);
		et_intro=(EditText)findViewById(R.id.et_intro);
		et_part=(EditText)findViewById(R.id.et_part);
		
		ib_back=(ImageButton)findViewById(R.id.imageButton_activit_application_camera_black);
		// Closes the screen directly, without going through onClickEvent.
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		linearLayoutBlack=(LinearLayout)findViewById(R.id.linearLayout_activity_black);
	}
	
	@Override
	protected void setListener() {
	// Registers the activity itself; onClickEvent below finishes when the clicked view has this
	// panel's id.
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
	/**
	 * Only a "result" equal to the string "1" fills the form; the entry must be present, since
	 * equals is called on it, and the "bean" entry is then cast to Loan1Bean.
	 */
	DataCallback<Map<String,Object>> callBack = new DataCallback<Map<String,Object>>() {
		
		@Override
		public void processData(Map<String, Object> paramObject) {
			if(paramObject.get("result").equals("1")){	
				Loan1Bean result = (Loan1Bean)paramObject.get("bean");
				et_proname.setText(result.getProname());
				et_address.setText(result.getAddress());
				et_com1.setText(result.getCom1());
				et_com2.setText(result.getCom2());
				et_com3.setText(result.getCom3());
				// Concatenation appends the yuan sign, so a cost of 1200 reads "1200元".
				et_cost.setText(result.getCost()+"元");
				// Start and end dates both pass through the same DateUtil conversion before
				// display.
				et_startdate.setText(DateUtil.getTimeforSecsf5(result.getStartdate()));
				et_enddate.setText(DateUtil.getTimeforSecsf5(result.getEnddate()));
				et_intro.setText(result.getIntro());
				et_part.setText(result.getPart());
			}
		}
	};
	
	@Override
	protected void processLogic() {
		String id=getIntent().getStringExtra("id");
		// This value is the only difference from ActivityLoeanInfo3 apart from the title text.
		String type="4";
		user=Utils.getUser(this);
		// These labels must already be bound by findViewById, or setText fails.
		tv_name.setText(user.getName());
		tv_tel.setText(user.getTel());
		tv_com_name.setText(user.getCom());
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("id", id);
		map.put("type", type);
		getDataFromServer(new RequestModel(R.string.url_getStewardInfo, this, map, new getStewardInfoParse()), callBack);
	}
	

}
