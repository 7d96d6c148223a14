/*
 * Shows a paged, pull-to-refresh list of material records for the current project, with a type
 * picker that decides which records are listed and which screen a tap opens. onCreate reads the
 * user and project through Utils. processLogic sizes the content area by the user's iden_id, then
 * managerType requests the type list, and its callback selects the first type and calls
 * getNoticeList. getNoticeList, MyGoods, MytoreroomGoods and MyMaterialTow each send a request
 * carrying page and num. Their callbacks append to notices or addrPerfects, then either install an
 * adapter on mXlv when ones is 0 or notify the existing one. Refresh and load-more both run
 * through mHandler after a 2000 ms delay, and only refresh clears the lists first.
 */
package com.bravatia.projectcloud.activity.material;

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
import com.bravatia.projectcloud.adapter.DialogMaterialAdapter;
import com.bravatia.projectcloud.adapter.NoticeThreeAdapter;
import com.bravatia.projectcloud.adapter.NoticeTwoAdapter;
import com.bravatia.projectcloud.bean.Material;
import com.bravatia.projectcloud.bean.MyMaterialGroups;
import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.bean.Puperiorinfo;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.parser.GetUserIdenListjsonParser;
import com.bravatia.projectcloud.parser.MaterialJson;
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

/**
 * Both list views report taps to onItemClick, and every tap is routed by the pair of user iden_id
 * and manageId.
 */
