/*
 * Shows a paged, pull-to-refresh list of crew entries filtered by a selectable type. On start it
 * fetches the type list, picks the first type and requests page 1. Each response is appended to
 * addrPerfects, which backs the NoticeFiveAdapter. Pull-down and load-more gestures only adjust
 * page and post a delayed message to mHandler, which clears or keeps the list and sends the next
 * request. Picking another type in the drop-down popup resets paging and the list before fetching
 * again, and every request uses whatever page, goodtpid and addrPerfects hold when it is built.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.bravatia.projectcloud.adapter.DialogGroupsMeralAdapter;
import com.bravatia.projectcloud.adapter.NoticeFiveAdapter;
import com.bravatia.projectcloud.bean.GroupsType;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.parser.GetUserIdenListjsonParserGroups;
import com.bravatia.projectcloud.parser.GroupsTypeJson;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class GroupsStorehouseMainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;

	private ImageButton imageButton_activit_manager_black;
	private LinearLayout linearLayout_activity_break;
	private RelativeLayout groupsMainType;
	private TextView groupsMainTypeName;
	private ImageView imageViewGroupsMainType;

	private User user;

	/**
	 * Id of the currently selected type, sent as goodtpid with every list request; it stays null
	 * until the type list arrives.
	 */
	private String goodtpid;

	/**
	 * 0 means no adapter is bound to the current addrPerfects list yet; the list callback then
	 * creates one and sets this to 1, and a type change resets it to 0.
	 */
	private int ones = 0;

	// 对应工序信息选择框
	private LinearLayout layout;
	private PopupWindow popupWindow;
	private int typeOne;

	private List<GroupsType> listGroupsType;

	private XListView mXlv;
	/**
	 * 1-based page number sent with each request, with num as the page size, so page 3 asks for
	 * entries 21 to 30.
	 */
	private int page = 1;
	private int num = 10;
	private boolean isLoadMore;
	private long mPreUpdateTime; // 上一次更新时间
	private NoticeFiveAdapter noticeTwoAdapter;
	private List<UserAddrPerfect> addrPerfects = new ArrayList<UserAddrPerfect>();
	/**
	 * Runs two seconds after a refresh or load-more gesture. Load-more keeps the rows and appends
	 * the next page, while refresh empties the list first so that page 1 replaces it. Each branch
	 * then ends the matching XListView animation.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isLoadMore) {
				isLoadMore = false;

				MytoreroomGoods();
				mXlv.stopLoadMore();
			} else {
				addrPerfects.clear();
				if (noticeTwoAdapter != null) {
					noticeTwoAdapter.notifyDataSetChanged();
				}
				MytoreroomGoods();
				mXlv.stopRefresh();
			}
		}

	};

	/**
	 * Handles the response to a list request. It appends the returned users in order, so a page
	 * fetched twice appears twice. The first response after start or after a type change binds a
	 * new adapter to addrPerfects, and later responses only notify it.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getAddressBookCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				// 通讯录解析List列表
				List<UserAddrPerfect> addrPerfectes = (List<UserAddrPerfect>) data.get("users");
				for (int i = 0; i < addrPerfectes.size(); i++) {
					addrPerfects.add(addrPerfectes.get(i));
				}
				if (ones == 0) {
					ones = 1;
					noticeTwoAdapter = new NoticeFiveAdapter(
							GroupsStorehouseMainActivity.this, addrPerfects);
					mXlv.setAdapter(noticeTwoAdapter);
				} else {
					noticeTwoAdapter.notifyDataSetChanged();
				}
			}
		}

	};

	/**
	 * Handles the response to the type-5 request. On success it shows the first type's name and
	 * requests that type's list at once; an empty type list leaves the screen with no list
	 * request. On failure the server's errmsg is toasted.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getGoodTypeInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {

				listGroupsType = new ArrayList<GroupsType>();
				listGroupsType = (List<GroupsType>) data.get("idens");

				if (listGroupsType.size() > 0) {
					groupsMainTypeName.setText(listGroupsType.get(0).getName());
					goodtpid = listGroupsType.get(0).getId();
					// 工种搜索列表
					MytoreroomGoods();
				}

				typeOne = 1;

			} else {
				Toast.makeText(context, data.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The user is read before the base class creates the screen, so user.getId() is ready for
		// the list requests made afterwards.
		user = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_groups_storehouse_main);
	}

	@Override
	protected void findViewById() {
		imageButton_activit_manager_black = (ImageButton) this
				.findViewById(R.id.imageButton_activit_manager_black);
		mXlv = (XListView) this.findViewById(R.id.xlv_activity_material_main);
		mXlv.setPullRefreshEnable(true);
		mXlv.setPullLoadEnable(true);
		mXlv.setXListViewListener(new me.maxwin.view.XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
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
				page = page + 1;
				isLoadMore = true;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				System.out.println("--onLoadMore---");
			}

		});

		linearLayout_activity_break = (LinearLayout) this
				.findViewById(R.id.linearLayout_activity_break);
		groupsMainType = (RelativeLayout) this
				.findViewById(R.id.linearLayout_groups_main_type);
		groupsMainTypeName = (TextView) this
				.findViewById(R.id.textView_activity_groups_main_type);
		imageViewGroupsMainType = (ImageView) this
				.findViewById(R.id.imageView_groups_main_type);
	}

	@Override
	protected void setListener() {
		mXlv.setOnItemClickListener(this);
		imageButton_activit_manager_black.setOnClickListener(this);
		groupsMainType.setOnClickListener(this);
		groupsMainTypeName.setOnClickListener(this);
		imageViewGroupsMainType.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.linearLayout_groups_main_type:
			showPopupWindow();
			break;
		case R.id.textView_activity_groups_main_type:
			showPopupWindow();
			break;
		case R.id.imageView_groups_main_type:
			showPopupWindow();
			break;
		case R.id.imageButton_activit_manager_black:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Only the type list is fetched here; the first list request follows from its callback.
		getGoodTypeInfo();
	}

	// 获取通讯录信息
	private void MytoreroomGoods() {
		// iden_id is fixed at "5" and page and num are sent as strings; the parsed map goes to
		// getAddressBookCallBack.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("goodtpid", goodtpid);
		map.put("iden_id", "5");// 默认为班组信息
		map.put("page", String.valueOf(page));
		map.put("num", String.valueOf(num));
		super.getDataFromServer(new RequestModel(
				R.string.url_getUserIdenList, this, map,
				new GetUserIdenListjsonParserGroups()), getAddressBookCallBack);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// XListView counts its refresh header as position 0, so row positions are shifted by one;
		// any position outside the list, after the shift, is ignored.
		position = position - 1;
		if (position < 0 || position >= addrPerfects.size()) {
			return;
		}
		// Only the entry's id is passed, and the detail screen is started by implicit action.
		Intent intent = new Intent("com.bravatia.groupslookinfos");
		Bundle bundle = new Bundle();
		int size = addrPerfects.size();
		UserAddrPerfect addrP = addrPerfects.get(position);
		bundle.putString("id", addrPerfects.get(position).getId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void getGoodTypeInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Types are requested with type 5, and the result reaches getGoodTypeInfoCallBack.
		map.put("type", String.valueOf(5));
		super.getDataFromServer(new RequestModel(R.string.url_GetGoodType,
				context, map, new GroupsTypeJson()), getGoodTypeInfoCallBack);
	}

	public void showPopupWindow() {

		// 加载popupWindow的布局
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);

		listView = (ListView) layout.findViewById(R.id.lv_dialog);

		// The popup rows are the types held in listGroupsType.
		listView.setAdapter(new DialogGroupsMeralAdapter(this, listGroupsType));

		popupWindow = new PopupWindow(layout, 300, 500);

		popupWindow.setFocusable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		// 获取窗口管理
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// The popup is 80% of the screen width and shifted right by 10%, which centres it under
		// the type bar: on a 1080-pixel display xpos is 108 and the width is 864, leaving 108 on
		// each side.
		int xpos = m.getDefaultDisplay().getWidth() / 10;
		int xposW = (m.getDefaultDisplay().getWidth() / 10) * 8;

		// This focusable, wrap-content popup is the one shown, and a touch on its layout dismisses
		// it.
		popupWindow = new PopupWindow(layout, xposW,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAsDropDown(groupsMainType, xpos, 0);

		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Selecting a type restarts paging. ones is reset so the next response binds a new
				// adapter, and the old rows are cleared and notified before addrPerfects is
				// replaced with a fresh list for that adapter to wrap.
				ones = 0;
				page = 1;

				addrPerfects.clear();
				if (noticeTwoAdapter != null) {
					noticeTwoAdapter.notifyDataSetChanged();
				}

				addrPerfects = new ArrayList<UserAddrPerfect>();

				// position indexes listGroupsType directly, since the popup list adds no header
				// row.
				groupsMainTypeName.setText(listGroupsType.get(position)
						.getName());
				goodtpid = listGroupsType.get(position).getId();

				// 工种搜索列表
				MytoreroomGoods();

				popupWindow.dismiss();
				popupWindow = null;
			}

		});

	}

}
