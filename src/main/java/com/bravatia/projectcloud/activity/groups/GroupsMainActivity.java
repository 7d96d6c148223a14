/*
 * Shows a project's group screen: a type drop-down filled from the server and a pull-to-refresh
 * list whose rows come from one of several endpoints, chosen by the user's iden id and the
 * selected type id. processLogic sizes the list area, requests the type list and, for iden 2, a
 * superior record into puper. The first type response picks the initial type and loads page one.
 * Loaders append into notices (NoticeThreeAdapter) or addrPerfects (NoticeFiveAdapter), and the
 * ones flag tells each callback whether to attach a new adapter or only notify the current one.
 */
package com.bravatia.projectcloud.activity.groups;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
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
import com.bravatia.projectcloud.adapter.DialogGroupsAdapter;
import com.bravatia.projectcloud.adapter.NoticeFiveAdapter;
import com.bravatia.projectcloud.adapter.NoticeThreeAdapter;
import com.bravatia.projectcloud.bean.LogBeanType;
import com.bravatia.projectcloud.bean.MyMaterialGroups;
import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.bean.Puperiorinfo;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.parser.GetIdentLogseJson;
import com.bravatia.projectcloud.parser.GetUserIdenListjsonParserGroups;
import com.bravatia.projectcloud.parser.MyMaterialJson;
import com.bravatia.projectcloud.parser.NoticeParser;
import com.bravatia.projectcloud.parser.NoticeTwoParser;
import com.bravatia.projectcloud.parser.PuperiorinfoJson;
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
 * 圈子主界面
 */
public class GroupsMainActivity extends BaseActivity implements OnItemClickListener{
	private TextView groupsMainType; // 圈子类型
	private ListView listViewShow;
	private Button btAdd;
	private LinearLayout layout;
	private ListView listView;
	private PopupWindow popupWindow;
	private XListView mXlv;
	private NoticeThreeAdapter noticeAdapter;
	private NoticeFiveAdapter noticeTwoAdapter;
	/**
	 * Rows for the notice-style lists, appended by noticeListCallBack and read by position in
	 * onItemClick for type ids 1 to 4.
	 */
	private List<Notice> notices = new ArrayList<Notice>();
	/**
	 * Type entries from the last successful type request; they fill the popup and are indexed by
	 * its clicked position.
	 */
	private List<LogBeanType> beanTypes = new ArrayList<LogBeanType>();

	// 返回键一级页面
	private ImageButton ib_back;
	private TextView textView_group_main_project_name;
	private RelativeLayout linearLayout_groups_main_type;
	private ImageView imageView_groups_main_type;
	private LinearLayout linearLayout2;
	/**
	 * Id of the selected type. The popup and the first type response may rewrite it (for example
	 * 12 becomes 1), so later branches test the rewritten value, not the id the server sent.
	 */
	private String groupsTypeId;

	private LinearLayout linearLayout_activity_break;
	private String getProjectID;
	private String getProjectName;
	/**
	 * Set by onLoadMore and cleared by mHandler; it picks append (true) or clear-and-reload
	 * (false).
	 */
	private boolean isLoadMore; 
	/**
	 * One-based page sent as "page" in every list request. It is reset to 1 on refresh, on resume
	 * and on each type pick, and incremented on load-more.
	 */
	private int page=1;
	/**
	 * Page size sent as "num"; each request asks for up to 10 rows.
	 */
	private int num = 10;
	/**
	 * 0 while no adapter is attached for the current type. The first list callback attaches an
	 * adapter and sets it to 1, and later callbacks only notify. getIdentLogCallBack picks a
	 * default type only while it is 0, and onResume reloads only when it is not 0.
	 */
	private int ones=0;
	String projectID;
	/**
	 * Rows for the person and supplier lists (ids 16, 17, 20, 21, 26, 27), shown through
	 * NoticeFiveAdapter.
	 */
	private List<UserAddrPerfect> addrPerfects = new ArrayList<UserAddrPerfect>();
	/**
	 * Starts as an empty record and is replaced by AsuperiorinfoCallBack. Requests that send
	 * puper.getId() use whatever record it holds when they are built.
	 */
	private Puperiorinfo puper = new Puperiorinfo();
	User user;

