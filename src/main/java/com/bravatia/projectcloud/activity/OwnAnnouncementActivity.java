/*
 * Shows the signed-in user's own notices in a paged pull-to-refresh list and opens the chosen
 * notice's detail screen. processLogic loads page 1. Pull-down resets page to 1 and pull-up
 * advances it, and each posts a message that reaches mHandler two seconds later, which then
 * requests that page. The shared page field decides, when a reply arrives, whether the list is
 * replaced or extended; the adapter is built on the first reply and only notified after that. The
 * user's identity id decides which type is requested and which detail screen opens.
 */
package com.bravatia.projectcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.adapter.NoticeFourAdapter;
import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.NoticeParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/** 自己的 公告 */
public class OwnAnnouncementActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ImageButton imageButton_activit_good_asked_quotation_black;
	private int ones = 0; // 计数；第一次加载数据，设置控件适配器
	private List<Notice> notices = new ArrayList<Notice>();
	private NoticeFourAdapter noticeAdapter;

	private XListView mXlv;
	private int page = 1;
	private int num = 10; // 每页显示10条数据

	private Handler mHandler;
	private boolean isLoadMore;
	private long mPreUpdateTime;
	User user;
	private int materialGroupsNumber;

	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// For load-more, page was already incremented in onLoadMore, so results are
				// appended. For refresh, page was reset to 1 and the list is replaced when results arrive.
				if (isLoadMore) {
					isLoadMore = false;
					// getInfo only sends the request, so stopLoadMore here and stopRefresh below
					// run right away, not when the reply arrives.
					getInfo();
					// 屏幕数据为最后一条显示，请求服务器数据
					mXlv.stopLoadMore();
				} else {
					getInfo();
					mXlv.stopRefresh();
				}
			}
		};
		user = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_own_announcement);
	}

	@Override
	protected void findViewById() {
		imageButton_activit_good_asked_quotation_black = (ImageButton) findViewById(R.id.imageButton_activit_good_asked_quotation_black);
		mXlv = (XListView) findViewById(R.id.xlv_activity_groups_main);
		mXlv.setPullRefreshEnable(true);
		mXlv.setPullLoadEnable(true);

		mXlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				// The header shows the time of the previous refresh; on the first refresh
				// mPreUpdateTime is still 0, so no time is set.
				if (mPreUpdateTime != 0) {
					mXlv.setRefreshTime(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date(
							mPreUpdateTime)));
				}
				mPreUpdateTime = System.currentTimeMillis();
				System.out.println("--onRefresh---");
			}

			@Override
			public void onLoadMore() {
				page++;
				isLoadMore = true;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				System.out.println("--onLoadMore---");
			}
		});

	}

	@Override
	protected void setListener() {
		imageButton_activit_good_asked_quotation_black.setOnClickListener(this);
		mXlv.setOnItemClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.imageButton_activit_good_asked_quotation_black:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		// The group number comes from the launching intent and is handed to the adapter when it is
		// first built.
		materialGroupsNumber = intent.getExtras().getInt("materialGroupsNumber");
		getInfo();
	}

	/**
	 * Identity "5" requests type "2", and any other identity requests type "1". Page and size are
	 * sent as strings; for example, two load-mores after a refresh send page "3" with num "10".
	 */
	private void getInfo() {
		String types = null;
		if ("5".equals(user.getIden_id())) {
			types = "2";
		} else {
			types = "1";
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid1", user.getId());
		map.put("type", types);
		map.put("page", String.valueOf(page));
		map.put("num", String.valueOf(num));
		map.put("mat_iden_id", "1");
		super.getDataFromServer(new RequestModel(R.string.url_getPurchaseList,
				this, map, new NoticeParser()),
				noticeListCallBack);
	}

	DataCallback<Map<String, Object>> noticeListCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {

			List<Notice> notic = new ArrayList<Notice>();

			notic = (List<Notice>) paramObject.get("notices");
			// A reply to page 1 replaces the list, and replies to later pages are appended to it.
			if (page == 1) {
				notices.clear();
			}
			for (int i = 0; i < notic.size(); i++) {
				notices.add(notic.get(i));
			}
			// 第一次加载应该设置适配器
			if (ones == 0) {
				ones = 1;

				noticeAdapter = new NoticeFourAdapter(OwnAnnouncementActivity.this, notices, materialGroupsNumber);
				mXlv.setAdapter(noticeAdapter);
			} else {
				noticeAdapter.notifyDataSetChanged(); // 刷新适配器
			}

		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// 列表首行是下拉刷新头部
		int position = pos - 1;
		// Identities "5" and "6" open different detail screens by action string, passing the
		// notice's site id, its id and manageId "1"; any other identity does nothing. Tapping the
		// first notice gives pos 1 and index 0.
		if ("5".equals(user.getIden_id())) {

			String noticeId = notices.get(position).getId();
			Intent intent = new Intent("com.bravatia.groupspublic");
			String siteid = notices.get(position).getSiteid();
			intent.putExtra("siteid", siteid);
			intent.putExtra("noticeId", noticeId);
			intent.putExtra("manageId",1+"");
			startActivity(intent);
		} else if ("6".equals(user.getIden_id())) {
			Intent intent = new Intent("com.bravatia.goodspublic");
			String noticeId = notices.get(position).getId();
			String siteid = notices.get(position).getSiteid();
			intent.putExtra("siteid", siteid);
			intent.putExtra("noticeId", noticeId);
			intent.putExtra("manageId",1+"");
			startActivity(intent);
		}

	}

}
