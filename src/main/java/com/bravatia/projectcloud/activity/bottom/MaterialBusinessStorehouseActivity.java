/*
 * Shows a paged, pull-to-refresh list of entries for one goods type, requested with iden_id 6,
 * under a drop-down of types. processLogic first fetches the type list from url_GetGoodType. Its
 * callback selects the first type and calls MytoreroomGoods, which posts uid, goodtpid, page and
 * num to url_getUserIdenList. getAddressBookCallBack appends each returned page to addrPerfects,
 * the list the adapter shows. The refresh and load-more gestures go through mHandler after a
 * 2-second delay, to reload page 1 or to append the next page, and picking a type in the popup
 * resets paging and the list before reloading.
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
import android.view.ViewGroup.LayoutParams;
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
import com.bravatia.projectcloud.adapter.NoticeTwoAdapter;
import com.bravatia.projectcloud.bean.GroupsType;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.parser.GetUserIdenListjsonParser;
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

/**
 * Lists the items of the type picked in the drop-down, twenty per page by default? No: num rows
 * per page, loaded by pull-to-refresh and load-more; tapping a row opens the
 * "com.bravatia.materialgoods" action with the row's id.
 */
public class MaterialBusinessStorehouseActivity extends BaseActivity  implements AdapterView.OnItemClickListener{
	private ImageButton imageButton_activit_manager_black;
	private ListView listView;
	private LinearLayout layout;
	private TextView groupsMainTypeName;
	private ImageView imageViewGroupsMainType;
	private RelativeLayout groupsMainType;
	private PopupWindow popupWindow;
	private XListView mXlv;
	/**
	 * Set by onLoadMore and read once by mHandler to choose the append branch over the refresh
	 * branch; the handler clears it, so the next message is a refresh unless another load-more
	 * sets it again.
	 */
	private boolean isLoadMore;
    /**
     * Time of the previous refresh in milliseconds; zero means no refresh has happened yet, so the
     * header's time label is left untouched the first time.
     */
    private long mPreUpdateTime;
    private User user;
    private NoticeTwoAdapter noticeTwoAdapter;
    /**
     * ones stays 0 until a successful page response creates the adapter; page is the 1-based page
     * sent to the server and num the page size, e.g. after two load-mores from page 1 the request
     * carries page "3" and num "10".
     */
    private int ones=0,page=1,num=10;
    /**
     * The adapter is built over this list object, so appended rows appear after
     * notifyDataSetChanged; onItemClick indexes it by row position.
     */
    private List<UserAddrPerfect> addrPerfects = new ArrayList<UserAddrPerfect>();
    /**
     * Types in drop-down order; a popup position indexes it directly, and it is null until the
     * type request succeeds.
     */
    private List<GroupsType> listGroupsType;
    /**
     * Id of the selected type, sent as goodtpid; stays null if the type list came back empty.
     */
    private String goodtpid;
    private int typeOne;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// MytoreroomGoods calls user.getId(), so the user must be set before any goods request is
    	// sent.
    	user = Utils.getUser(MaterialBusinessStorehouseActivity.this);
        super.onCreate(savedInstanceState);
    }
	@Override
	protected void loadViewLayout() {
		
		setContentView(R.layout.activity_material_business_storehouse);
	}

	@Override
	protected void findViewById() {

		imageButton_activit_manager_black = (ImageButton)findViewById(R.id.imageButton_activit_manager_black);
		mXlv = (XListView) findViewById(R.id.xlv_activity_material_main);
		mXlv.setPullRefreshEnable(true);
        mXlv.setPullLoadEnable(true);
        // Both callbacks only change paging state and post an empty message; the request itself is
        // sent by mHandler 2000 ms later.
        mXlv.setXListViewListener(new XListView.IXListViewListener() {
            
            @Override
            public void onRefresh() {
            	// isLoadMore is left false here, so the handler takes its clearing branch and
            	// reloads from page 1.
            	page = 1;
                mHandler.sendMessageDelayed(Message.obtain(), 2000);
                // The label shows when the previous refresh ran, and then the current time is
                // recorded for the next one.
                if (mPreUpdateTime != 0) {
                    mXlv.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(mPreUpdateTime)));
                }
                mPreUpdateTime = System.currentTimeMillis();
                System.out.println("--onRefresh---");
            }
            
            @Override
            public void onLoadMore() {
            	// E.g. page 1 becomes 2, which the handler's append branch then requests.
            	page=page+1;
            	isLoadMore = true;
                mHandler.sendMessageDelayed(Message.obtain(), 2000);
                System.out.println("--onLoadMore---");
            }
        });

		groupsMainType = (RelativeLayout)findViewById(R.id.linearLayout_groups_main_type);
		groupsMainTypeName = (TextView)findViewById(R.id.textView_activity_groups_main_type);
		imageViewGroupsMainType = (ImageView)findViewById(R.id.imageView_groups_main_type);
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
		getGoodTypeInfo();
	}
	/**
	 * Both branches request the current page. The load-more branch keeps existing rows so the
	 * response is appended; the refresh branch empties the list and notifies the adapter first so
	 * stale rows vanish before page 1 arrives. stopLoadMore and stopRefresh run right after
	 * sending, not when the response comes back.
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
	  * On result "1" the "users" list is appended to addrPerfects in order; the first successful
	  * response (ones == 0) creates and attaches the adapter, and later ones only notify it. Any
	  * other result leaves the list unchanged.
	  */
	 DataCallback<Map<String, Object>> getAddressBookCallBack = new DataCallback<Map<String,Object>>()
		{

		@Override
			public void processData(Map<String, Object> paramObject) {
				if (paramObject.get("result").equals("1")) {
					List<UserAddrPerfect> addrPerfect = (List<UserAddrPerfect>)paramObject.get("users");
					for (int i = 0; i < addrPerfect.size(); i++) {
						addrPerfects.add(addrPerfect.get(i));
					}
					// A type change resets ones to 0, so the next response builds a new adapter
					// over the new list object.
					if (ones==0) {
						 ones =1;
						 noticeTwoAdapter = new NoticeTwoAdapter(MaterialBusinessStorehouseActivity.this, addrPerfects);
						 mXlv.setAdapter(noticeTwoAdapter);
					}else{
						noticeTwoAdapter.notifyDataSetChanged();
					}
				}
				
			}	
		};
		
		/**
		 * On result "1" the "idens" list becomes the type list; if it is non-empty, the first
		 * type's name is shown, its id selected and its goods loaded. Any other result shows
		 * errmsg in a toast.
		 */
		DataCallback<Map<String, Object>> getGoodTypeInfoCallBack = new DataCallback<Map<String,Object>>()
				{	
				@Override
					public void processData(Map<String, Object> paramObject) {
						if (paramObject.get("result").equals("1")) {
							listGroupsType = new ArrayList<GroupsType>();
							listGroupsType = (List<GroupsType>)paramObject.get("idens");
							if (listGroupsType.size()>0) {
								groupsMainTypeName.setText(listGroupsType.get(0).getName());
								goodtpid=listGroupsType.get(0).getId();
								MytoreroomGoods();
							}
							typeOne = 1;
						}else{
							Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();;
						}
					
					}	
				};
		/**
		 * Sends uid, goodtpid, a fixed iden_id of "6", and page and num as strings; the response
		 * goes to getAddressBookCallBack, which appends, so a caller wanting a fresh list must
		 * clear addrPerfects first.
		 */
		private void MytoreroomGoods() {
			Map<String, Object> map = new HashMap<String,Object>();
			map.put("uid", user.getId());
			map.put("goodtpid", goodtpid);
			map.put("iden_id", "6");
			map.put("page", String.valueOf(page));
			map.put("num", String.valueOf(num));
			super.getDataFromServer(new RequestModel(R.string.url_getUserIdenList, this, map, new GetUserIdenListjsonParser()), getAddressBookCallBack);
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Opens the target by its implicit action string; e.g. tapping the first data row
			// gives arg2 = 1, which reads addrPerfects index 0.
			Intent intent = new Intent("com.bravatia.materialgoods");
			Bundle bundle = new Bundle();
			// the list's first row is the pull-to-refresh header
			bundle.putString("id", addrPerfects.get(arg2-1).getId());
			intent.putExtras(bundle);
			startActivity(intent);
		}
		/**
		 * Asks for types with type "6"; the reply is handled by getGoodTypeInfoCallBack.
		 */
		private void getGoodTypeInfo(){
			Map<String, Object> map = new HashMap<String,Object>();
			map.put("type", String.valueOf(6));
			super.getDataFromServer(new RequestModel(R.string.url_GetGoodType, context, map, new GroupsTypeJson()), getGoodTypeInfoCallBack);

		}
		/**
		 * The popup adapter receives listGroupsType as it stands, which is null before the type
		 * request has succeeded.
		 */
		public void showPopupWindow() {

			layout = (LinearLayout) LayoutInflater.from(MaterialBusinessStorehouseActivity.this).inflate(
					R.layout.dialog, null);
			listView = (ListView) layout.findViewById(R.id.lv_dialog);
			listView.setAdapter(new DialogGroupsMeralAdapter(MaterialBusinessStorehouseActivity.this, listGroupsType));
			popupWindow = new PopupWindow(layout, 300, 500);
			popupWindow.setFocusable(true);

			popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

			WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
			// Integer division runs first, e.g. a width of 1085 gives xpos 108 and xposW 108 * 8 =
			// 864, leaving about a tenth of the screen on each side.
			int xpos = manager.getDefaultDisplay().getWidth() / 10;
			int xposW = manager.getDefaultDisplay().getWidth() / 10 * 8;

			// 显示PopupWindow
			popupWindow = new PopupWindow(layout, xposW, LayoutParams.WRAP_CONTENT, true);
			// Anchored below the type bar and shifted right by xpos.
			popupWindow.showAsDropDown(groupsMainType, xpos, 0);
			// A touch on the popup's root dismisses it; returning false leaves the touch
			// unconsumed.
			layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					popupWindow.dismiss();
					return false;

				}
			});
			// arg2 indexes listGroupsType directly, since the popup list has no header row.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					ones=0;
					page=1;
					// Clearing and notifying empties the current adapter's rows before the list
					// object is replaced.
					addrPerfects.clear();
					if (noticeTwoAdapter != null) {
						noticeTwoAdapter.notifyDataSetChanged();
					}
					addrPerfects = new ArrayList<UserAddrPerfect>();
					groupsMainTypeName.setText(listGroupsType.get(arg2).getName());
					goodtpid=listGroupsType.get(arg2).getId();
					// Requests page 1 of the new type, then closes the popup and drops the
					// reference.
					MytoreroomGoods();
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
	}
}
