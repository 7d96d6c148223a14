/*
 * Lists a user's products one category at a time, with pull-to-refresh, paging, a category picker
 * and dialogs to add or delete categories. Startup requests the category list; callBack2 then
 * selects the first category and requests its first page, and getProductListCallBack appends each
 * page to the shared goods list the adapter shows. Category picks, refreshes, later resumes and
 * category changes reset goods and page before requesting again, while load-more only advances
 * page, so results pile up. The select field carries the chosen category id into every goods
 * request, the upload intent and the detail screen. When the user's iden id is "1", requests use
 * the mateId from the launching intent and the add and upload buttons are hidden.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.DialogTypeAdapter;
import com.bravatia.projectcloud.adapter.GoodListAdapter;
import com.bravatia.projectcloud.bean.Good;
import com.bravatia.projectcloud.bean.Type;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.GetTypePar;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.getGroddsListjsonParser;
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
 * 产品列表界面
 * 
 *
 */
public class ProductListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ImageButton ib_back;
	// 产品类型
	private LinearLayout ly_type;
	private Button add_type;
	//上传产品
	private Button btUpload;

	// //-------------以下为popup----------------
	private LinearLayout ly_weizhi;// ll被遮挡的布局（popup需要放在一个使用线性布局的布局）
	private LinearLayout layout;
	/**
	 * Rebuilt on each showPopupWindow call and set to null after a category is picked.
	 */
	private PopupWindow popupWindow;
	/**
	 * Last category list stored by callBack2; the picker's adapter and its item clicks index into
	 * it.
	 */
	private List<Type> types;
	private ListView lvDialog;

	private GoodListAdapter productListAdapter;
	private XListView lvProduct;
	private TextView textView_activity_datum_type;

	private User user;

	private int delId;
	/**
	 * Set by onLoadMore and cleared by mHandler; tells the delayed message whether to fetch the
	 * next page or reload from page 1.
	 */
	private boolean isLoadMore;
	/**
	 * Time of the last pull-to-refresh in milliseconds; 0 means none yet, so the first refresh
	 * shows no previous time.
	 */
	private long mPreUpdateTime;
	// 类别id
	private String select = "";
	/**
	 * Stays "0" until the first onResume, which only flips it to "1"; each later resume then
	 * reloads page 1 of the current category.
	 */
	String iftype="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so user is already set for any setup the base class runs from
		// there.
		user = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first resume; later, such as on return from the upload or detail screen,
		// goods is cleared and page 1 is fetched again so changes show.
		if(iftype.equals("1")){
			goods.clear();
			page = 1;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("page", String.valueOf(page));
			map.put("num", String.valueOf(num));
			// A "1" iden id means browsing mateId's products, so that id replaces the user's own
			// as uid; the same choice recurs in every goods request.
			if("1".equals(user.getIden_id())){
				map.put("uid", mateId);
			}else{
				map.put("uid", user.getId());
			}
			map.put("cid", select);
			
			getDataFromServer(new RequestModel(R.string.url_getGoodsList, this,
					map, new getGroddsListjsonParser()), getProductListCallBack);
		}
		iftype="1";
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_product_list);
	}

	private ImageView delimg;

	@Override
	protected void findViewById() {
		ly_weizhi = (LinearLayout) findViewById(R.id.ly_weizhi);
		delimg = (ImageView) findViewById(R.id.imageView1);
		ly_type = (LinearLayout) findViewById(R.id.ly_type);
		textView_activity_datum_type = (TextView) findViewById(R.id.textView_activity_datum_type);
		add_type = (Button) findViewById(R.id.add_type);
		btUpload = (Button) findViewById(R.id.bt_upload);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_datum_css_black);
		lvProduct = (XListView) findViewById(R.id.lv_product);
		lvProduct.setPullLoadEnable(true);
		lvProduct.setPullRefreshEnable(true);

		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void setListener() {
		ly_type.setOnClickListener(this);

		add_type.setOnClickListener(this);

		// ---------get windowManager------------
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		// 将ListView的高度设置为屏幕高度的7/10
		int height = wm.getDefaultDisplay().getHeight() / 10 * 7;

		// Integer division comes first: a 1920 px screen height gives 1920 / 10 * 7 = 1344 px for
		// the list.
		ViewGroup.LayoutParams pp = lvProduct.getLayoutParams();

		pp = lvProduct.getLayoutParams();
		pp.height = height;

		lvProduct.setLayoutParams(pp);

		// 设置监听
		lvProduct.setOnItemClickListener(this);
		btUpload.setOnClickListener(this);
		// Both pull gestures only post an empty message delayed by 2000 ms; mHandler does the real
		// fetch and reads isLoadMore to pick refresh or next page.
		lvProduct.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				// Shows when the previous refresh happened, then stores now for the next one.
				if (mPreUpdateTime != 0) {
					// 显示上次刷新时间
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String time = format.format(new Date(mPreUpdateTime));
					lvProduct.setRefreshTime(time);
				}
				mPreUpdateTime = System.currentTimeMillis();
				System.out.println("--onRefresh---");
			}

			@Override
			public void onLoadMore() {
				// Must be set before the delayed message is handled so mHandler takes the
				// next-page branch.
				isLoadMore = true;
				mHandler.sendMessageDelayed(Message.obtain(), 2000);
				System.out.println("--onLoadMore---");
			}
		});
		delimg.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		// Delete icon: asks the server to remove the selected category; delcallBack then reloads
		// the category list.
		case R.id.imageView1:{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("id", select);

			super.getDataFromServer(new RequestModel(
					R.string.url_delGoodsCat, this, map, new JsonParser()),
					delcallBack);
		}
		break;
		case R.id.bt_upload:
			// An empty select means no category has been chosen, so upload is refused with a
			// toast.
			if (select.equals("")) {
				Toast.makeText(this, "请选择产品类型", Toast.LENGTH_LONG).show();
				
			} else {
				// Opens the add-product screen by intent action, passing the category id as cid.
				Intent intent = new Intent(
						"com.bravatia.addProductActivity");
				intent.putExtra("cid", select);
				startActivity(intent);
			}
			break;
		case R.id.ly_type:
			showPopupWindow();
			break;
		case R.id.add_type:
			confirmPhoneGurdPswd();
			break;
		}

	}

	/**
	 * Builds and shows the add-category dialog; a non-empty title is sent with the user id, and
	 * callBack reloads the categories on success.
	 */
	private void confirmPhoneGurdPswd() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		View alertDialogView = View.inflate(this,
				R.layout.add_type, null);
		final EditText et_dialog_confirmphoneguardpswd = (EditText) alertDialogView
				.findViewById(R.id.et_dialog_confirmphoneguardpswd);

		// 确定
		Button btn_dialog_resolve_confirmphoneguardpswd = (Button) alertDialogView
				.findViewById(R.id.btn_dialog_resolve_confirmphoneguardpswd);

		btn_dialog_resolve_confirmphoneguardpswd
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// An empty title keeps the dialog open and shows a toast instead.
						if (!et_dialog_confirmphoneguardpswd.getText()
								.toString().equals("")) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("title", et_dialog_confirmphoneguardpswd
									.getText().toString());
							map.put("uid", user.getId());
							getDataFromServer(new RequestModel(
									R.string.url_addGoodsCat, ProductListActivity.this,
									map, new JsonParser()), callBack);
							// The dialog closes as soon as the request is issued, without waiting
							// for the reply.
							tempDialog.dismiss();
						} else {
							Toast.makeText(ProductListActivity.this, "标题不能为空",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		// 取消
		Button btn_dialog_cancel_confirmphoneguardpswd = (Button) alertDialogView
				.findViewById(R.id.btn_dialog_cancel_confirmphoneguardpswd);

		btn_dialog_cancel_confirmphoneguardpswd
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						tempDialog.dismiss();
					}
				});

		// Assigned to the field before show, so both button listeners, which read tempDialog when
		// clicked, can dismiss it.
		tempDialog = alertDialog.create();
		tempDialog.setView(alertDialogView, 0, 0, 0, 0);
		// The keyboard is requested in onShow, once the dialog's window exists, so it opens for
		// the title field right away.
		tempDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_dialog_confirmphoneguardpswd,
						InputMethodManager.SHOW_IMPLICIT);
			}
		});
		tempDialog.show();
	}

	AlertDialog tempDialog = null;
	/**
	 * 删除类型的回调
	 */
	DataCallback<Map<String, Object>> delcallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {

	
			// The category list is fetched again as one page of up to 111, and callBack2 switches
			// to whatever category is now first.
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(ProductListActivity.this, "删除成功",
						Toast.LENGTH_LONG).show();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("page", "1");
				map.put("num", "111");
				map.put("uid", user.getId());

				getDataFromServer(new RequestModel(R.string.url_getGoodsCatList,
						ProductListActivity.this, map, new GetTypePar()), callBack2);

			}
		}
	};
	
	/**
	 * 添加类型的回调
	 */
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Same reload as after a delete, so the new category appears in the picker; callBack2
			// then selects the first category in the list.
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(ProductListActivity.this, "添加成功",
						Toast.LENGTH_LONG).show();

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("page", "1");
				map.put("num", "111");
				map.put("uid", user.getId());

				getDataFromServer(new RequestModel(R.string.url_getGoodsCatList,
						ProductListActivity.this, map, new GetTypePar()), callBack2);

			}
		}
	};

	@SuppressWarnings("unchecked")
	DataCallback<Map<String, Object>> callBack2 = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Any other result leaves types, select and goods unchanged.
			if (paramObject.get("result").equals("1")) {
				types = (List<Type>) paramObject.get("types");
				if (types.size() > 0) {

					goods.clear();
					page = 1;
					textView_activity_datum_type
							.setText(types.get(0).getTitle());
		
					// The first category becomes the selection, and its page 1 replaces whatever
					// goods held.
					select = types.get(0).getId();

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("page", String.valueOf(page));
					map.put("num", String.valueOf(num));
					if("1".equals(user.getIden_id())){
						map.put("uid",mateId);
					}else{
						map.put("uid", user.getId());
					}
					map.put("cid", select);
					getDataFromServer(new RequestModel(R.string.url_getGoodsList,
							ProductListActivity.this, map, new getGroddsListjsonParser()),
							getProductListCallBack);
				} else {
					// No categories left: goods, page and select are reset and the empty list is
					// redrawn, which also blocks upload until a category exists.
					goods.clear();
					page = 1;
					select = "";
					textView_activity_datum_type.setText("");
					productListAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	DataCallback<Map<String, Object>> getProductListCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Pages are appended, not replaced; every path that wants a fresh list clears goods
			// before requesting.
			if (paramObject.get("result").equals("1")) {

				goods.addAll((List<Good>) paramObject.get("goods"));
				// The delete icon is shown only when the list is empty and the iden id isn't "1";
				// a non-empty list hides it.
				if(goods.size() ==0){
					if(!"1".equals(user.getIden_id())){
						delimg.setVisibility(View.VISIBLE);
					}
				
				}else{
					delimg.setVisibility(View.GONE);
				}
				productListAdapter.notifyDataSetChanged();
			} else {
				// On failure the server's errmsg text is shown.
				Toast.makeText(ProductListActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	/**
	 * 删除产品的回调
	 */
	DataCallback<Map<String, Object>> delProductCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				goods.remove(delId);
				productListAdapter.notifyDataSetChanged();
			}
		}
	};

	/*
	 * 分页参数
	 */
	int page = 1;
	/**
	 * Page size sent with every goods request; page starts at 1 and rises by one per load-more,
	 * e.g. 1, 2, 3.
	 */
	int num = 5;

	/**
	 * 刷新和加载更多
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Load-more branch advances page and appends; the else branch is a refresh that clears
			// goods and restarts at page 1.
			if (isLoadMore) {
				isLoadMore = false;
				page++;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("page", String.valueOf(page));
				map.put("num", String.valueOf(num));
				if("1".equals(user.getIden_id())){
					map.put("uid", mateId);
				}else{
					map.put("uid", user.getId());
				}
				map.put("cid", select);
				getDataFromServer(new RequestModel(R.string.url_getGoodsList,
						ProductListActivity.this, map, new getGroddsListjsonParser()),
						getProductListCallBack);

				// Ends the footer's loading state right after the request is issued, not when the
				// reply arrives.
				lvProduct.stopLoadMore();
			} else {
				goods.clear();
				productListAdapter.notifyDataSetChanged();
				page = 1;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("page", String.valueOf(page));
				map.put("num", String.valueOf(num));
				if("1".equals(user.getIden_id())){
					map.put("uid", mateId);
				}else{
					map.put("uid", user.getId());
				}
				map.put("cid", select);

				getDataFromServer(new RequestModel(R.string.url_getGoodsList,
						ProductListActivity.this, map, new getGroddsListjsonParser()),
						getProductListCallBack);
				lvProduct.stopRefresh();
			}
		};
	};

	@Override
	protected void processLogic() {
		// For iden id "1" the list belongs to mateId from the launching intent, so adding
		// categories and uploading are hidden.
		if("1".equals(user.getIden_id())){
			add_type.setVisibility(View.GONE);
			btUpload.setVisibility(View.GONE);
			 Intent intent = getIntent();
			 // Needs the launching intent to carry extras with mateId.
			 mateId = intent.getExtras().getString("mateId");
		}
		// goods is passed once here and later changed in place, each change followed by
		// notifyDataSetChanged.
		productListAdapter = new GoodListAdapter(this, goods);

		lvProduct.setAdapter(productListAdapter);
		// Initial load asks for categories only; callBack2 then chooses the first one and fetches
		// its goods.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", "1");
		map.put("num", "111");
		if("1".equals(user.getIden_id())){
			map.put("uid", mateId);
		}else{
			map.put("uid", user.getId());
		}
		 super.getDataFromServer(
		 new RequestModel(R.string.url_getGoodsCatList,this, map, new GetTypePar()),
		 callBack2);

	}

	/**
	 * popupWindow设置
	 */
	@SuppressWarnings("deprecation")
	public void showPopupWindow() {
		// A new layout, adapter and popup are built on every open, so the picker shows the current
		// types.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);

		lvDialog = (ListView) layout.findViewById(R.id.lv_dialog);
		lvDialog.setAdapter(new DialogTypeAdapter(this, types));
		// 设置空白的背景,消失
		popupWindow = new PopupWindow(layout, 300, 500);
		// 点击其他地方消失
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// For a 1080 px wide screen, xpos = 108 and xposW = 864, leaving a 10% margin on each side
		// of the popup.
		int xpos = manager.getDefaultDisplay().getWidth() / 10;
		// 窗口长度设置为屏幕宽度的8/10
		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 8;

		// Replaces the 300 by 500 popup built above; this one, 8/10 of the screen wide, wrapping
		// its content and focusable, is the one shown.
		popupWindow = new PopupWindow(layout, xposW, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAsDropDown(ly_weizhi, xpos, 0);
		// 点击其他地方消失
		layout.setOnTouchListener(new View.OnTouchListener() {

			// Any touch on the popup's layout closes it; returning false leaves the touch
			// unconsumed.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a category clears goods and resets page before the request, so the new
				// category's first page replaces the old list.
				goods.clear();
				page = 1;
				textView_activity_datum_type.setText(types.get(position)
						.getTitle());
				select = types.get(position).getId();
	
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("page", String.valueOf(page));
				map.put("num", String.valueOf(num));
				if("1".equals(user.getIden_id())){
					map.put("uid", mateId);
				}else{
					map.put("uid", user.getId());
				}
				map.put("cid",select);
				getDataFromServer(new RequestModel(R.string.url_getGoodsList,
						ProductListActivity.this, map, new getGroddsListjsonParser()),
						getProductListCallBack);
				popupWindow.dismiss();
				popupWindow = null;
			}
		});

	}

	/**
	 * Shared backing list for the adapter; filled by getProductListCallBack and cleared by each
	 * reload path.
	 */
	private List<Good> goods = new ArrayList<Good>();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// XListView positions run one ahead of goods, so position - 1 picks the tapped item; the
		// category id and mateId go along to the detail screen.
		Intent intent = new Intent(this, ProductInfoActivity.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("good", goods.get(position-1));
		bundle.putString("cid",select);// 类型id
		bundle.putString("mateId", mateId);
		intent.putExtras(bundle);
		startActivity(intent);

	}
	/**
	 * Defaults to "0"; replaced in processLogic from the intent when the iden id is "1".
	 */
	private String mateId = "0";
}
