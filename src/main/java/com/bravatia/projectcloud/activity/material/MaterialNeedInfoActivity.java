/*
 * Lists the offers for one notice in a pull-to-refresh XListView, ten per page. processLogic reads
 * noticeId and calls getInfo, which posts uid, pid, page and num. noticeListCallBack appends the
 * returned items to offerList, creates the adapter on the first response and only notifies it
 * after that. Pulling down resets page to 1 and pulling up increments it, and both reload through
 * mHandler after a two-second delay. onResume reloads page 1 once the adapter exists, and an item
 * click opens details for the tapped offer.
 */
package com.bravatia.projectcloud.activity.material;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.OfferListAdapter;
import com.bravatia.projectcloud.bean.GetOfferList;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.GetOfferListJson;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class MaterialNeedInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private LinearLayout linearLayout_activity_break;// 返回键

	private ImageButton imageButton_activit_application_camera_black;

	private XListView mXlv;
	private boolean isLoadMore;
	private int page = 1;
	private int num = 10;
	private User user;
	private String noticeId;
	/**
	 * Stays 0 until the first response has created offerListAdapter. It decides whether the
	 * callback builds or notifies the adapter and whether onResume reloads.
	 */
	private int ones = 0;
	private OfferListAdapter offerListAdapter;
	/**
	 * 上一次的更新时间
	 */
	private long mPreUpdateTime;
	private List<GetOfferList> offerList = new ArrayList<GetOfferList>();
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Load-more keeps the existing items so the next page is appended. Refresh clears them
			// and notifies the adapter before fetching, so old rows disappear at once.
			if (isLoadMore) {
				isLoadMore = false;
				getInfo();
				// The header and footer spinners are stopped as soon as the request is sent, not
				// when its data arrives.
				mXlv.stopLoadMore();

			} else {
				offerList.clear();
				if (offerListAdapter != null) {
					offerListAdapter.notifyDataSetChanged();
				}
				getInfo();
				mXlv.stopRefresh();

			}
		};
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_groups_need_info);
		user = Utils.getUser(this);

	}

	@Override
	protected void findViewById() {
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);

		imageButton_activit_application_camera_black = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		mXlv = (XListView) findViewById(R.id.xlv_activity_groups_main);
		mXlv.setPullRefreshEnable(true);
		mXlv.setPullLoadEnable(true);// 上拉加载更多
		mXlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				// A message with no content is enough: handleMessage picks refresh or load-more
				// from isLoadMore alone.
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				// The label shows when the previous refresh happened. It is skipped on the first
				// refresh, when mPreUpdateTime is still 0.
				if (mPreUpdateTime != 0) {
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					mXlv.setRefreshTime(df.format(new Date(mPreUpdateTime)));
				}
				mPreUpdateTime = System.currentTimeMillis();
				System.out.println("--onRefresh---");
			}

			@Override
			public void onLoadMore() {
				// page goes up right away, so the delayed getInfo asks for the next page; for
				// example, after the first load it requests page 2.
				page++;
				isLoadMore = true;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				System.out.println("--onLoadMore---");
			}
		});
	}

	@Override
	protected void setListener() {
		imageButton_activit_application_camera_black.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);

		mXlv.setOnItemClickListener(this);
		

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.imageButton_activit_application_camera_black:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		// The launching intent must carry extras; getExtras() on an intent without extras returns
		// null, and this line then throws.
		noticeId = intent.getExtras().getString("noticeId");

		getInfo();

	}

	private void getInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("pid", noticeId);
		map.put("page", String.valueOf(page));// 第几页
		map.put("num", String.valueOf(num));// 每页几条
		 
		
		super.getDataFromServer(new RequestModel(R.string.url_getOfferList,
				this, map, new GetOfferListJson()), noticeListCallBack);
	}

	DataCallback<Map<String, Object>> noticeListCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {

			// logBeans is cast unchecked. Every item is appended, so a refresh depends on
			// offerList having been cleared before the call.
			List<GetOfferList> notic = (List<GetOfferList>) paramObject.get("logBeans");
			for (int i = 0; i < notic.size(); i++) {
				offerList.add(notic.get(i));
			}
			if (ones == 0) {
				ones = 1;
				offerListAdapter = new OfferListAdapter(
						MaterialNeedInfoActivity.this, offerList);
				mXlv.setAdapter(offerListAdapter);
			} else {
				offerListAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent("com.bravatia.materialneedinfodetails");
		// position counts the XListView header row at 0, so the first offer is at position 1 and
		// maps to index 0.
		intent.putExtra("noticeId", offerList.get(position - 1).getId());
		intent.putExtra("manageId", "3"); 
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped until the first response arrives, so on first start only the request from
		// processLogic loads the list. After that, each return to this screen reloads page 1 from
		// an empty list.
		if (ones != 0) {
			page = 1;
			offerList.clear();
			offerListAdapter.notifyDataSetChanged();
			getInfo();
		}
	}
}