public class ManageMaterialActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Rows for the types served by getNoticeList's notice requests, appended by
	 * noticeListCallBack; NoticeThreeAdapter is bound to this list object, so replacing it on a
	 * type change requires a new adapter, which resetting ones to 0 arranges.
	 */
	private List<Notice> notices = new ArrayList<Notice>();
	/**
	 * Types shown in the popup, in the same order as its rows, so a popup position indexes this
	 * list directly; for iden_id "2" it holds the filtered copy built in getLoginCallBack.
	 */
	private List<Material> listMaterial = new ArrayList<Material>();
	// 标题
	private TextView manageType;
	/**
	 * Read once in onCreate; getIden_id decides the layout, the requests sent and the tap targets.
	 */
	User user;
	// 返回
	private ImageButton managerBlack;
	// 下拉列表
	private ListView listViewActivityManager;
	// 按钮
	private Button buttonDatumDhangchuan;
	private ImageButton ib_back;
	// 下拉刷新、加载用到
	private XListView mXlv;// 下拉控件
	/**
	 * Page number starting at 1; reset to 1 by refresh, type change and onResume, and incremented
	 * by load-more before the delayed reload.
	 */
	private int page = 1;
	/**
	 * Page size sent with every list request as a string, e.g. "10".
	 */
	private int num = 10;
	/**
	 * Set by onLoadMore and read then cleared by mHandler; false means the pending message is a
	 * refresh, which clears both lists before reloading.
	 */
	private boolean isLoadMore;// 是加载更多，还是刷新
	/**
	 * Assigned at the end of findViewById after the XListView listener is registered; the listener
	 * reads this field only when the user pulls, by which time it is set.
	 */
	private Handler mHandler;
	/**
	 * Zero until the first refresh, so the first pull shows no previous time; later pulls show
	 * when the previous refresh happened.
	 */
	private long mPreUpdateTime;

	String projectID;
	private PopupWindow popupWindow;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so user and the project fields are already set if the base
		// onCreate calls the overridden hooks that use them.
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user = Utils.getUser(this);
		projectID = getProjectID;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_manage);
	}

	@Override
	protected void findViewById() {
		// managerBlack and ib_back are looked up by the same ID and so refer to the same button;
		// only ib_back gets a click listener.
		manageType = (TextView) findViewById(R.id.textView_activity_manage_type);
		managerBlack = (ImageButton) findViewById(R.id.imageButton_activit_manager_black);
		listViewActivityManager = (ListView) findViewById(R.id.listView_activity_manager);
		buttonDatumDhangchuan = (Button) findViewById(R.id.button_activity_datum_shangchuan);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_manager_black);
		linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		linearLayout_activity_manage_type = (RelativeLayout) findViewById(R.id.linearLayout_activity_manage_type);
		imageView_manage_type = (ImageView) findViewById(R.id.imageView_manage_type);
		textView_manage_project_name = (TextView) findViewById(R.id.textView_manage_project_name);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ManageMaterialActivity.this.finish();
			}
		});
		mXlv = (XListView) findViewById(R.id.xlv_activity_material_main);
		// Enables both pull-down refresh and pull-up loading; both callbacks defer the actual
		// reload to mHandler.
		mXlv.setPullRefreshEnable(true);
		mXlv.setPullLoadEnable(true);

		mXlv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Only the page is reset here; the lists are cleared when the delayed message
				// reaches mHandler 2000 ms later.
				page = 1;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				// The label is set from the stored stamp before it is updated, so it shows the
				// time of the previous refresh, formatted like 2000-01-31 13:05:00.
				if (mPreUpdateTime != 0) {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					mXlv.setRefreshTime(dateFormat.format(new Date(
							mPreUpdateTime)));
				}
				mPreUpdateTime = System.currentTimeMillis();
				System.out.println("--onRefresh---");
			}

			@Override
			public void onLoadMore() {
				// page is raised before the delay, so the handler requests the next page and its
				// callback appends after the rows already shown.
				page++;
				isLoadMore = true;

				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				System.out.println("--onLoadMore---");
			}
		});
		  mHandler = new Handler() {

		    @Override
		    public void handleMessage(Message msg) {
		     // Types "5", "6" and "7" go straight to their own loaders; every other manageId goes
		     // through getNoticeList, which re-routes by iden_id as well.
		     if (isLoadMore) {
		     isLoadMore = false;
		      if ("5".equals(manageId)) {
					MyGoods();
				} else if ("6".equals(manageId)) {
					MytoreroomGoods();
				} else if ("7".equals(manageId)) {
					MyMaterialTow();
				} else {
					getNoticeList();
				}
		      // Ends the footer's loading state as soon as the request has been sent, not when its
		      // data arrives.
		      mXlv.stopLoadMore();
		     } else {
				// Clearing and then notifying keeps the adapters from reporting more rows than
				// their lists hold while the reload is pending.
				addrPerfects.clear();
				notices.clear();
				notifyListsCleared();
		      if ("5".equals(manageId)) {
					MyGoods();
				} else if ("6".equals(manageId)) {
					MytoreroomGoods();
				} else if ("7".equals(manageId)) {
					MyMaterialTow();
				} else {
					getNoticeList();
				}
		      mXlv.stopRefresh();
		     }
		    }
		   };
	}

	@Override
	protected void setListener() {
		// The type label, its icon and its container all open the same type popup.
		manageType.setOnClickListener(this);
		buttonDatumDhangchuan.setOnClickListener(this);
		// Both list views share onItemClick, which subtracts one from every position for the
		// header row.
		listViewActivityManager.setOnItemClickListener(this);
		mXlv.setOnItemClickListener(this);
		linearLayout_activity_manage_type.setOnClickListener(this);
		imageView_manage_type.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
			switch (v.getId()) {
			// Starts the "com.bravatia.addmaterial" action and passes the selected type so that
			// screen knows which type it is adding.
			case R.id.button_activity_datum_shangchuan:
				Intent intent= new Intent();
				intent.putExtra("manageId", manageId);
				intent.setAction("com.bravatia.addmaterial");
					startActivity(intent);
				break;
			case R.id.textView_activity_manage_type:
				showPopupWindow();
				break;
			case R.id.imageView_manage_type:
				showPopupWindow();
				break;
			case R.id.linearLayout_activity_manage_type:
				showPopupWindow();
				break;

			default:
				break;
			}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void processLogic() {
		// For iden_id "1" or "2" the content area is set to six tenths of the display height and
		// the upload button is shown; e.g. height 1925 gives 1925/10 = 192, times 6 = 1152,
		// because integer division runs first. Other values get the full display height and leave
		// the button as the layout defines it.
		if ("1".equals(user.getIden_id())|| "2".equals(user.getIden_id())) {
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight()/10*6;
			ViewGroup.LayoutParams pp = linearLayout2.getLayoutParams();
			linearLayout2.getLayoutParams();
			pp.height = height;
			linearLayout2.setLayoutParams(pp);
			buttonDatumDhangchuan.setVisibility(View.VISIBLE);
			// Only iden_id "2" fetches the superior user; puper is needed by getNoticeList for
			// type "4" and stays a default object until the response arrives.
			if ("2".equals(user.getIden_id())) {
				superiorinfo();
			}
		} else 
		{ WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams pp = linearLayout2.getLayoutParams();
		linearLayout2.getLayoutParams();
		pp.height = height;
		linearLayout2.setLayoutParams(pp);
	}
		// 物料类型判断(下拉列表)
		managerType();
		// Shows the project name that onCreate read through Utils.
		textView_manage_project_name.setText(getProjectName);

	}

	// 物料列表

	private void managerType() {

		// iden_id "1" and "2" send uid and siteid, "6" sends uid only, and any other iden_id sends
		// no request, so the type list and the record list stay empty.
		if ("1".equals(user.getIden_id())|| "2".equals(user.getIden_id())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("siteid", projectID);
			super.getDataFromServer(new RequestModel(
					R.string.url_GetMaterialIdent, context, map, new MaterialJson()),
					getLoginCallBack);

		} else if ("6".equals(user.getIden_id()) ) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			super.getDataFromServer(new RequestModel(
					R.string.url_GetMaterialIdent, context, map, new MaterialJson()),
					getLoginCallBack);
		}
	}
	private String getProjectID;// 工程ID
	private String getProjectName;// 工程名字
	private TextView textView_manage_project_name;
