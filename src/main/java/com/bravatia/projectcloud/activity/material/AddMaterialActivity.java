/*
 * Screen for composing a material purchase posting for the current project. Three server requests
 * fill the form: project details, goods types and, when a reviewer opens an existing purchase,
 * that purchase's header and rows. The user builds a table of material rows in rowcontentlist
 * through an add/edit dialog, picks an end date and an arrival date, and sets the invoice, payment
 * and postpone options; those options are kept as the string flags invoice, moneyTone and
 * moneyLixi. On submit, iden_id "2" first fetches a superior user and posts the purchase to the
 * server, while iden_id "1" hands the assembled AddPurchase to another screen. Most handlers share
 * mutable fields such as selectedrow, add_edit, oneDao and goodTypeId, so what a dialog or picker
 * writes depends on which button set those fields last.
 */
package com.bravatia.projectcloud.activity.material;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.activity.CheckoutActivity;
import com.bravatia.projectcloud.adapter.DialogAdapter;
import com.bravatia.projectcloud.bean.AddPurchase;
import com.bravatia.projectcloud.bean.GoodType;
import com.bravatia.projectcloud.bean.InvoiceInfo;
import com.bravatia.projectcloud.bean.MaterialProjectInfo;
import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.bean.NoticeInfo;
import com.bravatia.projectcloud.bean.Puperiorinfo;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.entity.MaterialTableRow;
import com.bravatia.projectcloud.parser.GoodTypeJson;
import com.bravatia.projectcloud.parser.InvoiceInfoJson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.MaterialProjectInfoJson;
import com.bravatia.projectcloud.parser.NoticeInfoParser;
import com.bravatia.projectcloud.parser.PuperiorinfoJson;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.NoScrollGridView;
import com.bravatia.projectcloud.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 发布材料采购信息界面
 * 
 */
public class AddMaterialActivity extends BaseActivity {

	private String getProjectID;
	private String getProjectName;
	User user;
	
	private Button addButton, editButton, deleteButton;
	/**
	 * 0 makes addOrEdit append a new row and 1 makes it replace the row at selectedrow; the add
	 * and edit buttons set it just before calling addOrEdit.
	 */
	private int add_edit = 0;
	private ListView listView;
	private NoScrollListView table_row_lv;
	private LinearLayout layout;
	private PopupWindow popupWindow;
	private TextView table_tv01, table_tv02, table_tv03, table_tv04, table_tv05;
	private TextView table_title_tv01, table_title_tv02, table_title_tv03, table_title_tv04;
	public Handler handler;
	private BaseAdapter listAdapter;
	private NoScrollGridView reply_myGridView;

	private int theme;
	private TextView textViewMaterile;
	/**
	 * Backing list for the material table and the source of purarr on submit. The add and edit
	 * dialogs, delete and noticeCallBack change it, and each change is followed by a new
	 * MyMaterialListAdapter.
	 */
	private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();
	int rownum = 0;
	/**
	 * Index into rowcontentlist of the highlighted row, or -1 when none is selected. Edit and
	 * delete refuse to act while it is -1, and tapping the selected row again resets it to -1.
	 */
	int selectedrow = -1;
	private List<TableRow> rowlist = new LinkedList<TableRow>();

	private TextView materialNameProject;
	private TextView materialAddreesProject;
	private TextView materialDateProject;
	private TextView materialDayProject;
	private TextView addMaterialTime;
	private TextView materialType;
	private TextView addMaterialTitle;
	private Button addMaterialPingmian;
	private NoScrollListView reply_lv;
	private ImageButton ib_back;
	private RadioButton radioButtonOk;
	private RadioButton radioButtonNo;
	private TextView textView_add_material_project_name;
	private RadioButton RadioButton_activity_material_money_one;
	private RadioButton RadioButton_activity_material_money_two;
	private RadioButton RadioButton_add_material_lixi;
	private RadioButton RadioButton_add_material_lixi_one;
	private TextView textView_add_material_dao;
	private LinearLayout linearLayout_activity_break;
	private Button buttonAddMaterialStim;
	private InvoiceInfo invoiceInfo = new InvoiceInfo();
	/**
	 * Set to 1 once the server has returned stored invoice details, which tells getRevenue to
	 * prefill its fields from invoiceInfo.
	 */
	private int invoiceOne = 0;
	/**
	 * Invoice flag sent with the purchase: "1" while the invoice radio button is checked, "2"
	 * otherwise.
	 */
	private String invoice = "2";
	/**
	 * Id of the chosen goods type. "-1" means none is chosen yet, and getGoodTypeInfoCallBack only
	 * applies its default while the value is still "-1".
	 */
	private String goodTypeId = "-1";
	private List<GoodType> listGoodType;

