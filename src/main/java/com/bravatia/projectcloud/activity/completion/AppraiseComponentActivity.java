/*
 * Paged list of evaluations for the "eid" passed in the intent. `getInfo` posts uid, eid, page and
 * num to `url_getEvaluateList`. `noticeListCallBack` appends each returned page to `notices`,
 * creating the adapter on the first response and notifying it afterwards. Pull-to-refresh sets
 * `page` to 1 and pull-up increments it; both post a message to `mHandler` with a 2-second delay.
 * The handler clears `notices` for a refresh, keeps them for a load-more, then calls `getInfo`.
 * The listener and handler share `page` and `isLoadMore`.
 */
package com.bravatia.projectcloud.activity.completion;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.AppraiseComponentAdapter;
import com.bravatia.projectcloud.bean.Evaluate;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.EvaluateJson;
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
 * 评价列表
 * 
 */
public class AppraiseComponentActivity extends BaseActivity {

	private ImageButton ImageButtonBlack;
	private LinearLayout linearLayoutBreak;

	/**
	 * Read from the intent extras in `processLogic` and sent with every page request.
	 */
	private String eid;
	/*** 评论列表 ****/
	private XListView mXlv;

	/**
	 * Zero until the first response; it decides between creating the adapter and notifying the
	 * existing one.
	 */
	private int ones = 0;
	private AppraiseComponentAdapter noticeAdapter;
	/**
	 * The one list the adapter holds; it is appended to and cleared in place, never replaced, so
	 * `notifyDataSetChanged` sees every change.
	 */
	private List<Evaluate> notices = new ArrayList<Evaluate>();
	private User user;
	/**
	 * Time of the previous refresh; zero before the first pull, so that pull shows no refresh-time
	 * label.
	 */
	private long mPreUpdateTime;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_appraise_component);
		user = Utils.getUser(this);
	}

	@Override
	protected void findViewById() {
		ImageButtonBlack = (ImageButton) findViewById(R.id.imageButton_activity_attached_perfectinfo_black);
		linearLayoutBreak = (LinearLayout) findViewById(R.id.linearLayout_activity_break);

		// 列表操作
		mXlv = (XListView) findViewById(R.id.xlv_activity_groups_main);
		mXlv.setPullRefreshEnable(true);
		mXlv.setPullLoadEnable(true);
		mXlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 requests the first page again. `isLoadMore` is left false,
				// so the handler takes the clearing branch.
				page = 1;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				// The label shows the previous refresh's time, then now is recorded. For example,
				// pulls at 10:00 and 10:05 label the second pull with 10:00.
				if (mPreUpdateTime != 0) {
					mXlv.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mPreUpdateTime)));
				}
				mPreUpdateTime = System.currentTimeMillis();
				System.out.println("--onRefresh---");
			}

			@Override
			public void onLoadMore() {
				// Increments before the delayed message fires. After the initial page 1 load, a
				// pull-up requests page 2 with num 10.
				page++;
				isLoadMore = true;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				System.out.println("--onLoadMore---");
			}
		});
	}

	@Override
	protected void setListener() {
		ImageButtonBlack.setOnClickListener(this);
		linearLayoutBreak.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.imageButton_activity_attached_perfectinfo_black:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		eid = (String) intent.getExtras().get("eid");
		getInfo();
	}

	/**
	 * Paging state: `page` starts at 1, and `num` is the page size sent with every request.
	 */
	private int page = 1;
	private int num = 10;
	private boolean isLoadMore;
	/**
	 * Built in a field initializer, so it is bound to the thread that creates the activity. Both
	 * list gestures reach `getInfo` only through its delayed messages.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isLoadMore) {
				// Clearing the flag first ensures the next message, unless another pull-up sets it
				// again, is treated as a refresh.
				isLoadMore = false;
				getInfo();
				mXlv.stopLoadMore();
			} else {
				// Cleared before the request so the refreshed page replaces the old items rather
				// than following them. The refresh indicator stops as soon as the request is
				// issued.
				notices.clear();
				getInfo();
				mXlv.stopRefresh();
			}
		};
	};

	private void getInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("eid", eid);
		map.put("page", String.valueOf(page));
		map.put("num", String.valueOf(num));
		super.getDataFromServer(new RequestModel(R.string.url_getEvaluateList, AppraiseComponentActivity.this, map,
				new EvaluateJson()), noticeListCallBack);
	}

	// 获取评价列表
	BaseActivity.DataCallback<Map<String, Object>> noticeListCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {

			// Every item of the returned page is appended. An empty page adds nothing but still
			// triggers a notify on later responses.
			List<Evaluate> noticeList = (List<Evaluate>) paramObject.get("notices");
			for (int i = 0; i < noticeList.size(); i++) {
				notices.add(noticeList.get(i));
			}
			// The first response creates and attaches the adapter. Later ones only notify it,
			// since it already references `notices`.
			if (ones == 0) {
				ones = 1;
				// 实例化Activity Adapter
				noticeAdapter = new AppraiseComponentAdapter(AppraiseComponentActivity.this, notices);
				mXlv.setAdapter(noticeAdapter);
			} else {
				noticeAdapter.notifyDataSetChanged();
			}
		}
	};

}
