/*
 * Shows one purchase notice for a work site and lets the viewer reply with text and photos, look
 * at invoice details and, in one role, change line prices. processLogic reads noticeId, manageId
 * and siteid from the launching intent and sends two server requests. getProjectInfoCallBack fills
 * the site header and matepro, while noticeCallBack fills notice, builds rowcontentlist for the
 * material table and then asks for the other party's name and phone, which land in userTel.
 * Replies go through addOrEdit and send, either as a plain request or, when photos were picked, as
 * an upload that reports back through initUpload, onUploadDone and handler1. Several actions
 * return early when notice is null or read userTel and matepro, so they depend on those callbacks
 * having succeeded first.
 */
package com.bravatia.projectcloud.activity.material;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.activity.CheckoutActivity;
import com.bravatia.projectcloud.adapter.SitelReplayAdapter;
import com.bravatia.projectcloud.bean.Image;
import com.bravatia.projectcloud.bean.InvoiceInfo;
import com.bravatia.projectcloud.bean.MaterialProjectInfo;
import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.bean.NoticeInfo;
import com.bravatia.projectcloud.bean.SitelReply;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserTelName;
import com.bravatia.projectcloud.entity.MaterialTableRow;
import com.bravatia.projectcloud.parser.AddPeopleParson;
import com.bravatia.projectcloud.parser.InvoiceInfoJson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.JudgeInfoJson;
import com.bravatia.projectcloud.parser.MaterialProjectInfoJson;
import com.bravatia.projectcloud.parser.NoticeInfoParser;
import com.bravatia.projectcloud.parser.Parser;
import com.bravatia.projectcloud.parser.UserTelNameJson;
import com.bravatia.projectcloud.util.Create;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.NoScrollListView;

import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements UploadUtil.OnUploadProcessListener so a reply with photos can report its start and
 * finish back to this screen through initUpload and onUploadDone.
 */
