/*
 * Shows one finance record chosen by the "fid" intent extra and lets the user approve or refuse
 * it. processLogic requests the record, and getFinanceInfoCallBack fills the text views according
 * to its status. It also splits the comma-separated picture names into strings, which feeds the
 * image grid and the grid's tap handler. bt_ok sends status "1" straight away, while bt_no opens a
 * dialog that collects a reason and sends status "2" with it. The two reply callbacks update the
 * status views only when the server answers result "1", and they toast the server's errmsg for
 * every reply.
 */
package com.bravatia.projectcloud.activity.financial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.ImageDatumAdapter;
import com.bravatia.projectcloud.bean.DatumType;
import com.bravatia.projectcloud.bean.Finance;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.getFinanceInfojsonParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinanceInfoTwoActivity extends BaseActivity {
	private DatumType datumType;
	private GridView gvImg;
	private ImageButton back;
	private ImageDatumAdapter adapter;
	private Button btOK, btNO;
	private TextView tv, tv1, tv2, tv3, tv4, tv5, tv6, tvTitle;
	private Finance finance = new Finance();
	private LinearLayout linearLayout_activity_break;
	/**
	 * Holds the reason typed in the refusal dialog, so that accraditationNoCallBack can show it in
	 * tv5 after the server confirms.
	 */
	String strRefuse;
	private Button bt_back;

	private String getProjectID, getProjectName;
	private User user;
	private String projectID;
	/**
	 * Record id taken from the launching intent; it is sent as "finid" in the load, approve and
	 * refuse requests.
	 */
	String fid = "";
	/**
	 * Reassigned to the newest instance at the start of every onCreate and never cleared here.
	 */
	public static FinanceInfoTwoActivity activity;

	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		fid = getIntent().getStringExtra("fid");
		 user=Utils.getUser(this);
		// fid, user and projectID are all assigned before super.onCreate is called.
		projectID= getProjectID;
		super.onCreate(savedInstanceState);

	};

	protected void loadViewLayout() {
		setContentView(R.layout.activity_finance_two_info);
	}

	protected void findViewById() {
		gvImg = (GridView) this.findViewById(R.id.gv_img);
		tv1 = (TextView) findViewById(R.id.tv_pic);
		tv2 = (TextView) findViewById(R.id.tv_info);
		tv3 = (TextView) findViewById(R.id.textView5);
		tv4 = (TextView) findViewById(R.id.textView7);
		tv5 = (TextView) findViewById(R.id.textView9);
		tv6 = (TextView) findViewById(R.id.textView8);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btNO = (Button) findViewById(R.id.bt_no);
		btOK = (Button) findViewById(R.id.bt_ok);
		back = (ImageButton) findViewById(R.id.imageButton_activit_datum_css_black);
		bt_back = (Button) findViewById(R.id.bt_back);
		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setText("财务详情");

		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);

	}

	protected void setListener() {
		btNO.setOnClickListener(this);
		btOK.setOnClickListener(this);
		back.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		
		gvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A grid position indexes straight into strings; the viewer path is the upload
				// base string resource followed by that name.
				Intent intent = new Intent("com.bravatia.showImgActivity");
				String path = getString(R.string.app_image_uploads)
						+ strings.get(arg2);
				intent.putExtra("path", path);
				startActivity(intent);

			}

		});
		linearLayout_activity_break.setOnClickListener(this);

	}

	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.imageButton_activit_datum_css_black:
			finish();
			break;
		case R.id.bt_back:
			finish();
			break;
		// Approval needs no input and posts status "1" at once; a refusal goes through dialog()
		// first to collect a reason.
		case R.id.bt_ok:
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("finid", fid);
			map.put("status", "1");
			getDataFromServer(new RequestModel(R.string.url_accraditation,
					this, map, new JsonParser()), accraditationOKCallBack);
			break;
		case R.id.bt_no:
			dialog();
			break;
		}
	}

	private void dialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View longinDialogView = factory.inflate(R.layout.dialog_refused,
				null);

		final EditText mUserName = (EditText) longinDialogView
				.findViewById(R.id.edit_username);

		Dialog longinDialog = new AlertDialog.Builder(this)
				.setTitle("拒绝理由：").setView(longinDialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The reason is kept in the field as well as in the request so the reply
						// callback can display it. An empty reason is still sent as typed.
						strRefuse = mUserName.getText().toString();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("uid", user.getId());
						map.put("finid", fid);
						map.put("status", "2");
						map.put("reason", strRefuse);
						getDataFromServer(new RequestModel(
								R.string.url_accraditation,
								FinanceInfoTwoActivity.this, map,
								new JsonParser()), accraditationNoCallBack);
					}
				}).setNeutralButton("取消", null).create();

		longinDialog.show();
	}

	protected void processLogic() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("finid", fid);
		super.getDataFromServer(new RequestModel(R.string.url_getFinanceInfo,
				this, map, new getFinanceInfojsonParser()),
				getFinanceInfoCallBack);
	}

	/**
	 * Handles the approve reply. Only result "1" switches the status to approved and hides the
	 * reason views tv5 and tv6.
	 */
	DataCallback<Map<String, Object>> accraditationOKCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				tv1.setText("已批准");
				tv5.setVisibility(View.GONE);
				tv6.setVisibility(View.GONE);
			}
			Toast.makeText(FinanceInfoTwoActivity.this,
					paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
					.show();
		}
	};
	/**
	 * Picture names of the loaded record, in grid order; null until getFinanceInfoCallBack has
	 * run.
	 */
	List<String> strings;
	DataCallback<Map<String, Object>> accraditationNoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Handles the refuse reply. On result "1" it shows the reason the user typed rather
			// than reloading the record.
			if (paramObject.get("result").equals("1")) {
				tv1.setText("已拒绝");
				tv5.setVisibility(View.VISIBLE);
				tv6.setVisibility(View.VISIBLE);
				tv5.setText(strRefuse);
			}
			Toast.makeText(FinanceInfoTwoActivity.this,
					paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
					.show();
		}
	};

	DataCallback<Map<String, Object>> getFinanceInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// The parser returns the record under the key "fince".
			finance = (Finance) paramObject.get("fince");
			// Status "0" shows pending, "1" approved and "2" refused; any other value leaves tv1
			// unchanged.
			if (finance.getStatus().equals("0")) {
				tv1.setText("未审核");
			} else if (finance.getStatus().equals("1")) {
				tv1.setText("已批准");
			} else if (finance.getStatus().equals("2")) {
				tv1.setText("已拒绝");
				tv5.setVisibility(View.VISIBLE);
				tv6.setVisibility(View.VISIBLE);

			}
			tv2.setText(finance.getNames());
			tv3.setText(finance.getMoney());
			tv4.setText(finance.getContent());

			// The reason views stay visible only for status "2"; every other status hides them
			// here.
			if (finance.getStatus().equals("2")) {
				tv5.setText(finance.getReason());
			} else {
				tv5.setVisibility(View.GONE);
				tv6.setVisibility(View.GONE);

			}

			tvTitle.setText(finance.getTitle());
			String pic = finance.getPic();
			System.out.println("xxxxxx" + pic);
			strings = new ArrayList<String>();
			// pic is split on commas, so "a.jpg,b.jpg" gives two names. Trailing empty parts are
			// dropped, so "a.jpg," gives one name, while an empty pic gives a single empty name.
			for (int j = 0; j < pic.toString().split(",").length; j++) {
				strings.add(pic.toString().split(",")[j]);
			}

			adapter = new ImageDatumAdapter(FinanceInfoTwoActivity.this,
					strings);
			gvImg.setAdapter(adapter);

		}
	};
}
