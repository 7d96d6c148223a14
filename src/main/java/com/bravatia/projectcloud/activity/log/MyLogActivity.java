/*
 * Shows the current project's work logs, either the user's own logs or those of a chosen log
 * group, in a pull-to-refresh list. processLogic binds the adapter to logBeans and calls
 * getDateType, which fetches the user's log groups; its callback adds a "我的日志" entry at the front
 * and requests the first page, and getUserLogListCallBack appends each returned page to logBeans.
 * Refresh and load-more gestures post a delayed message to mHandler, which either resets to page 1
 * or advances the page. Choosing a group in the popup, or resuming the screen, clears the list and
 * reloads. page, type, select and logBeans are the shared state that ties these paths together.
 */
package com.bravatia.projectcloud.activity.log;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.bravatia.projectcloud.adapter.GetLogAdapter;
import com.bravatia.projectcloud.bean.LogBean;
import com.bravatia.projectcloud.bean.LogBeanType;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.GetIdentLogJson;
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
import me.maxwin.view.XListView.IXListViewListener;

/**
 * 功         能：日志首页
 */
public class MyLogActivity extends BaseActivity implements OnItemClickListener {
	private User user;
	private String getProjectID;
	private String getProjectName;
	private TextView textView_manage_project_name;
	private RelativeLayout linearLayout_activity_datum_type;
	private ImageView imageView_activity_datum_type;
	LinearLayout ll;
	/**
	 * Starts at "0" so the first onResume skips its reload, since processLogic has just loaded the
	 * data; each later resume reloads.
	 */
	String iftype = "0";
	/**
	 * 返回按钮
	 */
	private ImageButton ib_back;
	/**
	 * 弹窗中展示日志分组
	 */
	private ListView listView;
	private GetLogAdapter getLogAdapter;
	/**
	 * 发起日志按钮
	 */
	private Button buttonStim;
	private TextView tvHead, textViewType;
	private ImageButton imageButtonBlack;
	private PopupWindow popupWindow;
	private XListView listViewDatum;
	private String siteid;
	// 下拉加载更多
	private boolean isLoadMore;
	private long mPreUpdateTime;
	// 控制每页显示数量及页数
	int page = 1;
	int num = 10;
	// 判断传入方式
	String select = "";
	/**
	 * "1" requests the user's own logs and "2" requests a group's logs; mHandler reads it to
	 * rebuild the same kind of request.
	 */
	String type = "1";
	private LinearLayout layout;
	private List<LogBeanType> beanTypes = new ArrayList<LogBeanType>();
	/**
	 * Only cleared or appended to, never reassigned, so it stays the same list handed to the
	 * adapter in processLogic.
	 */
	private List<LogBean> logBeans = new ArrayList<LogBean>();

	@Override
	protected void onCreate(Bundle arg0) {
		// Project and user are read before super.onCreate, so any setup hooks that the base class
		// runs from it already see them.
		getProjectID = Utils.getProjectID(MyLogActivity.this);
		getProjectName = Utils.getProjectName(MyLogActivity.this);
		user = Utils.getUser(MyLogActivity.this);
		siteid = getProjectID;
		super.onCreate(arg0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a return to this screen, the list is emptied and both the groups and page 1 are
		// fetched again, so changes made elsewhere, such as a new log, appear.
		if (iftype.equals("1")) {
			page = 1;
			logBeans.clear();
			getLogAdapter.notifyDataSetChanged();
			getDateType();
		}
		iftype = "1";
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_datum);
	}