	private int typeOne = 0;
	/**
	 * Goods type names, index-aligned with listGoodType, used as the items of the type popup.
	 */
	private List<String> lt;
	String projectID;
	AddPurchase purchas = new AddPurchase();
	/**
	 * Payment mode flag: "1" while the first payment radio button is checked, "2" once it is
	 * unchecked.
	 */
	private String moneyTone = "1";
	/**
	 * Postpone flag: "1" while RadioButton_add_material_lixi is checked, "2" once it is unchecked.
	 */
	private String moneyLixi = "1";
	/**
	 * Tells the shared date picker which field to fill: 0 writes the end date into addMaterialTime
	 * and 1 writes the arrival date into textView_add_material_dao.
	 */
	private int oneDao = 0;
	private DatePickerDialog dateDilog;
	/** 窗口的宽度 */
	private int windowWidth;
	private ProgressDialog progressDialog;
	private Notice notice;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	/**
	 * Stays 0 only while a reviewer (iden_id "1") is loading an existing purchase. This keeps the
	 * invoice listener from fetching invoice data when noticeCallBack checks the invoice button.
	 * Any other entry sets it to 1, and so does unchecking the invoice button.
	 */
	private int far = 0;
	/**
	 * Supplier scope passed on with the purchase in sendInfo: "0" for the first entry of liste,
	 * "1" for the other.
	 */
	private String materilOne = "0";
	/**
	 * Two fixed entries for the supplier-scope popup, added in onCreate; showPopupWindowMaterial
	 * compares the chosen text with the first one.
	 */
	private List<String> liste = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// User and project are read before super.onCreate, so any hook it runs already sees them;
		// projectID is the copy used in every request map.
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user = Utils.getUser(this);
		projectID = getProjectID;
		liste.add("全部");
		liste.add("我的材料商");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_add_material);
		// windowWidth is the full display width in pixels. Dialog widths and the column widths of
		// the material table are derived from it.
		Display display = getWindowManager().getDefaultDisplay();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		windowWidth = display.getWidth();
	}

	@Override
	protected void findViewById() {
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
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_add_material_black);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		radioButtonOk = (RadioButton) findViewById(R.id.radioButton_activity_add_material_ok);
		radioButtonNo = (RadioButton) findViewById(R.id.radioButton_activity_add_material_no);
		// When checked, this fetches invoice details (and then opens the invoice dialog) unless
		// the user has iden_id "1" and far is still 0. For example, a reviewer opening an existing
		// purchase has far = 0, so the setChecked(true) call in noticeCallBack only sets invoice
		// to "1". After the reviewer unchecks the button, far is 1 and the next check opens the
		// dialog.
		radioButtonOk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked) {
							if (!"1".equals(user.getIden_id()) || far != 0) {
								getInvoiceInfo();
							}

							invoice = "1";
						} else {
							invoice = "2";
							far = 1;
						}
					}
				});

		materialAddreesProject = (TextView) findViewById(R.id.textView_activity_add_material_address);
		materialNameProject = (TextView) findViewById(R.id.textView_activity_add_material_name);
		materialDateProject = (TextView) findViewById(R.id.textView_activity_add_material_date);
		materialDayProject = (TextView) findViewById(R.id.textView_activity_add_material_day);
		addMaterialTime = (TextView) findViewById(R.id.textView_activity_add_material_time);
		materialType = (TextView) findViewById(R.id.textView_activity_add_material_type); // 材料类型
		buttonAddMaterialStim = (Button) findViewById(R.id.button_activity_add_material_stim);
		addMaterialTitle = (TextView) findViewById(R.id.textView_activity_add_material_title);
		textView_add_material_project_name = (TextView) findViewById(R.id.textView_add_material_project_name);

		RadioButton_activity_material_money_one = (RadioButton) findViewById(R.id.RadioButton_activity_material_money_one);
		RadioButton_activity_material_money_two = (RadioButton) findViewById(R.id.RadioButton_activity_material_money_two);

		// Only this button of the payment pair has a listener, so moneyTone changes only when this
		// button's checked state changes.
		RadioButton_activity_material_money_one
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked) {
							moneyTone = "1";
						} else {
							moneyTone = "2";
						}
					}
				});

		RadioButton_add_material_lixi = (RadioButton) findViewById(R.id.RadioButton_add_material_lixi);
		RadioButton_add_material_lixi_one = (RadioButton) findViewById(R.id.RadioButton_add_material_lixi_one);
		// As with payment, only the first postpone button is watched, and its checked state alone
		// decides moneyLixi.
		RadioButton_add_material_lixi
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked) {
							moneyLixi = "1";
						} else {
							moneyLixi = "2";
						}
					}
				});
		textView_add_material_dao = (TextView) findViewById(R.id.textView_add_material_dao);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
		textViewMaterile = (TextView) findViewById(R.id.textView_materile);
	}

	/**
	 * Opens a full-width dialog to enter or correct invoice details. It is only reached through
	 * getInvoiceInfoCallBack, so invoiceOne and invoiceInfo already reflect the server's answer
	 * when the fields are prefilled.
	 */
	private void getRevenue() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.edit_dialog_material, null);
		/** 单位名称 */
		final EditText editText_activity_dialog_materal_unit_name = (EditText) textEntryView
				.findViewById(R.id.editText_activity_dialog_materal_unit_name);

		/** 纳税识别号 */
		final EditText EditText_activity_dialog_material_duty_paragraph = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dialog_material_duty_paragraph);

		/** 注册地址 */
		final EditText EditText_activity_dialog_material_register_register = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dialog_material_register_register);

		/** 注册电话 */
		final EditText EditText_activity_dialog_material_register_phone = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dialog_material_register_phone);

		/** 开户银行 */
		final EditText EditText_activity_dialog_material_bank_open = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dialog_material_bank_open);

		/** 银行账号 */
		final EditText EditText_activity_dialog_material_bank_open_number = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dialog_material_bank_open_number);

		/** 内容 */
		final EditText EditText_activity_dialog_material_content = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dialog_material_content);

		/** 收票人 */
		final EditText EditText_activity_dailog_material_harvest_people_name = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dailog_material_harvest_people_name);

		/** 收票人手机 */
		final EditText EditText_activity_dailog_material_harvest_people_number = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dailog_material_harvest_people_number);

		/** 收票人地址 */
		final EditText EditText_activity_dailog_material_harvest_people_address = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dailog_material_harvest_people_address);

		if (invoiceOne == 1) {
			editText_activity_dialog_materal_unit_name.setText(invoiceInfo
					.getCom());
			EditText_activity_dialog_material_duty_paragraph
					.setText(invoiceInfo.getNum());
			EditText_activity_dialog_material_register_register
					.setText(invoiceInfo.getAddress());
			EditText_activity_dialog_material_register_phone
					.setText(invoiceInfo.getPhone());
			EditText_activity_dialog_material_bank_open.setText(invoiceInfo
					.getBank());
			EditText_activity_dialog_material_bank_open_number
					.setText(invoiceInfo.getBankNum());
			EditText_activity_dailog_material_harvest_people_name
					.setText(invoiceInfo.getName());
			EditText_activity_dailog_material_harvest_people_number
					.setText(invoiceInfo.getTel());
			EditText_activity_dailog_material_harvest_people_address
					.setText(invoiceInfo.getAddress1());
		}
		final Dialog dlg = new Dialog(AddMaterialActivity.this,
				R.style.mydialog);
		// The dialog is shown before its width is set and its content attached; the window layout
		// params are applied to the live window.
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = windowWidth;// 屏宽设置为dialog的宽度
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button button_activity_dialog_material_stim = (Button) textEntryView
				.findViewById(R.id.button_activity_dialog_material_stim);
		Button button_activity_dialog_material_close = (Button) textEntryView
				.findViewById(R.id.button_activity_dialog_material_close);
		button_activity_dialog_material_stim.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// All ten fields must be non-blank after trimming. Any empty field shows
						// the error alert and keeps the dialog open.
						if (!editText_activity_dialog_materal_unit_name
								.getText().toString().trim().equals("")
								&& !EditText_activity_dialog_material_duty_paragraph
										.getText().toString().trim()
										.equals("")
								&& !EditText_activity_dialog_material_register_register
										.getText().toString().trim()
										.equals("")
								&& !EditText_activity_dialog_material_register_phone
										.getText().toString().trim()
										.equals("")
								&& !EditText_activity_dialog_material_bank_open
										.getText().toString().trim()
										.equals("")
								&& !EditText_activity_dialog_material_bank_open_number
										.getText().toString().trim()
										.equals("")
								&& !EditText_activity_dialog_material_content
										.getText().toString().trim()
										.equals("")
								&& !EditText_activity_dailog_material_harvest_people_name
										.getText().toString().trim()
										.equals("")
								&& !EditText_activity_dailog_material_harvest_people_number
										.getText().toString().trim()
										.equals("")
								&& !EditText_activity_dailog_material_harvest_people_address
										.getText().toString().trim()
										.equals("")) {
							String phoness = EditText_activity_dailog_material_harvest_people_number
									.getText().toString().trim();
							// The registered phone only has to match isPhoneNumber, so an 8-digit
							// landline passes. The receiver's number must also be exactly 11
							// characters, so "13800000000" passes and an 8-digit landline is
							// rejected with the same toast.
							boolean phoneB = isPhoneNumber(EditText_activity_dialog_material_register_phone
									.getText().toString().trim());
							if (!phoneB) {
								Toast.makeText(AddMaterialActivity.this, "注册电话号码格式错误！", 3000).show();
							}else {
								boolean phoneBs = isPhoneNumber(phoness);
								if (!phoneBs) {
									Toast.makeText(AddMaterialActivity.this, "收票人手机号码格式错误！", 3000).show();
								} else {
									if (phoness.length() != 11) {
										Toast.makeText(AddMaterialActivity.this, "收票人手机号码格式错误！", 3000).show();
									} else {
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("uid", user.getId());
										map.put("com",
												editText_activity_dialog_materal_unit_name
														.getText().toString().trim()
														);
										map.put("num",
												EditText_activity_dialog_material_duty_paragraph
														.getText().toString()
														.trim());
										map.put("address",
												EditText_activity_dialog_material_register_register
														.getText().toString()
														.trim());
										map.put("phone",
												EditText_activity_dialog_material_register_phone
														.getText().toString()
														.trim());
										map.put("bank",
												EditText_activity_dialog_material_bank_open
														.getText().toString()
														.trim());
										map.put("bank_num",
												EditText_activity_dialog_material_bank_open_number
														.getText().toString()
														.trim());
										map.put("content",
												EditText_activity_dialog_material_content
														.getText().toString()
														.trim());
										map.put("name",
												EditText_activity_dailog_material_harvest_people_name
														.getText().toString()
														.trim());
										map.put("tel",
												EditText_activity_dailog_material_harvest_people_number
														.getText().toString()
														.trim());
										map.put("address1",
												EditText_activity_dailog_material_harvest_people_address
														.getText().toString()
														.trim());
										// An invoiceInfo carrying a server id selects the update
										// URL; otherwise the details are sent as a new invoice
										// record. invoiceInfo gets an id only when
										// getInvoiceInfoCallBack stored a returned object.
										int url = R.string.url_AddInvoice;
										if (invoiceInfo.getId() != null) {
											url = R.string.url_UpdateInvoice;
										}
										getDataFromServer(
												new RequestModel(
														url,
														context, map,
														new JsonParser()),
												getJsonParserCallBack);
										// The dialog closes as soon as the request is issued; the
										// outcome arrives later through getJsonParserCallBack as a
										// toast.
										dlg.cancel(); // 关闭对话框;
									}
								}
							}
						} else {
							new AlertDialog.Builder(AddMaterialActivity.this)
									.setIcon(
											getResources()
													.getDrawable(
															R.drawable.login_error_icon))
									.setTitle("Error").setMessage("所有项都不能为空！")
									.create().show();
						}
					}
				});

		button_activity_dialog_material_close
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dlg.cancel();
					}
				});
	}

	/**
	 * Shows the server's errmsg as a long toast; both branches of the result check do the same
	 * thing.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getJsonParserCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Requests the user's stored invoice details; the callback always ends by opening the invoice
	 * dialog.
	 */
	private void getInvoiceInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		super.getDataFromServer(new RequestModel(R.string.url_GetInvoiceInfo,
				context, map, new InvoiceInfoJson()), getInvoiceInfoCallBack);
	}

	// 加载发票信息后弹出发票填写框
	BaseActivity.DataCallback<Map<String, Object>> getInvoiceInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// The dialog opens whatever the result. When the result is "1", the returned
			// InvoiceInfo replaces the local one and enables prefilling; otherwise the previous
			// invoiceInfo and invoiceOne are kept.
			if (paramObject.get("result").equals("1")) {
				invoiceInfo = new InvoiceInfo();
				invoiceInfo = (InvoiceInfo) paramObject.get("invoice");
				invoiceOne = 1;
			}
			getRevenue();
		}
	};

	@Override
	protected void setListener() {
		// All clicks from these views are routed to onClickEvent through the activity's listener.
		addButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		addMaterialPingmian.setOnClickListener(this);
		addMaterialTime.setOnClickListener(this);
		materialType.setOnClickListener(this);
		buttonAddMaterialStim.setOnClickListener(this);
		textView_add_material_dao.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
		textViewMaterile.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.button_activity_add_material_pingmian:
			// matepro stays null until getProjectInfoCallBack succeeds, so tapping this before the
			// project data arrives sends a null extra.
			Intent intent = new Intent(this, CheckoutActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("matepro", matepro);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.textView_activity_add_material_type:
			showPopupWindow();
			break;
		case R.id.textView_activity_add_material_time:
			// oneDao must be set before startDate because the picker's callback reads it only when
			// a date is chosen.
			oneDao = 0;
			startDate();
			break;
		case R.id.textView_materile:
			showPopupWindowMaterial();
			break;
		case R.id.add_row:
			add_edit = 0;
			addOrEdit();
			break;
		case R.id.edit_row:
			if (selectedrow != -1) {
				add_edit = 1;
				addOrEdit();
			} else {
				Toast.makeText(AddMaterialActivity.this, "请选择需要编辑的行", 3000)
						.show();
			}
			break;
		case R.id.delete_row:
			if (selectedrow != -1) {
				// The row is removed from the model and the selection cleared. A fresh adapter is
				// then attached so the numbering in the first column is recomputed.
				rowcontentlist.remove(selectedrow);
				selectedrow = -1;
				Toast.makeText(AddMaterialActivity.this,
						"delete:" + selectedrow + "," + rowlist.size(), 3000)
						.show();
				listAdapter = new MyMaterialListAdapter(rowcontentlist);
				table_row_lv.setAdapter(listAdapter);
			} else
				Toast.makeText(AddMaterialActivity.this, "请选择需要删除的行", 3000)
						.show();
			break;
		case R.id.textView_add_material_dao:
			oneDao = 1;
			startDate();
			break;
		case R.id.button_activity_add_material_stim:
			// The arrival date counts as missing while its text is still the placeholder; the
			// material table must also be non-empty.
			String str = textView_add_material_dao.getText().toString().trim();
			if (rowcontentlist.size() > 0) {
				if ("请选择时间".equals(str)) {
					Toast.makeText(AddMaterialActivity.this, "请选择到货日期！",
							3000).show();
				} else {
					// iden_id "2" needs a superior user id before posting, so it goes through
					// superiorinfo and addInfo; iden_id "1" goes to sendInfo; any other identity
					// does nothing here.
					if ("2".equals(user.getIden_id())) {
						superiorinfo();
					} else if ("1".equals(user.getIden_id())) {
						sendInfo();
					}
				}
			} else {
				Toast.makeText(AddMaterialActivity.this, "请填写发布的内容！", 300)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server for the superior of the current user on this site; the answer drives
	 * addInfo.
	 */
	private void superiorinfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("siteid", projectID);
		super.getDataFromServer(new RequestModel(R.string.url_getSuperiorUser,
				context, map, new PuperiorinfoJson()), AsuperiorinfoCallBack);
	}

	BaseActivity.DataCallback<Map<String, Object>> AsuperiorinfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// On success, the id of the first returned superior becomes the sid of the posted
			// purchase; any other result shows errmsg.
			if ("1".equals(paramObject.get("result"))) {
				List<Puperiorinfo> list = (List<Puperiorinfo>) paramObject.get("list");
				Puperiorinfo puper = list.get(0);
				addInfo(puper.getId());
			} else {
				Toast.makeText(AddMaterialActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Validates the form and posts the purchase directly. userid is the superior id placed under
	 * "sid". The checks run in order: title, at least one row, arrival date, then end date. The
	 * first failing check shows its toast and nothing is sent.
	 */
	private void addInfo(String userid) {
		purchas.setUid(user.getId());
		purchas.setSiteid(projectID);
		String title = addMaterialTitle.getText().toString().trim();
		if (title.equals("")) {
			Toast.makeText(AddMaterialActivity.this, "请输入标题", 3000).show();
		} else if (rowcontentlist.size() <= 0) {
			Toast.makeText(AddMaterialActivity.this, "请添加要发布的材料", 3000).show();
		} else if (textView_add_material_dao.getText().toString().trim()
				.equals("请选择时间")) {
			Toast.makeText(AddMaterialActivity.this, "请选择到货日期", 3000).show();
		} else {
			String strDate = addMaterialTime.getText().toString().trim();
			// The end date is the placeholder until the picker sets it; both dates are converted
			// with DateUtil.dataOne before they are stored on purchas.
			if (!"请选择时间".equals(strDate)) {
				strDate = DateUtil.dataOne(strDate);
				purchas.setEndtime(strDate);
				purchas.setTitle(title);
				purchas.setGoodtpid(goodTypeId);
				purchas.setInvoice(invoice);
				purchas.setPaymode(moneyTone);
				String strDates = textView_add_material_dao.getText().toString()
						.trim();
				strDates = DateUtil.dataOne(strDates);
				purchas.setArrivaltime(strDates);
				purchas.setPostpone(moneyLixi);
				// purarr is built by hand as a JSON array of objects with name, brand, unit and
				// num, with num quoted as a string. Two rows give
				// [{"name":"a","brand":"b","unit":"t","num":"3"},{...}], as in sendInfo.
				StringBuffer str = new StringBuffer();
				str.append("[");
				// one runs alongside i, so a comma follows every object but the last; with three
				// rows, commas follow rows 0 and 1 only.
				int one = 0;
				for (int i = 0; i < rowcontentlist.size(); i++) {
					str.append("{");
					str.append("\"name\":" + "\""
							+ rowcontentlist.get(i).getMaterialName() + "\""
							+ ",");
					str.append("\"brand\":" + "\""
							+ rowcontentlist.get(i).getMaterialRand() + "\""
							+ ",");
					str.append("\"unit\":" + "\""
							+ rowcontentlist.get(i).getUnits() + "\""
							+ ",");
					str.append("\"num\":" + "\""
							+ rowcontentlist.get(i).getMaterialNum() + "\"");
					str.append("}");
					if (one < rowcontentlist.size() - 1) {
						str.append(",");
					}
					one++;
				}
				str.append("]");
				purchas.setPurarr(str.toString());
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", purchas.getUid());
				map.put("siteid", purchas.getSiteid());
				map.put("endtime", purchas.getEndtime());
				map.put("title", purchas.getTitle());
				// Fixed values for this path: type "1" and mat_iden_id "2"; goodtpid may still be
				// "-1" if the goods types have not loaded.
				map.put("type", "1");
				map.put("goodtpid", purchas.getGoodtpid());
				map.put("sid", userid);
				map.put("purarr", purchas.getPurarr());
				map.put("invoice", purchas.getInvoice());
				map.put("mat_iden_id", "2");
				map.put("arrivaltime", purchas.getArrivaltime());
				map.put("postpone", purchas.getPostpone());
				map.put("paymode", purchas.getPaymode());
				super.getDataFromServer(new RequestModel(R.string.url_addPurchase,
						AddMaterialActivity.this, map, new JsonParser()),
						getAddInfoCallBack);
			} else {
				Toast.makeText(AddMaterialActivity.this, "请选择结束日期", 3000)
						.show();
			}
		}
	}

	BaseActivity.DataCallback<Map<String, Object>> getAddInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Success shows errmsg and closes the screen; failure shows errmsg and leaves the form
			// as it is for another try.
			if ("1".equals(paramObject.get("result"))) {
				Toast.makeText(AddMaterialActivity.this,
						"" + paramObject.get("errmsg"), 3000).show();
				finish();
			} else {
				Toast.makeText(AddMaterialActivity.this,
						"" + paramObject.get("errmsg"), 3000).show();
			}
		}
	};

	/**
	 * For iden_id "1" nothing is posted here. purchas, with purarr including unit, is handed with
	 * materilOne to the screen registered for the "com.bravatia.materialaddress" action.
	 */
	private void sendInfo() {
		purchas.setUid(user.getId());
		purchas.setSiteid(projectID);
		String title = addMaterialTitle.getText().toString().trim();
		if (title.equals("")) {
			Toast.makeText(AddMaterialActivity.this, "请输入标题", 3000).show();
		} else if (rowcontentlist.size() <= 0) {
			Toast.makeText(AddMaterialActivity.this, "请添加要发布的材料", 3000).show();
		} else if (textView_add_material_dao.getText().toString().trim()
				.equals("2016/05/23")) {
			Toast.makeText(AddMaterialActivity.this, "请选择到货日期", 3000)
					.show();
		} else {
			String strDate = addMaterialTime.getText().toString().trim();
			if (!"请选择时间".equals(strDate)) {
				strDate = DateUtil.dataOne(strDate);
				purchas.setEndtime(strDate);
				purchas.setTitle(title);
				purchas.setGoodtpid(goodTypeId);
				purchas.setInvoice(invoice);
				purchas.setPaymode(moneyTone);
				String strDates = textView_add_material_dao.getText().toString()
						.trim();
				strDates = DateUtil.dataOne(strDates);
				// When dataOne returns null for the arrival text, dataOnese is tried on the same
				// text.
				if (strDates == null) {
					strDates = DateUtil
							.dataOnese(textView_add_material_dao.getText()
									.toString().trim());
				}
				purchas.setArrivaltime(strDates);
				purchas.setPostpone(moneyLixi);
				// Builds purarr the same way as addInfo: one quoted object per row, separated by
				// commas.
				StringBuffer str = new StringBuffer();
				str.append("[");
				int one = 0;
				for (int i = 0; i < rowcontentlist.size(); i++) {
					str.append("{");
					str.append("\"name\":" + "\""
							+ rowcontentlist.get(i).getMaterialName() + "\""
							+ ",");
					str.append("\"brand\":" + "\""
							+ rowcontentlist.get(i).getMaterialRand() + "\""
							+ ",");
					str.append("\"unit\":" + "\""
							+ rowcontentlist.get(i).getUnits() + "\""
							+ ",");
					str.append("\"num\":" + "\""
							+ rowcontentlist.get(i).getMaterialNum() + "\"");
					str.append("}");
					if (one < rowcontentlist.size() - 1) {
						str.append(",");
					}
					one++;
				}
				str.append("]");
				purchas.setPurarr(str.toString());
				Intent intent = new Intent();
				// The purchase is passed by implicit intent action, so whichever activity declares
				// this action receives purchas and materilOne.
				intent.setAction("com.bravatia.materialaddress");
				Bundle bundle = new Bundle();
				bundle.putSerializable("purchas", purchas);
				bundle.putString("materilOne", materilOne);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Toast.makeText(AddMaterialActivity.this, "请选择截止日期", 3000)
						.show();
			}
		}
	}

	@Override
	protected void processLogic() {
		// The project-info and goods-type requests are started together, and their callbacks may
		// finish in either order.
		getProjectInfo();
		getGoodTypeInfo();
		Intent intent = getIntent();
		String manageId = intent.getStringExtra("manageId");
		// Only a reviewer (iden_id "1") opened with manageId "2" loads the existing purchase;
		// everyone else gets far = 1, so checking the invoice button fetches invoice data.
		if ("2".equals(manageId) && "1".equals(user.getIden_id())) {
			String noticeId = intent.getStringExtra("noticeId");
			getDaiShenInfo(noticeId);
		} else {
			far = 1;
		}
		textView_add_material_project_name.setText(getProjectName);
	}

	// 获取代审信息
	private void getDaiShenInfo(String noticeId) {
		getNoticeInfo(noticeId);
	}

	// 获取代审信息列表
	private void getNoticeInfo(String noticeId) {
		// pid carries the notice id from the intent extra "noticeId".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("pid", noticeId);
		super.getDataFromServer(new RequestModel(R.string.url_getPurchaseInfo,
				context, map, new NoticeInfoParser()), noticeCallBack);
	}

	BaseActivity.DataCallback<Map<String, Object>> noticeCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Nothing happens unless the result is "1", so a failed load leaves the empty form.
			if (paramObject.get("result").equals("1")) {
				notice = new Notice();
				notice = (Notice) paramObject.get("notice");
				DateUtil.timesOnes(notice.getEndtime());
				addMaterialTime.setText(DateUtil.timesOnes(notice.getEndtime()));
				materialType.setText(notice.getTypeName());
				// This overrides any default from getGoodTypeInfoCallBack. If goods types arrive
				// later, goodTypeId is no longer "-1", so their default is skipped and this type
				// is kept.
				goodTypeId = notice.getGoodtpid();
				addMaterialTitle.setText(notice.getTitle());
				List<NoticeInfo> noticeInfos = notice.getNoticeInfos();
				String str = notice.getArrivaltime();
				// These setChecked calls fire the radio listeners, which set invoice, moneyTone
				// and moneyLixi to match the loaded purchase.
				if ("1".equals(notice.getInvoice())) {
					radioButtonOk.setChecked(true);
				} else {
					radioButtonNo.setChecked(true);
				}
				if ("1".equals(notice.getPaymode())) {
					RadioButton_activity_material_money_one.setChecked(true);
				} else {
					RadioButton_activity_material_money_two.setChecked(true);
				}
				if ("1".equals(notice.getPostpone())) {
					RadioButton_add_material_lixi.setChecked(true);
				} else {
					RadioButton_add_material_lixi_one.setChecked(true);
				}
				textView_add_material_dao.setText(DateUtil.timesOne(str));
				// The table is rebuilt from the notice's rows. Integer.valueOf throws
				// NumberFormatException if a row's id or num is not an integer string.
				rowcontentlist = new ArrayList<MaterialTableRow>();
				for (int i = 0; i < noticeInfos.size(); i++) {
					MaterialTableRow row = new MaterialTableRow();
					row.setHeadId(Integer.valueOf(noticeInfos.get(i).getId()));
					row.setMaterialName(noticeInfos.get(i).getName());
					row.setMaterialNum(Integer.valueOf(noticeInfos.get(i)
							.getNum()));
					row.setMaterialRand(noticeInfos.get(i).getBrand());
					row.setUnits(noticeInfos.get(i).getUnits());
					rowcontentlist.add(row);
				}
				listAdapter = new MyMaterialListAdapter(rowcontentlist);
				table_row_lv.setAdapter(listAdapter);
			}
		}
	};

	BaseActivity.DataCallback<Map<String, Object>> getGoodTypeInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// lt holds the type names in the same order as listGoodType. The first type becomes
			// the default unless the purchase under review (noticeCallBack) has set goodTypeId.
			if (paramObject.get("result").equals("1")) {
				listGoodType = new ArrayList<GoodType>();
				listGoodType = (List<GoodType>) paramObject.get("list");
				lt = new ArrayList<String>();
				for (int i = 0; i < listGoodType.size(); i++) {
					lt.add(listGoodType.get(i).getName());
				}
				if (listGoodType.size() > 0 && "-1".equals(goodTypeId)) {
					materialType.setText(listGoodType.get(0).getName());
					goodTypeId = listGoodType.get(0).getId();
				}
				typeOne = 1;
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Requests the goods type list with type "6"; the callback fills lt and listGoodType for the
	 * type popup.
	 */
	private void getGoodTypeInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "6");
		super.getDataFromServer(new RequestModel(R.string.url_GetGoodType,
				context, map, new GoodTypeJson()), getGoodTypeInfoCallBack);
	}

	/**
	 * Shows the goods-type list as a drop-down under materialType. lt and listGoodType must
	 * already be filled by getGoodTypeInfoCallBack.
	 */
	public void showPopupWindow() {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogAdapter(this, lt));

		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Width is one tenth of the display width times five, with integer division first; a
		// 1085-pixel display gives 108 * 5 = 540 pixels.
		int xPos = manager.getDefaultDisplay().getWidth() / 10;
		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 5;
		popupWindow = new PopupWindow(layout, xposW, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAsDropDown(materialType, 0, 0);
		// Touching the popup's layout dismisses it; returning false lets the touch continue to the
		// list.
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				popupWindow.dismiss();
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				materialType.setText(lt.get(arg2));
				// The id is found by comparing names, so if two types share a name, the id of the
				// later one is kept.
				for (int i = 0; i < listGoodType.size(); i++) {
					if (lt.get(arg2).equals(listGoodType.get(i).getName())) {
						goodTypeId = listGoodType.get(i).getId();
					}
				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * Project details from getProjectInfoCallBack, forwarded as "matepro" to CheckoutActivity.
	 */
	private MaterialProjectInfo matepro;

	private void getProjectInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("siteid", projectID);
		super.getDataFromServer(new RequestModel(R.string.url_GetWorkSiteInfo,
				context, map, new MaterialProjectInfoJson()), getProjectInfoCallBack);
	}

	/***
	 * 加载项目信息
	 */
	BaseActivity.DataCallback<Map<String, Object>> getProjectInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				matepro = new MaterialProjectInfo();
				matepro = (MaterialProjectInfo) paramObject.get("matepro");
				// City and address are concatenated with no separator.
				materialAddreesProject.setText(matepro.getCity()+matepro.getAddress());
				materialNameProject.setText(matepro.getOwnerName());
				materialDateProject.setText(DateUtil.timesOne(String.valueOf(matepro.getWorktime())));
				materialDayProject.setText(matepro.getDays());
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Renders rowcontentlist as table rows with a green highlight on selectedrow. A new row view
	 * is inflated for each position; the recycled view is not reused.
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
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			TableRow tRow = (TableRow) getLayoutInflater().inflate(
					R.layout.table_row, null);
			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
			table_tv03 = (TextView) tRow.findViewById(R.id.colum03);
			table_tv04 = (TextView) tRow.findViewById(R.id.colum04);
			table_tv01.setTextColor(Color.WHITE);
			table_tv02.setTextColor(Color.WHITE);
			table_tv03.setTextColor(Color.WHITE);
			table_tv04.setTextColor(Color.WHITE);
			MaterialTableRow rContent = myrows.get(position);
			// A null quantity is replaced by 0 in the model itself, so later edits and purarr see
			// 0 too.
			if (rContent.getMaterialNum() == null) {
				rContent.setMaterialNum(0);
			}
			// The first column shows the 1-based position, so numbers close up after a delete.
			table_tv01.setText(position + 1 + "");
			table_tv02.setText(rContent.getMaterialName());
			table_tv03.setText(rContent.getMaterialRand());
			// The quantity column reads "num/unit", for example "3/t".
			table_tv04.setText(rContent.getMaterialNum() + "/"
					+ rContent.getUnits());
			// Columns take 10%, 50%, 20% and 20% of windowWidth; on a 1080-pixel screen that is
			// 108, 540, 216 and 216. The header cells get the same widths so they line up with the
			// rows.
			table_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), ViewGroup.LayoutParams.MATCH_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.5), ViewGroup.LayoutParams.MATCH_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), ViewGroup.LayoutParams.MATCH_PARENT));
			table_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), ViewGroup.LayoutParams.MATCH_PARENT));
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), ViewGroup.LayoutParams.MATCH_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.5), ViewGroup.LayoutParams.MATCH_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), ViewGroup.LayoutParams.MATCH_PARENT));
			table_title_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), ViewGroup.LayoutParams.MATCH_PARENT));
			if (selectedrow == position) {
				tRow.setBackgroundColor(Color.GREEN);
			} else {
				tRow.setBackgroundColor(Color.alpha(0));
			}
			tRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Tapping a row selects it, and tapping the selected row again clears the
					// selection. notifyDataSetChanged redraws the highlight through the
					// listAdapter field, which always holds the adapter attached to the list.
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

	/**
	 * Opens the row dialog. In edit mode it reads rowcontentlist at selectedrow, so callers must
	 * have checked that selectedrow is not -1.
	 */
	public void addOrEdit() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.edit_dialog_item,
				null);
		final EditText editText01 = (EditText) textEntryView
				.findViewById(R.id.row1_et);
		final EditText editText02 = (EditText) textEntryView
				.findViewById(R.id.row2_et);
		final EditText editText03 = (EditText) textEntryView
				.findViewById(R.id.row3_et);
		final EditText editText04 = (EditText) textEntryView
				.findViewById(R.id.row4_et);
		if (add_edit == 1) {
			MaterialTableRow row = rowcontentlist.get(selectedrow);
			if (row.getMaterialNum() == null) {
				row.setMaterialNum(0);
			}
			editText01.setText(row.getMaterialName());
			editText02.setText(row.getMaterialRand());
			editText03.setText(row.getMaterialNum() + "");
			editText04.setText(row.getUnits());
		}

		final Dialog dlg = new Dialog(AddMaterialActivity.this,
				R.style.mydialog);
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = windowWidth;// 屏宽设置为dialog的宽度
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four fields must be non-blank. The quantity is parsed with Integer.parseInt,
				// which throws NumberFormatException for text such as "2.5".
				if (!editText01.getText().toString().trim().equals("")
						&& !editText02.getText().toString().trim().equals("")
						&& !editText03.getText().toString().trim().equals("")
						&& !editText04.getText().toString().trim().equals("")) {
					MaterialTableRow rContent = new MaterialTableRow();
					rContent.setMaterialName(editText01.getText().toString());
					rContent.setMaterialRand(editText02.getText().toString());
					rContent.setMaterialNum(Integer.parseInt(editText03
							.getText().toString()));
					rContent.setUnits(editText04.getText().toString());
					// Add appends and counts in rownum; edit replaces the selected row with a new
					// object, so the selection index stays on the edited row.
					if (add_edit == 0) {
						rowcontentlist.add(rContent);
						rownum++;
					} else
						rowcontentlist.set(selectedrow, rContent);

					listAdapter = new MyMaterialListAdapter(rowcontentlist);
					table_row_lv.setAdapter(listAdapter);
					dlg.cancel(); // 关闭对话框;
				} else {
					new AlertDialog.Builder(AddMaterialActivity.this)
							.setIcon(
									getResources().getDrawable(
											R.drawable.login_error_icon))
							.setTitle("Error").setMessage("所有项都不能为空！").create()
							.show();
				}
			};
		});
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel(); // 关闭对话框;
			};
		});
	}

	/**
	 * Opens a date picker preset to today. The chosen date is written to the field that oneDao
	 * selects when the picker's callback runs.
	 */
	private void startDate() {
		final Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		dateDilog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Calendar months start at 0, so month index 4 is written as 5. Parts are
						// not zero-padded; the 7th day stays "7".
						final String date = year + "/" + (monthOfYear + 1)
								+ "/" + dayOfMonth;
						if (oneDao == 0) {
							addMaterialTime.setText(date);
						} else {
							textView_add_material_dao.setText(date);
						}
					}
				}, year, monthOfYear, dayOfMonth);
		dateDilog.show();
	}

	private boolean isPhoneNumber(String input) {
		// Pattern.matches needs the whole input to match. Either "1" followed by exactly ten
		// digits, or an optional prefix (a + country code of 2–4 digits, digits in optional
		// parentheses, an optional dash) followed by 7 or 8 digits. "010-12345678" matches through
		// the second branch.
		String regex = "1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}";
		Pattern.compile(regex);
		return Pattern.matches(regex, input);
	}

	/**
	 * Shows the supplier-scope list under textViewMaterile. The choice only changes materilOne,
	 * which sendInfo passes on with the purchase.
	 */
	public void showPopupWindowMaterial() {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogAdapter(this, liste));

		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int xPos = manager.getDefaultDisplay().getWidth() / 10;
		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 5;
		popupWindow = new PopupWindow(layout, xposW, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAsDropDown(textViewMaterile, 0, 0);
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				popupWindow.dismiss();
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				textViewMaterile.setText(liste.get(arg2));
				// The first entry of liste maps to "0" and any other entry to "1".
				if ("全部".equals(liste.get(arg2))) {
					materilOne = "0";
				} else {
					materilOne = "1";
				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}
	
}
