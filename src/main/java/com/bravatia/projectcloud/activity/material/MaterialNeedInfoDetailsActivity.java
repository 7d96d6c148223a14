/*
 * Shows one material purchase notice and lets the user reply to it or confirm it. processLogic
 * reads the notice id from the launching intent and requests the notice. noticeCallBack then fills
 * the payment terms, the material table and the reply list. It also chains two more requests: one
 * for the supplier's profile and one for the contact that the confirm flow needs. Every request
 * goes through BaseActivity.getDataFromServer with a parser and a DataCallback, and each callback
 * branches on the "result" key being "1". Replies with pictures go through UploadUtil instead, and
 * its progress callbacks reach the UI through handler1. The notice, userTel and images fields are
 * shared state between these steps, so a button only works once the requests that fill the fields
 * it reads have finished.
 */
package com.bravatia.projectcloud.activity.material;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.SitelReplayAdapter;
import com.bravatia.projectcloud.bean.Image;
import com.bravatia.projectcloud.bean.InvoiceInfo;
import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.bean.NoticeInfo;
import com.bravatia.projectcloud.bean.SitelReply;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserGrouMareInfo;
import com.bravatia.projectcloud.bean.UserTelName;
import com.bravatia.projectcloud.entity.MaterialTableRow;
import com.bravatia.projectcloud.parser.AddPeopleParson;
import com.bravatia.projectcloud.parser.InvoiceInfoJson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.JudgeInfoJson;
import com.bravatia.projectcloud.parser.NoticeInfoParser;
import com.bravatia.projectcloud.parser.Parser;
import com.bravatia.projectcloud.parser.UserGrouMareInfoJson;
import com.bravatia.projectcloud.parser.UserTelNameJson;
import com.bravatia.projectcloud.util.Create;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.NoScrollListView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements UploadUtil.OnUploadProcessListener so that a reply with pictures can report its start
 * and finish back here; send registers this activity as the listener before each upload.
 */
public class MaterialNeedInfoDetailsActivity extends BaseActivity  implements UploadUtil.OnUploadProcessListener{
	private TextView table_title_tv01;
	private TextView table_title_tv02;
	private TextView table_title_tv03;
	private TextView table_title_tv04;
	private TextView table_title_tv05;
	private TextView table_tv01;
	private TextView table_tv02;
	private TextView table_tv03;
	private TextView table_tv04;
	private TextView table_tv05;
	private LinearLayout reply_send_btn_ll;
	private Notice notice;
	private UserTelName userTel;

	private TextView total_price_tv;//总价
	private TextView reply_send_btn;
	private TextView reply_cancel_btn;
	private TextView textView_activity_opurchase_orders_title;
	private LinearLayout linearLayout_activty_purchase_orders_fa;
	private Button button_activty_purchase_orders_fa;
	private ImageButton ib_back;
	private ImageView image;
	private Button button_sed_tel;
	private TextView textView_zhifu;
	private TextView textView_yueding;
	private TextView textView_daoshijian;
	/**
	 * Pictures chosen for the reply being written. selectImg caps the list at nine, the reply
	 * dialog's cancel button clears it, and send uploads every entry.
	 */
	private List<Image> images =new ArrayList<Image>();
	private TextView textView_manage_project_name;
	/**
	 * Full display width in pixels, set in loadViewLayout. It is the width of both custom dialogs
	 * and the base for the table's percentage column widths.
	 */
	private int windowWidth ;
	private String getProjectID;
	private	String getProjectName;
	private TextView infoDetailsBrea;
	private TextView infoDetailsAddress;
	private TextView infoDetailsTel;
	private TextView infoDetailsContent;
	private TextView infoDetailsName;
	private TextView infoDetailsInfo;
	protected static final int MISSIALOG = 0;
	private static final int SHOWDIALOG = 1;
	public Handler handler;
	private ProgressDialog dialog;
	private ProgressDialog progressDialog;
	private RelativeLayout relativelayout_reply_send_btn;
	private RelativeLayout relativelayout_reply_cancel_btn;
	private RelativeLayout notice_content_rl;

	private String siteid;//现场编号

	private	User user;

	private	UserGrouMareInfo userGrouMareInfo;
	/**
	 * Running sum of quantity times unit price over the notice's rows, accumulated in
	 * noticeCallBack and shown in total_price_tv.
	 */
	private double contextPrice;
	
	/**
	 * Rows built from the notice's items; MyMaterialListAdapter renders them in table_row_lv.
	 */
	private List<MaterialTableRow> rowcontentlist;
	private BaseAdapter listAdapter;
	private NoScrollListView table_row_lv, reply_lv;
	int rownum = 0;
	/**
	 * Position of the highlighted table row, or -1 when none is; a row tap in
	 * MyMaterialListAdapter toggles it.
	 */
	int selectedrow = -1;

	private List<TableRow> rowlist = new LinkedList<TableRow>();
	/**
	 * Notice id taken from the "noticeId" intent extra; it is sent as "pid" when fetching the
	 * notice, replying and confirming.
	 */
	private String noticeId;
	/**
	 * Value of the "manageId" extra; noticeCallBack compares it with "3" and "4" to decide whether
	 * the invoice section stays visible.
	 */
	private String sone;


