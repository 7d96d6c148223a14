/*
 * Shows a paged list of finance records for the current project, filtered by a category the user
 * picks from a popup. processLogic binds the adapter and calls getDateType, which fetches the
 * categories. Its callback picks a category, fits the layout to it and asks for page 1 of that
 * category's records. Pull-to-refresh and load-more post a delayed message to mHandler, which
 * refetches page 1 or the next page. Every list response is appended to the shared finces list, so
 * each caller that starts again at page 1 clears it first.
 */
package com.bravatia.projectcloud.activity.financial;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.DialogItemAdapter;
import com.bravatia.projectcloud.adapter.GetFinceAdapter;
import com.bravatia.projectcloud.bean.Finance;
import com.bravatia.projectcloud.bean.LogBeanType;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.GetIdentFinanceJson;
import com.bravatia.projectcloud.parser.getFinanceListParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class FinanceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ImageView imageView__activity_datum_type;
	private ImageButton imageButtonBlack;
	private Button buttonStim;
	private TextView textViewType;
	private XListView listViewDatum;
	private ListView listView;
	private RelativeLayout linearLayout_activity_datum_type;
	private PopupWindow popupWindow;
	LinearLayout ll;
	/**
	 * Stays "0" until the first onResume and is "1" after it, so only later resumes reload the
	 * data.
	 */
	String iftype = "0";
	/**
	 * page is 1-based and num is the page size sent with every list request.
	 */
	int page = 1;
	int num = 10;
	/**
	 * Id of the selected category. Empty means none is chosen yet, and the category callback then
	 * takes the first category.
	 */
	private String selectid = "";
	/**
	 * Time of the previous refresh, 0 until the first one; it is shown as the list's last refresh
	 * time.
	 */
	private long mPreUpdateTime;
	private TextView tvHead;
	private LinearLayout layout;
	/**
	 * Replaced by each category response; the popup adapter and its item clicks read it by
	 * position.
	 */
	private List<LogBeanType> beanTypes = new ArrayList<LogBeanType>();
	/**
	 * Shared by the adapter and the list callback. The callback only appends, so callers clear it
	 * before asking for page 1.
	 */
	private List<Finance> finces = new ArrayList<Finance>();
	private GetFinceAdapter getFinceAdapter;
	/**
	 * Set only by onLoadMore and read by mHandler to choose between load-more and refresh.
	 */
	private boolean isLoadMore;
	String projectid;
	private String getProjectID;
	private String getProjectName;
	User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so user and projectid are already in place while the base
		// class's onCreate runs.
		getProjectID = Utils.getProjectID(FinanceActivity.this);
		getProjectName = Utils.getProjectName(FinanceActivity.this);
		user=Utils.getUser(FinanceActivity.this);
		projectid = getProjectID;
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume comes right after processLogic has already fetched, so it skips. Later
		// resumes, such as returning from a launched screen, reset to page 1 and reload categories
		// and records.
		if (iftype.equals("1")) {
			page =1;
			finces.clear();
			getFinceAdapter.notifyDataSetChanged();
			getDateType();
		}

		iftype="1";
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_datum);
	}

	@Override
	protected void findViewById() {
		ll = (LinearLayout) this.findViewById(R.id.linearLayout3);
		tvHead = (TextView) this.findViewById(R.id.textView1);
		tvHead.setText("财务管理");
		imageButtonBlack = (ImageButton) this
				.findViewById(R.id.imageButton_activit_datum_black);
		textViewType = (TextView) this
				.findViewById(R.id.textView_activity_datum_type);
		listViewDatum = (XListView) this
				.findViewById(R.id.listView_activity_datum);
		buttonStim = (Button) this
				.findViewById(R.id.button_activity_datum_shangchuan);
		listViewDatum.setPullLoadEnable(true);
		listViewDatum.setPullRefreshEnable(true);
		TextView tv =(TextView)findViewById(R.id.textView_manage_project_name) ;
		tv.setText(getProjectName);
		findViewById(R.id.linearLayout_activity_datum_type).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showPopupWindow();
					}
				});
		listViewDatum.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The fetch is deferred by 2000 ms; mHandler sees isLoadMore false and takes the
				// refresh branch.
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				// The previous refresh time is shown, not the current one, and nothing is shown on
				// the first refresh.
				if (mPreUpdateTime != 0) {
					listViewDatum.setRefreshTime(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date(
							mPreUpdateTime)));
				}
				mPreUpdateTime = System.currentTimeMillis();
				System.out.println("--onRefresh---");

			}

			@Override
			public void onLoadMore() {
				// Set before posting so the delayed message takes the load-more branch.
				isLoadMore = true;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				System.out.println("--onLoadMore---");

			}
		});
		linearLayout_activity_datum_type = (RelativeLayout) this
				.findViewById(R.id.linearLayout_activity_datum_type);
	}

	@Override
	protected void setListener() {
		imageButtonBlack.setOnClickListener(this);
		textViewType.setOnClickListener(this);
		buttonStim.setOnClickListener(this);
		listViewDatum.setOnItemClickListener(this);
		linearLayout_activity_datum_type.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.imageButton_activit_datum_black:
			finish();
			break;
		case R.id.linearLayout_activity_datum_type:
			showPopupWindow();
			break;

		case R.id.textView_activity_datum_type:
			showPopupWindow();
			break;
		case R.id.button_activity_datum_shangchuan:
			String strintent;
			// The upload button's target screen depends on the label of the current category; any
			// other label opens the add screen.
			if(textViewType.getText().toString().equals("我转给下属的开支"))
			{
				strintent="com.jskj.projectcloud.transferActivity";
			}else if(textViewType.getText().toString().equals("上司批准我的开支")){
				strintent="com.bravatia.bossTransferActivity";
			}
			
			else{
				strintent="com.jskj.projectcloud.addFinanceActivity";
			}
			Intent intent = new Intent(strintent);
			// The target screen gets the current category id.
			intent.putExtra("selectid", selectid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Only fetches categories; the records request is chained from getIdentLogCallBack once they
	 * arrive.
	 */
	private void getDateType() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("siteid",Utils.getProjectID(FinanceActivity.this).toString());
		super.getDataFromServer(new RequestModel(R.string.url_getFinanceType,
				this, map, new GetIdentFinanceJson()), getIdentLogCallBack);
	}

	DataCallback<Map<String, Object>> getIdentLogCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramT) {
			String result = (String) paramT.get("result");
			// A result of "1" marks success; anything else only shows a toast and requests no
			// records.
			if ("1".equals(result)) {
				beanTypes = new ArrayList<LogBeanType>();
				beanTypes = (List<LogBeanType>) paramT.get("logBeans");

				int i;
				// For iden_id "1" the counts num1 and num2 go into isRead of two named categories,
				// and for "2" into two others. Categories matching no name keep their value.
				if(user.getIden_id().equals("1"))
				{
					for (i = 0; i < beanTypes.size(); i++) {
						if (beanTypes.get(i).getName().equals("我转给下属的开支")) {
							beanTypes.get(i).setIsRead(
									paramT.get("num1").toString());
							continue;
						}
						if (beanTypes.get(i).getName().equals("我批准下属的开支")) {
							beanTypes.get(i).setIsRead(
									paramT.get("num2").toString());

							continue;
						}
					}
				}
				if(user.getIden_id().equals("2"))
				{
					for (i = 0; i < beanTypes.size(); i++) {
						if (beanTypes.get(i).getName().equals("上司转给我的款项")) {
							beanTypes.get(i).setIsRead(
									paramT.get("num1").toString());
							continue;
						}
						if (beanTypes.get(i).getName().equals("上司批准我的开支")) {
							beanTypes.get(i).setIsRead(
									paramT.get("num2").toString());

							continue;
						}
					}
				}
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("siteid", projectid);
				// Only the first load picks the first category. On later reloads the user's choice
				// in selectid and the label are kept.
				if (selectid.equals("")) {
					selectid = beanTypes.get(0).getId();
					textViewType.setText(beanTypes.get(0).getName());
				}
				// For these three categories the upload button is set to GONE and the list
				// fills the parent. Otherwise the list gets six tenths of the screen height.
				if (textViewType.getText().toString().equals("我批准下属的开支")) {
					buttonStim.setVisibility(View.GONE);
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
		             lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}else if (textViewType.getText().toString().equals("施工班组的开支")) {
				buttonStim.setVisibility(View.GONE);
				ViewGroup.LayoutParams lp = ll.getLayoutParams();
	             lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			else if(textViewType.getText().toString().equals("上司转给我的款项")){
				buttonStim.setVisibility(View.GONE);
				ViewGroup.LayoutParams lp = ll.getLayoutParams();
	             lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		else{
					buttonStim.setVisibility(View.VISIBLE);
					 WindowManager wm = (WindowManager) FinanceActivity.this	.getSystemService(Context.WINDOW_SERVICE);
					// Integer division happens first: a 1920-pixel display gives 1920/10*6 = 1152,
					// and 1925 also gives 1152.
					int height=wm.getDefaultDisplay().getHeight()/10*6;
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
		             lp.height = height;
				}
				// Requests the page held in page, which callers set to 1 before reaching here.
				map.put("typeid", selectid);
				map.put("page", String.valueOf(page));
				map.put("num", String.valueOf(num));
				getDataFromServer(new RequestModel(R.string.url_getFinanceList,
						FinanceActivity.this, map, new getFinanceListParser()),
						getFinanceListCallBack);
			} else {
				Toast.makeText(FinanceActivity.this, "数据获取失败！", 3000).show();
			}
		}
	};
	
	DataCallback<Map<String, Object>> getFinanceListCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> data) {
			// Records are appended only on result "1" with a non-null list; otherwise finces is
			// left unchanged.
			if (data.get("result").equals("1")) {
				if (((List<Finance>) data.get("finces")) != null) {
					
					finces.addAll((List<Finance>) data.get("finces"));
					getFinceAdapter.notifyDataSetChanged();
					
				}				
			}
		}
	};
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Both pull gestures post the same empty message, so the isLoadMore flag alone tells
			// them apart.
			if (isLoadMore) {
				isLoadMore = false;
				// Incremented before the request, so page 1 moves to a request for page 2.
				page++;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("siteid", projectid);
				map.put("typeid", selectid);
				map.put("page", String.valueOf(page));
				map.put("num", String.valueOf(num));
				getDataFromServer(new RequestModel(R.string.url_getFinanceList,
						FinanceActivity.this, map, new getFinanceListParser()),
						getFinanceListCallBack);
				// The footer stops right after the request is sent, without waiting for its
				// response.
				listViewDatum.stopLoadMore();

			} else {
				// A refresh clears the shown records and restarts at page 1 in the current
				// category.
				finces.clear();
				getFinceAdapter.notifyDataSetChanged();
				page = 1;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("siteid", projectid);
				map.put("typeid", selectid);
				map.put("page", String.valueOf(page));
				map.put("num", String.valueOf(num));
				getDataFromServer(new RequestModel(R.string.url_getFinanceList,
						FinanceActivity.this, map, new getFinanceListParser()),
						getFinanceListCallBack);

				listViewDatum.stopRefresh();
			}
		}
	};

	/**
	 * Builds a new category popup on each call from the current beanTypes; tapping an item
	 * switches category and reloads from page 1.
	 */
	public void showPopupWindow() {

		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogItemAdapter(this, beanTypes));
		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The popup is 8/10 of the display width, offset by 1/10. On a 1080-pixel display that is
		// 864 wide at x 108, leaving 108 on each side.
		int xpos = manager.getDefaultDisplay().getWidth() / 10;
		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 8;
		// This is the window that is shown: height wraps its content, and the true argument makes
		// it focusable.
		popupWindow = new PopupWindow(layout, xposW, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);

		popupWindow.showAsDropDown(linearLayout_activity_datum_type, xpos, 0);

		// A touch on the popup content dismisses it; returning false leaves the event unconsumed.
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();

				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
							
				// Switching category restarts paging and empties the list before the new request.
				page=1;
				finces.clear();
				getFinceAdapter.notifyDataSetChanged();
				textViewType.setText(beanTypes.get(position).getName());
				if (textViewType.getText().toString().equals("我批准下属的开支")) {
					buttonStim.setVisibility(View.GONE);
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
		             lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}else if (textViewType.getText().toString().equals("施工班组的开支")) {
				buttonStim.setVisibility(View.GONE);
				ViewGroup.LayoutParams lp = ll.getLayoutParams();
	             lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			else if(textViewType.getText().toString().equals("上司转给我的款项")){
				buttonStim.setVisibility(View.GONE);
				ViewGroup.LayoutParams lp = ll.getLayoutParams();
	             lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			else{
					buttonStim.setVisibility(View.VISIBLE);
					 WindowManager wm = (WindowManager) FinanceActivity.this	.getSystemService(Context.WINDOW_SERVICE);
					int height=wm.getDefaultDisplay().getHeight()/10*6;
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
		             lp.height = height;
				}
				// selectid is updated before the request, so later refreshes and load-mores use
				// the new category.
				selectid = beanTypes.get(position).getId();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("siteid", projectid);
				map.put("typeid", selectid);
				map.put("num", String.valueOf(num));
				map.put("page", String.valueOf(page));
				System.out.println(",,,," + user.getId() + ".." + projectid
						+ ".." + selectid);
				getDataFromServer(new RequestModel(R.string.url_getFinanceList,
						FinanceActivity.this, map, new getFinanceListParser()),
						getFinanceListCallBack);
				popupWindow.dismiss();
				// Cleared after dismiss; the next showPopupWindow call builds a fresh window.
				popupWindow = null;
			}

		});
	}

	@Override
	protected void processLogic() {
		// The adapter wraps the same finces list the callbacks fill, so notifyDataSetChanged is
		// enough to redraw it.
		getFinceAdapter = new GetFinceAdapter(FinanceActivity.this, finces);
		listViewDatum.setAdapter(getFinceAdapter);
		getDateType();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The detail screen depends on the current category label; the first two labels share one
		// screen, and other labels fall back to the general info screen.
		String strintent;
		if (textViewType.getText().toString().equals("我转给下属的开支")||textViewType.getText().toString().equals("上司转给我的款项")) {
			strintent ="com.jskj.projectcloud.financeInfoOneActivity";
		}
		
		else if (textViewType.getText().toString().equals("我批准下属的开支")) {
			strintent ="com.jskj.projectcloud.financeInfoTwoActivity";
		}else if (textViewType.getText().toString().equals("施工班组的开支")) {
			strintent ="com.jskj.projectcloud.financeInfoThreeActivity";
		}
		else if(textViewType.getText().toString().equals("上司批准我的开支"))
		{
			strintent ="com.bravatia.financeInfoBossActivity";
		}else {
			strintent = "com.jskj.projectcloud.financeInfoActivity";
		}
		Intent intent = new Intent(strintent);
		// the list has a header row, so item positions start at 1
		intent.putExtra("fid", finces.get(position-1).getId());
		startActivity(intent);
	}
}
