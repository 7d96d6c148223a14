/*
 * Shows a paged list of stored documents, filtered by a document category and a city, and opens a
 * detail screen when a row is tapped. Startup is a chain of requests: the user's city comes first,
 * then the category list, and the document list is requested only once a first category exists, so
 * manageId and cityId are set before the first list query. Pull-to-refresh and load-more go
 * through a delayed Handler that either replaces or appends pages in listMaterial, and the adapter
 * reads that list directly. Picking a category or city in a popup resets paging and the adapter
 * flag, then reloads from page 1. Choosing a city takes two steps, province then city, and both
 * steps share lsitLocation.
 */
package com.bravatia.projectcloud.activity.bottom;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.bravatia.projectcloud.adapter.DialogAdapter;
import com.bravatia.projectcloud.adapter.GetDatumListAdapter;
import com.bravatia.projectcloud.bean.DatumType;
import com.bravatia.projectcloud.bean.GetDatumList;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.DatumJson;
import com.bravatia.projectcloud.parser.GetDatumListJson;
import com.bravatia.projectcloud.parser.GetUserCityJson;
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
 * 资料仓库
 */
public class InforStoreroomActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private RelativeLayout linearLayout_activity_oveer_type;
	private TextView textView_activity_manage_type;
	private ImageView imageView_manage_type;
	private TextView textView_activity_infor_storeroom_city;
	private ImageButton imageButton_activit_new_log_black;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private ListView listView;
	User user;
	private GetDatumListAdapter noticeTwoAdapter;
	/**
	 * 0 means the next successful list response must create and attach a new adapter, and 1 means
	 * it only notifies the existing one. It is set back to 0 whenever a filter changes.
	 */
	private int ones=0;
	/**
	 * Page number sent to the server, starting at 1. Refresh and filter changes reset it, and
	 * load-more increments it before the request.
	 */
	private int page=1;
	/**
	 * Page size sent with each list request.
	 */
	private int num=10;
	/**
	 * Rows shown by the list. The adapter is built over this same list, so it is cleared and
	 * appended in place rather than replaced.
	 */
	private List<GetDatumList> listMaterial=new ArrayList<GetDatumList>();
	/**
	 * Category names in the same order as lsitType. They feed the category popup and are matched
	 * back to lsitType by name.
	 */
	private List<String> lt=new ArrayList<String>();
	/**
	 * Names currently offered in the city popup, in the same order as lsitLocation.
	 */
	private List<String> lts=new ArrayList<String>();
	/**
	 * Category id sent as "cid". It starts as the first category and the category popup changes
	 * it.
	 */
	private String manageId;
	private List<DatumType>lsitType=new ArrayList<DatumType>();
	/**
	 * Name last picked in the city popup; it is a province or a city depending on the step.
	 */
	private String priCity;
	/**
	 * Holds provinces after the province request and cities after the city request. Item clicks
	 * look up ids in whichever list loaded last, so it must match the popup being shown.
	 */
	private List<DatumType>lsitLocation=new ArrayList<DatumType>();
	/**
	 * City id sent as "cityid". It stays empty until the user's city arrives or a city is picked.
	 */
	private String cityId="";
	/** 刷新时间 */
	private long mPreUpdateTime;
	private XListView mXlv;
	/** 是否是加载更多 */
	private boolean isLoadMore;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_infor_storeroom);
		user =	Utils.getUser(this);
	}

	@Override
	protected void findViewById() {
		linearLayout_activity_oveer_type=(RelativeLayout) this.findViewById(R.id.linearLayout_activity_oveer_type);
		textView_activity_manage_type=(TextView)this.findViewById(R.id.textView_activity_manage_type);
		imageView_manage_type=(ImageView)this.findViewById(R.id.imageView_manage_type);
		imageButton_activit_new_log_black=(ImageButton) this.findViewById(R.id.imageButton_activit_new_log_black);
		textView_activity_infor_storeroom_city=(TextView)this.findViewById(R.id.textView_activity_infor_storeroom_city);
		mXlv=(XListView)this.findViewById(R.id.xlv_activity_overall_datum);
		mXlv.setPullRefreshEnable(true);
		mXlv.setPullLoadEnable(true);
		mXlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh always restarts from the first page, and because isLoadMore stays false
				// the handler clears the old rows.
				page=1;
				// The request itself runs in mHandler after a 2000 ms delay with an empty message;
				// the handler uses isLoadMore to choose between refresh and load-more.
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				// The label shows the time of the previous refresh, so it is skipped on the first
				// refresh, when no time has been recorded yet.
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
				// Advances the page before the delayed request so that MytoreroomGoods sends the
				// new value, e.g. page 1 becomes 2.
				page++;
				isLoadMore = true;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				System.out.println("--onLoadMore---");
			}
		});
		
	}

	@Override
	protected void setListener() {
		linearLayout_activity_oveer_type.setOnClickListener(this);
		textView_activity_manage_type.setOnClickListener(this);
		imageView_manage_type.setOnClickListener(this);
		imageButton_activit_new_log_black.setOnClickListener(this);
		textView_activity_infor_storeroom_city.setOnClickListener(this);
		mXlv.setOnItemClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.imageButton_activit_new_log_black:
			finish();
			break;
		case R.id.textView_activity_infor_storeroom_city:
			getCityLocation();
			break;
		// The header row, its text and its arrow all open the same category popup.
		case R.id.linearLayout_activity_oveer_type:
			showPopupWindow();
			break;
		case R.id.textView_activity_manage_type:
			showPopupWindow();
			break;
		case R.id.imageView_manage_type:
			showPopupWindow();
			break;
		default:
			break;
		}

	}

	@Override
	protected void processLogic() {
		// This only starts the chain; the first list request comes from the category callback
		// after the user's city and the categories have loaded.
		getUserCity();
	}
	/** 延时刷新或加载更多 */
	private Handler mHandler = new Handler() {
		// Runs after the 2000 ms delay. Load-more appends the next page; refresh empties the rows
		// and requests page 1 again. The stop calls end the indicator as soon as the request is
		// sent, not when its response arrives.
		public void handleMessage(Message msg) {
			if (isLoadMore) {
				isLoadMore = false;
				MytoreroomGoods();
				mXlv.stopLoadMore();
			} else {
				// The adapter is notified right after clearing, so the list shows empty until the
				// new rows come back.
				listMaterial.clear();
				if (noticeTwoAdapter != null) {
					noticeTwoAdapter.notifyDataSetChanged();
				}
				MytoreroomGoods();
				mXlv.stopRefresh();
			}
		};
	};

	/**
	 * 查询资料列表
	 */
	private void MytoreroomGoods() {
		// Sends the user id, category id, city id and paging values as strings. GetDatumListJson
		// parses the reply, which then goes to getAddressBookCallBack.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("cid", manageId);
		map.put("cityid", cityId);
		map.put("page", String.valueOf(page));
		map.put("num", String.valueOf(num));
		super.getDataFromServer(new RequestModel(R.string.url_getMessageList,
				this, map, new GetDatumListJson()), getAddressBookCallBack);
	}

	// 资料列表
	BaseActivity.DataCallback<Map<String, Object>> getAddressBookCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Only a result of "1" is handled, and any other result leaves the list unchanged with
			// no message. Rows under "idens" are appended, which is why refresh and filter changes
			// clear listMaterial before requesting.
			if (paramObject.get("result").equals("1")) {
				List<GetDatumList> addrPerfectes=new ArrayList<GetDatumList>();
					addrPerfectes=(List<GetDatumList>) paramObject.get("idens");
					for (int i = 0; i <addrPerfectes.size(); i++) {
						listMaterial.add(addrPerfectes.get(i));
					}
					
				// After a filter change ones is 0 again, so a new adapter is built around the same
				// listMaterial and set on the list.
				if (ones==0) {
					ones=1;
					noticeTwoAdapter = new GetDatumListAdapter(InforStoreroomActivity.this, listMaterial);
					mXlv.setAdapter(noticeTwoAdapter);
				}else {
					noticeTwoAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Opens the category popup over lt. Selecting an entry maps its name to a category id and
	 * reloads the list from page 1.
	 */
	public void showPopupWindow() {
		/* 获取自定义布局文件 */
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		/* 准备数据源，给listView */
		listView.setAdapter(new DialogAdapter(this, lt));
		/* 声明PopupWindow对象 */
		popupWindow = new PopupWindow(layout,300,500);
		/* 让popupWindow获得焦点 */
		popupWindow.setFocusable(true);
		// Any touch that reaches the popup's layout dismisses the popup. Returning false leaves
		// the event unconsumed.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
					popupWindow.dismiss();
				return false;
			}
		});
		/* 设置popupWindow的背景 */
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		/* 获取屏幕的高宽 */
		WindowManager manager = (WindowManager) getSystemService("window");
		// Integer division comes before the multiply. On a 1080 px screen xpos is 108 and the
		// width is 108*8 = 864 px, so the popup is shifted 108 px right of the header's left edge.
		int xpos=(manager.getDefaultDisplay().getWidth())/10;
		int xposW=(manager.getDefaultDisplay().getWidth())/10*8;
		// This focusable popup replaces the one built above; it is the one that is shown and later
		// dismissed.
		popupWindow = new PopupWindow(layout,xposW, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		/* 设置popupWindow在button下弹出 */
		popupWindow.showAsDropDown(linearLayout_activity_oveer_type, xpos, 0);
		/* 设置listView的监听器 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// A new category resets paging and the adapter flag and empties the old rows
				// before the new request.
				ones=0;
				page=1;
				listMaterial.clear();
				if (noticeTwoAdapter != null) {
					noticeTwoAdapter.notifyDataSetChanged();
				}
				textView_activity_manage_type.setText(lt.get(arg2));
				// The id is found by name, so with duplicate names the first match wins; if
				// nothing matches, manageId keeps its old value.
				for (int i = 0; i < lsitType.size(); i++) {
					if (lt.get(arg2).equals(lsitType.get(i).getName())) {
						manageId=lsitType.get(i).getId();
						break;
					}
				}
				MytoreroomGoods();
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		
	}
	/**
	 * 获取资料类型
	 */
	private void getSiteType() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "2");
		super.getDataFromServer(new RequestModel(R.string.url_getComCat, context, map,
				new DatumJson()), getSiteCallBack);
	}
	// 得到资料类型
	BaseActivity.DataCallback<Map<String, Object>> getSiteCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			String result = (String) paramObject.get("result");
			if ("1".equals(result)) {
				// Rebuilds lt from the returned categories so the popup and the name lookup use
				// the same order.
				lsitType=new ArrayList<DatumType>();
				lsitType = (List<DatumType>) paramObject.get("list");
				lt=new ArrayList<String>();
				for (int i = 0; i < lsitType.size(); i++) {
					lt.add(lsitType.get(i).getName());
				}
				// When the server returns no categories, no list request is made and the list
				// stays empty.
				if (lsitType.size()>0) {
					textView_activity_manage_type.setText(lt.get(0));
					manageId=lsitType.get(0).getId();
					MytoreroomGoods();
				}
			} else {
				Toast.makeText(InforStoreroomActivity.this, "数据获取失败！", 3000).show();
			}

		}
	};
	/**
	 * 获取省份
	 */
	private void getCityLocation() {
		// Sent with no province id; the callback treats the reply as provinces and opens the popup
		// in step "0".
		Map<String, Object> map = new HashMap<String, Object>();
		super.getDataFromServer(new RequestModel(R.string.url_getCityList, context, map,
				new DatumJson()), getProvinceCallBack);
	}
	// 得到地区省份
	BaseActivity.DataCallback<Map<String, Object>> getProvinceCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			String result = (String) paramObject.get("result");
			if ("1".equals(result)) {
				lsitLocation=new ArrayList<DatumType>();
				lsitLocation = (List<DatumType>) paramObject.get("list");
				lts.clear();
				lts=new ArrayList<String>();
				for (int i = 0; i < lsitLocation.size(); i++) {
					lts.add(lsitLocation.get(i).getName());
				}
				// "0" tells the popup that a click picks a province and must then fetch that
				// province's cities.
				showPopupWindow(lts,"0");
			} else {
				Toast.makeText(InforStoreroomActivity.this, "数据获取失败！", 3000)
						.show();
			}

		}
	};
	/**
	 * Shared province and city popup. With biao "0" a click requests the cities of the chosen
	 * province; with any other value it sets cityId and reloads the list from page 1.
	 */
	public void showPopupWindow(final List<String> lists,final String biao) {
		/* 获取自定义布局文件 */
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		/* 准备数据源，给listView */
		listView.setAdapter(new DialogAdapter(this, lists));
		/* 获取布局文件的高宽 */
		int llWidth=300;
		int llHeight=500;
		/* 声明PopupWindow对象 */
		popupWindow = new PopupWindow(layout,llWidth,llHeight);
		/* 让popupWindow获得焦点 */
		popupWindow.setFocusable(true);
		/* 设置popupWindow的背景 */
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		/* 获取屏幕的高宽 */
		WindowManager manager = (WindowManager) getSystemService("window");
		int xpos=(manager.getDefaultDisplay().getWidth())/10;
		// On a 1080 px screen this gives 108*4 = 432 px of width, and the popup drops from the
		// city label with no offset.
		int xposW=(manager.getDefaultDisplay().getWidth())/10*4;
		popupWindow = new PopupWindow(layout,xposW, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		/* 设置popupWindow在button下弹出 */
		popupWindow.showAsDropDown(textView_activity_infor_storeroom_city, 0, 0);
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
					popupWindow.dismiss();
				return false;
			}
		});
		/* 设置listView的监听器 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
					if ("0".equals(biao)) {
						priCity=lists.get(arg2);
						// If the name is not found, proId stays empty and the city request is sent
						// with an empty province id.
						String proId="";
						for (int i = 0; i < lsitLocation.size(); i++) {
							if (priCity.equals(lsitLocation.get(i).getName())) {
								proId=lsitLocation.get(i).getId();
								break;
							}
						}
						getCityInfo(proId);
					}else {
						priCity=lists.get(arg2);
						for (int i = 0; i < lsitLocation.size(); i++) {
							if (priCity.equals(lsitLocation.get(i).getName())) {
								cityId=lsitLocation.get(i).getId();
								break;
							}
						}
						// The same reset as a category change, so the next response builds a fresh
						// adapter over the emptied list.
						ones=0;
						page=1;
						listMaterial.clear();
						if (noticeTwoAdapter != null) {
							noticeTwoAdapter.notifyDataSetChanged();
						}
						textView_activity_infor_storeroom_city.setText(priCity+"（切换城市）");
						MytoreroomGoods();
					}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		
	}
	/**
	 * 获取城市
	 */
	private void getCityInfo(String proId) {
		// Uses the same endpoint as getCityLocation, differing only in "provinceid"; the callback
		// treats the reply as cities and opens step "1".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("provinceid", proId);
		super.getDataFromServer(new RequestModel(R.string.url_getCityList, context, map,
				new DatumJson()), getCityCallBack);
	}
	// 得到地区城市
	BaseActivity.DataCallback<Map<String, Object>> getCityCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			String result = (String) paramObject.get("result");
			if ("1".equals(result)) {
				// Replacing lsitLocation with the cities is what lets the "1" branch find cityId
				// by name.
				lsitLocation=new ArrayList<DatumType>();
				lsitLocation = (List<DatumType>) paramObject.get("list");
				lts.clear();
				lts=new ArrayList<String>();
				for (int i = 0; i < lsitLocation.size(); i++) {
					lts.add(lsitLocation.get(i).getName());
				}
				showPopupWindow(lts,"1");
			} else {
				Toast.makeText(InforStoreroomActivity.this, "数据获取失败！", 3000)
						.show();
			}

		}
	};
	/**
	 * 获取用户所在城市
	 */
	private void getUserCity() {
		// Starts the load chain. Its callback stores the user's city id, so the first list query
		// is already filtered by city.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		super.getDataFromServer(new RequestModel(R.string.url_getUserCityID, context, map,
				new GetUserCityJson()), getUserCityCallBack);
	}
	// 得到用户所在地区城市
	BaseActivity.DataCallback<Map<String, Object>> getUserCityCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			String result = (String) paramObject.get("result");
			if ("1".equals(result)) {
				cityId = (String) paramObject.get("cityid");
				textView_activity_infor_storeroom_city.setText(paramObject.get("name")+"（切换城市）");
				// Categories load only after the city is known, which keeps cityId set for the
				// first list request.
				getSiteType();
			} else {
				Toast.makeText(InforStoreroomActivity.this, "数据获取失败！", 3000)
						.show();
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Opens the detail screen through an implicit intent action and passes the row's id under
		// "manageId", the key the detail screen reads.
		Intent intent=new Intent("com.bravatia.inforstoreroominfors");
		Bundle bundle=new Bundle();
		// XListView's refresh header occupies position 0, so click position arg2 maps to
		// listMaterial index arg2-1; for example, the first data row is position 1 and index 0.
		bundle.putString("manageId", listMaterial.get(arg2-1).getId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
