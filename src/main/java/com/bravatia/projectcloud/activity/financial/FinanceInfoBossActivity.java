/*
 * Shows one finance record to a reviewer and lets them approve or reject it. The fid extra and the
 * current user are read in onCreate. processLogic sends them to the finance-info URL, and
 * getFinanceInfoCallBack fills the labels, the status text and the image grid. Approve posts
 * status "1" straight away, while reject opens a dialog whose text field supplies the reason sent
 * with status "2". Both go to the same accreditation URL, and their callbacks update the status
 * label only on a result of "1".
 */
package com.bravatia.projectcloud.activity.financial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 财务具体情况老板界面
 */
public class FinanceInfoBossActivity extends BaseActivity {
	private ImageButton back;
	private Button bt_back;
	private Button btOK;
	private Button btNO;
	private EditText input;
	private GridView gvImg;
	private TextView tvTitle;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv;
	AlertDialog.Builder dialogBuilder;
	private User user;
	private ImageDatumAdapter adapter;
	/**
	 * Record id from the "fid" extra. It is kept in a field because the load request, the approve
	 * request and the reject dialog all send it as "finid".
	 */
	String fid = "";
	/**
	 * Image file names parsed from the record's pic field. It stays null until the load callback
	 * runs, which is also when the grid first gets an adapter, so no item can be clicked before it
	 * is set.
	 */
	List<String> strings;
	private String getProjectName, getProjectID, projectID;
	private DatumType datumType;
	private Finance finance = new Finance();
	private LinearLayout linearLayout_activity_break;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are read before super.onCreate, so they are already set if the base class runs its
		// layout, view or logic hooks while creating.
		getProjectID = Utils.getProjectID(FinanceInfoBossActivity.this);
		getProjectName = Utils.getProjectName(FinanceInfoBossActivity.this);
		fid = getIntent().getStringExtra("fid");
		user = Utils.getUser(this);
		projectID = getProjectID;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_finance_boss_info);
	}

	@Override
	protected void findViewById() {
		// The dialog and its text field are built once and reused for every reject; the field is
		// read again in accraditationNoCallBack to show the reason that was sent.
		dialogBuilder = new AlertDialog.Builder(this);
		input = new EditText(this);
		input.setWidth(100);
		input.setHeight(40);
		// Confirming sends status "2" with the typed reason, and an empty field is sent as an
		// empty reason; cancel only closes the dialog.
		dialogBuilder.setTitle("拒绝理由").setIcon(android.R.drawable.ic_dialog_info).setView(input).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("finid", fid);
				map.put("status", "2");
				map.put("reason", input.getText().toString());
				getDataFromServer(new RequestModel(R.string.url_accraditation, FinanceInfoBossActivity.this, map, new JsonParser()), accraditationNoCallBack);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		gvImg = (GridView) findViewById(R.id.gv_img);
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
		((TextView) findViewById(R.id.textView1)).setText("财务详情");
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		btNO.setOnClickListener(this);
		btOK.setOnClickListener(this);
		back.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		gvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 查看大图
				Intent intent = new Intent("com.bravatia.showImgActivity");
				// The full path is the app_image_uploads string followed by the tapped file name,
				// passed to whichever activity handles the "com.bravatia.showImgActivity" action.
				String path = getString(R.string.app_image_uploads) + strings.get(position);// 上传文件路径
				intent.putExtra("path", path);
				startActivity(intent);
			}
		});
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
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
		case R.id.bt_ok:
			// Approving needs no dialog and no reason, so this request differs from the reject
			// request only in its status.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("finid", fid);
			map.put("status", "1");
			getDataFromServer(new RequestModel(R.string.url_accraditation, this, map, new JsonParser()), accraditationOKCallBack);
			break;
		case R.id.bt_no:
			dialog();
			break;
		default:
			break;
		}
	}

	DataCallback<Map<String, Object>> accraditationOKCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			// Only a result of "1" changes the labels. The errmsg toast is shown on success and
			// failure alike.
			if (data.get("result").equals("1")) {
				tv1.setText("已批准");
				tv5.setVisibility(View.GONE);
				tv6.setVisibility(View.GONE);
			}
			Toast.makeText(FinanceInfoBossActivity.this, data.get("errmsg").toString(), Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * On success the reason shown is read from the dialog field rather than from the server, so it
	 * is whatever was typed when confirm was pressed.
	 */
	DataCallback<Map<String, Object>> accraditationNoCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				tv1.setText("已拒绝");
				tv6.setVisibility(View.VISIBLE);
				tv5.setVisibility(View.VISIBLE);
				tv5.setText(input.getText().toString());
			}
			Toast.makeText(FinanceInfoBossActivity.this, data.get("errmsg").toString(), Toast.LENGTH_LONG).show();
		}
	};

	private void dialog() {
		// The same EditText is handed to the builder on every show, and Android throws if a view
		// that still has a parent is added again, so it is detached from the previous dialog
		// first.
		if (input.getParent() != null) {
			((ViewGroup) input.getParent()).removeView(input);
		}
		dialogBuilder.show();
	}

	@Override
	protected void processLogic() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("finid", fid);
		super.getDataFromServer(new RequestModel(R.string.url_getFinanceInfo, this, map, new getFinanceInfojsonParser()), getFinanceInfoCallBack);
	}

	/**
	 * Status "0", "1" and "2" each pick a status text. Only "2" keeps tv5 and tv6 visible, with
	 * the stored reason in tv5; every other status hides both, and an unknown code also leaves tv1
	 * as it was.
	 */
	DataCallback<Map<String, Object>> getFinanceInfoCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			finance = (Finance) data.get("fince");
			if (finance.getStatus().equals("0")) {
				tv1.setText("未审核");
			} else if (finance.getStatus().equals("1")) {
				tv1.setText("已批准");
			} else if (finance.getStatus().equals("2")) {
				tv1.setText("已拒绝");
				tv6.setVisibility(View.VISIBLE);
				tv5.setVisibility(View.VISIBLE);
			}

			tv2.setText(finance.getNames());
			tv3.setText(finance.getMoney());
			tv4.setText(finance.getContent());
			if (finance.getStatus().equals("2")) {
				tv5.setText(finance.getReason());
			} else {
				tv5.setVisibility(View.GONE);
				tv6.setVisibility(View.GONE);
			}
			tvTitle.setText(finance.getTitle());
			// a.jpg,b.jpg,c.jpg
			String pic = finance.getPic();
			System.out.println("xxxxxx" + pic);
			strings = new ArrayList<String>();
			for (int j = 0; j < pic.toString().split(",").length; j++) {
				strings.add(pic.toString().split(",")[j]);
			}
			adapter = new ImageDatumAdapter(FinanceInfoBossActivity.this, strings);
			gvImg.setAdapter(adapter);
		}
	};

}
