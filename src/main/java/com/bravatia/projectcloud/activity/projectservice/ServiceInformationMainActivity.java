/*
 * Shows the read-only details of one design service record. processLogic takes the record id from
 * the launching Intent, and getInfo posts it with the stored user's id to the design-info URL.
 * DesignInfoJson parses the reply into a map, which reaches getLoginCallBack; that callback either
 * fills the text views or shows the server's errmsg. Both back controls only finish the screen.
 */
package com.bravatia.projectcloud.activity.projectservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.DesignInfo;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.DesignInfoJson;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class ServiceInformationMainActivity extends BaseActivity {
	private ImageButton imageButtonBlack;// 返回
	private LinearLayout linearLayoutBlack;// 返回
	private TextView shenName; // textview 设计方姓名
	private TextView shenPhone;// textview 申请方电话
	private TextView shenCompeyName; // textview 申请公司方
	private TextView shenProjectName;// EditText 拟申请方项目
	private TextView price;// 费用
	private TextView time;// 时间
	private TextView info;// 简介
	private TextView part;// 特点
	private User user; // 用户公共字段
	private String id;
	private TextView yezhu; // 业主
	private TextView jianli; // 监理
	private TextView tel; // 电话
	private TextView address;// 地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before the base onCreate runs, so it is already set if the base class triggers
		// processLogic from there; getInfo dereferences it for the uid parameter.
		user = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_service_information_main);
	}

	@Override
	protected void findViewById() {
		shenName = (TextView) findViewById(R.id.textView_shen_name);
		shenPhone = (TextView) findViewById(R.id.textView_shen_phone);
		shenCompeyName = (TextView) findViewById(R.id.textView_shen_compey_name);
		shenProjectName = (TextView) findViewById(R.id.et_proname);
		address = (TextView) findViewById(R.id.et_address);
		yezhu = (TextView) findViewById(R.id.et_com1);
		jianli = (TextView) findViewById(R.id.et_com2);
		tel = (TextView) findViewById(R.id.et_com3);
		price = (TextView) findViewById(R.id.et_cost);
		time = (TextView) findViewById(R.id.et_enddate);
		info = (TextView) findViewById(R.id.et_intro);
		part = (TextView) findViewById(R.id.et_part);
		imageButtonBlack = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		linearLayoutBlack = (LinearLayout) findViewById(R.id.linearLayout_activity_black);

	}

	@Override
	protected void setListener() {
		imageButtonBlack.setOnClickListener(this);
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
		}

	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		// The launching Intent must carry extras with an "id" string; with no extras at all,
		// getExtras() returns null and this line throws.
		id = intent.getExtras().getString("id");
		getInfo();
	}

	// 获取详细信息
	private void getInfo() {

		// Two parameters are sent: the current user's id as uid, and the record id taken from the
		// Intent.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("id", id);
		super.getDataFromServer(new RequestModel(R.string.url_getDesignInfo,
				context, map, new DesignInfoJson()), getLoginCallBack);
	}

	BaseActivity.DataCallback<Map<String, Object>> getLoginCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// A result of "1" marks success; any other value shows errmsg as a long toast and
			// leaves every view as the layout set it.
			if (paramObject.get("result").equals("1")) {

				DesignInfo des = (DesignInfo) paramObject.get("des");
				shenName.setText(des.getUsername());
				shenPhone.setText(des.getTel());
				shenCompeyName.setText(des.getCom());
				shenProjectName.setText(des.getName());
				address.setText(des.getAddress());
				yezhu.setText(des.getCom1());
				jianli.setText(des.getCom2());
				tel.setText(des.getPhone());
				// An empty price is rewritten to "0" so that Integer.valueOf below has a number to
				// parse.
				if ("".equals(des.getPrice())) {
					des.setPrice("0");
				}
				// The stored price is divided by 100 with integer division, so "12345" shows as
				// 123 and "99" shows as 0; the remainder is dropped, not rounded.
				int ine = Integer.valueOf(des.getPrice());
				int number = ine / 100;
				price.setText(String.valueOf(number));
				// An end time of "0" means no date and shows a single space; any other value is
				// formatted by DateUtil.timesThree.
				if ("0".equals(des.getEndtime())) {
					time.setText(" ");
				} else {
					String str = DateUtil.timesThree(des.getEndtime());

					time.setText(str);
				}

				info.setText(des.getIntro());
				part.setText(des.getRemark());
			} else {

				Toast.makeText(
						context, paramObject
								.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();

			}
		}

	};

}
