/*
 * Read-only detail screen for one finance record, showing names, amount, content, title and an
 * image grid. processLogic requests the record for the "fid" extra and the current user, and
 * getFinanceInfoCallBack fills the labels and the grid. Tapping an image opens it through the
 * showImg action to view it larger. The break layout, the image button and bt_back each close the
 * screen.
 */
package com.bravatia.projectcloud.activity.financial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.ImageDatumAdapter;
import com.bravatia.projectcloud.bean.DatumType;
import com.bravatia.projectcloud.bean.Finance;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.getFinanceInfojsonParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 财务具体情况界面
 */
public class FinanceInfoThreeActivity extends BaseActivity {
	private ImageButton back;
	private Button bt_back;
	private GridView gvImg;
	private TextView tvTitle;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv;
	private User user;
	private ImageDatumAdapter adapter;
	/**
	 * Holds the image file names from the pic field. It is null until the load callback runs,
	 * which is also when the grid first receives an adapter.
	 */
	List<String> strings;
	private String getProjectName, getProjectID, projectId;
	private DatumType datumType;
	private Finance finance = new Finance();
	private LinearLayout linearLayout_activity_break;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so they are set if the base class triggers the view or logic
		// hooks while creating.
		getProjectID = Utils.getProjectID(FinanceInfoThreeActivity.this);
		getProjectName = Utils.getProjectName(FinanceInfoThreeActivity.this);
		user = Utils.getUser(this);
		projectId = getProjectID;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_finance_three_info);
	}

	@Override
	protected void findViewById() {
		gvImg = (GridView) findViewById(R.id.gv_img);
		tv1 = (TextView) findViewById(R.id.tv_pic);
		tv2 = (TextView) findViewById(R.id.tv_info);
		tv3 = (TextView) findViewById(R.id.textView5);
		tv4 = (TextView) findViewById(R.id.textView7);
		tv5 = (TextView) findViewById(R.id.textView9);
		tv6 = (TextView) findViewById(R.id.textView8);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		back = (ImageButton) findViewById(R.id.imageButton_activit_datum_css_black);
		bt_back = (Button) findViewById(R.id.bt_back);
		((TextView) findViewById(R.id.textView1)).setText("财务详情");
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		gvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 查看大图
				Intent intent = new Intent("com.bravatia.showImgActivity");
				// The path is the app_image_uploads string followed by the tapped file name.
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
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// fid comes from the launching intent; if the extra is absent, getStringExtra returns null
		// and null is sent as "finid".
		String fid = this.getIntent().getStringExtra("fid");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("finid", fid);
		super.getDataFromServer(new RequestModel(R.string.url_getFinanceInfo, this, map, new getFinanceInfojsonParser()), getFinanceInfoCallBack);
	}

	DataCallback<Map<String, Object>> getFinanceInfoCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			finance = (Finance) data.get("fince");
			// tv_pic gets the names, tv_info gets the amount with "元" appended ("150" becomes
			// "150元"), and textView5 gets the content.
			tv1.setText(finance.getNames());
			tv2.setText(finance.getMoney() + "元");
			tv3.setText(finance.getContent());
			tvTitle.setText(finance.getTitle());
			// a.jpg,b.jpg,c.jpg
			String pic = finance.getPic();
			System.out.println("xxxxxx" + pic);
			strings = new ArrayList<String>();
			for (int j = 0; j < pic.toString().split(",").length; j++) {
				strings.add(pic.toString().split(",")[j]);
			}
			adapter = new ImageDatumAdapter(FinanceInfoThreeActivity.this, strings);
			gvImg.setAdapter(adapter);
		}
	};

}
