/*
 * Lists the offers made on one notice in a pull-to-refresh XListView, ten per page. The refresh
 * and load-more listeners set page and post a delayed message. The handler then either clears
 * offerList (refresh) or keeps it (load more) and calls getInfo. The callback appends each page to
 * offerList, creating the adapter on the first response and notifying it after that. Tapping an
 * item opens its details, and onResume reloads from page 1 once a first response has come in.
 */
package com.bravatia.projectcloud.activity.groups;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * 竞标列表
 * 
 */
public class GroupsNeedInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private LinearLayout linearLayout_activity_break;
	private ImageButton imageButton_activit_application_camera_black;
	
	private String noticeId;
	private XListView mXlv;
	private boolean isLoadMore;
	/**
	 * Time of the previous refresh, shown as the last refresh time on the next pull; 0 means no
	 * refresh yet.
	 */
	private long mPreUpdateTime;
	private User user;
	/**
	 * Page numbers start at 1; num is the page size sent with each request.
	 */
	private int page=1;
	private int num=10;
	/**
	 * Stays 0 until the first response creates the adapter; onResume uses it to skip reloading
	 * before then.
	 */
	private int ones = 0;
	private OfferListAdapter offerListAdapter;//竞标适配器
	private List<GetOfferList> offerList = new ArrayList<GetOfferList>();
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// On load more the list keeps its rows and the next page is appended; stopLoadMore
			// runs as soon as the request is sent, without waiting for the reply.
			if (isLoadMore) {
				isLoadMore = false;
				getInfo();
				mXlv.stopLoadMore();
			} else {
				// On refresh the list is emptied and redrawn before page 1 is requested, so the
				// old rows disappear at once.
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
		mXlv.setPullLoadEnable(true);
		mXlv.setXListViewListener(new XListView.IXListViewListener() {
			
			public void onRefresh() {
				page = 1;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				// The first pull shows no time, and each later pull shows when the previous one
				// happened.
				if (mPreUpdateTime != 0) {
					mXlv.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mPreUpdateTime)));
				}
				mPreUpdateTime = System.currentTimeMillis();
				System.out.println("--onRefresh---");
			}

			public void onLoadMore() {
				// The page goes up before the request, so going from 1 to 2 makes getInfo send
				// "2".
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
		case R.id.linearLayout_activity_break:finish();break;
		case R.id.imageButton_activit_application_camera_black:finish();break;
		}
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Reads the "noticeId" extra that GroupsNeedActivity puts into the bundle.
		noticeId = bundle.getString("noticeId");
		getInfo();
	}
	
	private void getInfo(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid",user.getId());
		map.put("pid",noticeId);
		map.put("page",String.valueOf(page));
		map.put("num",String.valueOf(num));
		super.getDataFromServer(new RequestModel(R.string.url_getOfferList,this,map,new GetOfferListJson()),noticeListCallBack);
	}
	
	DataCallback<Map<String, Object>> noticeListCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			List<GetOfferList> notic = (List<GetOfferList>) data.get("logBeans");
			// Items are appended, so the pages loaded so far accumulate in offerList.
			for(int i = 0;i<notic.size();i++){
				offerList.add(notic.get(i));
			}
			if(ones == 0){
				ones = 1;
				offerListAdapter = new OfferListAdapter(GroupsNeedInfoActivity.this,offerList);
				mXlv.setAdapter(offerListAdapter);
			}else{
				offerListAdapter.notifyDataSetChanged();	
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent("com.bravatia.groupsneedinfodetails");
		// The click position runs one ahead of offerList: position 1 reads index 0, which matches
		// the header view XListView places above the items.
		intent.putExtra("noticeId",offerList.get(position-1).getId());
		intent.putExtra("manageId","3");
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On returning to this screen after a first load, it clears the list and fetches page 1
		// again.
		if(ones != 0){
			page = 1;
			offerList.clear();
			offerListAdapter.notifyDataSetChanged();
			getInfo();
		}
	}
}