public class PurchaseOrdersActivity extends BaseActivity implements
		UploadUtil.OnUploadProcessListener {

	protected static final int MISSIALOG = 0;
	private static final int SHOWDIALOG = 1;
	public Handler handler;
	private Button message_btn;
	private Button phone_btn;
	private String getProjectID;

	private TextView sender_name_tv;
	private TextView sender_type;
	private ProgressDialog progressDialog;
	private RelativeLayout reply_send_btn_ll;
	private Button reply_send_btn;
	private ImageView image;
	/**
	 * Photos picked for the next reply, in the order they were added. selectImg stops at nine,
	 * send uploads them, and the reply dialog's cancel button clears them.
	 */
	private List<Image> images = new ArrayList<Image>();

	private MaterialProjectInfo matepro;
	private TextView purchaseOrdersAddreesProject;
	private TextView purchaseOrdersNameProject;
	private TextView purchaseOrdersDateProject;
	private TextView purchaseOrdersDayProject;

	private TextView textView_manage_project_name;
	private Button purchaseOrdersPingmian;
	private ProgressDialog dialog;
	/**
	 * Full display width in pixels, taken in loadViewLayout. It sets the width of every dialog and
	 * the proportional column widths of the material table.
	 */
	private int windowWidth;
	/**
	 * Material lines of the current notice, one per NoticeInfo, rebuilt by noticeCallBack. Prices
	 * are kept as display strings in whole units, that is, the server value divided by 100.
	 */
	private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();
	int rownum = 0;
	private BaseAdapter listAdapter;
	/**
	 * -1 means no row is selected. Otherwise it is the index into rowcontentlist that is drawn in
	 * green and is edited by addOrEdites and updateInfo.
	 */
	int selectedrow = -1;
	private NoScrollListView reply_lv;
	private NoScrollListView table_row_lv;
	private TextView table_title_tv01;
	private TextView table_title_tv02;
	private TextView table_title_tv03;
	private TextView table_title_tv04;
	private TextView table_title_tv05;
	private List<TableRow> rowlist = new LinkedList<TableRow>();
	private User user;
	private String getProjectName;
	/**
	 * Invoice details of the notice's owner. getInvoiceInfoCallBack replaces it, and getRevenue
	 * copies its fields into the invoice dialog.
	 */
	private InvoiceInfo invoiceInfo = new InvoiceInfo();
	private Notice notice;
	/**
	 * Id of the purchase notice, from the intent. It is sent as pid in the notice, reply and
	 * affirm requests.
	 */
	private String noticeId;
	private TextView textView_activity_add_material_type;
	private TextView textView_activity_add_material_time;
	private TextView textView_activity_add_material_title;
	private TextView total_price_tv;// 总价
	/**
	 * Running total of quantity times unit price. noticeCallBack adds one term per material line
	 * and shows the sum in total_price_tv.
	 */
	private double contextPrice;
	private TextView textView_phone_number;
	private TextView textView_activity_opurchase_orders_title;
	private RelativeLayout notice_content_rl;
	private TextView table_tv01;
	private TextView table_tv02;
	private TextView table_tv03;
	private TextView table_tv04;
	private TextView table_tv05;
	private Button button_activty_purchase_orders_fa;
	private LinearLayout linearLayout_activty_purchase_orders_fa;
	/**
	 * Name, phone and id of the other party, filled by getUserCallBack. AddInProject and
	 * affirmInfo read it, so they need that lookup to have finished.
	 */
	private UserTelName userTel;
	private TextView textView_zhifu;
	private TextView textView_yueding;
	private TextView textView_daoshijian;
	private LinearLayout clieCoe;
	/**
	 * Holds the manageId intent extra. The values "3" and "4" turn parts of the screen on or off
	 * in processLogic, noticeCallBack and the row click handler.
	 */
	private String sone;
	private String siteid;
	private ImageButton ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Project id, project name and user come from Utils and are loaded before super.onCreate.
		// processLogic and the callbacks read user and getProjectName without null checks.
		getProjectID = Utils.getProjectID(PurchaseOrdersActivity.this);
		getProjectName = Utils.getProjectName(PurchaseOrdersActivity.this);
		user = Utils.getUser(PurchaseOrdersActivity.this);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_purchase_orders);
		Display display = getWindowManager().getDefaultDisplay();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Only the display width is kept. It becomes the width that dialogs and table columns are
		// sized from.
		windowWidth = display.getWidth();

	}

	@Override
	protected void findViewById() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_purchase_orders_black);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		table_row_lv = (NoScrollListView) this
				.findViewById(R.id.table_row_lv);
		reply_lv = (NoScrollListView) this.findViewById(R.id.reply_lv_one);
		table_title_tv01 = (TextView) this.findViewById(R.id.table_title_tv01);
		table_title_tv02 = (TextView) this.findViewById(R.id.table_title_tv02);
		table_title_tv03 = (TextView) this.findViewById(R.id.table_title_tv03);
		table_title_tv04 = (TextView) this.findViewById(R.id.table_title_tv04);
		table_title_tv05 = (TextView) this.findViewById(R.id.table_title_tv05);

		purchaseOrdersAddreesProject = (TextView) this
				.findViewById(R.id.textView_activity_purchase_orders_address);
		purchaseOrdersNameProject = (TextView) this
				.findViewById(R.id.textView_activity_purchase_orders_name);
		purchaseOrdersDateProject = (TextView) this
				.findViewById(R.id.textView_activity_purchase_orders_date);
		purchaseOrdersDayProject = (TextView) this
				.findViewById(R.id.textView_activity_purchase_orders_day);
		purchaseOrdersPingmian = (Button) this
				.findViewById(R.id.button_activity_purchase_orders_pingmian);
		textView_activity_add_material_type = (TextView) this
				.findViewById(R.id.textView_activity_add_material_type);
		textView_activity_add_material_time = (TextView) this
				.findViewById(R.id.textView_activity_add_material_time);
		textView_activity_add_material_title = (TextView) this
				.findViewById(R.id.textView_activity_add_material_title);
		total_price_tv = (TextView) this.findViewById(R.id.total_price_tv);
		reply_send_btn = (Button) this.findViewById(R.id.reply_send_btn);
		reply_send_btn_ll = (RelativeLayout) this
				.findViewById(R.id.reply_send_btn_ll);
		sender_type = (TextView) this.findViewById(R.id.sender_type);
		sender_name_tv = (TextView) this.findViewById(R.id.sender_name_tv);
		textView_phone_number = (TextView) this
				.findViewById(R.id.textView_phone_number);
		phone_btn = (Button) this.findViewById(R.id.phone_btn);
		message_btn = (Button) this.findViewById(R.id.message_btn);
		textView_activity_opurchase_orders_title = (TextView) this
				.findViewById(R.id.textView_activity_opurchase_orders_title);
		notice_content_rl = (RelativeLayout) this
				.findViewById(R.id.notice_content_rl);
		linearLayout_activty_purchase_orders_fa = (LinearLayout) this
				.findViewById(R.id.linearLayout_activty_purchase_orders_fa);
		button_activty_purchase_orders_fa = (Button) this
				.findViewById(R.id.button_activty_purchase_orders_fa);
		textView_manage_project_name=(TextView) this.findViewById(R.id.textView_manage_project_name);
		textView_zhifu=(TextView) this.findViewById(R.id.textView_zhifu);
		textView_yueding=(TextView) this.findViewById(R.id.textView_yueding);
		textView_daoshijian=(TextView) this.findViewById(R.id.textView_daoshijian);
		clieCoe = (LinearLayout) this.findViewById(R.id.clie_coe);

	}

	@Override
	protected void setListener() {
		// All five buttons share this activity as their listener. onClickEvent tells them apart by
		// view id.
		purchaseOrdersPingmian.setOnClickListener(this);
		reply_send_btn.setOnClickListener(this);
		phone_btn.setOnClickListener(this);
		message_btn.setOnClickListener(this);
		button_activty_purchase_orders_fa.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_activity_purchase_orders_pingmian:
			// 跳转到结算
			Intent intent = new Intent(PurchaseOrdersActivity.this,
					CheckoutActivity.class);
			Bundle bundle = new Bundle();
			// matepro stays null until getProjectInfoCallBack succeeds, so pressing the button
			// early passes null to CheckoutActivity.
			bundle.putSerializable("matepro", matepro);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.phone_btn:
			String strs = textView_phone_number.getText().toString().trim();// 取得电话号码
			Intent intentt = new Intent();
			// Places a call directly to whatever number getUserCallBack last wrote into
			// textView_phone_number.
			intentt.setAction("android.intent.action.CALL");
			intentt.setData(Uri.parse("tel:" + strs));
			startActivity(intentt);
			break;
		case R.id.message_btn:
			String s = textView_phone_number.getText().toString().trim();// 取得电话号码
			Intent i = new Intent();
			// Opens an SMS composer addressed to the same displayed number.
			i.setAction("android.intent.action.SENDTO");
			i.setData(Uri.parse("smsto:" + s));
			startActivity(i);
			break;
		case R.id.reply_send_btn:
			// 点击发布评论
			replay();
			break;

		case R.id.button_activty_purchase_orders_fa:
			// 点击发票
			getFaInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * Invoice button entry point. getInvoiceInfo fetches the details, and the dialog opens only
	 * from its callback.
	 */
	private void getFaInfo() {
		getInvoiceInfo();

	}

	DataCallback<Map<String, Object>> getInvoiceInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// On result "1" the parsed InvoiceInfo replaces the field and the read-only invoice
			// dialog is shown. Otherwise the server's errmsg is shown as a toast.
			if (paramObject.get("result").equals("1")) {
				invoiceInfo = new InvoiceInfo();
				invoiceInfo = (InvoiceInfo) paramObject.get("invoice");
				getRevenue();

			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}

		}
	};

	private void getInvoiceInfo() {
		// notice is set only by noticeCallBack, so a tap before the notice has loaded does
		// nothing.
		if (notice == null) {
			return;
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The invoice is looked up for the notice's uid, not for the current user.
		param.put("uid", notice.getUid());
		super.getDataFromServer(new RequestModel(R.string.url_GetInvoiceInfo,
				context, param, new InvoiceInfoJson()), getInvoiceInfoCallBack);
	}

	/**
	 * Builds the invoice dialog from edit_dialog_material and fills its ten fields from
	 * invoiceInfo. getNum goes into the duty field, and the first address goes into the register
	 * field.
	 */
	private void getRevenue() {
		LayoutInflater factory = LayoutInflater.from(PurchaseOrdersActivity.this);
		final View textEntryView = factory.inflate(
				R.layout.edit_dialog_material, null);
		final EditText editText_activity_dialog_materal_unit_name = (EditText) textEntryView
				.findViewById(R.id.editText_activity_dialog_materal_unit_name);
		final EditText EditText_activity_dialog_material_duty_paragraph = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dialog_material_duty_paragraph);
		final EditText EditText_activity_dialog_material_register_register = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dialog_material_register_register);
		final EditText EditText_activity_dialog_material_register_phone = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dialog_material_register_phone);
		final EditText EditText_activity_dialog_material_bank_open = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dialog_material_bank_open);
		final EditText EditText_activity_dialog_material_bank_open_number = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dialog_material_bank_open_number);
		final EditText EditText_activity_dialog_material_content = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dialog_material_content);
		final EditText EditText_activity_dailog_material_harvest_people_name = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dailog_material_harvest_people_name);
		final EditText EditText_activity_dailog_material_harvest_people_number = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dailog_material_harvest_people_number);
		final EditText EditText_activity_dailog_material_harvest_people_address = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dailog_material_harvest_people_address);
		editText_activity_dialog_materal_unit_name.setText(invoiceInfo.getCom());
		EditText_activity_dialog_material_duty_paragraph.setText(invoiceInfo
				.getNum());
		EditText_activity_dialog_material_register_register
				.setText(invoiceInfo.getAddress());
		EditText_activity_dialog_material_register_phone.setText(invoiceInfo
				.getPhone());
		EditText_activity_dialog_material_bank_open.setText(invoiceInfo
				.getBank());
		EditText_activity_dialog_material_bank_open_number.setText(invoiceInfo
				.getBankNum());
		EditText_activity_dailog_material_harvest_people_name
				.setText(invoiceInfo.getName());
		EditText_activity_dailog_material_harvest_people_number
				.setText(invoiceInfo.getTel());
		EditText_activity_dailog_material_harvest_people_address
				.setText(invoiceInfo.getAddress1());

		final Dialog dlg = new Dialog(this, R.style.mydialog);
		dlg.show();
		// The dialog is forced to windowWidth pixels wide so that it spans the screen.
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = windowWidth; // 设置宽度
		dlg.getWindow().setAttributes(lp);
		
		dlg.setContentView(textEntryView);
		Button button_activity_dialog_material_stim = (Button) textEntryView
				.findViewById(R.id.button_activity_dialog_material_stim);
		Button button_activity_dialog_material_close = (Button) textEntryView
				.findViewById(R.id.button_activity_dialog_material_close);
		button_activity_dialog_material_stim
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every one of the ten fields must be non-blank after trimming. If any is
						// blank, an error alert appears and the dialog stays open.
						if (editText_activity_dialog_materal_unit_name
								.getText().toString().trim().equals("")
								|| EditText_activity_dialog_material_duty_paragraph
										.getText().toString().trim().equals("")
								|| EditText_activity_dialog_material_register_register
										.getText().toString().trim()
										.equals("")
								|| EditText_activity_dialog_material_register_phone
										.getText().toString().trim().equals("")
								|| EditText_activity_dialog_material_bank_open
										.getText().toString().trim().equals("")
								|| EditText_activity_dialog_material_bank_open_number
										.getText().toString().trim().equals("")
								|| EditText_activity_dialog_material_content
										.getText().toString().trim().equals("")
								|| EditText_activity_dailog_material_harvest_people_name
										.getText().toString().trim().equals("")
								|| EditText_activity_dailog_material_harvest_people_number
										.getText().toString().trim().equals("")
								|| EditText_activity_dailog_material_harvest_people_address
										.getText().toString().trim().equals("")) {
							new AlertDialog.Builder(PurchaseOrdersActivity.this)
									.setIcon(
											getResources()
													.getDrawable(
															R.drawable.login_error_icon))
									.setTitle("Error").setMessage("所有项都不能为空！")
									.create().show();
						} else {
							dlg.cancel();

						}
					}
				});
		// The submit button is hidden right after its listener is set, so in practice only the
		// close button dismisses this dialog.
		button_activity_dialog_material_stim.setVisibility(View.GONE);
		button_activity_dialog_material_close
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.cancel();
					}

				});
	}

	/**
	 * Starts the accept chain. judgeInfo checks site membership, which leads to AddInProject or
	 * affirmInfo, and AddInProjectCallBack goes on to affirmInfo when it succeeds.
	 */
	private void okPrice() {
		judgeInfo();

	}

	DataCallback<Map<String, Object>> JudgeInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// 0说明没有在同一个项目部，1说明已经在同一个项目里面了
			if ("1".equals(paramObject.get("result"))) {
				// res is read only when result is "1". Any value other than "0" goes straight to
				// affirmInfo.
				String res = (String) paramObject.get("res");
				if ("0".equals(res)) {
					// 需要将材料商添加到新的工地里
					AddInProject();
				} else {
					affirmInfo();
				}

			} else {
				Toast.makeText(PurchaseOrdersActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}

		}
	};

	private void judgeInfo() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The membership check is made for the notice's jid at this activity's siteid.
		param.put("uid", notice.getJid());
		param.put("siteid", siteid);

		super.getDataFromServer(new RequestModel(R.string.url_checkUserWorkSite,
				context, param, new JudgeInfoJson()), JudgeInfoCallBack);
	}

	DataCallback<Map<String, Object>> AddInProjectCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if ("1".equals(paramObject.get("result"))) {
				// After the supplier is added to the site, the demand is affirmed in the same flow
				// without asking the user again.
				Toast.makeText(PurchaseOrdersActivity.this, "以将该材料商添加到工地了", 3000)
						.show();
				affirmInfo();

			} else {
				Toast.makeText(PurchaseOrdersActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * Adds the other party to the site as staff, using userTel's name and phone and this
	 * activity's siteid. is_cam, type1 and status are fixed codes sent exactly as they stand.
	 */
	private void AddInProject() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", user.getId());
		param.put("name", userTel.getName());
		param.put("tel", userTel.getTel());
		param.put("is_cam", "2");
		param.put("type1", "6");
		param.put("siteid", siteid);
		param.put("status", "3");
		super.getDataFromServer(new RequestModel(R.string.url_addStaff, context,
				param, new AddPeopleParson()), AddInProjectCallBack);
	}

	DataCallback<Map<String, Object>> AffirmDemandCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// On success the toast shows the server's errmsg text as well, and then the screen
			// closes.
			if ("1".equals(paramObject.get("result"))) {
				Toast.makeText(PurchaseOrdersActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
				finish();

			} else {
				Toast.makeText(PurchaseOrdersActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * Affirms the notice noticeId for the current user, with jid set to the id of the other party
	 * taken from userTel.
	 */
	private void affirmInfo() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", user.getId());
		param.put("pid", noticeId);
		param.put("jid", userTel.getId());
		super.getDataFromServer(new RequestModel(R.string.url_affirmDemand,
				context, param, new JsonParser()), AffirmDemandCallBack);
	}

	/**
	 * Reply button handler. It only opens the reply dialog, and sending happens from that dialog's
	 * confirm button.
	 */
	private void replay() {
		addOrEdit();

	}

	DataCallback<Map<String, Object>> addUserLogCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> param) {

			// Result of a reply sent without photos. On success the screen closes; on failure it
			// stays open with the error shown.
			if ("1".equals(param.get("result"))) {
				Toast.makeText(PurchaseOrdersActivity.this, "操作成功！", 3000)
						.show();

				finish();
			} else {
				Toast.makeText(PurchaseOrdersActivity.this,
						param.get("errmsg").toString(), 3000).show();
			}
		}
	};
	/**
	 * Turns upload events into UI work. what 1, sent by initUpload, creates and shows the progress
	 * dialog. what 0, sent by onUploadDone, dismisses it and parses the response. The Handler is
	 * bound to the looper of the thread that built the activity.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Calls dismiss without a null check, so it relies on case 1 having run first,
				// that is, on initUpload coming before a successful onUploadDone.
				dialog.dismiss();
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					// The raw upload response is parsed by Parser.copayInfo. A JSON error is only
					// logged, and the screen stays open with no toast.
					map = Parser.copayInfo(String.valueOf(msg.obj));
					if ("1".equals(map.get("result"))) {
						Toast.makeText(PurchaseOrdersActivity.this,
								"操作成功！", 3000).show();
						finish();
					} else {
						Toast.makeText(PurchaseOrdersActivity.this,
								map.get("errmsg").toString(), 3000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("error---" + e.toString());
				}
				break;
			case 1:
				dialog = new ProgressDialog(PurchaseOrdersActivity.this);
				dialog.setMessage("正在发布中。。。");
				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Result of updateInfo. It only reports success or error, and the local row already shows the
	 * new price either way.
	 */
	DataCallback<Map<String, Object>> UpdateCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(PurchaseOrdersActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(PurchaseOrdersActivity.this,
						"error:" + paramObject.get("errmsg"), Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * Opens the reply dialog. Its image view becomes the image field, so photos picked while it is
	 * open are previewed there.
	 */
	public void addOrEdit() {
		LayoutInflater factory = LayoutInflater.from(PurchaseOrdersActivity.this);
		View textEntryView = factory.inflate(R.layout.activity_sitel_replay, null);
		final EditText editText01 = (EditText) textEntryView
				.findViewById(R.id.editext_activity_new_log_content_et);
		image = (ImageView) textEntryView
				.findViewById(R.id.imageButton_new_log_phont);
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = windowWidth; // 设置宽度
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectImg();
			}
		});
		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no notice loaded, confirming does nothing and the dialog stays open.
				if (notice == null) {
					return;
				}

				// The reply goes to the other party, which depends on role: iden "1" replies to
				// the notice's jid and iden "6" to its uid. Any other role sends an empty jid.
				String jid = "";
				if ("1".equals(user.getIden_id())) {
					jid = notice.getJid();
				} else if ("6".equals(user.getIden_id())) {
					jid = notice.getUid();
				}
				// param carries the same fields plus Utils.getValidate entries and is used only
				// for the photo upload. param1 is used for the plain request.
				HashMap<String, String> param = new HashMap<String, String>();
				param.putAll(Utils.getValidate());

				param.put("uid", user.getId());
				param.put("pid", noticeId);
				param.put("content", editText01.getText().toString().trim());
				param.put("jid", jid);
				HashMap<String, Object> param1 = new HashMap<String, Object>();

				param1.put("uid", user.getId());
				param1.put("pid", noticeId);
				param1.put("content", editText01.getText().toString().trim());
				param1.put("jid", jid);
				send(param, param1);
				// The dialog closes as soon as sending starts. The outcome arrives later through
				// addUserLogCallBack or handler1.
				dlg.cancel();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling drops the photos picked so far, so they do not carry over into the
				// next reply.
				images.clear();
				dlg.cancel();
			}
		});
	}

	/**
	 * Picks the transport. If any photos are held, the text fields and files go as one upload to
	 * app_host joined with url_replyPurchase. Otherwise param1 is posted through
	 * getDataFromServer.
	 */
	private void send(HashMap<String, String> param,
			HashMap<String, Object> param1) {
		if (images.size() > 0) {
			UploadUtil uploadUtil = UploadUtil.getInstance();
			List<String> fileKey = new ArrayList<String>();
			String urlstr = context.getString(R.string.app_host).toString()
					.concat(context.getString(R.string.url_replyPurchase));
			List<String> filepaths = new ArrayList<String>();
			int i = 0;
			for (Image picture : images) {
				filepaths.add(picture.getPath());
				// Each file key matches its position in images: three photos are sent as pic[0],
				// pic[1] and pic[2].
				fileKey.add("pic[" + i++ + "]");
			}
			for (String str : filepaths) {
				System.out.println("文件名" + str.toString());
			}
			UploadUtil uploadUtil1 = UploadUtil.getInstance();
			// The listener is registered before the upload starts, so initUpload and onUploadDone
			// reach this activity.
			uploadUtil1.setOnUploadProcessListener(this);
			uploadUtil1.uploadFilestr(filepaths, fileKey, urlstr, param);

		} else {
			super.getDataFromServer(new RequestModel(R.string.url_replyPurchase, PurchaseOrdersActivity.this,
					param1, new JsonParser()), addUserLogCallBack);
		}
	}

	private void selectImg() {
		// A new photo is offered only while fewer than nine are held. At nine, a toast refuses the
		// request.
		if (images.size() < 9) {
			Log.i("选择图片", "----------");
			AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseOrdersActivity.this);
			builder.setTitle("提示");
			builder.setMessage("请选择操作");
			builder.setPositiveButton("照相机", new ImgCameraLisetener());
			builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Create.systemPhoto(PurchaseOrdersActivity.this);
				}
			});
			builder.setNeutralButton("取消", null);
			builder.create().show();
		} else {
			Toast.makeText(PurchaseOrdersActivity.this, "最多只能九张", Toast.LENGTH_LONG)
					.show();
		}

	}

	// 选择照相机后，打开相机并记下照片路径
	class ImgCameraLisetener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Keeps the path that Create.getCameraImage reports, so onActivityResult can load the
			// photo once the camera returns.
			mFilePath = Create.getCameraImage(PurchaseOrdersActivity.this);
		}
	}

	private String mFilePath = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", String.valueOf(requestCode));

		// requestCode 1 handles a camera shot read back from mFilePath. requestCode 2 handles a
		// gallery pick delivered in data. Any other code only reaches the super call.
		switch (requestCode) {
		case 1:
			// 添加照片
			if (!mFilePath.equals("")) {
				Image img = Create.cameraCamera(mFilePath);
				// The path is cleared once it has been used, so a later result with code 1 cannot
				// add the same photo again.
				mFilePath = "";
				// 加入到集合
				if (img != null) {
					images.add(img);
					showImg(img.getBitmap(), true);
				}
			}
			break;
		case 2:
			// 选择相册照片
			if (data != null) {
				Uri uri = data.getData();
				// Nothing from this decode is kept. The Image added below is built separately by
				// Create.getImg from a content query on the same uri.
				this.bitmapFactory(uri);
				ContentResolver cr = this.getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				Image img = Create.getImg(cursor, uri);
				if (img != null) {
					images.add(img);
					showImg(img.getBitmap(), false);
				}
				// query may return null, so the cursor is closed only when one exists.
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Works out a downsampling factor against the screen size. Each ratio is image side divided by
	 * screen side, rounded up. For example, a 4000x3000 image on a 1080x1920 screen gives hr =
	 * ceil(3000/1920) = 2 and wr = ceil(4000/1080) = 4, so inSampleSize is 4. If either ratio is 1
	 * or less, the default sample size is left.
	 */
	private void bitmapFactory(Uri uri) {
		// 设定缩放比例
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		DisplayMetrics dm = new DisplayMetrics();
		// 取得默认显示器
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取屏幕宽度
		int scrW = dm.widthPixels;
		// 获取屏幕高度
		int scrH = dm.heightPixels;
		// 先获取高度比例
		int hr = (int) Math.ceil(options.outHeight / (float) scrH);
		// 宽度比例
		int wr = (int) Math.ceil(options.outWidth / (float) scrW);
		// 高度和宽度都超出屏幕时，取较大的比例
		if (hr > 1 && wr > 1) {
			if (hr > wr) {
				options.inSampleSize = hr;
			} else {
				options.inSampleSize = wr;
			}
		}
		options.inJustDecodeBounds = false;
		try {
			BitmapFactory.decodeStream(
					getContentResolver().openInputStream(uri), null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the latest picture is shown in the reply dialog. Earlier picks stay in images and are
	 * still uploaded. issysUp has no effect.
	 */
	private void showImg(Bitmap bitmap, boolean issysUp) {
		image.setImageBitmap(bitmap);
	}

	@Override
	protected void processLogic() {

		// Reads the notice id, the manage mode (kept in sone) and the site id that the launching
		// screen passed in.
		Intent intent = getIntent();
		noticeId = intent.getStringExtra("noticeId");
		sone = intent.getStringExtra("manageId");
		siteid=intent.getStringExtra("siteid");
		// Mode "4" hides the reply bar and retitles the screen as a quotation.
		if ("4".equals(sone)) {
			reply_send_btn_ll.setVisibility(View.GONE);// 隐藏掉回复
			textView_activity_opurchase_orders_title.setText("采购报价单");
		}
		// A role "6" user in mode "3" sees the clie_coe block and loses the invoice button. Rows
		// then also open the price editor when tapped.
		if ("6".equals(user.getIden_id())
				&& "3".equals(sone)) {
			clieCoe.setVisibility(View.VISIBLE);
			button_activty_purchase_orders_fa.setVisibility(View.GONE);
		}
		// The two requests are independent, so their callbacks may arrive in either order. Each
		// callback fills its own part of the screen.
		getProjectInfo();
		getNoticeInfo();
		textView_manage_project_name.setText(getProjectName);// 工地名称
	}

	DataCallback<Map<String, Object>> getUserCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Stores the contact in userTel and shows its name and phone. The call and SMS buttons
			// read the phone back from that TextView.
			if (paramObject.get("result").equals("1")) {
				userTel = (UserTelName) paramObject.get("userTel");
				sender_name_tv.setText(userTel.getName());
				textView_phone_number.setText(userTel.getTel());
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}

		}
	};

	/**
	 * Looks up the name and phone of the given user id. noticeCallBack passes the notice's uid or
	 * jid depending on the viewer's role.
	 */
	private void getSendInfo(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", id);
		super.getDataFromServer(new RequestModel(R.string.url_getUserTelName,
				context, params, new UserTelNameJson()), getUserCallBack);
	}

	DataCallback<Map<String, Object>> getProjectInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Fills the site header. The city and address are joined with no separator, and the
			// work time is formatted by DateUtil.timesOne.
			if (paramObject.get("result").equals("1")) {
				matepro = new MaterialProjectInfo();
				matepro = (MaterialProjectInfo) paramObject.get("matepro");
				purchaseOrdersAddreesProject.setText(matepro.getCity()
						+ matepro.getAddress());
				purchaseOrdersNameProject.setText(matepro.getOwnerName());
				purchaseOrdersDateProject.setText(DateUtil.timesOne(String
						.valueOf(matepro.getWorktime())));// 施工时间
				purchaseOrdersDayProject.setText(matepro.getDays());// 施工天数
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}

		}
	};

	private void getProjectInfo() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", user.getId());
		params.put("siteid", siteid);
		super.getDataFromServer(new RequestModel(
				R.string.url_GetWorkSiteInfo, context, params,
				new MaterialProjectInfoJson()), getProjectInfoCallBack);
	}

	DataCallback<Map<String, Object>> noticeCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unused")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Fills the notice header, payment terms, invoice area, material table and reply list,
			// then starts the contact lookup. If the result is not "1", nothing is shown at all.
			if (paramObject.get("result").equals("1")) {
				notice = new Notice();
				notice = (Notice) paramObject.get("notice");
				textView_activity_add_material_time.setText(DateUtil
						.timesOne(notice.getEndtime()));
				textView_activity_add_material_type
						.setText(notice.getTypeName());
				textView_activity_add_material_title.setText(notice.getTitle());
				// Any paymode other than "1" is shown as cheque or transfer. Likewise, any
				// postpone value other than "1" is shown as daily interest.
				if ("1".equals(notice.getPaymode())) {
					textView_zhifu.setText("货到现金支付");
				} else {
					textView_zhifu.setText("货到支票转账");
				}
				if ("1".equals(notice.getPostpone())) {
					textView_yueding.setText("30天内货款免息");
				} else {
					textView_yueding.setText("货款每日计息千分之一");
				}
				textView_daoshijian.setText(DateUtil
						.timesOne(notice.getArrivaltime()));

				List<NoticeInfo> noticeInfos = notice.getNoticeInfos();

				// The invoice area is hidden only when the invoice flag is "2" and the mode is "3"
				// or "4".
				if ("2".equals(notice.getInvoice())
						&& ("3".equals(sone) || "4"
								.equals(sone))) {
					linearLayout_activty_purchase_orders_fa
							.setVisibility(View.GONE);// 隐藏掉开发票的布局
				}

				// id, num and price of each NoticeInfo must be integer strings. Integer.valueOf
				// and parseInt throw NumberFormatException otherwise.
				rowcontentlist = new ArrayList<MaterialTableRow>();
				for (int i = 0; i < noticeInfos.size(); i++) {
					MaterialTableRow row = new MaterialTableRow();
					row.setHeadId(Integer.valueOf(noticeInfos.get(i).getId()));
					row.setMaterialName(noticeInfos.get(i).getName());
					row.setMaterialNum(Integer.valueOf(noticeInfos.get(i).getNum()));
					row.setMaterialRand(noticeInfos.get(i).getBrand());
					row.setUnits(noticeInfos.get(i).getUnits());
					int one = Integer.parseInt(noticeInfos.get(i).getPrice());
					// 价格以分为单位
					double price = one / 100.0;
					contextPrice += (Integer.valueOf(noticeInfos.get(i)
							.getNum())) * price;
					row.setMaterialPrice(String.valueOf(price));
					rowcontentlist.add(row);
				}

				// The total is printed with String.valueOf(double), for example "总价：37.5", with no
				// fixed number of decimals.
				total_price_tv.setText("总价：" + String.valueOf(contextPrice));
				listAdapter = new MyMaterialListAdapter(rowcontentlist);
				table_row_lv.setAdapter(listAdapter);

				// Replies to the notice arrive in the same response under listSitle and are shown
				// through SitelReplayAdapter.
				List<SitelReply> listReplay = (List<SitelReply>) paramObject.get("listSitle");
				SitelReplayAdapter adapter = new SitelReplayAdapter(
						PurchaseOrdersActivity.this, listReplay);
				reply_lv.setAdapter(adapter);
				// Role "6" sees the construction company, which is the notice's uid. Roles "1" and
				// "2" see the supplier, which is the notice's jid. Any other role gets no contact
				// lookup, so userTel stays null.
				if ("6".equals(user.getIden_id())) {
					sender_type.setText("施工公司：");
					getSendInfo(notice.getUid());
				} else if ("1".equals(user.getIden_id())
						|| "2".equals(user.getIden_id())) {
					sender_type.setText("材料商：");
					getSendInfo(notice.getJid());
				} else {
					return;
				}
			}

		}
	};

	/**
	 * Requests the notice with its material lines and replies for noticeId, on behalf of the
	 * current user.
	 */
	private void getNoticeInfo() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", user.getId());
		params.put("pid", noticeId);// 讯价单id
		super.getDataFromServer(new RequestModel(
				R.string.url_getPurchaseInfo, context, params,
				new NoticeInfoParser()), noticeCallBack);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Code 1 means success, and the response text goes to handler1 as what 0 for parsing.
		if (responseCode == 1) {
			System.out.println("......" + message.toString());
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = message;
			handler1.sendMessage(msg);
		} else {
			// Any other code dismisses the progress dialog if it exists and shows the message as a
			// toast. The work is posted to handler1 so it runs on that handler's thread.
			handler1.post(new Runnable() {
				@Override
				public void run() {
					if (dialog != null) {
						dialog.dismiss();
					}
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = 1;
		handler1.sendMessage(msg);
	}

	/**
	 * Price editor for the row at selectedrow. It shows name, "num/units", price and brand, but
	 * only the price is read back on confirm.
	 */
	public void addOrEdites() {
		LayoutInflater factory = LayoutInflater.from(PurchaseOrdersActivity.this);
		View textEntryView = factory.inflate(
				R.layout.activity_material_update_css, null);
		final EditText editText01 = (EditText) textEntryView
				.findViewById(R.id.row1_et);
		final EditText editText02 = (EditText) textEntryView
				.findViewById(R.id.row2_et);
		final EditText editText03 = (EditText) textEntryView
				.findViewById(R.id.row3_et);
		final EditText editText04 = (EditText) textEntryView
				.findViewById(R.id.row4_et);

		// selectedrow must be a valid index here. The row click handler sets it just before
		// calling this method.
		MaterialTableRow mate = rowcontentlist.get(selectedrow);
		editText01.setText(mate.getMaterialName());
		editText02.setText(String.valueOf(mate.getMaterialNum()) + "/"
				+ mate.getUnits());
		editText03.setText(String.valueOf(mate.getMaterialPrice()));
		editText04.setText(mate.getMaterialRand());
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = windowWidth; // 设置宽度
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DecimalFormat df = new DecimalFormat("######0.00",
						new DecimalFormatSymbols(Locale.US));
				String str = editText03.getText().toString().trim();
				// A price that is not a number is refused and the dialog stays open. df then fixes
				// two decimals, so 12.5 becomes "12.50".
				double dan;
				try {
					dan = Double.parseDouble(str);
				} catch (NumberFormatException e) {
					Toast.makeText(PurchaseOrdersActivity.this, "价格格式不正确", Toast.LENGTH_LONG).show();
					return;
				}
				String doe = df.format(dan);
				// The formatted price replaces the row's string, the table is rebuilt so the new
				// value shows, and updateInfo then sends it for the same row.
				rowcontentlist.get(selectedrow).setMaterialPrice(doe);
				listAdapter = new MyMaterialListAdapter(rowcontentlist);
				table_row_lv.setAdapter(listAdapter);
				updateInfo();
				dlg.cancel();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}

	private void updateInfo() {
		// The server identifies the line by its headId, which noticeCallBack took from the
		// NoticeInfo id.
		String infoid = String.valueOf(rowcontentlist.get(selectedrow)
				.getHeadId());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", user.getId());
		params.put("infoid", infoid);
		String str = rowcontentlist.get(selectedrow).getMaterialPrice();
		// The price travels in hundredths. The displayed string is multiplied by 100 and rounded
		// to a whole number, so "12.50" is sent as "1250". This reverses the division by 100 in
		// noticeCallBack.
		params.put("price",
				String.valueOf(Math.round(Double.valueOf(str).doubleValue() * 100)));
		super.getDataFromServer(new RequestModel(R.string.url_updatePrice,
				context, params, new JsonParser()), UpdateCallBack);

	}

	/**
	 * Draws rowcontentlist as table rows. It also sizes the header cells and handles row selection
	 * and opening the price editor.
	 */
	class MyMaterialListAdapter extends BaseAdapter {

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
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call, and convertView is not reused.
			TableRow tRow = (TableRow) getLayoutInflater().inflate(
					R.layout.table_row, null);

			final MaterialTableRow rContent = myrows.get(position);
			// A missing quantity is stored as 0 on the row object itself, so the cell reads
			// "0/unit".
			if (rContent.getMaterialNum() == null) {
				rContent.setMaterialNum(0);
			}
			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
			table_tv03 = (TextView) tRow.findViewById(R.id.colum03);
			table_tv04 = (TextView) tRow.findViewById(R.id.colum04);
			table_tv05 = (TextView) tRow.findViewById(R.id.colum05);
			table_tv01.setTextColor(Color.WHITE);
			table_tv02.setTextColor(Color.WHITE);
			table_tv03.setTextColor(Color.WHITE);
			table_tv04.setTextColor(Color.WHITE);
			table_tv05.setTextColor(Color.WHITE);
			table_tv01.setText(String.valueOf(position + 1));
			table_tv02.setText(rContent.getMaterialName());
			table_tv03.setText(rContent.getMaterialRand());
			table_tv04.setText(rContent.getMaterialNum() + "/"
					+ rContent.getUnits());

			table_tv05 = (TextView) tRow.findViewById(R.id.colum05);
			table_tv05.setVisibility(View.VISIBLE);
			table_tv05.setTextColor(Color.WHITE);
			table_tv05.setText(String.valueOf(rContent.getMaterialPrice()));

			// Column widths are 10, 40, 15, 20 and 15 percent of windowWidth, which adds up to the
			// full width. At 1080 px that gives 108, 432, 162, 216 and 162.
			table_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1),
					TableLayout.LayoutParams.MATCH_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.4),
					TableLayout.LayoutParams.MATCH_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15),
					TableLayout.LayoutParams.MATCH_PARENT));
			table_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2),
					TableLayout.LayoutParams.MATCH_PARENT));
			table_tv05.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15),
					TableLayout.LayoutParams.MATCH_PARENT));
			// The header cells get the same widths as the data cells so the columns line up. They
			// are set again for every row drawn.
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1),
					TableLayout.LayoutParams.MATCH_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.4),
					TableLayout.LayoutParams.MATCH_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15),
					TableLayout.LayoutParams.MATCH_PARENT));
			table_title_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2),
					TableLayout.LayoutParams.MATCH_PARENT));
			table_title_tv05.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15),
					TableLayout.LayoutParams.MATCH_PARENT));

			if (selectedrow == position) {
				// The selected row is solid green. Every other row gets Color.alpha(0), which is
				// 0, a transparent background.
				tRow.setBackgroundColor(0xff00ff00);
			} else {
				tRow.setBackgroundColor(Color.alpha(0));
			}

			tRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 该判断是为了防止弹出多个输入框，只有当前选中的行和之前选中跟行不一样时，才弹出输入框
					// 当前选中行本来就是-1（如上面的代码所示），如果你要取消选中，也是将其赋值为-1;
					if (selectedrow != position) {
						selectedrow = position;
						// Selecting a row opens the price editor only for a role "6" user in mode
						// "3". In every other case a tap only changes the highlight.
						if ("6".equals(user
								.getIden_id())
								&& "3".equals(sone)) {
							addOrEdites();
						}
					} else {
						selectedrow = -1;
					}

					// Redraws all rows so the green highlight follows selectedrow.
					listAdapter.notifyDataSetChanged();
				}
			});

			return tRow;

		}

	}

}