	@Override
	protected void findViewById() {
		tvHead = (TextView) findViewById(R.id.textView1);
		tvHead.setText("日志管理");
		imageButtonBlack = (ImageButton) findViewById(R.id.imageButton_activit_datum_black);
		textViewType = (TextView) findViewById(R.id.textView_activity_datum_type);
		listViewDatum = (XListView) findViewById(R.id.listView_activity_datum);
		buttonStim = (Button) findViewById(R.id.button_activity_datum_shangchuan);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_datum_black);
		linearLayout_activity_datum_type = (RelativeLayout) findViewById(R.id.linearLayout_activity_datum_type);
		imageView_activity_datum_type = (ImageView) findViewById(R.id.imageView_activity_datum_type);
		textView_manage_project_name = (TextView) findViewById(R.id.textView_manage_project_name);
		ll = (LinearLayout) findViewById(R.id.linearLayout3);
	}

	@Override
	protected void setListener() {
		imageButtonBlack.setOnClickListener(this);
		textViewType.setOnClickListener(this);
		buttonStim.setOnClickListener(this);
		listViewDatum.setOnItemClickListener(this);

		listViewDatum.setPullLoadEnable(true);
		listViewDatum.setPullRefreshEnable(true);

		listViewDatum.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// The request is not sent here: mHandler sends it after 2000 ms, and because
				// isLoadMore is false it takes the refresh branch.
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				// The label shows the time of the previous refresh, so the first refresh shows
				// none while mPreUpdateTime is still 0; the current time is then stored for the
				// next one.
				if (mPreUpdateTime != 0) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					listViewDatum.setRefreshTime(format.format(new Date(mPreUpdateTime)));
				}
				mPreUpdateTime = System.currentTimeMillis();
				System.out.println("--onRefresh---");
			}

			@Override
			public void onLoadMore() {
				// Must be set before the message is posted so that mHandler takes the load-more
				// branch; the handler clears it again.
				isLoadMore = true;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				System.out.println("--onLoadMore---");
			}
		});
		linearLayout_activity_datum_type.setOnClickListener(this);
		imageView_activity_datum_type.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	protected void onClickEvent(View v) {
		Intent intent;
		// The type row, its icon and its text all open the same group popup.
		switch (v.getId()) {
		case R.id.imageView_activity_datum_type:
			showPopupWindow();
			break;
		case R.id.imageButton_activit_datum_black:
			this.finish();
			break;
		case R.id.linearLayout_activity_datum_type:
			showPopupWindow();
			break;
		case R.id.textView_activity_datum_type:
			showPopupWindow();
			break;
		case R.id.button_activity_datum_shangchuan:
			// Opens the new-log screen through an implicit intent action instead of a class
			// reference.
			intent = new Intent("com.jskj.projectcloud.newLogActivity");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取人员已具有的日志分组
	 */
	@SuppressWarnings("unchecked")
	private void getDateType() {
		// Only uid and siteid are sent; the reply is parsed by GetIdentLogJson and handled by
		// getIdentLogCallBack, which then requests the log list.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("siteid", Utils.getProjectID(MyLogActivity.this).toString());
		super.getDataFromServer(new RequestModel(R.string.url_getIdentLog, this, map, new GetIdentLogJson()),
				getIdentLogCallBack);
	}

	// 获取日志分组后加载日志列表
	@SuppressWarnings("unchecked")
	BaseActivity.DataCallback<Map<String, Object>> getIdentLogCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			String result = (String) paramObject.get("result");
			// Only a result of "1" is treated as success; any other value, including a missing
			// one, shows the failure toast and requests no logs.
			if ("1".equals(result)) {
				beanTypes = new ArrayList<LogBeanType>();
				beanTypes = (List<LogBeanType>) paramObject.get("logBeans");
				// A synthetic group with id "-1" is put at index 0, so the popup always lists the
				// user's own logs first, even when the server returns no groups.
				LogBeanType bean = new LogBeanType();
				bean.setName("我的日志");
				bean.setId("-1");
				bean.setIsRead("0");
				beanTypes.add(0, bean);
				// select is empty only before the user has chosen a group, so the first load
				// always shows the user's own logs.
				if (select.equals("")) {
					textViewType.setText("我的日志");
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("uid", user.getId());
					map.put("siteid", siteid);
					map.put("type", "1");
					map.put("num", String.valueOf(num));
					map.put("page", String.valueOf(page));
					// 显示发起日志
					buttonStim.setVisibility(View.VISIBLE);
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					// The integer division runs first, e.g. a 1920-pixel display gives 1920 / 10 *
					// 6 = 1152 pixels, leaving room below for the visible new-log button.
					int height = wm.getDefaultDisplay().getHeight() / 10 * 6;
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
					lp.height = height;
					getDataFromServer(new RequestModel(R.string.url_getUserLogList, MyLogActivity.this, map,
							new getUserLogListParser()), getUserLogListCallBack);
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("uid", user.getId());
					map.put("siteid", siteid);
					map.put("num", String.valueOf(num));
					map.put("page", String.valueOf(page));

					// When a choice was already made, as on a reload from onResume, it is kept:
					// "-1" maps back to type "1", and any other id is sent as idenid with type
					// "2".
					if (select.equals("-1")) {
						type = "1";
						map.put("type", "1");
						// 显示发起日志
						buttonStim.setVisibility(View.VISIBLE);
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						int height = wm.getDefaultDisplay().getHeight() / 10 * 6;
						ViewGroup.LayoutParams lp = ll.getLayoutParams();
						lp.height = height;
						System.out.println("xxx");
					} else {
						type = "2";
						map.put("type", "2");
						map.put("idenid", select);
						// 隐藏发起日志
						buttonStim.setVisibility(View.GONE);
						ViewGroup.LayoutParams lp = ll.getLayoutParams();
						// In group mode the button is hidden, so the container takes the full
						// height.
						lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
					}
					System.out.println(user.getId() + "siteid、、" + siteid + "、、" + select + "");
					getDataFromServer(new RequestModel(R.string.url_getUserLogList, MyLogActivity.this, map,
							new getUserLogListParser()), getUserLogListCallBack);
				}

			} else {
				Toast.makeText(MyLogActivity.this, "数据获取失败！", 3000).show();
			}

		}
	};

	BaseActivity.DataCallback<Map<String, Object>> getUserLogListCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Each successful page is appended, not swapped in; callers that want a fresh list
			// clear logBeans before requesting.
			if (paramObject.get("result").equals("1")) {
				logBeans.addAll((List<LogBean>) paramObject.get("logBeans"));
				getLogAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Runs the delayed request that the XListView gestures post, rebuilding the parameters from
	 * the current type and select values.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (isLoadMore) {// 加载更多
				isLoadMore = false;
				HashMap<String, Object> map = new HashMap<String, Object>();
				// page is incremented before the map is filled, e.g. after the first page of 10
				// the next request asks for page 2.
				page++;
				map.put("uid", user.getId());
				map.put("siteid", siteid);
				map.put("num", String.valueOf(num));
				map.put("page", String.valueOf(page));
				if (type.equals("1")) {
					map.put("type", "1");
					// 显示发起日志
					buttonStim.setVisibility(View.VISIBLE);
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int height = wm.getDefaultDisplay().getHeight() / 10 * 6;
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
					lp.height = height;
					System.out.println("xxx");
				} else {
					type = "2";
					map.put("type", "2");
					map.put("idenid", select);
					// 隐藏发起日志
					buttonStim.setVisibility(View.GONE);
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

				}
				System.out.println(user.getId() + "siteid、、" + siteid + "、、" + select + "");
				getDataFromServer(new RequestModel(R.string.url_getUserLogList, MyLogActivity.this, map,
						new getUserLogListParser()), getUserLogListCallBack);
				// The loading footer is stopped as soon as the request is sent, not when the
				// response arrives.
				listViewDatum.stopLoadMore();
			} else {// 刷新
				// A refresh throws away every loaded page and starts again from page 1 with the
				// same type and group.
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
					// 显示发起日志
					buttonStim.setVisibility(View.VISIBLE);
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int height = wm.getDefaultDisplay().getHeight() / 10 * 6;
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
					lp.height = height;
					System.out.println("xxx");
				} else {
					type = "2";
					map.put("type", "2");
					map.put("idenid", select);
					// 隐藏发起日志
					buttonStim.setVisibility(View.GONE);
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				System.out.println(user.getId() + "siteid、、" + siteid + "、、" + select + "");
				getDataFromServer(new RequestModel(R.string.url_getUserLogList, MyLogActivity.this, map,
						new getUserLogListParser()), getUserLogListCallBack);
				listViewDatum.stopRefresh();
			}
		}

		private LinearLayout findViewById(int linearlayout3) {
			return null;
		}
	};

	/**
	 * 点击类型弹出popwindow
	 */
	public void showPopupWindow() {
		// A new layout and popup are built on each call, with a list adapter over the current
		// beanTypes.
		layout = (LinearLayout) LayoutInflater.from(MyLogActivity.this).inflate(R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogItemAdapter(MyLogActivity.this, beanTypes));
		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		// 获得窗体的宽度
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The popup is eight tenths of the screen wide and shifted one tenth right, so it is
		// centred: a 1080-pixel screen gives width 864 and offset 108.
		int xpos = manager.getDefaultDisplay().getWidth() / 10;
		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 8;
		popupWindow = new PopupWindow(layout, xposW, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAsDropDown(linearLayout_activity_datum_type, xpos, 0);
		// Any touch on the popup's root layout closes it; returning false leaves the event to be
		// handled further.
		layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a group discards the loaded logs and restarts at page 1 before the new
				// request goes out.
				logBeans.clear();
				getLogAdapter.notifyDataSetChanged();
				page = 1;
				textViewType.setText(beanTypes.get(position).getName());
				select = beanTypes.get(position).getId();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("siteid", siteid);
				map.put("num", String.valueOf(num));
				map.put("page", String.valueOf(page));
				// The mode is chosen by the entry's display name, so the prepended "我的日志" entry
				// maps to type "1" and every other entry to type "2".
				if (beanTypes.get(position).getName().equals("我的日志")) {
					type = "1";
					map.put("type", "1");
					// 显示发起日志
					buttonStim.setVisibility(View.VISIBLE);
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int height = wm.getDefaultDisplay().getHeight() / 10 * 6;
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
					lp.height = height;
					System.out.println("xxx");
				} else {
					type = "2";
					map.put("type", "2");
					map.put("idenid", select);
					// 隐藏发起日志
					buttonStim.setVisibility(View.GONE);
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				System.out.println(user.getId() + "siteid、、" + siteid + "、、" + select + "");
				getDataFromServer(new RequestModel(R.string.url_getUserLogList, MyLogActivity.this, map,
						new getUserLogListParser()), getUserLogListCallBack);
				// The popup is dismissed and the field cleared, and the next tap builds a new one.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	@Override
	protected void processLogic() {
		// The adapter must exist before getDateType runs, because its callbacks call
		// notifyDataSetChanged on it.
		getLogAdapter = new GetLogAdapter(this, logBeans);
		listViewDatum.setAdapter(getLogAdapter);
		getDateType();
		textView_manage_project_name.setText(getProjectName);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent("com.jskj.projectcloud.myLogInfoActivity");
		// The list counts one leading row before the data, so a tap on position 1 opens logBeans
		// index 0.
		System.out.println("lid" + logBeans.get(position - 1).getId());
		intent.putExtra("lid", logBeans.get(position - 1).getId());
		// The shown group name is passed as "type", so the detail screen receives "我的日志" or the
		// name of the chosen group.
		intent.putExtra("type", textViewType.getText().toString());
		startActivity(intent);
	}
}
