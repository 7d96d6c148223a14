/*
 * Shows the current user's cameras in a list and lets them open the camera application screen or
 * go back. getInfo sends the user id to the camera-list URL. Its callback replaces the list with a
 * new MyCameraAdapter, given the window width and the user id. onResume repeats the fetch on every
 * return after the first, so the list stays current after leaving the screen.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.MyCameraAdapter;
import com.bravatia.projectcloud.bean.MyCamera;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.MyCameraJson;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCameraActivity extends BaseActivity {

	private ImageButton ib_back;
	private AlertDialog.Builder builder;
	private String getProjectID;
	private String getProjectName;
	private TextView textView_activity_help;
	private ImageButton cameraBlack;
	private ListView listViewCamera;
	private int pionction;
	private List<MyCamera> list;
	private Button submit_btn;
	/**
	 * 窗口宽度
	 */
	private int windowWidth;
	/**
	 * Stays 0 until the first onResume or the first successful load. onResume uses it to skip
	 * fetching on the first pass.
	 */
	private int ones = 0;
	private User user;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_my_camera);
		// 获取窗口宽高
		Display display = getWindowManager().getDefaultDisplay();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The display width is passed to MyCameraAdapter when the list is built.
		windowWidth = display.getWidth();

		getProjectID = Utils.getProjectID(MyCameraActivity.this);
		getProjectName = Utils.getProjectName(MyCameraActivity.this);
		user = Utils.getUser(MyCameraActivity.this);
	}

	@Override
	protected void findViewById() {
		submit_btn = (Button) findViewById(R.id.submit_btn);
		cameraBlack = (ImageButton) findViewById(R.id.imageButton_activit_my_camera_black);
		listViewCamera = (ListView) findViewById(R.id.listView_activity_my_camera);
		// Looks up the same id as cameraBlack, so both the listener set here and onClickEvent end
		// the activity with finish().
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_my_camera_black);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textView_activity_help = (TextView) findViewById(R.id.textView_activity_help);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The help text is stretched to nine tenths of the screen width, for example 720 px
		// becomes 648 px.
		int width = wm.getDefaultDisplay().getWidth() / 10 * 9;
		int height = wm.getDefaultDisplay().getHeight() / 10 * 6;
		ViewGroup.LayoutParams pp = textView_activity_help.getLayoutParams();
		textView_activity_help.getLayoutParams();
		pp.width = width;
		textView_activity_help.setLayoutParams(pp);
	}

	@Override
	protected void setListener() {
		submit_btn.setOnClickListener(this);
		cameraBlack.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			Intent intentq = new Intent("com.bravatia.applicationcamera");
			startActivity(intentq);
			break;
		case R.id.imageButton_activit_my_camera_black:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		getInfo();
	}

	@SuppressWarnings("serial")
	DataCallback<Map<String, Object>> getMyCameraCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// On result "1" the parsed "lis" rows get a new adapter each time, so a reload
			// replaces the list rather than appending to it. Other results show "errmsg" in a
			// toast.
			if (paramObject.get("result").equals("1")) {
				list = new ArrayList<MyCamera>();
				list = (List<MyCamera>) paramObject.get("lis");
				listViewCamera.setAdapter(new MyCameraAdapter(MyCameraActivity.this, list, windowWidth, user.getId()));
				ones = 1;
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	private void getInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());

		RequestModel model = new RequestModel(R.string.url_GetCameraList, MyCameraActivity.this, map,
				new MyCameraJson());
		super.getDataFromServer(model, getMyCameraCallBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// processLogic makes the first request, so the first resume skips fetching while ones is
		// still 0. Later resumes, such as returning from the camera application screen, reload the
		// list.
		if (ones != 0) {
			getInfo();
		}
		ones = 1;
	}

}
