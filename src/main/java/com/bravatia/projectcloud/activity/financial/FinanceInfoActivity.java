/*
 * Shows one finance record's amount, content, title and pictures, using the "fid" id passed in its
 * starting Intent. processLogic requests the record, and getFinanceInfoCallBack fills the text
 * views. The callback splits the record's comma-separated picture string into the strings list,
 * which backs the image grid. Tapping a grid cell opens an image screen for that entry's path.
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

public class FinanceInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private TextView tvPic, tvInfo,tvTitle;
	private ImageButton back;
	private LinearLayout linearLayout_activity_break;
	private Button bt_back;
	private GridView gvImg;
	private ImageDatumAdapter adapter;
	private Finance finance=new Finance();
	private DatumType datumType;
	private User user;
	/**
	 * Picture paths in grid order; onItemClick reads the tapped position from it, and it is filled
	 * only when the record arrives.
	 */
	List<String>strings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so user is available while the base class's onCreate runs.
		user = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_finance_info);
	}

	@Override
	protected void findViewById() {
		gvImg = (GridView) this.findViewById(R.id.gv_img);
		tvPic = (TextView) this.findViewById(R.id.tv_pic);
		tvInfo = (TextView) this.findViewById(R.id.tv_info);
		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		back = (ImageButton) this.findViewById(R.id.imageButton_activit_datum_css_black);
		bt_back = (Button)findViewById(R.id.bt_back);
		TextView tvhead = (TextView)findViewById(R.id.textView1);
		tvhead.setText("财务详情");
		linearLayout_activity_break = (LinearLayout) this.findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		gvImg.setOnItemClickListener(this);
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
		}
	}

	@Override
	protected void processLogic() {
		// Record id set by FinanceActivity's item click as "fid".
		String fid =getIntent().getStringExtra("fid");
		Map<String, Object> map= new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("finid", fid);
		super.getDataFromServer(new RequestModel(R.string.url_getFinanceInfo, this, map, 
				new getFinanceInfojsonParser()), getFinanceInfoCallBack);
	}

	DataCallback<Map<String, Object>>getFinanceInfoCallBack = new DataCallback<Map<String,Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			finance=(Finance) data.get("fince");
			// The amount is shown with "元" appended, e.g. 200 becomes "200元".
			tvPic.setText(finance.getMoney()+"元");
			tvInfo.setText(finance.getContent());
			tvTitle.setText(finance.getTitle());
			String pic=finance.getPic();
			System.out.println("xxxxxx"+pic);
			// picture paths arrive as one comma-separated string
			strings=new ArrayList<String>();
			// String.split drops trailing empty pieces, so "a.jpg,b.jpg," gives two entries, while
			// an empty string gives one empty entry.
			for(int j=0;j<pic.toString().split(",").length;j++)
			{
				strings.add(pic.toString().split(",")[j]);
			}
			adapter = new ImageDatumAdapter(FinanceInfoActivity.this, strings);
			gvImg.setAdapter(adapter);
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		Intent intent=new  Intent("com.bravatia.showImgActivity");
		// The stored path is relative: the app_image_uploads string resource is put in front of
		// it, e.g. the tapped cell at position 1 uses prefix + "b.jpg".
		String path =getString(R.string.app_image_uploads)+strings.get(position);
		intent.putExtra("path", path);
		startActivity(intent);
	}
}
