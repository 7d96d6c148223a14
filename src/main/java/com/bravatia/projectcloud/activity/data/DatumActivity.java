/*
 * Shows a project's documents for one category, in a list that can be refreshed and extended page
 * by page. onCreate reads the project id, the project name and the user before calling
 * super.onCreate. processLogic asks for the categories, and getDatumCallBack picks the first one
 * and requests its first page. getDataListCallBack appends each returned page to datumTypes and
 * rebuilds the adapter. Pull gestures, the category popup and later resumes all issue the same
 * list request, built from the shared fields did, page and num.
 */
package com.bravatia.projectcloud.activity.data;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.DialogAdapter;
import com.bravatia.projectcloud.adapter.GetDataAdapter;
import com.bravatia.projectcloud.bean.DatumType;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.DatumJson;
import com.bravatia.projectcloud.parser.getDataListParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class DatumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ImageButton imageButtonBlack;
	private TextView textViewType;
	private XListView listViewDatum;
	private Button buttonStim;
	private PopupWindow popupWindow;

	/**
	 * Stays "0" until the end of the first onResume, so the first resume skips the reload because
	 * getDatumCallBack already loads the list; every later resume, such as returning from the
	 * upload screen, reloads page 1.
	 */
	String iftype = "0";

	LinearLayout ll;
	/**
	 * Id of the selected category, sent as "did" in every list request; set by getDatumCallBack
	 * and by the popup's item click.
	 */
	String did = "";
	private ImageButton ib_back;

	/**
	 * 1-based page index with a page size of num; only the load-more branch of mHandler increments
	 * it, and every other request resets it to 1.
	 */
	int page = 1;
	int num = 10;

	/**
	 * Categories from the server, kept parallel to lt by index and name; for users with iden id 5
	 * or 6 it may be cut down to one entry.
	 */
	private List<DatumType> lsitType;

	private GetDataAdapter getDataAdapter;
	/**
	 * Rows gathered across all loaded pages; cleared before each page-1 request, because
	 * getDataListCallBack only ever appends.
	 */
	private List<DatumType> datumTypes = new ArrayList<DatumType>();
	private ListView listView;
	private LinearLayout layout;
	private RelativeLayout rl;
	private List<String> lt = new ArrayList<String>();
	private User user;
	private String projectID;
	
	/**
	 * Time of the previous refresh, 0 before the first one; the refresh label shows this earlier
	 * time, not the current one.
	 */
	private long mPreUpdateTime;
	private String getProjectID;
	private LinearLayout linearLayout_activity_break;
	private String getProjectName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getProjectID = Utils.getProjectID(this);
		this.getProjectName = Utils.getProjectName(this);
		user = Utils.getUser(this);
		projectID = getProjectID;
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the rows before asking for page 1, so the callback's append does not repeat rows
		// already shown.
		if (iftype.equals("1")) {
			datumTypes.clear();
			page = 1;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("siteid", projectID);
			map.put("did", did);
			map.put("num", String.valueOf(num));
			map.put("page", String.valueOf(page));
			super.getDataFromServer(new RequestModel(R.string.url_getDataList,
					this, map, new getDataListParser()), getDataListCallBack);
		}
		iftype = "1";
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_datum);
	}

	@Override
	protected void findViewById() {
		ll = (LinearLayout) findViewById(R.id.linearLayout3);
		imageButtonBlack = (ImageButton) findViewById(R.id.imageButton_activit_datum_black);
		textViewType = (TextView) findViewById(R.id.textView_activity_datum_type);
		listViewDatum = (XListView) findViewById(R.id.listView_activity_datum);
		buttonStim = (Button) findViewById(R.id.button_activity_datum_shangchuan);
		// Users with iden id 5 or 6 lose the upload button; getDatumCallBack also limits their
		// categories.
		if (user.getIden_id().equals("5") || user.getIden_id().equals("6")) {
			buttonStim.setVisibility(View.GONE);
		}
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_datum_black);
		TextView tv = (TextView) findViewById(R.id.textView_manage_project_name);
		rl = (RelativeLayout) findViewById(R.id.linearLayout_activity_datum_type);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		tv.setText(getProjectName);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		imageButtonBlack.setOnClickListener(this);
		textViewType.setOnClickListener(this);
		buttonStim.setOnClickListener(this);
		listViewDatum.setOnItemClickListener(this);
		listViewDatum.setPullLoadEnable(true);
		listViewDatum.setPullRefreshEnable(true);
		listViewDatum.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// isLoadMore is not set here, so the delayed message takes mHandler's refresh
				// branch and reloads page 1.
				mHandler.sendMessageDelayed(android.os.Message.obtain(), 2000);
				if (mPreUpdateTime != 0) {
					listViewDatum.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mPreUpdateTime)));
				}
				mPreUpdateTime = System.currentTimeMillis();
				System.out.println("--onRefresh---");
			}

			@Override
			public void onLoadMore() {
				// Must be set before the message is handled, because mHandler reads it to choose
				// the load-more branch and then clears it.
				isLoadMore = true;
				mHandler.sendMessageDelayed(android.os.Message.obtain(), 2000);
				System.out.println("--onLoadMore---");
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
		case R.id.imageButton_activit_datum_black:
			finish();
			break;
		case R.id.textView_activity_datum_type:
			showPopupWindow();
			break;
		case R.id.button_activity_datum_shangchuan:
			Intent intent = new Intent(
					"com.jskj.projectcloud.datumUploadActivity");
			// This local shadows the did field; the id is found by matching the shown label
			// against category names, and stays empty if categories have not loaded or nothing
			// matches.
			String did = "";
			for (int i = 0; lsitType != null && i < lsitType.size(); i++) {
				if (textViewType.getText().equals(lsitType.get(i).getName())) {
					did = lsitType.get(i).getId();
					break;

				}
			}
			intent.putExtra("did", did);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void getDateType() {
		Map<String, Object> map = new HashMap<String, Object>();
		super.getDataFromServer(new RequestModel(R.string.url_datum, context,
				map, new DatumJson()), getDatumCallBack);
	}

	/**
	 * 获得数据字典回调
	 */
	DataCallback<Map<String, Object>> getDatumCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			String result = (String) paramObject.get("result");
			if ("1".equals(result)) {
				lsitType = new ArrayList<DatumType>();
				lsitType = (List<DatumType>) paramObject.get("list");

				lt = new ArrayList<String>();

				// For iden id 5 or 6, if a category named "图纸" exists, the list shrinks to that
				// single entry; if none exists, the full list is kept.
				for (int i = 0; i < lsitType.size(); i++) {
					if (user.getIden_id().equals("5")
							|| user.getIden_id().equals("6")) {
						if (lsitType.get(i).getName().equals("图纸")) {
							DatumType datumType = lsitType.get(i);
							lsitType.clear();
							lsitType.add(datumType);
							break;
						}
					}

				}
				for (int i = 0; i < lsitType.size(); i++) {
					lt.add(lsitType.get(i).getName());
				}
				// The label falls back to nothing when the server returns no categories; in that
				// case the request loop below also never runs, because lsitType is empty.
				if (!lt.isEmpty()) {
					textViewType.setText(lt.get(0).toString());
				}
				// Maps the first name back to its id, stores it in did for later refreshes, and
				// requests the current page, which is 1 on first load.
				for (int i = 0; i < lsitType.size(); i++) {
					if (lt.get(0).equals(lsitType.get(i).getName())) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("uid", user.getId());
						map.put("siteid", projectID);
						did = lsitType.get(i).getId();
						map.put("did", lsitType.get(i).getId());
						map.put("num", String.valueOf(num));
						map.put("page", String.valueOf(page));
						getDataFromServer(new RequestModel(R.string.url_getDataList,
								DatumActivity.this, map, new getDataListParser()), getDataListCallBack);
						break;
					}
				}
			} else {
				Toast.makeText(DatumActivity.this, "数据获取失败！", 3000).show();
			}
		}
	};

	/**
	 * 获得资料列表回调接口
	 */
	DataCallback<Map<String, Object>> getDataListCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Results other than "1" leave the rows and adapter as they were.
			if(paramObject.get("result").equals("1")){
				datumTypes.addAll((List<DatumType>) paramObject.get("datumTypes"));
				getDataAdapter = new GetDataAdapter(DatumActivity.this,datumTypes);
				listViewDatum.setAdapter(getDataAdapter);
			}
		}
	};
	
	
	public void showPopupWindow() {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogAdapter(this, lt));
		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);
		// 设置popupWindow的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		WindowManager m = (WindowManager) getSystemService("window");
		// The popup is placed one tenth of the screen width from the left and spans eight tenths,
		// leaving equal side margins; on a 1080-pixel-wide screen the offset is 108 and the width
		// 864.
		int xpos = m.getDefaultDisplay().getWidth() / 10;
		int xposW = m.getDefaultDisplay().getWidth() / 10 * 8;
		popupWindow = new PopupWindow(layout, xposW, LinearLayout.LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.showAsDropDown(rl, xpos, 0);

		// Any touch on the popup's layout dismisses it; returning false lets the touch still reach
		// the views inside.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new category starts over at page 1 with no rows; if no name matches, did keeps
				// its previous value.
				page = 1;
				datumTypes.clear();
				textViewType.setText(lt.get(position));
				for (int i = 0; i < lsitType.size(); i++) {
					if (lt.get(position).equals(lsitType.get(i).getName())) {
						did = lsitType.get(i).getId();
						break;

					}
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("siteid", projectID);
				map.put("did", did);
				map.put("num", String.valueOf(num));
				map.put("page", String.valueOf(page));
				getDataFromServer(new RequestModel(R.string.url_getDataList, DatumActivity.this, map,
						new getDataListParser()), getDataListCallBack);
				popupWindow.dismiss();
				// Cleared after dismissal, so the next showPopupWindow call builds a fresh window.
				popupWindow = null;
			}
		});
	}

	@Override
	protected void processLogic() {
		getDateType();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent("com.jskj.projectcloud.showDatumActivity");
		// Positions are shifted by one for XListView's header row, so position 1 maps to
		// datumTypes index 0.
		intent.putExtra("datumType", datumTypes.get(position - 1));
		startActivity(intent);
	}
	
	private boolean isLoadMore;
	
	/**
	 * Handles the message sent 2 seconds after a pull gesture. Load-more moves to the next page
	 * and appends it; for example, after pages 1 and 2 have loaded, it asks for page 3 with num
	 * 10, which is rows 21 to 30. The other branch clears the rows and reloads page 1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {				// 加载更多或刷新数据;
			if(isLoadMore){
				isLoadMore = false;
				page++;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("siteid", projectID);
				map.put("did", did);
				map.put("num", String.valueOf(num));
				map.put("page", String.valueOf(page));
				getDataFromServer(new RequestModel(R.string.url_getDataList,
						DatumActivity.this, map, new getDataListParser()),
						getDataListCallBack);
				// The footer stops as soon as the request is issued, not when the response
				// arrives.
				listViewDatum.stopLoadMore();// 停止加载更多
			}else {
				datumTypes.clear();
				page = 1;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("siteid", projectID);
				map.put("did", did);
				map.put("num", String.valueOf(num));
				map.put("page", String.valueOf(page));
				getDataFromServer(new RequestModel(R.string.url_getDataList,
						DatumActivity.this, map, new getDataListParser()),
						getDataListCallBack);
				// Like stopLoadMore above, this ends the header animation before the data returns.
				listViewDatum.stopRefresh(); // 停止刷新;
			}
		};
	};
}
