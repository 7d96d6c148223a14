/*
 * Shows a paged, pull-to-refresh list of datum entries for one category picked from a drop-down.
 * processLogic asks url_getComCat for categories. getSiteCallBack keeps them in lsitType, copies
 * their names into lt for the popup, selects the first and calls MytoreroomGoods, which posts uid,
 * cid, page and num to url_getDatumList. getAddressBookCallBack appends each returned page to
 * listMaterial, and the refresh and load-more gestures go through mHandler after a 2-second delay
 * to reload page 1 or append the next page.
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
import com.bravatia.projectcloud.adapter.DialogAdapter;
import com.bravatia.projectcloud.adapter.GetDatumListAdapter;
import com.bravatia.projectcloud.bean.DatumType;
import com.bravatia.projectcloud.bean.GetDatumList;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.DatumJson;
import com.bravatia.projectcloud.parser.GetDatumListJson;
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
 * Lists datum entries for the category picked in the drop-down. Categories come from
 * url_getComCat, and tapping a row opens "com.bravatia.overalldatuminfors" with the entry id as
 * "manageId".
 */
public class OverallDatumActivity extends BaseActivity  implements AdapterView.OnItemClickListener{
	private RelativeLayout linearLayout_activity_oveer_type;
	private TextView textView_activity_manage_type;
	private ImageView  imageView_manage_type;
	private ImageButton imageButton_activit_new_log_black;
	private LinearLayout layout;
	private XListView mXlv;
	private ListView listView;
	private PopupWindow popupWindow;
	/**
	 * Set by onLoadMore and consumed once by mHandler to pick appending over refreshing.
	 */
	private boolean isLoadMore;
    /**
     * Zero until the first refresh, so the header's time label is only set from the second refresh
     * on.
     */
    private long mPreUpdateTime;
    private GetDatumListAdapter noticeTwoAdapter;
    /**
     * ones is 0 until a successful response creates the adapter; page is 1-based and num is the
     * page size, e.g. the third page is requested as page "3", num "10".
     */
    private int ones=0,page=1,num=10;
    /**
     * Rows the adapter shows; onItemClick indexes it by row position.
     */
    private List<GetDatumList> listMaterial = new ArrayList<GetDatumList>();
    /**
     * Category names kept in the same order as lsitType, so a popup position maps to a name.
     */
    private List<String> lt = new ArrayList<String>();
    /**
     * Category id sent as cid; null until a non-empty category list arrives.
     */
    private String manageId;
    private List<DatumType> lsitType = new ArrayList<DatumType>();
    User user;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_overall_datum);
		// MytoreroomGoods reads user.getId(), so the user must be set before any list request.
		user = Utils.getUser(OverallDatumActivity.this);
		
	}

	@Override
	protected void findViewById() {
		linearLayout_activity_oveer_type = (RelativeLayout) findViewById(R.id.linearLayout_activity_oveer_type);
		textView_activity_manage_type = (TextView) findViewById(R.id.textView_activity_manage_type);
		imageView_manage_type = (ImageView) findViewById(R.id.imageView_manage_type);
		imageButton_activit_new_log_black  =(ImageButton) findViewById(R.id.imageButton_activit_new_log_black);
		mXlv = (XListView) findViewById(R.id.xlv_activity_overall_datum);
		mXlv.setPullRefreshEnable(true);
        mXlv.setPullLoadEnable(true);
        // Both callbacks only adjust paging and post a message; the request is sent by mHandler
        // 2000 ms later.
        mXlv.setXListViewListener(new XListView.IXListViewListener() {
            
            @Override
            public void onRefresh() {
            	// With isLoadMore still false, the handler clears the list and reloads page 1.
            	page = 1;
                mHandler.sendMessageDelayed(Message.obtain(), 2000);
                if (mPreUpdateTime != 0) {
                    mXlv.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(mPreUpdateTime)));
                }
                mPreUpdateTime = System.currentTimeMillis();
                System.out.println("--onRefresh---");
            }
            
            @Override
            public void onLoadMore() {
            	// E.g. page 2 becomes 3 for the next request.
            	page=page+1;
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
		mXlv.setOnItemClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.imageButton_activit_new_log_black:
			finish();
			break;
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
		getSiteType();
	}
	
	/**
	 * The load-more branch appends the current page to existing rows. The refresh branch empties
	 * listMaterial and notifies the adapter before requesting, so old rows disappear first. The
	 * stop calls run right after sending, not on the response.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isLoadMore) {
                isLoadMore = false;
                MytoreroomGoods();
                mXlv.stopLoadMore();
            } else {
                listMaterial.clear();
                if (noticeTwoAdapter != null) {
                    noticeTwoAdapter.notifyDataSetChanged();
                }
                MytoreroomGoods();
                mXlv.stopRefresh();
            }
        }
    };
	
    
	 /**
	  * On result "1" the "idens" entries are appended in order; the first successful response
	  * creates and attaches the adapter, and later ones only notify it, while any other result
	  * leaves the list as is.
	  */
	 DataCallback<Map<String, Object>> getAddressBookCallBack = new DataCallback<Map<String,Object>>()
		{

		@Override
			public void processData(Map<String, Object> paramObject) {
				if (paramObject.get("result").equals("1")) {
					List<GetDatumList> addrPerfect = (List<GetDatumList>)paramObject.get("idens");
					for (int i = 0; i < addrPerfect.size(); i++) {
						listMaterial.add(addrPerfect.get(i));
					}
					if (ones==0) {
						 ones =1;
						 noticeTwoAdapter = new GetDatumListAdapter(OverallDatumActivity.this, listMaterial);
						 mXlv.setAdapter(noticeTwoAdapter);
					}else{
						noticeTwoAdapter.notifyDataSetChanged();
					}
				}
				
			}	
		};
	/**
	 * Sends uid, the selected category as cid, and page and num as strings; the reply is appended
	 * by getAddressBookCallBack.
	 */
	private void MytoreroomGoods() {
		Map<String, Object> map = new HashMap<String,Object>();
		map.put("uid",user.getId());
		map.put("cid",manageId);
		map.put("page", String.valueOf(page));
		map.put("num", String.valueOf(num));
		super.getDataFromServer(new RequestModel(R.string.url_getDatumList, this, map, new GetDatumListJson()), getAddressBookCallBack);

	}
	/**
	 * Builds the popup from lt, the category names.
	 */
	public void showPopupWindow() {

		layout = (LinearLayout) LayoutInflater.from(OverallDatumActivity.this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogAdapter(OverallDatumActivity.this, lt));
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(layout, 300, 500);

		// 使其聚集
		popupWindow.setFocusable(true);
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				popupWindow.dismiss();
				return false;

			}
		});

		// 需要设置一下此参数，否则点击外部不会消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Division runs before multiplication, e.g. width 1080 gives xpos 108 and xposW 864.
		int xpos = manager.getDefaultDisplay().getWidth() / 10;
		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 8;

		// 显示PopupWindow
		popupWindow = new PopupWindow(layout, xposW, LayoutParams.WRAP_CONTENT, true);
		// Shown under the category bar, shifted right by xpos.
		popupWindow.showAsDropDown(linearLayout_activity_oveer_type, xpos, 0);
		// The name at arg2 is mapped back to an id through the first lsitType entry with an equal
		// name, so with duplicate names the earliest one wins, and with no match manageId keeps
		// its previous value. listMaterial keeps the same object here, and ones = 0 makes the next
		// response attach a new adapter over it.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				ones =0;
				page=1;
				listMaterial.clear();
				if (noticeTwoAdapter != null) {
					noticeTwoAdapter.notifyDataSetChanged();
				}
				textView_activity_manage_type.setText(lt.get(arg2));
				for (int i = 0; i < lsitType.size(); i++) {
					if (lt.get(arg2).equals(lsitType.get(i).getName())) {
						manageId=lsitType.get(i).getId();
						break;
					}
				}
				// Requests page 1 of the chosen category, then closes the popup.
				MytoreroomGoods();
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
}
	/**
	 * Sends an empty parameter map; the reply goes to getSiteCallBack.
	 */
	private void getSiteType() {
			Map<String, Object> map = new HashMap<String,Object>();
			super.getDataFromServer(new RequestModel(R.string.url_getComCat, context, map, new DatumJson()), getSiteCallBack);
	}
	 /**
	  * result is read as a String and compared with "1" on the left, so a missing result falls to
	  * the toast branch. lt is rebuilt from lsitType each time, so the popup's positions keep
	  * matching the category order.
	  */
	 DataCallback<Map<String, Object>> getSiteCallBack = new DataCallback<Map<String,Object>>() {	
			@Override
				public void processData(Map<String, Object> paramObject) {
					String result = (String) paramObject.get("result");
					if ("1".equals(result)) {
						lsitType=new ArrayList<DatumType>();
						lsitType=(List<DatumType>)paramObject.get("list");
						 lt = new ArrayList<String>();
						for (int i = 0; i < lsitType.size(); i++) {
							lt.add(lsitType.get(i).getName());
						}
						if (lsitType.size()>0) {
							textView_activity_manage_type.setText(lt.get(0));
							manageId=lsitType.get(0).getId();
							MytoreroomGoods();
						}
						
					}else{
						Toast.makeText(OverallDatumActivity.this, "数据获取失败！", 3000).show();
					}
				}	
	 };
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// E.g. tapping the first data row gives arg2 = 1, which reads listMaterial index 0 and
		// passes its id as "manageId".
		Intent intent = new Intent("com.bravatia.overalldatuminfors");
		Bundle bundle = new Bundle();
		// the list's first row is the pull-to-refresh header
		bundle.putString("manageId", listMaterial.get(arg2-1).getId());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
