/*
 * Shows a purchase notice fetched from the server as a table of materials, lets the user price
 * each row, and submits the quotes. processLogic reads the notice and site ids from the intent and
 * sends two requests: one fills the project header, and the other builds rowcontentlist and binds
 * it to MyMaterialListAdapter. Tapping a row sets selectedrow, and the edit button opens addOrEdit
 * for that row; its confirm button stores a two-decimal price and recomputes the total. sendInfo
 * posts every row's price in cents once all rows are nonzero, and the share button sends the
 * notice link to WeChat.
 */
package com.bravatia.projectcloud.activity.groups;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.activity.CheckoutActivity;
import com.bravatia.projectcloud.bean.MaterialProjectInfo;
import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.bean.NoticeInfo;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.entity.MaterialTableRow;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.MaterialProjectInfoJson;
import com.bravatia.projectcloud.parser.NoticeInfoParser;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.NoScrollGridView;
import com.bravatia.projectcloud.view.NoScrollListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GroupsPublicActivity extends BaseActivity {

	private TextView materialAddreesProject;
	private TextView materialNameProject;
	private TextView materialDateProject;
	private TextView materialDayProject;

	/**
	 * 表格
	 */
	private NoScrollListView table_row_lv;
	private NoScrollGridView reply_myGridView;
	/** 列表行的文本控件 */
	private TextView table_tv01;
	private TextView table_tv02;
	private TextView table_tv03;
	private TextView table_tv04;
	private TextView table_title_tv01;
	private TextView table_title_tv02;
	private TextView table_title_tv03;
	private TextView table_title_tv04;
	private TextView total_price_tv;

	/**
	 * Display width in pixels, set in loadViewLayout. It sizes the edit dialog and splits each
	 * table row 10/50/20/20 percent between its four columns.
	 */
	private int windowWidth;
	private int add_edit = 0;

	private Button addButton;
	private Button deleteButton;
	private Button editButton;

	private Button addMaterialPingmian;
	private Button button_activity_add_material_stim;
	private TextView addMaterialTime;

	private TextView materialType;
	private TextView addMaterialTitle;

	private TextView textView_activity_goods_public_oe;
	
	/**
	 * Row data shared by the adapter, the edit dialog and sendInfo. The adapter keeps this same
	 * list reference, so prices written here show once the adapter is rebuilt or notified. The
	 * whole list is replaced when the notice arrives.
	 */
	private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();
	int rownum = 0;
	/**
	 * Position of the highlighted row, or -1 when none is selected. The edit button only opens the
	 * dialog when it is not -1.
	 */
	int selectedrow = -1;
	private List<TableRow> rowlist = new LinkedList<TableRow>();
	private ProgressDialog progressDialog;
	private ImageButton ib_back;

	/**
	 * Project details from getProjectInfoCallBack. Null until that request succeeds, and passed on
	 * as is to CheckoutActivity.
	 */
	private MaterialProjectInfo matepro;
	/** 发布ID */
	private String noticeId;
	/**
	 * Notice loaded by noticeCallBack. Sharing does nothing while it is null.
	 */
	private Notice notice;

	/** 分享popup */
	private PopupWindow sharePopupWindow;
	private View shareView;
	private LinearLayout linearLayout_tongxunlu;
	User user;
	private Button bt_share;

	private String getProjectName;

	public Handler handler;
	
	private TextView textView_group_public_project_name;
	/** 项目ID */
	private String siteid;
	
	private LinearLayout linearLayout_activity_break;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both values are assigned ahead of super.onCreate; processLogic, getNoticeInfo and
		// sendInfo read them.
		getProjectName = Utils.getProjectName(this);
		this.user = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_groups_public);
		Display display = getWindowManager().getDefaultDisplay();
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		windowWidth = display.getWidth();
	}

	@Override
	protected void findViewById() {
		// ****表格
		materialAddreesProject = (TextView) findViewById(R.id.textView_activity_add_material_address);
		materialNameProject = (TextView) findViewById(R.id.textView_activity_add_material_name);
		materialDateProject = (TextView) findViewById(R.id.textView_activity_add_material_date);
		materialDayProject = (TextView) findViewById(R.id.textView_activity_add_material_day);

		table_row_lv = (NoScrollListView) findViewById(R.id.table_row_lv);
		reply_myGridView = (NoScrollGridView) findViewById(R.id.reply_gridview);
		addButton = (Button) findViewById(R.id.add_row);
		table_title_tv01 = (TextView) findViewById(R.id.table_title_tv01);
		table_title_tv02 = (TextView) findViewById(R.id.table_title_tv02);
		table_title_tv03 = (TextView) findViewById(R.id.table_title_tv03);
		table_title_tv04 = (TextView) findViewById(R.id.table_title_tv04);
		editButton = (Button) findViewById(R.id.edit_row);
		deleteButton = (Button) findViewById(R.id.delete_row);
		addMaterialPingmian = (Button) findViewById(R.id.button_activity_add_material_pingmian);

		this.total_price_tv = (TextView) findViewById(R.id.total_price_tv);
		addMaterialTime = (TextView) findViewById(R.id.textView_activity_add_material_time);

		materialType = (TextView) findViewById(R.id.textView_activity_add_material_type);
		addMaterialTitle = (TextView) findViewById(R.id.textView_activity_add_material_title);

		addMaterialPingmian = (Button) findViewById(R.id.button_activity_add_material_pingmian);
		textView_activity_goods_public_oe = (TextView) findViewById(R.id.textView_activity_goods_public_oe);

		button_activity_add_material_stim = (Button) findViewById(R.id.button_activity_add_material_stim);

		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_add_material_black);
		// Both this back button and linearLayout_activity_break, handled in onClickEvent, close
		// the screen.
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GroupsPublicActivity.this.finish();
			}
		});
		
		bt_share = (Button) findViewById(R.id.share);
		
		textView_group_public_project_name = (TextView) findViewById(R.id.textView_group_public_project_name);
		
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		addMaterialPingmian.setOnClickListener(this);
		editButton.setOnClickListener(this);
		button_activity_add_material_stim.setOnClickListener(this);
		
		// Sharing is wired directly here rather than through onClickEvent.
		bt_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showShareWindow();
			}
		});
		
		linearLayout_activity_break.setOnClickListener(this);
	}

	/**
	 * Returns silently until the notice has loaded, because the link needs its encrypted id. The
	 * popup hides the contacts row and the QQ button, so WeChat chat and WeChat Moments are the
	 * only two targets.
	 */
	private void showShareWindow() {
		if (notice == null) {
			return;
		}
		// type=2 is fixed here and in shareToWeiXin. This copy of the URL is only logged;
		// shareToWeiXin builds the same string again.
		String url = getString(R.string.app_host)
				+ "/Forgd/Share/AfficheShare?id=" + notice.getEncryptID()
				+ "&type=" + 2;
		System.out.println("分享地址" + url);

		shareView = LayoutInflater.from(this).inflate(
				R.layout.popup_window_share, null);
		ImageButton popup_window_share_wechat = (ImageButton) shareView
				.findViewById(R.id.popup_window_share_wechat);
		ImageButton popup_window_share_wechatmoment = (ImageButton) shareView
				.findViewById(R.id.popup_window_share_wechatmoment);
		ImageButton popup_window_share_qq = (ImageButton) shareView
				.findViewById(R.id.popup_window_share_qq);

		linearLayout_tongxunlu = (LinearLayout) shareView
				.findViewById(R.id.linearLayout_tongxunlu);
		linearLayout_tongxunlu.setVisibility(View.GONE);
		
		popup_window_share_wechat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each choice sends its own share request, then closes the popup.
				shareToWeiXin(0);
				sharePopupWindow.dismiss();
			}
		});
		
		popup_window_share_wechatmoment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToWeiXin(1);
				sharePopupWindow.dismiss();
			}
		});
		
		popup_window_share_qq.setVisibility(View.GONE);

		// Focusable popup as wide as the screen and as tall as its content, shown at the bottom of
		// the window that holds addMaterialTime.
		sharePopupWindow = new PopupWindow(shareView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sharePopupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#ffffffff")));
		sharePopupWindow.showAtLocation(addMaterialTime, Gravity.BOTTOM, 0, 0);
		sharePopupWindow.setAnimationStyle(R.style.app_pop);
		sharePopupWindow.setOutsideTouchable(true);
		sharePopupWindow.setFocusable(true);
		sharePopupWindow.update();
	}
	
	/** 0 分享到微信好友        1分享到微信朋友圈*/
	private void shareToWeiXin(int type){
		System.out.println("分享"+type);
		// A fresh API handle is created and registered with the app id on every share.
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();

		String url = getString(R.string.app_host)
				+ "/Forgd/Share/AfficheShare?id=" + notice.getEncryptID()
				+ "&type=" + 2;
		System.out.println("分享地址" + url);
		webpage.webpageUrl = url;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = notice.getTitle();
		msg.description = "班组公告分享";
		try {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.app);
			// The app drawable is scaled to a 150 by 150 thumbnail and the full-size bitmap is
			// recycled. If decoding or scaling throws, the message is still sent without a
			// thumbnail.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.setThumbImage(thumbBmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id, so shares at least a
		// millisecond apart get distinct ids.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// 1 posts to Moments; any other value, including 0, goes to a single chat.
		if (type == 1) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.button_activity_add_material_pingmian:
			// Hands the loaded project to CheckoutActivity as a serializable extra. If the project
			// request has not succeeded yet, the extra is null.
			Intent intent = new Intent(this, CheckoutActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("matepro", matepro);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.edit_row:
			// Editing needs a selection, because addOrEdit indexes rowcontentlist with
			// selectedrow.
			if (selectedrow != -1) {
				addOrEdit();
			} else {
				Toast.makeText(this, "请选择需要编辑的行", 3000).show();
			}
			break;

		case R.id.button_activity_add_material_stim:
			sendInfo();
			break;

		default:
			break;
		}
	}

	private void sendInfo() {
		// Posts all quoted prices for this notice. It sends uid and pid as getNoticeInfo does,
		// plus pinfo, a JSON array that is built by hand as text.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("pid", noticeId);
		StringBuffer sb = new StringBuffer();
		List<MaterialTableRow> contentlist = new ArrayList<MaterialTableRow>();
		int i;
		for (i = 0; i < rowcontentlist.size(); i++) {
			// A price equal to zero counts as not quoted, including the "0" that getView gives
			// rows that had none.
			String rowPrice = rowcontentlist.get(i).getMaterialPrice();
			if (rowPrice == null || Double.parseDouble(rowPrice) != 0) {
				contentlist.add(rowcontentlist.get(i));
			}
		}

		// Sent only when no row was filtered out, so every row needs a nonzero price. Rows
		// never edited carry the "0" that getView assigns, so they block the request.
		if (contentlist.size() == rowcontentlist.size()) {
			// one always equals i here. It puts a comma between entries but not after the last;
			// for example, two rows give [{"id":"5","price":"1250"},{"id":"6","price":"300"}].
			int one = 0;
			sb.append("[");
			for (i = 0; i < contentlist.size(); i++) {
				sb.append("{");
				sb.append("\"id\":" + "\"" + contentlist.get(i).getHeadId()
						+ "\"" + ",");
				String price = contentlist.get(i).getMaterialPrice();
				// Prices go out as whole cents; 12.50 becomes 1250. Rounding instead of truncating
				// keeps a value like 0.29, whose product with 100 comes out just below 29, at 29
				// rather than 28.
				int prices = (int) Math.round(Double.parseDouble(price) * 100);
				sb.append("\"price\":" + "\"" + prices + "\"");
				sb.append("}");
				if (one < contentlist.size() - 1) {
					sb.append(",");
				}
				one++;
			}
			sb.append("]");
			map.put("pinfo", sb.toString());

			super.getDataFromServer(new RequestModel(
					R.string.url_purchaseOffer, context, map, new JsonParser()),
					getSendInfoBack);
		} else {
			Toast.makeText(this, "报价不允许为0（需全部报价）！", 3000).show();
		}
	}

	DataCallback<Map<String, Object>> getSendInfoBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// On result "1" the server message is shown and the screen closes. Otherwise the
			// message is shown and the user can correct the prices and send again.
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
				GroupsPublicActivity.this.finish();
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}

		}

	};

	@Override
	protected void processLogic() {
		// Both ids come from the launching intent. The two requests are built independently, and
		// each callback fills only its own views.
		Intent intent = getIntent();
		noticeId = intent.getStringExtra("noticeId");
		siteid = intent.getStringExtra("siteid");
		getProjectInfo();
		getNoticeInfo();
		textView_group_public_project_name.setText(getProjectName);
	}
	
	/** 获取项目信息 */
	private void getProjectInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("siteid", siteid);
		super.getDataFromServer(new RequestModel(R.string.url_GetWorkSiteInfo,
				context, map, new MaterialProjectInfoJson()),
				getProjectInfoCallBack);
	}

	DataCallback<Map<String, Object>> getProjectInfoCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Fills the header with city plus address, owner name, formatted work time and day
			// count. On failure only the server message is shown and matepro keeps its previous
			// value.
			if (paramObject.get("result").equals("1")) {
				matepro = new MaterialProjectInfo();
				matepro = (MaterialProjectInfo) paramObject.get("matepro");

				materialAddreesProject.setText(matepro.getCity()
						+ matepro.getAddress());
				materialNameProject.setText(matepro.getOwnerName());
				materialDateProject.setText(DateUtil.timesOne(String
						.valueOf(matepro.getWorktime())));
				materialDayProject.setText(matepro.getDays());

			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	/** 获取通知 */
	private void getNoticeInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("pid", noticeId);
		super.getDataFromServer(new RequestModel(R.string.url_getPurchaseInfo,
				context, map, new NoticeInfoParser()), noticeCallBack);
	}

	DataCallback<Map<String, Object>> noticeCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// On failure nothing is shown and the table stays empty.
			if (paramObject.get("result").equals("1")) {
				notice = (Notice) paramObject.get("notice");

				addMaterialTime.setText(DateUtil.timesOne(notice.getEndtime()));
				materialType.setText(notice.getTypeName());
				addMaterialTitle.setText(notice.getTitle());
				// An invoice value of "2" hides textView_activity_goods_public_oe; any other value
				// leaves it as laid out.
				if ("2".equals(notice.getInvoice())) {
					textView_activity_goods_public_oe.setVisibility(View.GONE);
				}

				// 列表信息
				List<NoticeInfo> noticeInfos = notice.getNoticeInfos();
				// Builds a fresh row list, parsing ids and quantities from strings with
				// Integer.valueOf. Prices stay null until getView first draws a row and sets its
				// price to "0".
				rowcontentlist = new ArrayList<MaterialTableRow>();
				for (int i = 0; i < noticeInfos.size(); i++) {
					MaterialTableRow row = new MaterialTableRow();
					row.setHeadId(Integer.valueOf(noticeInfos.get(i).getId()));
					row.setMaterialName(noticeInfos.get(i).getName());
					row.setMaterialNum(Integer.valueOf(noticeInfos.get(i).getNum()));
					row.setUnits(noticeInfos.get(i).getUnits());
					row.setMaterialRand(noticeInfos.get(i).getBrand());
					rowcontentlist.add(row);
				}
				// The adapter holds this list itself, so later price edits on rowcontentlist are
				// visible to it.
				listAdapter = new MyMaterialListAdapter(rowcontentlist);
				table_row_lv.setAdapter(listAdapter);
			}
		}
	};

	private BaseAdapter listAdapter; // 行资源数据适配器

	/**
	 * 添加行或编辑行对话框
	 */
	public void addOrEdit() {
		// Opens a dialog for the selected row showing its name, quantity/units and current price.
		// Only the price field is editable, and it is stored when the user confirms.
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.activity_groups_public_dialog, null);
		final TextView editText01 = (TextView) textEntryView
				.findViewById(R.id.row1_et);
		final TextView editText03 = (TextView) textEntryView
				.findViewById(R.id.row3_et);

		final EditText editTextPrice = (EditText) textEntryView
				.findViewById(R.id.editText_price);
		final MaterialTableRow row = rowcontentlist.get(selectedrow);
		// A missing quantity is stored as 0, so the label and the total have a number to work
		// with.
		if (row.getMaterialNum() == null) {
			row.setMaterialNum(0);
		}
		editText01.setText(row.getMaterialName());
		editText03.setText(String.valueOf(row.getMaterialNum()) + "/"
				+ row.getUnits());
		editTextPrice.setText(String.valueOf(row.getMaterialPrice()));
		final Dialog dlg = new Dialog(GroupsPublicActivity.this, R.style.mydialog);
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		// The dialog spans the full display width measured in loadViewLayout.
		lp.width = windowWidth;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);

		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// US symbols force a dot as the decimal separator whatever the device locale, so
				// the stored string parses back with Double.parseDouble in sendInfo and in the
				// total; for example, 12.5 becomes "12.50".
				DecimalFormat df = new DecimalFormat("######0.00",
						new DecimalFormatSymbols(Locale.US));
				String str = editTextPrice.getText().toString().trim();
				double dan;
				try {
					dan = Double.parseDouble(str);
				} catch (NumberFormatException e) {
					// 价格输入无效时保持对话框打开
					return;
				}
				String doe = df.format(dan);
				Double.parseDouble(doe);
				rowcontentlist.get(selectedrow).setMaterialPrice(doe);
				// A new adapter over the same list redraws the table. selectedrow is left
				// unchanged, so the edited row stays highlighted.
				listAdapter = new MyMaterialListAdapter(rowcontentlist);
				table_row_lv.setAdapter(listAdapter);
				double number = 0;
				// The total is the sum of quantity times price over every row; 4 at 12.50 plus 2
				// at 0 gives 50.00. Rows drawn by getView but not yet priced hold "0" and add
				// nothing.
				for (int i = 0; i < rowcontentlist.size(); i++) {
					double price = Double.valueOf(rowcontentlist.get(i)
							.getMaterialPrice());
					int num = Integer.valueOf(rowcontentlist.get(i)
							.getMaterialNum());
					number += num * price;
				}
				total_price_tv.setText("总计：" + df.format(number));
				dlg.cancel();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	// =====================table对象的容器适配器=====================
	/**
	 * 这里自己定义一个继承BaseAdapter的适配器，覆写其中得到view的方法
	 */
	class MyMaterialListAdapter extends BaseAdapter {
		/**
		 * This is the outer list itself, not a copy. getView fills in missing quantities and
		 * prices on these row objects as it draws them.
		 */
		List<MaterialTableRow> myrows;

		public MyMaterialListAdapter(List<MaterialTableRow> myrows) {
			this.myrows = myrows;
		}

		@Override
		public int getCount() {
			return myrows.size();
		}

		@Override
		public Object getItem(int position) {
			// This screen reads rows by position from rowcontentlist through selectedrow, not
			// through getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call and convertView is ignored. The shared table_tv
			// fields therefore point at whichever row was drawn most recently.
			TableRow tRow = (TableRow) getLayoutInflater().inflate(
					R.layout.table_row, null);

			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
			table_tv03 = (TextView) tRow.findViewById(R.id.colum03);
			table_tv04 = (TextView) tRow.findViewById(R.id.colum04);
			// 颜色
			table_tv01.setTextColor(Color.WHITE);
			table_tv02.setTextColor(Color.WHITE);
			table_tv03.setTextColor(Color.WHITE);
			table_tv04.setTextColor(Color.WHITE);

			// 显示数据
			MaterialTableRow rContent = myrows.get(position);
			if (rContent.getMaterialNum() == null) {
				rContent.setMaterialNum(0);
			}
			// Column one shows a 1-based row number, so position 0 displays 1.
			table_tv01.setText(position + 1 + "");
			table_tv02.setText(rContent.getMaterialName());
			table_tv03.setText(rContent.getMaterialNum() + "/"
					+ rContent.getUnits());
			// Writing "0" into the row object, not just into the label, is what makes untouched
			// rows block sendInfo and count as zero in the total.
			if (rContent.getMaterialPrice() == null) {
				rContent.setMaterialPrice("0");
			}
			table_tv04.setText(rContent.getMaterialPrice());

			// 列表
			table_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.5), TableRow.LayoutParams.MATCH_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));
			table_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));
			// 标题
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.5), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));

			// Green marks the selected row. Other rows get color value 0, which is fully
			// transparent.
			if (selectedrow == position) {
				tRow.setBackgroundColor(Color.GREEN);
			} else {
				tRow.setBackgroundColor(Color.alpha(0));
			}

			tRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the selected row again clears the selection, and tapping another row
					// moves it. notifyDataSetChanged then redraws every row so the highlight
					// follows.
					if (selectedrow != position) {
						selectedrow = position;
					} else {
						selectedrow = -1;
					}
					listAdapter.notifyDataSetChanged();
				}
			});
			return tRow;
		}

	}
}
