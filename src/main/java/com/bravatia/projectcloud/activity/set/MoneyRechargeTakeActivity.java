/*
 * Lists the current user's recharge records in a paged, pull-to-refresh list. processLogic fetches
 * the first page, and XListView gestures change page and post a delayed message to mHandler. The
 * handler either empties lt before a refresh or keeps it for a load-more, then calls getInfo,
 * whose callback appends the rows. The first successful reply attaches the adapter, and later
 * replies only notify it.
 */
package com.bravatia.projectcloud.activity.set;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.RechargeListAdapter;
import com.bravatia.projectcloud.bean.RechargeList;
import com.bravatia.projectcloud.bean.User;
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

/**
 * 充值记录
 */
public class MoneyRechargeTakeActivity extends BaseActivity {

	private String getProjectID;
	private String getProjectName;
	private TextView textView_good_material_project_name;
	private ImageButton ib_back;
	private Button butto_activity_money_deduction_stu;
	private ListView listView_activity_money_deduction;
	private XListView mXlv;
	private List<RechargeList> lt = new ArrayList<RechargeList>();
	/**
	 * page is the 1-based page number sent with each request, and num is the page size of 10. ones
	 * turns to 1 once the adapter is attached.
	 */
	private int page = 1;
	private int num = 10;
	private int ones = 0;
	private RechargeListAdapter deductRecordAdapter;
	private User user;

	@Override
	protected void loadViewLayout() {
		getProjectID = Utils.getProjectID(MoneyRechargeTakeActivity.this);
		getProjectName = Utils.getProjectName(MoneyRechargeTakeActivity.this);
		setContentView(R.layout.activity_money_recharge_take);
		user = Utils.getUser(this);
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
				// Only resets the page. The reload runs in mHandler 2000 ms later, and the refresh
				// time shown is the previous one, left blank on the first refresh.
				page = 1;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				if (mPreUpdateTime != 0) {
					mXlv.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mPreUpdateTime)));
				}
				mPreUpdateTime = System.currentTimeMillis();
				System.out.println("--onRefresh---");
			}

			@Override
			public void onLoadMore() {
				// For example, page 1 becomes 2, so the next request asks for rows 11–20. The flag
				// keeps the handler from clearing lt.
				page++;
				isLoadMore = true;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				System.out.println("--onLoadMore---");
			}

		});
		textView_good_material_project_name = (TextView) findViewById(R.id.textView_good_material_project_name);
	}

	/**
	 * Registers nothing, since the back button already has its own listener set in findViewById.
	 */
	@Override
	protected void setListener() {

	}

	@Override
	protected void onClickEvent(View v) {
		// Reads the id but takes no action, so clicks routed here have no effect.
		v.getId();
	}

	@Override
	protected void processLogic() {
		getInfo();
	}

	private boolean isLoadMore;
	private long mPreUpdateTime;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Load-more keeps the rows shown and appends the next page. A refresh empties lt
			// first, so page 1 replaces the old rows.
			if (isLoadMore) {
				isLoadMore = false;
				getInfo();
				mXlv.stopLoadMore();
			} else {// 刷新将前面的list清空。
				lt.clear();
				getInfo();
				mXlv.stopRefresh();
			}
		}
	};

	@SuppressWarnings("serial")
	DataCallback<Map<String, Object>> getDeductRecordBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// On result "1" the parsed rows under "list" are appended to lt. Otherwise the
			// server's "errmsg" is shown in a toast.
			if (paramObject.get("result").equals("1")) {
				List<RechargeList> lts = (List<RechargeList>) paramObject.get("list");
				int size = lts.size();
				for (int i = 0; i < size; i++) {
					lt.add(lts.get(i));
				}

				// The adapter is built over lt and set on the list only once. Later pages call
				// notifyDataSetChanged.
				if (ones == 0) {
					ones = 1;
					deductRecordAdapter = new RechargeListAdapter(lt, MoneyRechargeTakeActivity.this);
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
	 * Sends uid, page and num to the recharge-list URL, with RechargeListJson parsing the reply
	 * for getDeductRecordBack.
	 */
	private void getInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("page", String.valueOf(page));
		map.put("num", String.valueOf(num));

		RequestModel model = new RequestModel(R.string.url_rechargeList, MoneyRechargeTakeActivity.this, map,
				new RechargeListJson());
		super.getDataFromServer(model, getDeductRecordBack);
	}

}
