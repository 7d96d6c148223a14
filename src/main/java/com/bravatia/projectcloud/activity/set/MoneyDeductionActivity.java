/*
 * Shows the user's recharge records or consumption records in a paged, pull-to-refresh list, and a
 * popup menu switches between the two kinds. typeOne picks the kind: 1 for recharge, fetched by
 * getInfos, and 2 for consumption, fetched by getInfo. Both fetches send page and num to
 * getDataFromServer, whose callback appends the returned rows to reclt or lt. XListView gestures
 * change page and post a delayed message to mHandler, which then clears the list for a refresh or
 * keeps it for a load-more before fetching again. The ones flag decides whether a callback builds
 * and attaches a new adapter or only notifies the current one.
 */
package com.bravatia.projectcloud.activity.set;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import com.bravatia.projectcloud.adapter.DeductRecordAdapter;
import com.bravatia.projectcloud.adapter.DialogAdapter;
import com.bravatia.projectcloud.adapter.RechargeListAdapter;
import com.bravatia.projectcloud.bean.DeductRecord;
import com.bravatia.projectcloud.bean.RechargeList;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.DeductRecordJson;
import com.bravatia.projectcloud.parser.RechargeListJson;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class MoneyDeductionActivity extends BaseActivity {

	private String getProjectID;
	private String getProjectName;
	private TextView textView_good_material_project_name;
	private ImageButton ib_back;
	private Button butto_activity_money_deduction_stu;
	private ListView listView_activity_money_deduction;
	private XListView mXlv;
	private List<DeductRecord> lt = new ArrayList<DeductRecord>();
	/**
	 * page is the 1-based page number sent as "page", and num is the page size of 10 rows. ones
	 * stays 0 until a callback attaches an adapter, and picking a menu entry sets it back to 0.
	 */
	private int page = 1;
	private int num = 10;
	private int ones = 0;
	private TextView textView_activity_groups_main_type;
	private RelativeLayout linearLayout_groups_main_type;
	private ImageView imageView_groups_main_type;
	/**
	 * Holds the popup menu entries. onItemClick compares the chosen label's text, not its
	 * position, to pick the record kind.
	 */
	private List<String> ltsType = new ArrayList<String>();
	private DeductRecordAdapter deductRecordAdapter;
	private User user;
	private LinearLayout layout;
	private ListView listView;
	private PopupWindow popupWindow;
	/**
	 * Both callbacks check this value and drop any response that is not for the kind currently
	 * chosen.
	 */
	private int typeOne = 1;// 1:充值记录 2:消费记录
	private List<RechargeList> reclt = new ArrayList<RechargeList>();
	private RechargeListAdapter rechargeListAdapter;

	@Override
	protected void loadViewLayout() {
		getProjectID = Utils.getProjectID(MoneyDeductionActivity.this);
		getProjectName = Utils.getProjectName(MoneyDeductionActivity.this);
		setContentView(R.layout.activity_money_deduction);
		user = Utils.getUser(this);
		ltsType.add("充值记录");
		ltsType.add("消费记录");
	}

	@Override
	protected void findViewById() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_money_deduction_black);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mXlv = (XListView) findViewById(R.id.xlv_activity_groups_maind);
		mXlv.setPullRefreshEnable(true);
		mXlv.setPullLoadEnable(true);
		mXlv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Only resets the page here. The clearing and the reload happen in mHandler after
				// 2000 ms, and because isLoadMore is still false the handler takes its refresh
				// branch.
				page = 1;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				// The header shows when the previous refresh happened. The first refresh has
				// mPreUpdateTime at 0, so it shows no time and just records the current time.
				if (mPreUpdateTime != 0) {
					mXlv.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mPreUpdateTime)));
				}
				mPreUpdateTime = System.currentTimeMillis();
				System.out.println("--onRefresh---");
			}

			@Override
			public void onLoadMore() {
				// Moves to the next page before the fetch: if page was 1, the request asks for
				// page 2 with 10 rows. isLoadMore makes the handler append these rows instead of
				// clearing the list.
				page++;
				isLoadMore = true;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				System.out.println("--onLoadMore---");
			}

		});
		textView_good_material_project_name = (TextView) findViewById(R.id.textView_good_material_project_name);
		textView_activity_groups_main_type = (TextView) findViewById(R.id.textView_activity_groups_main_type);
		linearLayout_groups_main_type = (RelativeLayout) findViewById(R.id.linearLayout_groups_main_type);
		imageView_groups_main_type = (ImageView) findViewById(R.id.imageView_groups_main_type);
	}

	@Override
	protected void setListener() {
		// The project-name text opens the recharge screen through an implicit intent action. The
		// other three views all open the same type popup.
		textView_good_material_project_name.setOnClickListener(this);
		textView_activity_groups_main_type.setOnClickListener(this);
		linearLayout_groups_main_type.setOnClickListener(this);
		imageView_groups_main_type.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.textView_good_material_project_name:// 充值
			Intent intent = new Intent("com.bravatia.moneyrechargetake");
			startActivity(intent);
			break;
		case R.id.textView_activity_groups_main_type:
			showPopupWindow();
			break;
		case R.id.linearLayout_groups_main_type:
			showPopupWindow();
			break;
		case R.id.imageView_groups_main_type:
			showPopupWindow();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// The first load is always recharge records, because typeOne starts at 1.
		getInfos();
	}

	private boolean isLoadMore;
	private long mPreUpdateTime;
	/**
	 * Created in a field initializer, so it posts to the thread that builds the activity. That
	 * lets handleMessage touch views and adapters directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isLoadMore) {
				isLoadMore = false;
				if (typeOne == 1) {
					getInfos();
					mXlv.stopLoadMore();
				} else {
					getInfo();
					mXlv.stopLoadMore();
				}
			} else {// 刷新将前面的list清空。
				// A refresh empties the current kind's list and notifies its adapter before
				// refetching, so old rows disappear before page 1 arrives.
				if (typeOne == 1) {
					reclt.clear();
					if (rechargeListAdapter != null) {
						rechargeListAdapter.notifyDataSetChanged();
					}
					getInfos();
				} else {
					lt.clear();
					if (deductRecordAdapter != null) {
						deductRecordAdapter.notifyDataSetChanged();
					}
					getInfo();
				}
				mXlv.stopRefresh();
			}
		}
	};

	@SuppressWarnings("serial")
	DataCallback<Map<String, Object>> getDeductRecordBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// If the user switched to recharge while this request was in flight, the reply is
			// dropped so consumption rows never enter the recharge screen.
			if (typeOne != 2) {
				return;
			}
			// The parser's map carries "result" as the string "1" on success, with the rows under
			// "dedu". Any other result shows the server's "errmsg" in a toast.
			if (paramObject.get("result").equals("1")) {
				List<DeductRecord> lts = (List<DeductRecord>) paramObject.get("dedu");
				int size = lts.size();
				for (int i = 0; i < size; i++) {
					lt.add(lts.get(i));
				}

				// The first batch after a switch creates the adapter and sets it on mXlv. Later
				// pages only notify it.
				if (ones == 0) {
					ones = 1;
					deductRecordAdapter = new DeductRecordAdapter(MoneyDeductionActivity.this, lt);
					mXlv.setAdapter(deductRecordAdapter);
				} else {
					deductRecordAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 充值记录
	 */
	@SuppressWarnings("serial")
	DataCallback<Map<String, Object>> getDeductRecordBacks = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Mirrors the check in getDeductRecordBack: recharge replies are dropped once the
			// consumption kind is chosen.
			if (typeOne != 1) {
				return;
			}
			if (paramObject.get("result").equals("1")) {
				List<RechargeList> lts = (List<RechargeList>) paramObject.get("list");
				int size = lts.size();
				for (int i = 0; i < size; i++) {
					reclt.add(lts.get(i));
				}

				if (ones == 0) {
					ones = 1;
					rechargeListAdapter = new RechargeListAdapter(reclt, MoneyDeductionActivity.this);
					mXlv.setAdapter(rechargeListAdapter);
				} else {
					rechargeListAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Consumption-record request: unlike getInfos, it also sends the project ID as "siteid". It is
	 * parsed by DeductRecordJson and answered through getDeductRecordBack.
	 */
	private void getInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("siteid", getProjectID);
		map.put("page", String.valueOf(page));
		map.put("num", String.valueOf(num));

		RequestModel model = new RequestModel(R.string.url_deductRecord, MoneyDeductionActivity.this, map,
				new DeductRecordJson());
		super.getDataFromServer(model, getDeductRecordBack);
	}

	/**
	 * Each call inflates a new menu layout and builds a new PopupWindow anchored below the type
	 * selector.
	 */
	public void showPopupWindow() {
		// 设置布局文件
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogAdapter(this, ltsType));

		// 为弹出窗口实例化一个
		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		/*
		 * 一下代码通过PopupWindow只能在XML文件的控件下面，不能在XML文件控件的中间位置来进行设置位置的。
		 */
		// 获取可视区域宽度
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The popup sits one tenth of the screen width in from the left and is eight tenths wide.
		// For example, on a 1080 px screen xpos is 108 and the width is 1080/10*8 = 864.
		int xpos = manager.getDefaultDisplay().getWidth() / 10;
		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 8;
		popupWindow = new PopupWindow(layout, xposW, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAsDropDown(linearLayout_groups_main_type, xpos, 0);
		// Any touch on the layout dismisses the popup. Returning false lets the touch carry on, so
		// list item clicks still arrive.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an entry resets the paging and adapter flag and empties both record
				// lists. Any existing adapters are notified so the screen clears at once, and the
				// fetch that follows attaches a new adapter.
				ones = 0;
				page = 1;
				reclt.clear();
				reclt = new ArrayList<RechargeList>();
				lt.clear();
				lt = new ArrayList<DeductRecord>();
				if (rechargeListAdapter != null) {
					rechargeListAdapter.notifyDataSetChanged();
				}
				if (deductRecordAdapter != null) {
					deductRecordAdapter.notifyDataSetChanged();
				}
				// The label text, not the position, decides the kind. It also updates the
				// selector's title so it matches typeOne.
				if ("充值记录".equals(ltsType.get(position))) {
					textView_activity_groups_main_type.setText("充值记录");
					typeOne = 1;
					getInfos();
				} else {
					textView_activity_groups_main_type.setText("消费记录");
					typeOne = 2;
					getInfo();
				}
				// The popup reference is dropped after dismissal, and the next showPopupWindow
				// call builds a new one.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * 查询充值记录
	 */
	private void getInfos() {
		// Recharge-record request: it sends only uid, page and num, is parsed by RechargeListJson
		// and goes to getDeductRecordBacks.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("page", String.valueOf(page));
		map.put("num", String.valueOf(num));
		RequestModel model = new RequestModel(R.string.url_rechargeList, MoneyDeductionActivity.this, map,
				new RechargeListJson());
		super.getDataFromServer(model, getDeductRecordBacks);
	}

}