	/**
	 * 上次刷新时间
	 */
	private long mPreUpdateTime;
	/**
	 * The pull listeners post a message with a 2 s delay, and it arrives here. When isLoadMore is
	 * set, the next page is appended to the current lists. Otherwise both lists are cleared and
	 * page, already reset to 1 by onRefresh, is fetched again. Ids 16, 17, 20, 27 and, for iden 2,
	 * 21 go to their own loaders, and every other id goes through getNoticeList.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isLoadMore) {
				isLoadMore = false;

				if("16".equals(groupsTypeId)||"20".equals(groupsTypeId)){
					MyGrouds();
				}else if("21".equals(groupsTypeId)&&"2".equals(user.getIden_id())){
					MyGroudsd();
				}else if("17".equals(groupsTypeId)){
					MytoreroomGrouds();
				}else if("27".equals(groupsTypeId)){
					MyMaterialTow();
				}else{
					getNoticeList();	
				}               
				// The reload above only queues a request, so the footer is stopped without waiting
				// for the response.
				mXlv.stopLoadMore();
			} else {
				// A refresh drops both row lists and redraws before the request, so page 1 is not
				// appended after the old rows.
				addrPerfects.clear();
				notices.clear();
				if (noticeAdapter != null) {
					noticeAdapter.notifyDataSetChanged();
				}
				if (noticeTwoAdapter != null) {
					noticeTwoAdapter.notifyDataSetChanged();
				}
				if("16".equals(groupsTypeId)||"20".equals(groupsTypeId)){
					MyGrouds();
				}else if("21".equals(groupsTypeId)&&"2".equals(user.getIden_id())){
					MyGroudsd();
				}else if("17".equals(groupsTypeId)){
					MytoreroomGrouds();
				}else if("27".equals(groupsTypeId)){
					MyMaterialTow();
				}else{
					getNoticeList();
				}
				mXlv.stopRefresh();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Project and user are read before super.onCreate, so they are already set for anything
		// super.onCreate runs.
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user=Utils.getUser(this);
		projectID=getProjectID;
		super.onCreate(savedInstanceState);
	}

	/**
	 * 数据回调
	 */
	DataCallback<Map<String, Object>> getIdentLogCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> data) {
			// The parser's "result" value "1" marks success. Any other value only shows a toast,
			// and beanTypes keeps its previous entries.
			String result = (String) data.get("result");
			if ("1".equals(result)) {
				// 成功
				beanTypes.clear();
				// The list object is replaced, not refilled. showPopupWindow builds its adapter
				// from whichever list beanTypes holds at that moment.
				beanTypes=(List<LogBeanType>) data.get("logBeans");
				// The default type is chosen only before any list is shown. On a resume reload,
				// ones is 1, so only beanTypes is refreshed and the current selection stays.
				if(ones==0){
					groupsMainType
					.setText(beanTypes.get(0).getName());
					groupsTypeId=beanTypes.get(0).getId();
					if("2".equals(user.getIden_id())){
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						wm.getDefaultDisplay().getWidth();
						int height = wm.getDefaultDisplay().getHeight();

						// Integer division happens before the multiply, so the panel gets six
						// tenths of the display height. For example, 1920 gives 192*6 = 1152 and
						// 1925 also gives 1152.
						int heights = height/10*6;
						LayoutParams pp=linearLayout2.getLayoutParams();
						linearLayout2.getLayoutParams();
						pp.height=heights;
						linearLayout2.setLayoutParams(pp);
						btAdd.setVisibility(View.VISIBLE);
					}
					// These are the same rewrites the popup applies to ids 12, 13 and 18, so the
					// default type reaches getNoticeList as 1 or 2.
					if("12".equals(groupsTypeId)){
						groupsTypeId="1";
					}else if("13".equals(groupsTypeId)){
						groupsTypeId="2";
					}else if("18".equals(groupsTypeId)){
						groupsTypeId="2";
					}
					getNoticeList();
				}

			} else {
				Toast.makeText(GroupsMainActivity.this, "数据获取失败！", 3000).show();
			}
		}
	};

	/**
	 * 公告列表
	 */
	DataCallback<Map<String, Object>> noticeListCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> data) {
			// No result check is made here. Every parsed notice is appended after the rows already
			// held, which is how load-more pages stack.
			List<Notice> notic = (List<Notice>) data.get("notices");
			for (int i = 0; i < notic.size(); i++) {
				Notice notices2 = notic.get(i);
				notices.add(notices2);
			}		
			// The first response for a type builds the adapter on the current notices list and
			// sets it on mXlv. Later responses only notify, because they added to that same list.
			if(ones==0){
				ones=1;
				noticeAdapter = new NoticeThreeAdapter(
						GroupsMainActivity.this, notices);
				mXlv.setAdapter(noticeAdapter);
			}
			else{
				noticeAdapter.notifyDataSetChanged();
			}
		}

	};

	DataCallback<Map<String, Object>> getAddressBookCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> data) {
			// Rows are only added when "result" equals "1"; any other result leaves the list and
			// adapter unchanged.
			if (data.get("result").equals("1")) {
				List<UserAddrPerfect> addrPerfectes = (List<UserAddrPerfect>) data.get("users");
				for (int i = 0; i < addrPerfectes.size(); i++) {					
					UserAddrPerfect users = addrPerfectes.get(i);
					addrPerfects.add(users);
				}
				// Same attach-once rule as noticeListCallBack, but with NoticeFiveAdapter over
				// addrPerfects.
				if(ones==0){
					ones=1;
					noticeTwoAdapter = new NoticeFiveAdapter(GroupsMainActivity.this,addrPerfects);
					mXlv.setAdapter(noticeTwoAdapter);
				}
				else{
					noticeTwoAdapter.notifyDataSetChanged();
				}
			}

		}
	};

	DataCallback<Map<String, Object>> AsuperiorinfoCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> data) {
			if ("1".equals(data.get("result"))) {
				// 成功
				List<Puperiorinfo> list = (List<Puperiorinfo>) data.get("list");				
				// Only the first entry of the returned list is kept, as the record whose id later
				// requests send as uid.
				puper = list.get(0);

			} else {
				// On failure the server's "errmsg" is shown and puper keeps its previous value.
				Toast.makeText(GroupsMainActivity.this, data.get("errmsg").toString(), 3000).show();
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_groups_main);
	}

	@Override
	protected void findViewById() {
		groupsMainType = (TextView) findViewById(R.id.textView_activity_groups_main_type);
		listViewShow = (ListView) findViewById(R.id.listView_activity_groups_main_list);
		btAdd = (Button) findViewById(R.id.button_activity_groups_main_shangchuan);
		mXlv = (XListView) findViewById(R.id.xlv_activity_groups_main);
		// Both pulls are enabled. Each listener only adjusts paging state and posts a delayed
		// message, and mHandler does the loading.
		mXlv.setPullRefreshEnable(true);
		mXlv.setPullLoadEnable(true);
		mXlv.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh always restarts at the first page. The handler then clears the lists
				// because isLoadMore is still false.
				page=1;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				// The label shows when the previous refresh happened. On the first pull
				// mPreUpdateTime is 0, so no time is set, and then the current time is stored for
				// the next pull.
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
				// The page is advanced before the request is built, so the handler's loader asks
				// for the next page. For example, after page 1 a pull sends page 2.
				page++;
				isLoadMore = true;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				System.out.println("--onLoadMore---");
			}

		});
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_groups_main_black);
		ib_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textView_group_main_project_name = (TextView) findViewById(R.id.textView_group_main_project_name);

		linearLayout_groups_main_type = (RelativeLayout) findViewById(R.id.linearLayout_groups_main_type);
		imageView_groups_main_type = (ImageView) findViewById(R.id.imageView_groups_main_type);
		linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		// The activity itself is the click listener for the three type-row views, the upload
		// button and the back area, and the row-click listener for mXlv.
		groupsMainType.setOnClickListener(this);
		btAdd.setOnClickListener(this);
		mXlv.setOnItemClickListener(this);
		linearLayout_groups_main_type.setOnClickListener(this);
		imageView_groups_main_type.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		// The type row, its label and its arrow image all open the same type drop-down.
		case R.id.linearLayout_groups_main_type:
			showPopupWindow();
			break;
		case R.id.textView_activity_groups_main_type:
			showPopupWindow();
			break;
		case R.id.imageView_groups_main_type:
			showPopupWindow();
			break;
		// 点击上传
		case R.id.button_activity_groups_main_shangchuan:
			// 页面跳转
			Intent intent = new Intent("com.bravatia.groupsAddAnnouncementActivity");			
			intent.putExtra("groupsTypeId", groupsTypeId);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void processLogic() {
		// Iden 1 gets a list panel of six tenths of the screen height with the upload button
		// shown. Iden 2 first requests its superior record. Any other iden gets a full-height
		// panel, and the button's visibility is not changed here.
		if("1".equals(user.getIden_id())){
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();

			int heights = height/10*6;
			LayoutParams pp=linearLayout2.getLayoutParams();
			linearLayout2.getLayoutParams();
			pp.height=heights;
			linearLayout2.setLayoutParams(pp);
			btAdd.setVisibility(View.VISIBLE);
		}else if("2".equals(user.getIden_id())){
			superiorinfo();
		}else{
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();

			int heights = height;
			LayoutParams pp=linearLayout2.getLayoutParams();
			linearLayout2.getLayoutParams();
			pp.height=heights;
			linearLayout2.setLayoutParams(pp);
		}
		// The type request is sent only after the layout branch. Its callback then selects the
		// first type and starts the first list load.
		getPillDown();
		textView_group_main_project_name.setText(getProjectName);
	}

	/***
	 * 获取圈子类型下拉列表
	 */
	private void getPillDown() {
		// Both branches call the same endpoint with type "2". Only iden 1 also sends the project
		// id as "siteid".
		if("1".equals(user.getIden_id())){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("type", "2");
			map.put("siteid", projectID);
			super.getDataFromServer(new RequestModel(R.string.url_getFinanceType,
					this, map, new GetIdentLogseJson()), getIdentLogCallBack);
		}else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());	
			map.put("type", "2");
			super.getDataFromServer(new RequestModel(R.string.url_getFinanceType,
					this, map, new GetIdentLogseJson()), getIdentLogCallBack);
		}		

	}

	/**
	 * 获取采购公告列表/发布需求列表
	 */
	private void getNoticeList() {
		// Idens 1 and 2 share this table. Type 3 and type 2 go to the receive-purchase endpoint,
		// and only type 3 sends siteid. Type 4 for iden 2 sends the superior's id instead of the
		// user's. Type 26 switches to the supplier list, and any other type uses the purchase-list
		// endpoint with the user's id.
		if("1".equals(user.getIden_id())||"2".equals(user.getIden_id())){
			if("3".equals(groupsTypeId)){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("type", "2");
				map.put("siteid", projectID);
				map.put("page", String.valueOf(page));
				map.put("num", String.valueOf(num));   				
				// The type id also goes to the server as "mat_iden_id", so the remapped value (for
				// example 1 instead of 12) is what the endpoint receives.
				map.put("mat_iden_id", groupsTypeId);   				
				super.getDataFromServer(new RequestModel(R.string.url_getReceivePurchase,
						this, map, new NoticeTwoParser()), noticeListCallBack);
			}else if("2".equals(groupsTypeId)){
				// 采购公告
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("type", "2");				
				map.put("page", String.valueOf(page));
				map.put("num", String.valueOf(num));  
				map.put("mat_iden_id", groupsTypeId);			
				super.getDataFromServer(new RequestModel(R.string.url_getReceivePurchase,
						this, map, new NoticeTwoParser()), noticeListCallBack);
			}else if("4".equals(groupsTypeId)&&"2".equals(user.getIden_id())){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", puper.getId());
				map.put("siteid", projectID);
				map.put("type", "2");       				
				map.put("page", String.valueOf(page));
				map.put("num", String.valueOf(num));   
				map.put("mat_iden_id", groupsTypeId);      				
				super.getDataFromServer(new RequestModel(R.string.url_getPurchaseList,
						this, map, new NoticeParser()), noticeListCallBack);
			}else if("26".equals(groupsTypeId)){
				// This route fills addrPerfects through getMyMaterialCallBack, not notices.
				MyMaterialTow();
			}else{
				// 所有公告列表
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("siteid", projectID);
				map.put("type", "2");
				map.put("page", String.valueOf(page));
				map.put("num", String.valueOf(num));   
				map.put("mat_iden_id", groupsTypeId);   
				super.getDataFromServer(new RequestModel(R.string.url_getPurchaseList,
						this, map, new NoticeParser()), noticeListCallBack);
			}		
		}else if("5".equals(user.getIden_id())){			
			if("22".equals(groupsTypeId)){
				groupsTypeId="1";	
			} 		
			// 采购公告
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("type", "2");   				
			map.put("page", String.valueOf(page));
			map.put("num", String.valueOf(num));   
			map.put("mat_iden_id", groupsTypeId);				
			super.getDataFromServer(new RequestModel(R.string.url_getReceivePurchase,
					this, map, new NoticeTwoParser()), noticeListCallBack);
		} 
	}


	// 显示下拉列表的事件方法
	public void showPopupWindow() {
		// The drop-down is rebuilt on every open from the current beanTypes, so a type list
		// refreshed in onResume appears the next time it opens.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		// -----------为listView 设置适配器----------
		listView.setAdapter(new DialogGroupsAdapter(this,beanTypes));
		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The popup is placed a tenth of the display width in from the left and is eight tenths
		// wide, leaving equal margins. For example, a width of 1080 gives x 108 and width 864.
		int xpos = manager.getDefaultDisplay().getWidth() / 10;
		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 8;
		// The window created last, focusable and wrap-content in height, is the one shown and
		// later dismissed.
		popupWindow = new PopupWindow(layout, xposW, LayoutParams.WRAP_CONTENT, true);
		// 显示popuWindow窗口--->>相对于类型栏进行定位
		popupWindow.showAsDropDown(linearLayout_groups_main_type, xpos, 0);
		// Touches that reach the popup's root layout close it. Returning false leaves the event
		// unconsumed.
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Resetting ones and page makes the next response start at page 1 and attach a
				// fresh adapter to the new list objects created below, rather than notifying the
				// old adapter.
				ones=0;
				page = 1;
				addrPerfects.clear();
				addrPerfects=new ArrayList<UserAddrPerfect>();
				notices.clear();
				notices= new ArrayList<Notice>();
				groupsMainType
				.setText(beanTypes.get(position).getName());
				// The raw id is taken from the picked entry, then remapped below: 12 and 22 become
				// 1; 13 and 18 become 2; 14 and 23 become 3; 15, 19 and 24 become 4. Ids 16, 17,
				// 20, 21 and 26 keep their value and use their own loaders.
				groupsTypeId=beanTypes.get(position).getId();
				System.out.println("---------------------------------------"+groupsTypeId);
				if("12".equals(groupsTypeId)){
					groupsTypeId="1";
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();

					int heights = height/10*6;
					LayoutParams pp=linearLayout2.getLayoutParams();
					linearLayout2.getLayoutParams();
					pp.height=heights;
					linearLayout2.setLayoutParams(pp);
					btAdd.setVisibility(View.VISIBLE);
					getNoticeList();
				}else if("13".equals(groupsTypeId)||"18".equals(groupsTypeId)){
					if("2".equals(user.getIden_id())){
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						wm.getDefaultDisplay().getWidth();
						int height = wm.getDefaultDisplay().getHeight();

						int heights = height/10*6;
						LayoutParams pp=linearLayout2.getLayoutParams();
						linearLayout2.getLayoutParams();
						pp.height=heights;
						linearLayout2.setLayoutParams(pp);
						btAdd.setVisibility(View.VISIBLE);
					}else{
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						wm.getDefaultDisplay().getWidth();
						int height = wm.getDefaultDisplay().getHeight();

						int heights = height;
						LayoutParams pp=linearLayout2.getLayoutParams();
						linearLayout2.getLayoutParams();
						pp.height=heights;
						linearLayout2.setLayoutParams(pp);
						btAdd.setVisibility(View.GONE);
					}
					groupsTypeId="2";
					getNoticeList();
				}else if("14".equals(groupsTypeId)){
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();

					int heights = height;
					LayoutParams pp=linearLayout2.getLayoutParams();
					linearLayout2.getLayoutParams();
					pp.height=heights;
					linearLayout2.setLayoutParams(pp);
					btAdd.setVisibility(View.GONE);
					groupsTypeId="3";
					getNoticeList();
				}else if("15".equals(groupsTypeId)||"19".equals(groupsTypeId)){
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();

					int heights = height;
					LayoutParams pp=linearLayout2.getLayoutParams();
					linearLayout2.getLayoutParams();
					pp.height=heights;
					linearLayout2.setLayoutParams(pp);
					btAdd.setVisibility(View.GONE);
					groupsTypeId="4";
					getNoticeList();
				}else if("22".equals(groupsTypeId)){
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();

					int heights = height;
					LayoutParams pp=linearLayout2.getLayoutParams();
					linearLayout2.getLayoutParams();
					pp.height=heights;
					linearLayout2.setLayoutParams(pp);
					btAdd.setVisibility(View.GONE);
					groupsTypeId="1";
					getNoticeList();
				}else if("23".equals(groupsTypeId)){
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();

					int heights = height;
					LayoutParams pp=linearLayout2.getLayoutParams();
					linearLayout2.getLayoutParams();
					pp.height=heights;
					linearLayout2.setLayoutParams(pp);
					btAdd.setVisibility(View.GONE);
					groupsTypeId="3";
					getNoticeList();
				}else if("24".equals(groupsTypeId)){
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();

					int heights = height;
					LayoutParams pp=linearLayout2.getLayoutParams();
					linearLayout2.getLayoutParams();
					pp.height=heights;
					linearLayout2.setLayoutParams(pp);
					btAdd.setVisibility(View.GONE);
					groupsTypeId="4";
					getNoticeList();
				}else if("16".equals(groupsTypeId)||"20".equals(groupsTypeId)){
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();

					int heights = height;
					LayoutParams pp=linearLayout2.getLayoutParams();
					linearLayout2.getLayoutParams();
					pp.height=heights;
					linearLayout2.setLayoutParams(pp);
					btAdd.setVisibility(View.GONE);
					MyGrouds();
				}else if("17".equals(groupsTypeId)){
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();

					int heights = height;
					LayoutParams pp=linearLayout2.getLayoutParams();
					linearLayout2.getLayoutParams();
					pp.height=heights;
					linearLayout2.setLayoutParams(pp);
					btAdd.setVisibility(View.GONE);
					MytoreroomGrouds();
				}else if("25".equals(groupsTypeId)){
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();

					int heights = height;
					LayoutParams pp=linearLayout2.getLayoutParams();
					linearLayout2.getLayoutParams();
					pp.height=heights;
					linearLayout2.setLayoutParams(pp);
					btAdd.setVisibility(View.GONE);
					Intent intent = new Intent("com.bravatia.groupsremember");
					startActivity(intent);
				}else if("26".equals(groupsTypeId)){
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();

					int heights = height/10*6;
					LayoutParams pp=linearLayout2.getLayoutParams();
					linearLayout2.getLayoutParams();
					pp.height=heights;
					linearLayout2.setLayoutParams(pp);
					btAdd.setVisibility(View.VISIBLE);
					MyMaterialTow();
				}else if("21".equals(groupsTypeId)){
					if("2".equals(user.getIden_id())){
						MyGroudsd();
					}							
				}
				// Dropping the reference means the next tap builds a new window in
				// showPopupWindow.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The clicked position is shifted down by one before indexing the row lists. For example,
		// position 3 reads element 2.
		position=position-1;
		// The detail screen and its extras depend on the iden id and the current type id. Types 1
		// to 4 read notices, and the remaining handled types read addrPerfects, so the type must
		// match the list actually shown. Any pair not listed here does nothing.
		if("1".equals(user.getIden_id())){	
			if("1".equals(groupsTypeId)){
				groupsTypeId="1";
				// 公告列表的id
				String noticeId = notices.get(position).getId();
				// 页面跳转
				Intent intent = new Intent("com.bravatia.groupsInfoActivity");
				intent.putExtra("noticeId", noticeId);
				startActivity(intent);
			}else if("2".equals(groupsTypeId)){
				// 公告列表的id
				String noticeId = notices.get(position).getId();
				// 页面跳转
				Intent intent = new Intent("com.bravatia.groupsAddAnnouncementActivity");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("groupsTypeId", groupsTypeId);
				startActivity(intent);
			}else if("3".equals(groupsTypeId)){
				// 公告列表的id
				String noticeId = notices.get(position).getId();
				// 公告所属项目的id
				String siteid = notices.get(position).getSiteid();
				// 页面跳转
				Intent intent = new Intent("com.bravatia.groupsneeds");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("siteid", siteid);
				intent.putExtra("manageId", groupsTypeId);
				startActivity(intent);
			}else if("4".equals(groupsTypeId)){
				// 公告列表的id
				String noticeId = notices.get(position).getId();
				// 公告所属项目的id
				String siteid = notices.get(position).getSiteid();
				// 页面跳转
				Intent intent = new Intent("com.bravatia.groupsrequirement");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("siteid", siteid);
				intent.putExtra("manageId", groupsTypeId);
				startActivity(intent);
			}else if("16".equals(groupsTypeId)||"17".equals(groupsTypeId)||"26".equals(groupsTypeId)){
				// The supplier and person detail screen gets only the row id, passed as "id" in a
				// Bundle.
				Intent intent = new Intent("com.bravatia.groupslookinfos");
				Bundle bundle = new Bundle();
				addrPerfects.size();          	
				UserAddrPerfect perfect=addrPerfects.get(position);
				bundle.putString("id", addrPerfects.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}else if("2".equals(user.getIden_id())){
			if("2".equals(groupsTypeId)){
				// 公告列表的id
				String noticeId = notices.get(position).getId();
				// 页面跳转
				Intent intent = new Intent("com.bravatia.groupsInfoActivity");
				intent.putExtra("noticeId", noticeId);
				startActivity(intent);
			}else if("4".equals(groupsTypeId)){
				// 公告列表的id
				String noticeId = notices.get(position).getId();

				// 公告所属项目的id
				String siteid = notices.get(position).getSiteid();

				// 页面跳转
				Intent intent = new Intent("com.bravatia.groupsrequirement");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("siteid", siteid);
				intent.putExtra("manageId", groupsTypeId);
				startActivity(intent);
			}else if("20".equals(groupsTypeId)||"17".equals(groupsTypeId)){
				Intent intent = new Intent("com.bravatia.groupslookinfos");
				Bundle bundle = new Bundle();
				addrPerfects.size();          	
				UserAddrPerfect perfect=addrPerfects.get(position);
				bundle.putString("id", addrPerfects.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}else if("21".equals(groupsTypeId)){
				// For iden 2 and type 21, the row id is sent under the key "fid".
				Intent intent = new Intent("com.bravatia.scenegroups");
				Bundle bundle = new Bundle();
				bundle.putString("fid", addrPerfects.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}else if("5".equals(user.getIden_id())){
			if("1".equals(groupsTypeId)){
				// 公告列表的id
				String noticeId = notices.get(position).getId();
				// 页面跳转
				Intent intent = new Intent("com.bravatia.groupspublic");
				String siteid = notices.get(position).getSiteid();
				intent.putExtra("siteid", siteid);
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("manageId", groupsTypeId);
				startActivity(intent);
			}else if("3".equals(groupsTypeId)){
				// 公告列表的id
				String noticeId = notices.get(position).getId();
				// 公告所属项目的id
				String siteid = notices.get(position).getSiteid();
				// 页面跳转
				Intent intent = new Intent("com.bravatia.groupsrequirement");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("siteid", siteid);
				intent.putExtra("manageId", groupsTypeId);
				startActivity(intent);
			}else if("4".equals(groupsTypeId)){
				// 公告列表的id
				String noticeId = notices.get(position).getId();
				// 公告所属项目的id
				String siteid = notices.get(position).getSiteid();
				// 页面跳转
				Intent intent = new Intent("com.bravatia.groupsrequirement");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("siteid", siteid);
				intent.putExtra("manageId", groupsTypeId);
				startActivity(intent);
			}
		}
	}

	/**
	 * Requests page `page` of iden 5 users for the current user and project. The rows are appended
	 * by getAddressBookCallBack.
	 */
	protected void MyGrouds() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("iden_id", "5");
		map.put("siteid", getProjectID);
		map.put("page", String.valueOf(page));
		map.put("num", String.valueOf(num));
		super.getDataFromServer(new RequestModel(R.string.url_getUserIdenList,
				this, map, new GetUserIdenListjsonParserGroups()),
				getAddressBookCallBack);

	}

	/**
	 * Same request as MyGrouds, but the uid is the superior's id from puper. It is used for type
	 * 21 with iden 2.
	 */
	protected void MyGroudsd() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", puper.getId());
		map.put("iden_id", "5");
		map.put("siteid", getProjectID);
		map.put("page", String.valueOf(page));
		map.put("num", String.valueOf(num));
		super.getDataFromServer(new RequestModel(R.string.url_getUserIdenList,
				this, map, new GetUserIdenListjsonParserGroups()),
				getAddressBookCallBack);
	}


	/**
	 * Same as MyGrouds, but without "siteid". It is used for type 17.
	 */
	private void MytoreroomGrouds() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("iden_id", "5");
		map.put("page", String.valueOf(page));
		map.put("num", String.valueOf(num));
		super.getDataFromServer(new RequestModel(R.string.url_getUserIdenList,
				this, map, new GetUserIdenListjsonParserGroups()),
				getAddressBookCallBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only after a list has been shown, since the first load already runs from
		// processLogic. The type list is refetched and notices restart at page 1 through
		// getNoticeList; addrPerfects is not cleared here.
		if(ones!=0){
			getPillDown();
			notices.clear();
			if (noticeAdapter != null) {
				noticeAdapter.notifyDataSetChanged();
			}
			page=1;
			getNoticeList();
		}
	}
	/**
	 * 上面人信息
	 */
	private void superiorinfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("siteid", projectID);
		// Asks for the superior record of the current user in this project; the answer is stored
		// in puper.
		super.getDataFromServer(new RequestModel(
				R.string.url_getSuperiorUser, context, map,
				new PuperiorinfoJson()), AsuperiorinfoCallBack);
	}

	/**
	 * 广联供应商
	 */
	private void MyMaterialTow(){
		// Page 1 clears addrPerfects first, so a fresh load through getNoticeList or a type pick
		// does not stack on rows from an earlier load.
		if(page==1){
			addrPerfects.clear();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("iden_id", "5");
		map.put("page", String.valueOf(page));
		map.put("num", String.valueOf(num));  
		super.getDataFromServer(new RequestModel(R.string.url_MyUserSupply,
				this, map, new MyMaterialJson()), getMyMaterialCallBack);
	}
	/**
	 * Converts supplier entries into UserAddrPerfect rows so the same NoticeFiveAdapter and the
	 * addrPerfects-based row clicks work for this list.
	 */
	DataCallback<Map<String, Object>> getMyMaterialCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				List<MyMaterialGroups> addrPerfectes = (List<MyMaterialGroups>) data.get("list");				
				for (int i = 0; i < addrPerfectes.size(); i++) {
					UserAddrPerfect ud=new UserAddrPerfect();
					MyMaterialGroups mm=addrPerfectes.get(i);
					ud.setId(mm.getId());
					ud.setTpname(mm.getTpname());
					ud.setName(mm.getName());
					ud.setBrands(mm.getBrands());
					ud.setAddress(mm.getAddress());
					ud.setPeople(mm.getPeople());
					ud.setNativePlace(mm.getnativePplace());
					addrPerfects.add(ud);
				}
				// Same attach-once rule as getAddressBookCallBack, applied to the converted
				// supplier rows.
				if(ones==0){
					ones=1;
					noticeTwoAdapter = new NoticeFiveAdapter(GroupsMainActivity.this,addrPerfects);
					mXlv.setAdapter(noticeTwoAdapter);
				}
				else{
					noticeTwoAdapter.notifyDataSetChanged();
				}
			}

		}
	};
}