	/**
	 * Invoice details from the last successful GetInvoiceInfo call, read by getRevenue to pre-fill
	 * its dialog.
	 */
	private InvoiceInfo invoiceInfo = new InvoiceInfo();
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		// These fields are set before super.onCreate, so anything the base class runs from
		// onCreate already sees the project id, project name, user and empty row list.
		rowcontentlist = new ArrayList<MaterialTableRow>();
		userGrouMareInfo = new UserGrouMareInfo();
		getProjectID =Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user  = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 界面加载
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_material_need_info_details);

		Display display = getWindowManager().getDefaultDisplay();
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		// Width in pixels of the default display. It is kept in a field because the dialogs and
		// every table row built later size themselves from it.
		windowWidth = display.getWidth();

	}

	/*
	 * 初始化界面控件
	 */
	@Override
	protected void findViewById() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_purchase_orders_black);

		// The back button only closes this screen; no pending request is cancelled.
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});

		table_row_lv = (NoScrollListView) findViewById(R.id.table_row_lv);
		reply_lv = (NoScrollListView) findViewById(R.id.reply_lv_one);
		table_title_tv01 = (TextView) findViewById(R.id.table_title_tv01);
		table_title_tv02 = (TextView) findViewById(R.id.table_title_tv02);
		table_title_tv03 = (TextView) findViewById(R.id.table_title_tv03);
		table_title_tv04 = (TextView) findViewById(R.id.table_title_tv04);
		table_title_tv05 = (TextView) findViewById(R.id.table_title_tv05);

		total_price_tv=(TextView) findViewById(R.id.total_price_tv);
		reply_send_btn = (TextView) findViewById(R.id.reply_send_btn);
		reply_send_btn_ll = (LinearLayout) findViewById(R.id.reply_send_btn_ll);
		reply_cancel_btn = (TextView) findViewById(R.id.reply_cancel_btn);
		textView_activity_opurchase_orders_title =(TextView) findViewById(R.id.textView_activity_opurchase_orders_title);
		
		notice_content_rl  = (RelativeLayout)this.findViewById(R.id.notice_content_rl);
		linearLayout_activty_purchase_orders_fa =(LinearLayout) findViewById(R.id.linearLayout_activty_purchase_orders_fa);
		button_activty_purchase_orders_fa=(Button) findViewById(R.id.button_activty_purchase_orders_fa);
		textView_manage_project_name =(TextView) findViewById(R.id.textView_manage_project_name);
		textView_zhifu =(TextView) findViewById(R.id.textView_zhifu);
		textView_yueding =(TextView) findViewById(R.id.textView_yueding);
		textView_daoshijian =(TextView) findViewById(R.id.textView_daoshijian);
		
		infoDetailsName = (TextView) findViewById(R.id.textView_material_need_info_details_name); 
		infoDetailsInfo = (TextView) findViewById(R.id.textView_material_need_info_details_info); 
		infoDetailsContent = (TextView) findViewById(R.id.textView_material_need_info_details_content); 
		infoDetailsTel = (TextView) findViewById(R.id.textView_material_need_info_details_tel);
		infoDetailsAddress = (TextView) findViewById(R.id.textView_material_need_info_details_address); 
		infoDetailsBrea = (TextView) findViewById(R.id.textView_material_need_info_details_brea); 
		relativelayout_reply_send_btn =(RelativeLayout) findViewById(R.id.relativelayout_reply_send_btn);
		relativelayout_reply_cancel_btn = (RelativeLayout ) findViewById(R.id.relativelayout_reply_cancel_btn); 
		button_sed_tel =(Button) findViewById(R.id.button_sed_tel);


	}

	/**
	 * 绑定事件侦听器
	 */
	@Override
	protected void setListener() {
		// Each view registered here has a matching id branch in onClickEvent, which does the
		// actual work.
		reply_send_btn.setOnClickListener(this);
		reply_cancel_btn.setOnClickListener(this);
		button_activty_purchase_orders_fa.setOnClickListener(this);
		infoDetailsInfo.setOnClickListener(this);
		relativelayout_reply_send_btn.setOnClickListener(this);
		relativelayout_reply_cancel_btn.setOnClickListener(this);
		button_sed_tel.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {

		switch (v.getId()) {
		
			case R.id.button_activity_purchase_orders_pingmian:
				replay();
				break;
			case R.id.reply_send_btn:
				replay();
				break; 
			case R.id.reply_cancel_btn:
				okPrice();
				break;		
			case R.id.button_sed_tel:	
				// Calls whatever number the supplier profile put into infoDetailsTel, stripped of
				// surrounding spaces. ACTION_CALL dials directly and needs the CALL_PHONE
				// permission.
				String str = infoDetailsTel.getText().toString().trim();  
				Intent intentt = new Intent();  
				intentt.setAction(Intent.ACTION_CALL);  				 
				intentt.setData(Uri.parse("tel:"+str));  
				startActivity(intentt);  
					
				break;	
			case R.id.relativelayout_reply_send_btn:
				replay();
				break;
			case R.id.relativelayout_reply_cancel_btn:
				okPrice();
				break;
			case R.id.textView_material_need_info_details_info:
				// Opens the goods screen through an intent action string, passing the supplier id.
				// userGrouMareInfo is replaced by getUserGrouMareInfo once the supplier profile
				// loads.
				Intent intent = new Intent("com.bravatia.materialgoods");
				Bundle bundle = new Bundle();
				bundle.putString("id", userGrouMareInfo.getId());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.button_activty_purchase_orders_fa://打开发票
				getFaInfo();
				
			default:
				break;
		}

	}
	
	
	//获取发票信息
	private void getFaInfo(){
		// Only starts the request; the dialog appears from getInvoiceInfoCallBack once data
		// arrives.
		getInvoiceInfo();
	}
	
	//DataCallback
	DataCallback<Map<String, Object>> getInvoiceInfoCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// On success the returned InvoiceInfo replaces the field and the read-out dialog
			// opens; otherwise the server's errmsg is shown.
			if(paramObject.get("result").equals("1")){
				invoiceInfo = new InvoiceInfo();
				invoiceInfo = (InvoiceInfo) paramObject.get("invoice");
				getRevenue();
			}else{
				Toast.makeText(context, "获取发票信息:"+paramObject.get("errmsg").toString(),Toast.LENGTH_LONG).show();
			}
		}
	};

	private void getInvoiceInfo(){
		// notice is set only by noticeCallBack, so until the notice has loaded the invoice button
		// does nothing.
		if (notice == null) {
			return;
		}
	 Map<String, Object> map = new HashMap<String, Object>();
	 // The invoice is requested for the notice's uid, not for the logged-in user.
	 map.put("uid", notice.getUid());
		super.getDataFromServer(new RequestModel(R.string.url_GetInvoiceInfo,context,map,new InvoiceInfoJson()),getInvoiceInfoCallBack);
	}
	//显示发票信息
	private void getRevenue(){
		// Builds the invoice dialog from edit_dialog_material and fills nine of its ten fields
		// from invoiceInfo; the details field is left empty.
		LayoutInflater factory = LayoutInflater.from(MaterialNeedInfoDetailsActivity.this);
		final View textEntryView = factory.inflate(R.layout.edit_dialog_material, null);
		final EditText editText_activity_dialog_materal_unit_name = (EditText)textEntryView.findViewById(R.id.editText_activity_dialog_materal_unit_name); //单位名称
		final EditText EditText_activity_dialog_material_duty_paragraph  = (EditText)textEntryView.findViewById(R.id.EditText_activity_dialog_material_duty_paragraph);  //纳单位号
		final EditText EditText_activity_dialog_material_register_register = (EditText)textEntryView.findViewById(R.id.EditText_activity_dialog_material_register_register); //注册地址
		final EditText EditText_activity_dialog_material_register_phone =  (EditText)textEntryView.findViewById(R.id.EditText_activity_dialog_material_register_phone);  //注册电话
		final EditText EditText_activity_dialog_material_bank_open   = (EditText)textEntryView.findViewById(R.id.EditText_activity_dialog_material_bank_open);  //开户行
		final EditText EditText_activity_dialog_material_bank_open_number  =(EditText)textEntryView.findViewById(R.id.EditText_activity_dialog_material_bank_open_number); //银行账号
		final EditText EditText_activity_dialog_material_content  =(EditText)textEntryView.findViewById(R.id.EditText_activity_dialog_material_content); //发票明细
		final EditText EditText_activity_dailog_material_harvest_people_name  = (EditText)textEntryView.findViewById(R.id.EditText_activity_dailog_material_harvest_people_name); //收件人姓名
		final EditText EditText_activity_dailog_material_harvest_people_number  = (EditText)textEntryView.findViewById(R.id.EditText_activity_dailog_material_harvest_people_number);    //收件人电话
		final EditText EditText_activity_dailog_material_harvest_people_address =  (EditText)textEntryView.findViewById(R.id.EditText_activity_dailog_material_harvest_people_address);//收件人地址


	
		
		editText_activity_dialog_materal_unit_name.setText(invoiceInfo.getCom());
		EditText_activity_dialog_material_duty_paragraph.setText(invoiceInfo.getNum());
		EditText_activity_dialog_material_register_register.setText(invoiceInfo.getAddress());
		EditText_activity_dialog_material_register_phone.setText(invoiceInfo.getPhone());
		EditText_activity_dialog_material_bank_open.setText(invoiceInfo.getBank());
		EditText_activity_dialog_material_bank_open_number.setText(invoiceInfo.getBankNum());
		EditText_activity_dailog_material_harvest_people_name.setText(invoiceInfo.getName());
		EditText_activity_dailog_material_harvest_people_number.setText(invoiceInfo.getTel());
		EditText_activity_dailog_material_harvest_people_address.setText(invoiceInfo.getAddress1());

		

		// The dialog is shown first and only then given its width and content view, as the inline
		// comment on setContentView requires.
		final Dialog dlg = new Dialog(MaterialNeedInfoDetailsActivity.this,R.style.mydialog);//创建Dialog并设置样式主题   
		dlg.show();//显示对话框   
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();//获取窗体参数   
		lp.width = windowWidth;//设置窗口宽度   
		dlg.getWindow().setAttributes(lp);//设置生效   
		dlg.setContentView(textEntryView);//自定义布局应该在这里添加，要在dialog.show()的后面   
		final Button button_activity_dialog_material_stim =(Button) textEntryView.findViewById(R.id.button_activity_dialog_material_stim);
		Button button_activity_dialog_material_close =(Button) textEntryView.findViewById(R.id.button_activity_dialog_material_close);
		button_activity_dialog_material_stim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The submit check passes only when all ten fields are non-blank after trimming.
				// On a pass the dialog closes; otherwise an error alert says no field may be
				// empty.
				if(!editText_activity_dialog_materal_unit_name.getText().toString().trim().equals("")&&
						!EditText_activity_dialog_material_duty_paragraph.getText().toString().trim().equals("")&&
						!EditText_activity_dialog_material_register_register.getText().toString().trim().equals("")&&
						!EditText_activity_dialog_material_register_phone .getText().toString().trim().equals("")&&
						!EditText_activity_dialog_material_bank_open.getText().toString().trim().equals("")&&
						!EditText_activity_dialog_material_bank_open_number.getText().toString().trim().equals("")&&
						!EditText_activity_dialog_material_content.getText().toString().trim().equals("")&&
						!EditText_activity_dailog_material_harvest_people_name.getText().toString().trim().equals("")&&
						!EditText_activity_dailog_material_harvest_people_number.getText().toString().trim().equals("")&&
						!EditText_activity_dailog_material_harvest_people_address.getText().toString().trim().equals("")){
					dlg.cancel();
				}else{
					AlertDialog dialog = new AlertDialog.Builder(MaterialNeedInfoDetailsActivity.this)
					.setIcon(getResources().getDrawable(R.drawable.login_error_icon))
					.setTitle("Error").setMessage("所有项都不能为空！").create();
					dialog.show();
					}
			}
		});
		
		// The submit button is hidden right after getting its listener, so this dialog serves to
		// display the fetched invoice data.
		button_activity_dialog_material_stim.setVisibility(View.GONE);
		
		button_activity_dialog_material_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
				
			}
		});
	}
	
	private void okPrice(){
		// Confirming the notice starts with judgeInfo; the later steps run from its callbacks.
		judgeInfo();
	}

	private void judgeInfo(){
		// Both notice (from noticeCallBack) and userTel (from getUserCallBack) must have loaded,
		// because the later steps AddInProject and affirmInfo read them.
		if (notice == null || userTel == null) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// Asks whether the notice's jid belongs to the current site, identified by siteid (the
		// stored project id).
		map.put("uid", notice.getJid());
		map.put("siteid", siteid);
		super.getDataFromServer(new RequestModel(R.string.url_checkUserWorkSite,context,map,new JudgeInfoJson()),JudgeInfoCallBack);
	}

	DataCallback<Map<String, Object>> JudgeInfoCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// A res of "0" means the check came back negative, so the supplier is first added to
			// the site through AddInProject. Any other res goes straight to affirmInfo.
			if ("1".equals(paramObject.get("result"))) {
				String  res = (String) paramObject.get("res");
				if ("0".equals(res)) {
					AddInProject();
				}else{
					affirmInfo();
				}
			}else{
				Toast.makeText(MaterialNeedInfoDetailsActivity.this, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	//将该材料商添加到该工地
	private void AddInProject(){
		// Registers the notice's contact (name and tel from userTel) on the current site with
		// fixed field codes. Only on success does it continue to affirmInfo.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("name", userTel.getName());
		map.put("tel", userTel.getTel());
		map.put("is_cam",  "2");
		map.put("type1", "6");      //将该材料商添加到该工地
		map.put("siteid", siteid);
		map.put("status", "3");
		super.getDataFromServer(new RequestModel(R.string.url_addStaff,context,map, new AddPeopleParson()), AddInProjectCallBack);
	}

	//AddInProjectCallBack
	DataCallback<Map<String, Object>> AddInProjectCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if ("1".equals(paramObject.get("result"))) {
				Toast.makeText(MaterialNeedInfoDetailsActivity.this, "以将该材料商添加到工地了", 3000).show();
				affirmInfo();
			}else{
				Toast.makeText(MaterialNeedInfoDetailsActivity.this, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	private void affirmInfo(){
		Map<String, Object> map = new HashMap<String, Object>();
		// Confirms the demand: pid is the notice and jid is the contact loaded by getSendInfo.
		// Success shows the server message and closes the screen.
		map.put("uid", user.getId());
		map.put("pid", noticeId);
		map.put("jid", userTel.getId());
		
		super.getDataFromServer(new RequestModel(R.string.url_affirmDemand,context,map,new JsonParser()),AffirmDemandCallBack);
	}

	DataCallback<Map<String, Object>> AffirmDemandCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Both branches show errmsg; on success it carries the server's confirmation text, and
			// the screen then finishes.
			if ("1".equals(paramObject.get("result"))) {
				Toast.makeText(MaterialNeedInfoDetailsActivity.this, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
				finish();
			}else{
				Toast.makeText(MaterialNeedInfoDetailsActivity.this, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};



	/*
	 * 对回复对话框的显示
	 * */
	private void replay() {
		// Each reply entry point in onClickEvent ends here.
		addOrEdit();
	}

	/*
	 * 对回复对话框的显示
	 * */
	public void addOrEdit() {
		// Builds the reply dialog: a text field, a tappable picture slot and confirm/cancel
		// buttons, sized to windowWidth like the invoice dialog.
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.activity_sitel_replay, null);
		final EditText editText01 = (EditText) textEntryView.findViewById(R.id.editext_activity_new_log_content_et);
		// The image field is reassigned each time the dialog opens, so showImg always draws into
		// the thumbnail of the most recent reply dialog.
		image = (ImageView) textEntryView.findViewById(R.id.imageButton_new_log_phont);
		final Dialog dlg = new Dialog(MaterialNeedInfoDetailsActivity.this,R.style.mydialog);//创建Dialog并设置样式主题   
		dlg.show();//显示对话框   
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();//获取窗体参数   
		lp.width = windowWidth;//设置窗口宽度   
		dlg.getWindow().setAttributes(lp);//设置生效   
		dlg.setContentView(textEntryView);//自定义布局应该在这里添加，要在dialog.show()的后面   
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImg();
			}
		});

		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);

		sureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a loaded notice there is no jid or uid to address the reply to, so the
				// tap does nothing.
				if (notice == null) {
					return;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				String str = "";
				// The reply's jid depends on the user's iden_id: "1" addresses it to the notice's
				// jid, "6" to its uid, and any other value leaves it an empty string.
				if("1".equals(user.getIden_id()))
				{
					str = notice.getJid();
				}
				else if("6".equals(user.getIden_id()))
				{
					str = notice.getUid();
				}
				// Two maps carry the same reply. The String map also holds Utils.getValidate's
				// entries and is used for the multipart upload; the Object map is used for the
				// plain request when no pictures were chosen.
				map.putAll(Utils.getValidate());
				map.put("uid", user.getId());
				map.put("pid", noticeId);
				map.put("content", editText01.getText().toString().trim());
				map.put("jid", str);


				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("uid", user.getId());
				map1.put("pid", noticeId);
				map1.put("content", editText01.getText().toString().trim());
				map1.put("jid", str);
				// The dialog closes immediately; the result arrives later through
				// addUserLogCallBack or handler1.
				send(map,map1);
				dlg.cancel();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancelling drops the pictures picked for this reply, so the next reply starts
				// with an empty list.
				images.clear();
				dlg.cancel();
			}
		});



	}

	//文件上传
	private void send(HashMap<String, String> params,HashMap<String, Object> map) {
		// With at least one picture the reply goes as a multipart upload to app_host plus
		// url_replyPurchase; with none it is a normal request to the same endpoint.
		if (images.size() >0) {
			UploadUtil uploadUtil=UploadUtil.getInstance();
			List<String> list=new ArrayList<String>();
			String urlstr=context.getString(R.string.app_host).toString()+context.getString(R.string.url_replyPurchase);
			List<String>   filepaths = new ArrayList<String>();
			int i =0;
			// Each file is paired with a form name by position. For example, three images give the
			// names pic[0], pic[1] and pic[2], because i is incremented before i-1 is used.
			for (Image b:images) {
				filepaths.add( b.getPath());
				i++;
				list.add("pic["+(i-1)+"]");
			}
			for (String str:filepaths) {
				System.out.println("文件名"+ str.toString());
			}
			UploadUtil uploadUtil1=UploadUtil.getInstance();
			// The listener is set before uploadFilestr is called, so initUpload and onUploadDone
			// from this upload reach this activity.
			uploadUtil1.setOnUploadProcessListener(this);  //设置监听器监听上传状态
			uploadUtil1.uploadFilestr(filepaths, list,urlstr,params);

		}else{
			super.getDataFromServer(new RequestModel(R.string.url_replyPurchase,MaterialNeedInfoDetailsActivity.this,map,new JsonParser()),addUserLogCallBack);
		}
	}
	DataCallback<Map<String, Object>> addUserLogCallBack =  new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Result of a reply without pictures: success toasts and closes the screen, failure
			// shows errmsg and keeps it open.
			if("1".equals(paramObject.get("result"))){
				Toast.makeText(MaterialNeedInfoDetailsActivity.this, "操作成功！", 3000).show();
				finish();
			}else {
				Toast.makeText(MaterialNeedInfoDetailsActivity.this, paramObject.get("errmsg").toString(), 3000).show();
			}
		}
	};




	/**
	 *  选择照片
	 */
	private void selectImg() {
		// Pictures are limited to nine. At nine the chooser is not shown; a toast explains the
		// limit instead.
		if(images.size()<9)
		{
			Log.i("选择图片", "----------");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("请选择操作");
			builder.setPositiveButton("照相机",new ImgCameraLisetener());
			builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//调用系统相册
					Create.systemPhoto(MaterialNeedInfoDetailsActivity.this);
				}
			});
			builder.setNeutralButton("取消", null);
			// 对话框显示
			AlertDialog ad = builder.create();
			ad.show();	
		}else{
			Toast.makeText(MaterialNeedInfoDetailsActivity.this, "最多只能九张", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Path for the camera picture, set by ImgCameraLisetener before the camera opens. It is read
	 * and reset to empty by onActivityResult case 1.
	 */
	private String mFilePath = "";
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", String.valueOf(requestCode));
		switch (requestCode) {
		case 1:// 当选择拍照时调用
			// An empty path means no camera capture is pending, so nothing is added. The path is
			// cleared before the null check, so a failed capture is not retried with the same
			// file.
			if (!mFilePath.equals("")) {
				// 拍照图片
				Image image = Create.cameraCamera(mFilePath);
				mFilePath = "";
				if (image != null) {
					images.add(image);
					showImg(image.getBitmap(), true);
				}
			}
			break;
		case 2:// 当选择从本地获取图片时
			// 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常
			if (data != null) {
				Uri uri= data.getData();
				bitmapFactory(uri);
				ContentResolver resolver = getContentResolver();
				// The cursor from the content resolver is what Create.getImg reads; it is closed
				// afterwards whether or not an Image came back.
				Cursor cursor = resolver.query(uri, null, null,
						null, null);
				Image image = Create.getImg(cursor, uri);

				if (image != null) {
					images.add(image);
					showImg(image.getBitmap(), false);
				}
				if (cursor != null)
					cursor.close();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 采样率
	 * @param uri
	 */
	private void bitmapFactory(Uri uri){
		// Two-pass decode: the first pass reads only the bounds, and the second decodes with a
		// sample size chosen so the picture is no larger than the screen.
		BitmapFactory.Options opts=new BitmapFactory.Options();
		//这个isjustdecodeBounds很重要
		opts.inJustDecodeBounds = true;
		DisplayMetrics dm= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//为了将其缩放，我们需要知道我们的手机的分辨率是多少
		int mScreenWidth= dm.widthPixels;
		int mScreenHeight= dm.heightPixels;
		try {
			BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// For example, a 4000x3000 picture on a 1080x1920 screen gives heightRatio
		// ceil(3000/1920)=2 and widthRatio ceil(4000/1080)=4. The larger value, 4, becomes
		// inSampleSize.
		int heightRatio= (int)Math.ceil(opts.outHeight/ (float)mScreenHeight);
		int widthRatio= (int)Math.ceil(opts.outWidth/(float)mScreenWidth);
		// Subsampling is applied only when both dimensions exceed the screen; if either ratio is 1
		// or less, the default sample size stays.
		if(heightRatio> 1 && widthRatio> 1){
			if(heightRatio> widthRatio){
				opts.inSampleSize= heightRatio;
			}else{
				opts.inSampleSize= widthRatio;
			}
		}
		//查完设置为false，因为有了采样率就要加载图像
		opts.inJustDecodeBounds = false;
		try {
			BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the newest picked picture in the reply dialog's picture slot, replacing any earlier
	 * one; the list still keeps all of them.
	 */
	private void showImg(Bitmap bitmap, boolean isSysUp) {
		image.setImageBitmap(bitmap); 
	}

	@Override
	protected void processLogic() {
		// Reads the notice id and manageId from the intent and uses the stored project id as the
		// site id for judgeInfo and AddInProject.
		Intent intent =getIntent();
		noticeId = intent.getStringExtra("noticeId");
		sone = intent.getStringExtra("manageId");
		siteid = getProjectID;


		
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The bottom button bar is one tenth of the screen height, using integer division: 1920
		// gives 192 and 1925 also gives 192.
		int height = wm.getDefaultDisplay().getHeight()/10*1;
		ViewGroup.LayoutParams pp = reply_send_btn_ll.getLayoutParams();
		pp=reply_send_btn_ll.getLayoutParams();
		pp.height=height;
		reply_send_btn_ll.setLayoutParams(pp);
		
		ViewGroup.LayoutParams send = relativelayout_reply_send_btn.getLayoutParams();	
		// The send and cancel areas each get half the screen width, so together they span the bar;
		// 1080 gives 540 each.
		int widthsend= wm.getDefaultDisplay().getWidth()/2;
		send.width = widthsend;
		relativelayout_reply_send_btn.setLayoutParams(send);
		
		ViewGroup.LayoutParams send1 = relativelayout_reply_cancel_btn.getLayoutParams();	
		send1.width = widthsend;
		relativelayout_reply_cancel_btn.setLayoutParams(send1);
		

		// The notice request starts the whole loading chain; the supplier profile and the contact
		// follow from its callback.
		getNoticeInfo();
		textView_manage_project_name.setText(getProjectName);



	}

	/**
	 * Reads notice.getJid(), so it must run only after notice is set; it is called only from
	 * noticeCallBack.
	 */
	private void getGroupsInfo(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", notice.getJid()); 
		super.getDataFromServer(new RequestModel(R.string.url_getUserGroupsMaterialInfo,context,map,new UserGrouMareInfoJson()),getUserGrouMareInfo);
	}
	
	DataCallback<Map<String, Object>> getUserGrouMareInfo =  new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// On success the fetched profile replaces userGrouMareInfo and fills the supplier
			// panel; the address line is the city name followed directly by the address.
			if(paramObject.get("result").equals("1")){
				userGrouMareInfo = (UserGrouMareInfo) paramObject.get("userGrouMareInfo");
				infoDetailsName.setText(userGrouMareInfo.getName());
				infoDetailsContent.setText(userGrouMareInfo.getIntro());
				infoDetailsTel.setText(userGrouMareInfo.getTel());
				infoDetailsAddress.setText(userGrouMareInfo.getCityname()+userGrouMareInfo.getAddress());
				infoDetailsBrea.setText(userGrouMareInfo.getScalename());
			}else{
				Toast.makeText(context, "材料商详情:"+paramObject.get("errmsg").toString(),Toast.LENGTH_LONG).show();
			}
		}
	};

	/*
	 * 获取公告详情	 
	 */
	private void getNoticeInfo(){
		Map<String, Object> map = new HashMap<String, Object>();
		// The notice is requested as the logged-in user, with noticeId as pid.
		map.put("uid", user.getId()); 
		map.put("pid", noticeId); 
		super.getDataFromServer(new RequestModel(R.string.url_getPurchaseInfo,context,map,new NoticeInfoParser()),noticeCallBack);
	}

	DataCallback<Map<String, Object>> noticeCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Runs only when result is "1"; on any other result nothing is shown and notice stays
			// null, which keeps the invoice, confirm and reply actions inert.
			if(paramObject.get("result").equals("1")){
				notice = new Notice();
				notice = (Notice) paramObject.get("notice");
				// Paymode "1" selects the first payment text, and every other value selects the
				// second; postpone works the same way for the interest terms.
				if ("1".equals(notice.getPaymode())) { 
					textView_zhifu.setText("货到现金支付");
				}else{
					textView_zhifu.setText("货到支票转账");
				}
				if ("1".equals(notice.getPostpone())) {
					textView_yueding.setText("30天内货款免息");
				}else{
					textView_yueding.setText("货款每日计息千分之一");
				}
				
				textView_daoshijian.setText(DateUtil.timesOne(notice.getArrivaltime()));
				
				List<NoticeInfo> noticeInfos = notice.getNoticeInfos();
				//是否需要发票
				if("2".equals(notice.getInvoice())&&("3".equals(sone)||"4".equals(sone))){
					linearLayout_activty_purchase_orders_fa.setVisibility(View.GONE);
				}
				
				// A fresh row list is built, so reloading does not append to the old rows.
				rowcontentlist = new ArrayList<MaterialTableRow>();
				for (int i = 0; i < noticeInfos.size(); i++) {
					MaterialTableRow rcon = new MaterialTableRow();
					// Id and quantity are parsed with Integer.valueOf, so a non-numeric value
					// throws NumberFormatException and stops the loop.
					rcon.setHeadId(Integer.valueOf(noticeInfos.get(i).getId()));
					rcon.setMaterialName(noticeInfos.get(i).getName());
					rcon.setMaterialNum(Integer.valueOf(noticeInfos.get(i).getNum()));
					rcon.setMaterialRand(noticeInfos.get(i).getBrand());
					rcon.setUnits(noticeInfos.get(i).getUnits());//物料单位
					// The price is parsed as an integer count of hundredths. For example, price
					// "1250" with num "4" gives a unit price of 12.5, stored as "12.5", and adds
					// 50.0 to contextPrice.
					int onepric = Integer.parseInt(noticeInfos.get(i).getPrice());
					double pric = onepric/100.0;
					contextPrice += Integer.valueOf(noticeInfos.get(i).getNum())*pric;
					rcon.setMaterialPrice(String.valueOf(pric));
					rowcontentlist.add(rcon);
				}
				total_price_tv.setText("总价："+String.valueOf(contextPrice)); 
				listAdapter = new MyMaterialListAdapter(rowcontentlist);
				table_row_lv.setAdapter(listAdapter);

				// The reply list is read from the same response under "listSitle" and shown with
				// SitelReplayAdapter.
				List<SitelReply> listReplay = (List<SitelReply>) paramObject.get("listSitle");
				reply_lv.setAdapter(new SitelReplayAdapter(MaterialNeedInfoDetailsActivity.this, listReplay));
				// Both follow-up requests use the notice's jid: one fills the supplier panel and
				// one loads userTel for confirming.
				getGroupsInfo();
				getSendInfo(notice.getJid());
			}
		}
	};
	//获取项目的公告的人的信息
	private void getSendInfo(String id) {
		// Loads the name, phone and id of the given user into userTel. judgeInfo, AddInProject and
		// affirmInfo all depend on it.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid",id); 
		super.getDataFromServer(new RequestModel(R.string.url_getUserTelName,context,map,new UserTelNameJson()),getUserCallBack);
	}

	DataCallback<Map<String, Object>> getUserCallBack =  new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if(paramObject.get("result").equals("1")){
				// On failure userTel keeps its earlier value; on a first load it stays null, so
				// okPrice does nothing.
				userTel = (UserTelName) paramObject.get("userTel");
			}else {
				Toast.makeText(context, "获取接收人的信息:"+paramObject.get("errmsg").toString(),Toast.LENGTH_LONG).show();
			}

		}
	}; 


	/**
	 * Camera choice in the picture chooser; it stores the file path from Create.getCameraImage so
	 * onActivityResult case 1 can find the picture.
	 */
	class ImgCameraLisetener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 调用系统照相机
			mFilePath = Create.getCameraImage(MaterialNeedInfoDetailsActivity.this);
		}
	}

	/**
	 * Renders each MaterialTableRow as a five-column TableRow and keeps the header columns at the
	 * same widths.
	 */
	class MyMaterialListAdapter extends BaseAdapter {

		List<MaterialTableRow> myrows;

		public MyMaterialListAdapter( List<MaterialTableRow> myrows) {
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
			// A new row is inflated on every call and convertView is not reused.
			TableRow tRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row,
					null);
			MaterialTableRow rContent = myrows.get(position);
			// A null quantity is written back as 0 on the row object itself, so the cell shows
			// "0/units".
			if (rContent.getMaterialNum()== null) {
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
			// The first column is a 1-based line number, not the item's id.
			table_tv01.setText((position + 1) + "");
			table_tv02.setText(rContent.getMaterialName());
			table_tv03.setText(rContent.getMaterialRand());
			// Quantity and unit share one cell, for example "20/box".
			table_tv04.setText(rContent.getMaterialNum() + "/" + rContent.getUnits());
			table_tv05 = (TextView) tRow.findViewById(R.id.colum05);
			table_tv05.setVisibility(View.VISIBLE);
			table_tv05.setTextColor(Color.WHITE);
			table_tv05.setText(rContent.getMaterialPrice() + "");

			// The columns take 10, 40, 15, 20 and 15 percent of windowWidth, which adds up to the
			// full width. On a 1080-pixel screen that is 108, 432, 162, 216 and 162 pixels.
			table_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), ViewGroup.LayoutParams.FILL_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.4), ViewGroup.LayoutParams.FILL_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15), ViewGroup.LayoutParams.FILL_PARENT));
			table_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), ViewGroup.LayoutParams.FILL_PARENT));
			table_tv05.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15), ViewGroup.LayoutParams.FILL_PARENT));

			// The header cells get the same percentages on every row render, so the titles stay
			// aligned with the data columns.
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), ViewGroup.LayoutParams.FILL_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.4), ViewGroup.LayoutParams.FILL_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15), ViewGroup.LayoutParams.FILL_PARENT));
			table_title_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), ViewGroup.LayoutParams.FILL_PARENT));
			table_title_tv05.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15), ViewGroup.LayoutParams.FILL_PARENT));



			// Only the row at selectedrow is painted green; every other row gets a transparent
			// background.
			if (selectedrow == position) {
				tRow.setBackgroundColor(Color.GREEN);
			} else {
				tRow.setBackgroundColor(Color.alpha(0));
			}

			tRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Tapping a different row selects it, and tapping the selected row again
					// clears the selection to -1.
					if (selectedrow != position) {
						selectedrow = position;

					} else {

						selectedrow = -1;
					}
					// Redraws the whole list so the previously highlighted row loses its color.
					listAdapter.notifyDataSetChanged();
				}
			});

			return tRow;
		}

	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	/*
	 *  文件上传完成
	 * */
	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if(responseCode==1){
			System.out.println("......"+message.toString());
			// The server's response text travels to handler1 as a what-0 message, so it is parsed
			// and shown on the thread that owns the views.
			Message msg=Message.obtain();
			msg.what=0;
			msg.obj=message;
			handler1.sendMessage(msg);  
		} else {
			// On a failed upload the dialog is closed and the message shown through handler1's
			// thread, because the upload may report from another thread.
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
	public void initUpload(int fileSize) {
		// Signals the start of an upload; handler1 answers what 1 by creating and showing the
		// progress dialog that what 0 later dismisses.
		Message msg=Message.obtain();
		msg.what=1;
		handler1.sendMessage(msg);
	}

	/**
	 * Created when the activity is constructed, so it runs messages on the main thread. Case 0
	 * relies on case 1 having already created the dialog.
	 */
	private Handler handler1=new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				Map<String, Object> map=new HashMap<String, Object>();
				try {
					// The upload response is parsed with Parser.copayInfo. Result "1" toasts and
					// closes the screen, another result shows errmsg, and a JSON error is only
					// logged, so the screen stays open.
					map=Parser.copayInfo(String.valueOf(msg.obj));
					if("1".equals(map.get("result"))){
						Toast.makeText(MaterialNeedInfoDetailsActivity.this, "操作成功！",3000).show();
						finish();
					}else {
						Toast.makeText(MaterialNeedInfoDetailsActivity.this, map.get("errmsg").toString(), 3000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("error---"+e.toString());
				}


				break;
			case 1:
				// A new progress dialog is created for each upload and replaces the reference to
				// the previous one.
				dialog=new ProgressDialog(MaterialNeedInfoDetailsActivity.this);
				dialog.setMessage("正在发布中。。。");
				dialog.show();
				break;

			default:
				break;
			}
		};
	};
}
