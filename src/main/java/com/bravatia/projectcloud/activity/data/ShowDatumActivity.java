/*
 * Shows one custom datum's images in a grid. `processLogic` reads the `DatumType` passed as
 * "datumType", splits its comma-separated pic string into file names, and hands them to the grid
 * adapter. Tapping a cell opens the image screen with the `app_image_uploads` prefix joined to
 * that cell's name. The back button and the break layout both close the screen.
 */
package com.bravatia.projectcloud.activity.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.ImageDatumAdapter;
import com.bravatia.projectcloud.bean.DatumType;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示自定义资料
 * 
 */
public class ShowDatumActivity extends BaseActivity {

	private TextView tv_title;
	private GridView gvImg;
	private Button bt_back;
	private DatumType datumType;
	private ImageDatumAdapter adapter;
	private String getProjectID;
	private String getProjectName;
	private User user;
	private String projectId;
	private TextView textView_manage_project_name;
	private LinearLayout linearLayout_activity_break;
	/**
	 * File names in grid order. They are filled in `processLogic` and read by the grid click
	 * listener, so the grid position indexes this list directly.
	 */
	List<String> strings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user = Utils.getUser(this);
		projectId = getProjectID;

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_show_datu);
	}

	@Override
	protected void findViewById() {
		gvImg = (GridView) findViewById(R.id.gv_img);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_back = (Button) findViewById(R.id.bt_back);
		textView_manage_project_name = (TextView) findViewById(R.id.textView_manage_project_name);
		gvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The full path is the upload prefix followed by the name: for pic "a.jpg,b.jpg",
				// tapping position 1 gives the prefix plus "b.jpg".
				String path=context.getString(R.string.app_image_uploads)+""+strings.get(position);
				Intent intent=new Intent("com.bravatia.showImgActivity");
				intent.putExtra("path", path);
				startActivity(intent);
			}

		});
		linearLayout_activity_break=(LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		bt_back.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.bt_back:
			finish();
			break;
		}

	}

	@Override
	protected void processLogic() {
		
		Intent intent=getIntent();
		// Requires the "datumType" extra, because its name and pic string are read straight away.
		datumType=(DatumType)intent.getSerializableExtra("datumType");
		tv_title.setText(datumType.getName());
		String str=datumType.getPic();
		System.out.println("xxxxxx"+str);
		strings =new ArrayList<String>();
		// Each comma-separated part becomes one grid entry: "a.jpg,b.jpg" gives two entries.
		// `String.split` drops trailing empty parts, so "a.jpg,b.jpg," still gives two.
		for (int i = 0; i < str.toString().split(",").length; i++) {
			System.out.println("uuuu"+str.toString().split(",")[i]);
			strings.add(str.toString().split(",")[i]);
			
		}
		adapter=new ImageDatumAdapter(this, strings );
		gvImg.setAdapter(adapter);
		textView_manage_project_name.setText(getProjectName);
	}
}
