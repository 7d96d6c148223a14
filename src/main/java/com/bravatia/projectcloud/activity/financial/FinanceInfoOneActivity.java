/*
 * Shows a finance record's amount, title and images, with no review controls. processLogic reads
 * the "fid" extra and requests the record with the current user's id. getFinanceInfoCallBack then
 * writes the amount and title and builds the image grid from the comma-separated pic field, and
 * the two back buttons close the screen.
 */
package com.bravatia.projectcloud.activity.financial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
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
 * 财务详情
 */
public class FinanceInfoOneActivity extends BaseActivity {
	private Button bt_back;
	private GridView gvImg;
	private TextView tvTitle;
	private TextView tvPic;
	private TextView tvInfo;
	private TextView tv;
	private User user;
	private ImageDatumAdapter adapter;
	private ImageButton back;
	List<String> strings;
	private String getProjectName, getProjectID, projectId;
	private DatumType datumType;
	private Finance finance = new Finance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so they are already set if the base class runs processLogic
		// or the view hooks during creation.
		getProjectID = Utils.getProjectID(FinanceInfoOneActivity.this);
		getProjectName = Utils.getProjectName(FinanceInfoOneActivity.this);
		user = Utils.getUser(this);
		projectId = getProjectID;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_finance_info);
	}

	@Override
	protected void findViewById() {
		// The layout is relabelled here: the textView2 label becomes "金额", and tv_money and
		// tv_info are hidden, while the load callback writes the amount into tv_pic.
		tv = (TextView) findViewById(R.id.textView2);
		tv.setText("金额");
		TextView tv4 = (TextView) findViewById(R.id.tv_money);
		tv4.setVisibility(View.INVISIBLE);
		gvImg = (GridView) findViewById(R.id.gv_img);
		tvPic = (TextView) findViewById(R.id.tv_pic);
		tvInfo = (TextView) findViewById(R.id.tv_info);
		tvInfo.setVisibility(View.INVISIBLE);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		back = (ImageButton) findViewById(R.id.imageButton_activit_datum_css_black);
		bt_back = (Button) findViewById(R.id.bt_back);
		TextView tv1 = (TextView) findViewById(R.id.textView1);
		tv1.setText("财务详情");

		// strings is null until the load callback runs, but the grid has no adapter, and so no
		// items, before then. Each tap opens the image at app_image_uploads plus the file name.
		gvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 查看大图
				Intent intent = new Intent("com.bravatia.showImgActivity");
				String path = getString(R.string.app_image_uploads) + strings.get(position);// 上传文件路径
				intent.putExtra("path", path);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		bt_back.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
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
		// The fid is read here rather than in onCreate, because this one request is the only place
		// it is used.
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
			// The amount gets the "元" suffix, so a money value of "150" shows as "150元".
			tvPic.setText(finance.getMoney() + "元");
			tvTitle.setText(finance.getTitle());
			// a.jpg,b.jpg,c.jpg
			String pic = finance.getPic();
			System.out.println("xxxxxx" + pic);
			strings = new ArrayList<String>();
			for (int j = 0; j < pic.toString().split(",").length; j++) {
				strings.add(pic.toString().split(",")[j]);
			}
			adapter = new ImageDatumAdapter(FinanceInfoOneActivity.this, strings);
			gvImg.setAdapter(adapter);
		}
	};

}
