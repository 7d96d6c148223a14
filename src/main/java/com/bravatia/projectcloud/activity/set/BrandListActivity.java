/*
 * Shows the current user's brands as a paged, pull-to-refresh list, lets the user delete a brand,
 * and links to a screen for adding one. Every list request goes through getDataFromServer with the
 * same uid, num and page fields, and getProductListCallBack appends each returned page to the
 * shared products list that the adapter draws. Pull gestures set flags and post a delayed message,
 * and mHandler then either fetches the next page or clears the list and reloads page 1. Deletion
 * remembers the tapped index in delId, and the delete callback removes that entry once the server
 * reports success.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.BrandListAdapter;
import com.bravatia.projectcloud.bean.Product;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.getBrandListjsonParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class BrandListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private XListView lvProduct;
	private BrandListAdapter productListAdapter;
	private Button btUpload;
	private TextView tv1;
	private ImageButton ib_back;
	private User user;
	private LinearLayout linearLayout_activity_break;

	@Override
	protected void loadViewLayout() {
		this.user = Utils.getUser(BrandListActivity.this);
		setContentView(R.layout.activity_brand_list);
	}
	protected void onResume() {
		super.onResume();
		// iftype starts as "0", so the first resume after creation skips this reload and leaves
		// the first request to processLogic; every later resume, such as returning from the
		// add-brand screen, clears the list and fetches page 1 again.
		if(iftype.equals("1")){
			products.clear();
			productListAdapter.notifyDataSetChanged();
			page = 1;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("num", num + "");
			map.put("page", page + "");
			super.getDataFromServer(new RequestModel(R.string.url_getBrandList,this, map,new getBrandListjsonParser()), getProductListCallBack);
		}
		iftype="1";
	}

	@Override
	protected void findViewById() {
		lvProduct = (XListView) findViewById(R.id.lv_product);
		btUpload = (Button) findViewById(R.id.bt_upload);
		tv1 = ((TextView)findViewById(R.id.textView1));
		tv1.setText("品牌列表");
		btUpload.setText("添加品牌");
		ib_back = ((ImageButton)findViewById(R.id.imageButton_activit_datum_css_black));
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);

	}

	@Override
	protected void setListener() {
		lvProduct.setOnItemClickListener(this);
		btUpload.setOnClickListener(this);

		// Both pull-up loading and pull-down refresh are turned on; each gesture only posts a
		// message, and the handler below does the fetch.
		lvProduct.setPullLoadEnable(true);
		lvProduct.setPullRefreshEnable(true);
		lvProduct.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The empty message reaches mHandler after 2000 ms; isLoadMore is still false
				// here, so the handler takes the refresh branch.
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				// mPreUpdateTime is 0 until the first refresh, so no previous refresh time is
				// shown on the first pull.
				if (mPreUpdateTime != 0) {
					lvProduct.setRefreshTime(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date(
							mPreUpdateTime)));
				}
				mPreUpdateTime = System.currentTimeMillis();
				System.out.println("--onRefresh---");
			}

			@Override
			public void onLoadMore() {
				// This flag must be set before the message is posted, because the handler reads it
				// to choose between loading more and refreshing.
				isLoadMore = true;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				System.out.println("--onLoadMore---");
			}
		});
		
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.bt_upload://添加品牌
			// The add screen is started by an action string rather than a class.
			Intent intent = new Intent("com.jskj.projectcloud.materialAddBrandActivity");
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void processLogic() {
		
		// 列表高度设为屏幕高度的十分之七
		WindowManager wm = (WindowManager) getSystemService("window");
		wm.getDefaultDisplay().getWidth();
        // Integer division runs first; for example, a height of 1920 gives 1920 / 10 = 192, then
        // 192 * 7 = 1344 pixels.
        int screenHeight = wm.getDefaultDisplay().getHeight() / 10 * 7; 
        ViewGroup.LayoutParams pp = lvProduct.getLayoutParams();
        pp.height= screenHeight; 
        lvProduct.setLayoutParams(pp);
        
        
		
		// The adapter is given the same products list that the callbacks change, so calling
		// notifyDataSetChanged is enough to redraw it.
		productListAdapter = new BrandListAdapter(BrandListActivity.this, products);
		lvProduct.setAdapter(productListAdapter);
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("num", num + "");
		map.put("page", page + "");
		// This is the first request, for page 1 with num 5.
		super.getDataFromServer(new RequestModel(R.string.url_getBrandList,this, map,new getBrandListjsonParser()),getProductListCallBack);
		
	}

	/**
	 * "0" until the first onResume has run, then "1"; it only decides whether onResume reloads.
	 */
	String iftype="0";
	/**
	 * page is the next page number to request, and num is the page size sent as a string.
	 */
	int page = 1;
	int num = 5;
	private long mPreUpdateTime;
	private boolean isLoadMore;
	/**
	 * Holds every page loaded since the last clear, in the order the pages arrived.
	 */
	private List<Product> products = new ArrayList<Product>();
	DataCallback<Map<String, Object>> getProductListCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// On success the new page is appended rather than replacing the list, so pages build
			// up in order; on failure, the server's errmsg is shown and the list is left
			// unchanged.
			if (paramObject.get("result").equals("1")) {
				products.addAll((List<Product>) paramObject.get("products"));
				productListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(BrandListActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,long arg3) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置");
		builder.setPositiveButton("删除",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, Object> map = new HashMap<String, Object>();
						// 列表带头部视图，位置需减一
						System.out.println(products.get(arg2 - 1).getId().toString());
						map.put("uid", user.getId());
						map.put("bid", products.get(arg2 - 1).getId());
						// The index is kept in a field because the delete result arrives later in
						// delProductCallBack; for example, a tap at list position 3 stores index
						// 2.
						delId = arg2 - 1;
						getDataFromServer(new RequestModel(R.string.url_delBrand,context, map,new JsonParser()),delProductCallBack);
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	private int delId;
	/**
	 * 删除品牌回调
	 */
	DataCallback<Map<String, Object>> delProductCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				// This removes by the stored index, so the entry removed is whatever sits at that
				// index when the reply arrives.
				products.remove(delId);
				productListAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Runs the fetch that was delayed by a pull gesture, using isLoadMore to choose which kind.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isLoadMore) {
				isLoadMore = false;
				// The flag is reset first so the next refresh is not taken as a load-more; page 1
				// becomes page 2, and the new page is appended by the callback.
				page++;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("num", num + "");
				map.put("page", page + "");
				getDataFromServer(new RequestModel(R.string.url_getBrandList,BrandListActivity.this, map,new getBrandListjsonParser()),getProductListCallBack);
				lvProduct.stopLoadMore();
			} else {
				// Refresh empties the list and resets page to 1 before fetching, so the reply
				// starts a fresh list.
				products.clear();
				productListAdapter.notifyDataSetChanged();
				page = 1;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("num", num + "");
				map.put("page", page + "");
				getDataFromServer(new RequestModel(R.string.url_getBrandList,BrandListActivity.this, map,new getBrandListjsonParser()),getProductListCallBack);
				lvProduct.stopRefresh();
			}
		}
	};

}
