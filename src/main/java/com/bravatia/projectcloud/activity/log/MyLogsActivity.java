/*
 * Shows a paged list of work logs for the current project: either the user's own logs or the logs
 * of one type, chosen by the "idenid" extra. processLogic binds the adapter to logBeans, reads the
 * extras and calls getDateType to request the first page. Pull-to-refresh and load-more each post
 * a delayed message to mHandler. The handler either clears the list and requests page 1, or
 * increments page and requests the next batch. getUserLogListCallBack appends each successful
 * result to logBeans, and every request path shares the type, page, idenid and num fields.
 */
package com.bravatia.projectcloud.activity.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.GetLogAdapter;
import com.bravatia.projectcloud.bean.LogBean;
import com.bravatia.projectcloud.bean.LogBeanType;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.getUserLogListParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 我的日志
 * 
 */
public class MyLogsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Stays "0" until the first onResume finishes, so that first resume skips the reload; every
	 * later resume clears the list and refetches page 1.
	 */
	String iftype = "0";
	private TextView textViewType;
	private ImageView imageView_activity_datum_type;
	private LinearLayout linearlayoutBlack;// 空白
	private XListView listViewDatum;
	private ListView listView;
	/** 新建日志 */
	private Button buttonStim;
	/**
	 * One-based page number sent with each request: incremented by load-more, and reset to 1 by
	 * refresh and by later resumes.
	 */
	int page = 1;

	private ImageButton imageButtonBlack;
	private ImageButton ib_back;

	private GetLogAdapter getLogAdapter;
	private RelativeLayout linearLayout_activity_datum_type;
	String select = "";
	private PopupWindow popupWindow;
	/** 是否为加载更多 */
	private boolean isLoadMore;
	/** 服务器请求参数1 */
	String type = "1";
	/** 服务器请求参数2 */
	private String idenid;
	LinearLayout ll;
	private String getProjectID;
	private String getProjectName;
	private TextView textView_manage_project_name;
	private TextView tvHead;
	private User user;
	private String siteid;
	private String logName;
	/**
	 * Zero until the first refresh, so the first pull shows no refresh time; after that, each pull
	 * shows the time of the pull before it.
	 */
	private long mPreUpdateTime;

	private List<LogBeanType> beanTypes = new ArrayList<LogBeanType>();
	/**
	 * Backing list shared with getLogAdapter: the callback appends to it, refresh and resume clear
	 * it, and onItemClick reads from it by index.
	 */
	private List<LogBean> logBeans = new ArrayList<LogBean>();

	private List<String> lt = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user = Utils.getUser(this);
		// siteid is simply the project ID, sent as the "siteid" parameter of every log-list
		// request.
		siteid = getProjectID;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Example: open the screen, start the new-log screen, then come back; the second onResume
		// finds iftype "1", so the list is cleared and page 1 is fetched again.
		if (iftype.equals("1")) {
			logBeans.clear();
			getLogAdapter.notifyDataSetChanged();

			HashMap<String, Object> map = new HashMap<String, Object>();
			page = 1;
			map.put("uid", user.getId());
			map.put("siteid", siteid);
			map.put("num", String.valueOf(num));
			map.put("page", String.valueOf(page));
			// 当前为1 的时候为我的日志
			if (type.equals("1")) {
				map.put("type", "1");
				buttonStim.setVisibility(View.VISIBLE);

				WindowManager wm = (WindowManager) this
						.getSystemService(Context.WINDOW_SERVICE);
				// 屏幕高度的十分之六
				int height = wm.getDefaultDisplay().getHeight() / 10 * 6;

				// The existing params object is changed in place. A 1920-pixel display gives
				// 1920/10*6 = 1152, and 1925 also gives 1152, because the division drops the
				// remainder before multiplying.
				ViewGroup.LayoutParams lp = ll.getLayoutParams();
				lp.height = height;
				System.out.println("xxx");
			}
			// 否则为 按日志类型分别查看
			else {
				// Any type other than "1" is stored back as "2". Only this mode sends idenid,
				// hides the new-log button and lets the list fill its parent.
				type = "2";
				map.put("type", "2");
				map.put("idenid", idenid);
				buttonStim.setVisibility(View.GONE);
				ViewGroup.LayoutParams lp = ll.getLayoutParams();
				lp.height = LinearLayout.LayoutParams.FILL_PARENT;
			}

			System.out.println(user.getId() + "siteid、、" + siteid + "、、"
					+ select);
			getDataFromServer(new RequestModel(R.string.url_getUserLogList,
					this, map, new getUserLogListParser()), getUserLogListCallBack);
		}

		iftype = "1";

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_datums);
	}

	@Override
	protected void findViewById() {
		tvHead = (TextView) findViewById(R.id.textView1);
		tvHead.setText("日志管理");
		imageButtonBlack = (ImageButton) findViewById(R.id.imageButton_activit_datum_black);
		textViewType = (TextView) findViewById(R.id.textView_activity_datum_type);
		listViewDatum = (XListView) findViewById(R.id.listView_activity_datum);
		buttonStim = (Button) findViewById(R.id.button_activity_datum_shangchuan);
		// Reads the same view id as imageButtonBlack, so both fields refer to one button.
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_datum_black);
		linearLayout_activity_datum_type = (RelativeLayout) findViewById(R.id.linearLayout_activity_datum_type);
		imageView_activity_datum_type = (ImageView) findViewById(R.id.imageView_activity_datum_type);
		textView_manage_project_name = (TextView) findViewById(R.id.textView_manage_project_name);
		ll = (LinearLayout) findViewById(R.id.linearLayout3);
		linearlayoutBlack = (LinearLayout) findViewById(R.id.linearlayout_activity_black);
	}

	@Override
	protected void setListener() {
		// All these views pass their clicks to onClickEvent, which acts only on the close views
		// and the new-log button.
		imageButtonBlack.setOnClickListener(this);
		textViewType.setOnClickListener(this);
		buttonStim.setOnClickListener(this);
		listViewDatum.setOnItemClickListener(this);
		listViewDatum.setPullLoadEnable(true);
		listViewDatum.setPullRefreshEnable(true);
		listViewDatum.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The request is not made here: the message reaches mHandler after 2000 ms, and
				// isLoadMore is still false, so the handler takes the refresh branch.
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				if (mPreUpdateTime != 0) {
					listViewDatum
							.setRefreshTime(new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss").format(new Date(
									mPreUpdateTime)));
				}
				mPreUpdateTime = System.currentTimeMillis();
				System.out.println("--onRefresh---");
			}

			@Override
			public void onLoadMore() {
				// Must be set before the message is posted, because the handler reads this flag to
				// choose the load-more branch and then resets it.
				isLoadMore = true;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				System.out.println("--onLoadMore---");
			}
		});
		linearLayout_activity_datum_type.setOnClickListener(this);
		imageView_activity_datum_type.setOnClickListener(this);
		linearlayoutBlack.setOnClickListener(this);

	}

	/**
	 * Rebuilds the request parameters from the shared fields on every message; both branches
	 * repeat the same type-dependent layout changes as onResume.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isLoadMore) {
				isLoadMore = false;
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Incremented before the request, so with num 10 the second batch asks for page 2
				// and should cover entries 11 to 20.
				page++;
				map.put("uid", user.getId());
				map.put("siteid", siteid);
				map.put("num", String.valueOf(num));
				map.put("page", String.valueOf(page));
				if (type.equals("1")) {
					map.put("type", "1");
					buttonStim.setVisibility(View.VISIBLE);
					WindowManager wm = (WindowManager) MyLogsActivity.this
							.getSystemService(Context.WINDOW_SERVICE);

					// 屏幕高度的十分之六
					int height = wm.getDefaultDisplay().getHeight() / 10 * 6;

					ViewGroup.LayoutParams lp = ll.getLayoutParams();
					lp.height = height;
					System.out.println("xxx");
				} else {

					type = "2";
					map.put("type", "2");
					map.put("idenid", idenid);
					buttonStim.setVisibility(View.GONE);
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
					lp.height = LinearLayout.LayoutParams.FILL_PARENT;
				}
				System.out.println(user.getId() + "siteid、、" + siteid + "、、"
						+ select);
				getDataFromServer(new RequestModel(R.string.url_getUserLogList,
						MyLogsActivity.this, map, new getUserLogListParser()),
						getUserLogListCallBack);
				// Called as soon as getDataFromServer returns, not from the callback, so the
				// footer stops independently of when the rows are added.
				listViewDatum.stopLoadMore();

			} else {
				// Clearing first means the callback's addAll starts from an empty list, so a
				// refresh shows only page 1 rather than appending it to old rows.
				logBeans.clear();
				getLogAdapter.notifyDataSetChanged();
				HashMap<String, Object> map = new HashMap<String, Object>();
				page = 1;
				map.put("uid", user.getId());
				map.put("siteid", siteid);
				map.put("num", String.valueOf(num));
				map.put("page", String.valueOf(page));
				if (type.equals("1")) {
					map.put("type", "1");
					buttonStim.setVisibility(View.VISIBLE);
					WindowManager wm = (WindowManager) MyLogsActivity.this
							.getSystemService(Context.WINDOW_SERVICE);

					// 屏幕高度的十分之六
					int height = wm.getDefaultDisplay().getHeight() / 10 * 6;

					ViewGroup.LayoutParams lp = ll.getLayoutParams();
					lp.height = height;
					System.out.println("xxx");
				} else {

					type = "2";
					map.put("type", "2");
					map.put("idenid", idenid);
					buttonStim.setVisibility(View.GONE);
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
					lp.height = LinearLayout.LayoutParams.FILL_PARENT;
				}
				System.out.println(user.getId() + "siteid、、" + siteid + "、、"
						+ select);
				getDataFromServer(new RequestModel(R.string.url_getUserLogList,
						MyLogsActivity.this, map, new getUserLogListParser()),
						getUserLogListCallBack);
				listViewDatum.stopRefresh();
			}
		}

		private LinearLayout findViewById(int linearlayoutEndTime) {
			return null;
		}
	};

	@Override
	protected void onClickEvent(View v) {

		// Dispatches on the view id; the close area and the back button share one branch that
		// finishes the activity.
		switch (v.getId()) {
		// 关闭当前页面
		case R.id.linearlayout_activity_black:
		case R.id.imageButton_activit_datum_black:
			finish();
			break;
		case R.id.button_activity_datum_shangchuan:
			// Starts the new-log screen through an implicit action string rather than a class
			// reference.
			Intent intent = new Intent("com.jskj.projectcloud.newLogActivity");
			startActivity(intent);
			break;
		}
	}

	/**
	 * Page size sent as "num" with every request.
	 */
	int num = 10;

	/**
	 * Decides the mode from idenid: only the exact string "0" means the user's own logs, and a
	 * null or any other value takes the by-type branch. Unlike the refresh paths, this method
	 * keeps the current page value, which is 1 when the screen opens.
	 */
	private void getDateType() {
		/* 如果为0，表示查看自己日志 */
		if ("0".equals(idenid)) {
			type = "1";
			// In own-log mode the header text is fixed; in by-type mode it shows the logName
			// extra.
			textViewType.setText("我的日志");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("siteid", siteid);
			map.put("type", "1");
			map.put("num", String.valueOf(num));
			map.put("page", String.valueOf(page));
			buttonStim.setVisibility(View.VISIBLE);
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			// 屏幕高度的十分之六
			int height = wm.getDefaultDisplay().getHeight() / 10 * 6;

			ViewGroup.LayoutParams lp = ll.getLayoutParams();
			lp.height = height;

			getDataFromServer(new RequestModel(R.string.url_getUserLogList,
					this, map, new getUserLogListParser()), getUserLogListCallBack);
		}
		/* 否则， 按日志类型查看 */
		else {
			type = "2";
			buttonStim.setVisibility(View.GONE);
			textViewType.setText(logName);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("siteid", siteid);
			map.put("type", "2");
			map.put("idenid", idenid);
			map.put("num", String.valueOf(num));
			map.put("page", String.valueOf(page));

			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			// 屏幕高度的十分之六
			int height = wm.getDefaultDisplay().getHeight() / 10 * 6;

			ViewGroup.LayoutParams lp = ll.getLayoutParams();
			// Both branches set the list to six tenths of the screen height here, whereas the
			// other paths make it fill the parent in type "2".
			lp.height = height;

			getDataFromServer(new RequestModel(R.string.url_getUserLogList,
					this, map, new getUserLogListParser()), getUserLogListCallBack);

		}
	}

	DataCallback<Map<String, Object>> getUserLogListCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Rows are appended only when the parser reports result "1"; any other result leaves
			// the list and adapter as they were.
			if (paramObject.get("result").equals("1")) {

				// The parser's "logBeans" entry is cast to a list of LogBean and appended, so
				// successive load-more pages accumulate in order.
				logBeans.addAll((List<LogBean>) paramObject.get("logBeans"));
				getLogAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void processLogic() {

		// The adapter must exist before getDateType runs, because the callback calls
		// notifyDataSetChanged on it.
		getLogAdapter = new GetLogAdapter(this, logBeans);
		listViewDatum.setAdapter(getLogAdapter);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Expects the launching intent to carry both "idenid" and "logName" extras.
		idenid = bundle.getString("idenid");
		logName = bundle.getString("logName");
		getDateType();

		textView_manage_project_name.setText(getProjectName);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表首项为下拉刷新头部，故下标减一
		Intent intent = new Intent("com.jskj.projectcloud.myLogInfoActivity");
		// Example: tapping the first log row gives position 1, which maps to logBeans index 0;
		// that log's id is passed as "lid".
		System.out.println("lid" + logBeans.get(position - 1).getId());
		intent.putExtra("lid", logBeans.get(position - 1).getId());
		startActivity(intent);
	}

}