/**
 * 0 means the next list callback must build a new adapter and getLoginCallBack must select the
 * first type; the list callbacks set it to 1 after installing an adapter, and picking a type sets
 * it back to 0.
 */
private int ones = 0;
private RelativeLayout linearLayout_activity_manage_type ;
private ImageView imageView_manage_type;
private LinearLayout linearLayout2;
	DataCallback<Map<String, Object>> getLoginCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Only a result of "1" is treated as success; any other value shows errmsg from the
			// response.
			if (paramObject.get("result").equals("1")) {
				listMaterial.clear();
				// The old list is emptied and then replaced by the server's list object.
				listMaterial = (List<Material>) paramObject.get("list");
				if ("2".equals(user.getIden_id()) 
						) {
					// For iden_id "2" the list is rebuilt without the types whose id is "1" or
					// "3"; e.g. ids 1,2,3,4 leave 2,4, so popup position 0 maps to type "2".
					List<Material> listMaterials= new ArrayList<Material>();
					listMaterials.addAll(listMaterial);
					listMaterial.clear();
					listMaterial = new ArrayList<Material>();
					for (int i = 0; i < listMaterials.size(); i++) {
						if(!"1".equals(listMaterials.get(i).getId()) && !"3".equals(listMaterials.get(i).getId())){
							listMaterial.add(listMaterials.get(i));
						}
						System.out.println("--------------"+listMaterials.get(i).getId()+"-----------"+listMaterials.get(i).getName());
					}
				}
				// Only on the first load (ones 0) is the first type selected and loaded; this
				// needs a non-empty list. When onResume calls managerType again, ones is 1, so the
				// current selection is kept.
				if (ones == 0) {
					manageType.setText(listMaterial.get(0).getName());
					manageId = listMaterial.get(0).getId();
					getNoticeList();
				
				}
			} else {
				Toast.makeText(context, (paramObject.get("errmsg").toString()),
						Toast.LENGTH_LONG).show();
			}
		}

	};

	private String manageId;

	/**
	 * For iden_id "1" or "2", types "5", "6" and "7" go to their own loaders, type "1" uses the
	 * purchase-list endpoint with NoticeParser, and the other types use the receive-purchase
	 * endpoint with NoticeTwoParser; iden_id "6" always uses the receive-purchase endpoint, and
	 * any other iden_id sends nothing.
	 */
	private void getNoticeList() {

		if ("1".equals(user.getIden_id())|| "2".equals(user.getIden_id())) {
			if ("5".equals(manageId)) {
				MyGoods();
			} else if ("6".equals(manageId)){
				MytoreroomGoods();
			}else if ("1".equals(manageId)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("siteid", projectID);
				map.put("mat_iden_id", manageId);
				map.put("type", "1");
				map.put("page", page + "");
				map.put("num", num + "");
				super.getDataFromServer(new RequestModel(
						R.string.url_getPurchaseList, this, map,
						new NoticeParser()), noticeListCallBack);
			} else if ("4".equals(manageId)&& "2".equals(user.getIden_id())) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", puper.getId());
				map.put("type", "1");
				map.put("siteid", projectID);
				map.put("page", page + "");
				map.put("num", num + "");
				map.put("mat_iden_id", manageId);
				super.getDataFromServer(new RequestModel(
						R.string.url_getReceivePurchase, this, map,
						new NoticeTwoParser()), noticeListCallBack);

			} else if ("7".equals(manageId)) {
				MyMaterialTow();
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("type", "1");
				map.put("siteid", projectID);
				map.put("page", page + "");
				map.put("num", num + "");
				map.put("mat_iden_id", manageId);
				super.getDataFromServer(new RequestModel(
						R.string.url_getReceivePurchase, this, map,
						new NoticeTwoParser()), noticeListCallBack);
			}
		} else if ("6".equals(user.getIden_id())) {
			if ("4".equals(manageId)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("type", "1");
				map.put("siteid", projectID);
				map.put("page", page + "");
				map.put("num", num + "");
				map.put("mat_iden_id", manageId);
				super.getDataFromServer(new RequestModel(
						R.string.url_getReceivePurchase, this, map,
						new NoticeTwoParser()), noticeListCallBack);
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("type", "1");
				map.put("page", page + "");
				map.put("num", num + "");
				map.put("mat_iden_id", manageId);
				super.getDataFromServer(new RequestModel(
						R.string.url_getReceivePurchase, this, map,
						new NoticeTwoParser()), noticeListCallBack);
			}
		}
	}

	/**
	 * Appends every parsed notice without checking result; the adapter is created only while ones
	 * is 0 so that it binds to the current notices object, and later pages only notify it.
	 */
	DataCallback<Map<String, Object>> noticeListCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			List<Notice> HaveReminderEntities = (List<Notice>) paramObject.get("notices");
			for (int i = 0; i < HaveReminderEntities.size(); i++) {
				notices.add(HaveReminderEntities.get(i));
			}
			if (ones == 0) {
				ones = 1;
				noticeAdapter = new NoticeThreeAdapter(ManageMaterialActivity.this,
						notices);
				mXlv.setAdapter(noticeAdapter);
			} else {
				noticeAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Rows for types "5", "6" and "7"; getAddressBookCallBack appends parsed users directly, while
	 * getMyMaterialCallBack converts supplier records into this row type first.
	 */
	private List<UserAddrPerfect> addrPerfects = new ArrayList<UserAddrPerfect>();

	private NoticeThreeAdapter noticeAdapter;

	private LinearLayout layout;
	private ListView listView;


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表带有下拉头，位置要减一
		position = position - 1;
		// For iden_id "1", types "1" to "4" pass the tapped notice's id, its siteid and the type
		// to a different action each, and types "5", "6" and "7" pass the tapped row's id from
		// addrPerfects to "com.bravatia.materialgoods". E.g. tapping the first data row gives
		// position 1, which becomes index 0.
		if ("1".equals(user.getIden_id())) {
			if ("1".equals(manageId)) {
				String noticeId = notices.get(position).getId();
				String siteid = notices.get(position).getSiteid();
				Intent intent = new Intent("com.bravatia.manageMaterialInfoActivity");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("siteid", siteid);
				intent.putExtra("manageId", manageId);
				startActivity(intent);
			}else if ("2".equals(manageId)) {
				String noticeId = notices.get(position).getId();
				String siteid = notices.get(position).getSiteid();
				Intent intent = new Intent("com.bravatia.addmaterial");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("siteid", siteid);
				intent.putExtra("manageId", manageId);
				startActivity(intent);
			} else if ("3".equals(manageId)) {
				String noticeId = notices.get(position).getId();
				String siteid = notices.get(position).getSiteid();
				Intent intent = new Intent("com.bravatia.materialneeds");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("siteid", siteid);
				intent.putExtra("manageId", manageId);
				startActivity(intent);
			} else if ("4".equals(manageId)) {
				String noticeId = notices.get(position).getId();
				String siteid = notices.get(position).getSiteid();
				Intent intent = new Intent("com.bravatia.purchaseorder");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("siteid", siteid);
				intent.putExtra("manageId", manageId);
				startActivity(intent);
			} else if  ("5".equals(manageId) ||"6".equals(manageId)){
				Intent intent = new Intent("com.bravatia.materialgoods");
				Bundle bundle = new Bundle();
				bundle.putString("id", addrPerfects.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}else if("7".equals(manageId)){

				Intent intent = new Intent("com.bravatia.materialgoods");

				Bundle bundle = new Bundle();
				bundle.putString("id", addrPerfects.get(position).getId());
				intent.putExtras(bundle);

				startActivity(intent);
			}
		} else if ("2".equals(user.getIden_id())) {
			if ("1".equals(manageId)) {
				String noticeId = notices.get(position).getId();
				String siteid = notices.get(position).getSiteid();
				Intent intent = new Intent("com.bravatia.manageMaterialInfoActivity");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("siteid", siteid);
				intent.putExtra("manageId", manageId);
				startActivity(intent);
			}else if ("2".equals(manageId)) {
				String noticeId = notices.get(position).getId();
				String siteid = notices.get(position).getSiteid();
				Intent intent = new Intent("com.bravatia.manageMaterialInfoActivity");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("siteid", siteid);
				intent.putExtra("manageId", manageId);
				startActivity(intent);
			} else if ("4".equals(manageId)) {
				String noticeId = notices.get(position).getId();
				String siteid = notices.get(position).getSiteid();
				Intent intent = new Intent("com.bravatia.purchaseorder");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("siteid", siteid);
				intent.putExtra("manageId", manageId);
				startActivity(intent);
			} else if (("5").equals(manageId) || ("6").equals(manageId)){
				Intent intent = new Intent("com.bravatia.materialgoods");
				Bundle bundle = new Bundle();
				bundle.putString("id", addrPerfects.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if ("6".equals(user.getIden_id())) {
			if ("1".equals(manageId)) {
				Intent intent = new Intent("com.bravatia.goodspublic");
				String noticeId = notices.get(position).getId();
				String siteid = notices.get(position).getSiteid();
				intent.putExtra("siteid", siteid);
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("manageId", manageId);
				startActivity(intent);
			}else if ("3".equals(manageId)) {
				String noticeId = notices.get(position).getId();
				String siteid = notices.get(position).getSiteid();
				Intent intent = new Intent("com.bravatia.purchaseorder");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("siteid", siteid);
				intent.putExtra("manageId", manageId);
				startActivity(intent);
			} else if ("4".equals(manageId)) {
				String noticeId = notices.get(position).getId();
				String siteid = notices.get(position).getSiteid();
				Intent intent = new Intent("com.bravatia.purchaseorder");
				intent.putExtra("noticeId", noticeId);
				intent.putExtra("siteid", siteid);
				intent.putExtra("manageId", manageId);
				startActivity(intent);
			}
		} 
	}


	//类型显示
	public void showPopupWindow() {
		getPopupWindow();
	}

	/**
	 * Requests page `page` of the user list with iden_id "6" for this project; the rows are
	 * appended to addrPerfects by getAddressBookCallBack.
	 */
	protected void MyGoods() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("iden_id", "6");
		map.put("siteid", getProjectID);
		map.put("page", page + "");
		map.put("num", num + "");
		super.getDataFromServer(new RequestModel(
				R.string.url_getUserIdenList, this, map,
				new GetUserIdenListjsonParser()), getAddressBookCallBack);
	}
	/**
	 * On success the first element of the returned list becomes puper, so the list must not be
	 * empty; otherwise errmsg is shown and puper keeps its default.
	 */
	DataCallback<Map<String, Object>> AsuperiorinfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if ("1".equals(paramObject.get("result"))) {
				List<Puperiorinfo> AregList = null;
				AregList = (List<Puperiorinfo>) paramObject.get("list");
				puper = AregList.get(0);
			} else {
				Toast.makeText(ManageMaterialActivity.this, paramObject.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
			}
		}

	};
	/**
	 * Starts as an empty object so that getNoticeList can call puper.getId() before the
	 * superior-user response arrives.
	 */
	private Puperiorinfo puper = new Puperiorinfo();
	//供货商
	private void MyMaterialTow() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("iden_id", "6");
		map.put("page", page + "");
		map.put("num", num + "");
		super.getDataFromServer(new RequestModel(
				R.string.url_MyUserSupply, this, map, new MyMaterialJson()),
				getMyMaterialCallBack);

	}
	
	/**
	 * Uses the same endpoint, parser and callback as MyGoods but without siteid, so its results
	 * are not limited to the current project.
	 */
	private void MytoreroomGoods() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("iden_id", "6");
		map.put("page", page + "");
		map.put("num", num + "");
		super.getDataFromServer(new RequestModel(
				R.string.url_getUserIdenList, this, map,
				new GetUserIdenListjsonParser()), getAddressBookCallBack);

	}

	DataCallback<Map<String, Object>> getMyMaterialCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Responses whose result is not "1" are ignored without any message.
			if (paramObject.get("result").equals("1")) {

				List<MyMaterialGroups> addrPerfectes = (List<MyMaterialGroups>) paramObject.get("list");
				// Each supplier record is copied field by field into a UserAddrPerfect, so
				// NoticeTwoAdapter and onItemClick handle types "5", "6" and "7" as one row type.
				for (int i = 0; i < addrPerfectes.size(); i++) {
					UserAddrPerfect ud = new UserAddrPerfect();
					MyMaterialGroups mm = addrPerfectes.get(i);
					ud.setId(mm.getId());
					ud.setTpname(mm.getTpname());
					ud.setName(mm.getName());
					ud.setBrands(mm.getBrands());
					ud.setAddress(mm.getAddress());
					ud.setNativePlace(mm.getnativePplace());
					addrPerfects.add(ud);

				}
				// The adapter is built only while ones is 0 so that it binds to the current
				// addrPerfects object; later pages only notify it.
				if (ones==0) {
					ones = 1;
					noticeTwoAdapter = new NoticeTwoAdapter(ManageMaterialActivity.this,
							addrPerfects);
					mXlv.setAdapter(noticeTwoAdapter);
				} else {
					noticeTwoAdapter.notifyDataSetChanged();
				}

			}
		}
	};

	private NoticeTwoAdapter noticeTwoAdapter;

	DataCallback<Map<String, Object>> getAddressBookCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {

				// Parsed users are appended under the "users" key; a result other than "1" leaves
				// the list unchanged without a message.
				List<UserAddrPerfect> addrPerfectes = (List<UserAddrPerfect>) paramObject.get("users");
				for (int i = 0; i < addrPerfectes.size(); i++) {
					addrPerfects.add(addrPerfectes.get(i));
				}
				if (ones==0) {
					ones = 1;
					noticeTwoAdapter = new NoticeTwoAdapter(ManageMaterialActivity.this,
							addrPerfects);
					mXlv.setAdapter(noticeTwoAdapter);
				} else {
					noticeTwoAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@SuppressWarnings("deprecation")
	private void getPopupWindow() {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogMaterialAdapter(this, listMaterial));

		// This first window is replaced by the one built further down, which is the one that is
		// shown and that the touch listener dismisses, because the listener reads the field at
		// touch time.
		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		BitmapDrawable background = new BitmapDrawable(null, "");
		popupWindow.setBackgroundDrawable(background);
		WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The popup is eight tenths of the display wide and offset one tenth from the anchor's
		// left; e.g. width 1080 gives an offset of 108 and a width of 864.
		int xpos = manager.getDefaultDisplay().getWidth()/10;
		int xposW = manager.getDefaultDisplay().getWidth()/10*8;
		popupWindow = new PopupWindow(layout,xposW, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAsDropDown(linearLayout_activity_manage_type, xpos, 0); 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a type restarts paging: ones 0 makes the next callback build a fresh
				// adapter over the new list objects, and notifyListsCleared first tells the old
				// adapters that their lists are now empty.
				ones = 0;
				page =1;
				addrPerfects.clear();
				addrPerfects = new ArrayList<UserAddrPerfect>();
				notices.clear();
				notices=new ArrayList<Notice>();
				notifyListsCleared();
				manageType.setText(listMaterial.get(position).getName());
				manageId =listMaterial.get(position).getId();
				//申请物料   显示底部按钮   收货
				if ("1".equals(manageId)) {
					if ("1".equals(user.getIden_id())) {
						WindowManager wm = (WindowManager) ManageMaterialActivity.this.getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						int height = wm.getDefaultDisplay().getHeight()/10*6;
						ViewGroup.LayoutParams pp = linearLayout2.getLayoutParams();
						linearLayout2.getLayoutParams();
						pp.height = height;
						linearLayout2.setLayoutParams(pp);
						buttonDatumDhangchuan.setVisibility(View.VISIBLE);
					}
				}else if ("2".equals(manageId)) {
					if ("2".equals(user.getIden_id())) {
						WindowManager wm = (WindowManager) ManageMaterialActivity.this.getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						int height = wm.getDefaultDisplay().getHeight()/10*6;
						ViewGroup.LayoutParams pp = linearLayout2.getLayoutParams();
						linearLayout2.getLayoutParams();
						pp.height = height;
						linearLayout2.setLayoutParams(pp);
						buttonDatumDhangchuan.setVisibility(View.VISIBLE);
					}else {
						WindowManager wm = (WindowManager) ManageMaterialActivity.this.getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						int height = wm.getDefaultDisplay().getHeight();
						ViewGroup.LayoutParams pp = linearLayout2.getLayoutParams();
						linearLayout2.getLayoutParams();
						pp.height = height;
						linearLayout2.setLayoutParams(pp);
						buttonDatumDhangchuan.setVisibility(View.GONE);
					}
				}else {
					WindowManager wm = (WindowManager) ManageMaterialActivity.this.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();
					ViewGroup.LayoutParams pp = linearLayout2.getLayoutParams();
					linearLayout2.getLayoutParams();
					pp.height = height;
					linearLayout2.setLayoutParams(pp);
					buttonDatumDhangchuan.setVisibility(View.GONE);
				}
			// Type "7" then overrides the layout above, with six tenths of the height and a
			// visible button, and loads suppliers directly; every other type loads through
			// getNoticeList.
			if ("7".equals(manageId)) {
				//供货商 底部按钮
				WindowManager wm = (WindowManager) ManageMaterialActivity.this.getSystemService(Context.WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				int height = wm.getDefaultDisplay().getHeight()/10*6;
				ViewGroup.LayoutParams pp = linearLayout2.getLayoutParams();
				linearLayout2.getLayoutParams();
				pp.height = height;
				linearLayout2.setLayoutParams(pp);
				buttonDatumDhangchuan.setVisibility(View.VISIBLE);
				MyMaterialTow();
			}else{
				getNoticeList();
			}
				
				// The field is cleared after dismissing, and the next showPopupWindow call builds
				// a new window.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}
@Override
protected void onResume() {
	super.onResume();
	if (ones!=0) {
	managerType();
	addrPerfects.clear();
	notices.clear();
	notifyListsCleared();
	page =1;
	getNoticeList();
	}
}
/**
 * Either adapter may not exist yet, depending on which kinds of type have been shown, so each is
 * notified only if it has been created.
 */
private void notifyListsCleared() {
	if (noticeAdapter != null) {
		noticeAdapter.notifyDataSetChanged();
	}
	if (noticeTwoAdapter != null) {
		noticeTwoAdapter.notifyDataSetChanged();
	}
}
/**
 * Sends uid and siteid to the superior-user endpoint; AsuperiorinfoCallBack stores the first
 * returned entry in puper.
 */
private void superiorinfo() {
	Map<String, Object> map = new HashMap<String, Object>();
	map.put("uid", user.getId());
	map.put("siteid", projectID);
	super.getDataFromServer(new RequestModel(R.string.url_getSuperiorUser,
			context, map, new PuperiorinfoJson()), AsuperiorinfoCallBack);
}

}
