/*
 * Shows one purchase requirement notice for a work site: it loads the site's project details and
 * the notice, builds a priced material table, lists the replies, and fills in the other party's
 * name and phone. Two requests start in processLogic, and each callback fills its own views. The
 * notice callback then loads the other party into userTel, which the call, message and confirm
 * steps read later. A reply goes out as a plain request, or as a multipart upload when photos were
 * picked; the upload reports back through the UploadUtil listener methods and handler1. In one
 * mode, clicking a row opens a dialog that edits its price locally and sends the new price in
 * cents.
 */
package com.bravatia.projectcloud.activity.groups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.activity.CheckoutActivity;
import com.bravatia.projectcloud.adapter.SitelReplayAdapter;
import com.bravatia.projectcloud.bean.Image;
import com.bravatia.projectcloud.bean.MaterialProjectInfo;
import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.bean.NoticeInfo;
import com.bravatia.projectcloud.bean.SitelReply;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserTelName;
import com.bravatia.projectcloud.entity.MaterialTableRow;
import com.bravatia.projectcloud.parser.AddPeopleParson;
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
 * Receives clicks from the view ids registered in setListener and upload progress through
 * UploadUtil.OnUploadProcessListener; the shared fields below carry state between the dialogs, the
 * server callbacks and the upload callbacks.
 */
public class GroupsRequirementActivity  extends BaseActivity implements UploadUtil.OnUploadProcessListener,AdapterView.OnItemClickListener{
	
	 private Button phone_btn;
	 private Button message_btn;
	 private NoScrollListView table_row_lv;
	 private Button reply_send_btn;
	 private RelativeLayout reply_send_btn_ll;
	 private ImageView image;
	 private User user;
	 
	 private NoScrollListView reply_lv;
	 private TextView table_title_tv01,table_title_tv02,table_title_tv03,table_title_tv04,table_title_tv05;
	 private TextView table_tv01, table_tv02, table_tv03, table_tv04,table_tv05;
	 private ImageButton ib_back;
	 private RelativeLayout notice_content_rl;
	 private TextView textView_groups_requirement_project_name;
	 
	 private TextView purchaseOrdersAddreesProject,purchaseOrdersNameProject,purchaseOrdersDateProject,purchaseOrdersDayProject;
	 private Button purchaseOrdersPingmian;
	 private TextView textView_activity_opurchase_orders_title,textView_activity_add_material_type,textView_activity_add_material_time,textView_activity_add_material_title;
	 private TextView total_price_tv;
	 private String getProjectName;
	 /**
	  * Screen width in pixels, set in loadViewLayout; dialogs are stretched to it and table
	  * columns take fixed fractions of it.
	  */
	 private int windowWidth;
	 /**
	  * The other party's name, phone and id from getUserCallBack; AddInProject and affirmInfo read
	  * it, so they need that response to have arrived first.
	  */
	 private UserTelName userTel;
	 
	 private TextView sender_name_tv,sender_type,textView_phone_number;
	 
	 /**
	  * Photos picked for the reply being written; when this list is non-empty, send uploads them
	  * instead of making a plain request.
	  */
	 private List<Image> images=new ArrayList<Image>();//相册选中的图片
	 
	 /**
	  * One entry per material row, in the same order as the table positions, so selectedrow
	  * indexes straight into it.
	  */
	 private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();
	 private MaterialProjectInfo matepro;//获取项目的信息

	 
	private Notice notice;
	private String noticeId;
	private ProgressDialog progressDialog;
	 
	private LinearLayout linearLayout_activity_break;
	
    private LinearLayout cobackLie;
    
    int rownum = 0;
	/**
	 * Table position of the highlighted row, or -1 when none is selected; toggled by row clicks
	 * and read by addOrEdites and updateInfo.
	 */
	int selectedrow = -1;
	private List<TableRow> rowlist = new LinkedList<TableRow>();
	private BaseAdapter listAdapter;
	/**
	 * Value of the "manageId" extra: "4" hides the reply area and stretches the scroll view, and
	 * "3" together with identity "5" shows coback_lie and allows price editing.
	 */
	private String sone;
	/**
	 * Upload progress dialog; it is created on SHOWDIALOG and dismissed on MISSIALOG or when an
	 * upload fails.
	 */
	private ProgressDialog dialog;
	private String siteid;
	private ScrollView scrollViewSell;
	
	public GroupsRequirementActivity() {
		 
	}
	
	public Handler handler;
	/**
	 * Running total in yuan of quantity times unit price, added to for each row in noticeCallBack.
	 */
	private double contextPrice;
	 /**
	  * Message codes for handler1: initUpload sends SHOWDIALOG, and a successful upload sends
	  * MISSIALOG with the response text.
	  */
	 protected static final int MISSIALOG = 0;
	 private static final int SHOWDIALOG = 1;
	 
	
	 /**
	  * The project name and user are read before super.onCreate, so they are already set for any
	  * code the base class runs from it.
	  */
	 protected void onCreate(Bundle savedInstanceState) {
		 getProjectName=Utils.getProjectName(this);
		 user=Utils.getUser(this);
		 super.onCreate(savedInstanceState);
	 }
	 
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_groups_requirement);
		//获取屏幕的宽度
		Display display = getWindowManager().getDefaultDisplay();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		windowWidth = display.getWidth();
	}

	@Override
	protected void findViewById() {
		
		table_row_lv = (NoScrollListView) findViewById(R.id.table_row_lv);
		reply_lv = (NoScrollListView) findViewById(R.id.reply_lv_one);
		
		table_title_tv01 = (TextView) findViewById(R.id.table_title_tv01);
        table_title_tv02 = (TextView) findViewById(R.id.table_title_tv02);
        table_title_tv03 = (TextView) findViewById(R.id.table_title_tv03);
        table_title_tv04 = (TextView) findViewById(R.id.table_title_tv04);
        table_title_tv05 = (TextView) findViewById(R.id.table_title_tv05);
        
    	purchaseOrdersAddreesProject = (TextView)findViewById(R.id.textView_activity_purchase_orders_address);
    	purchaseOrdersNameProject = (TextView)findViewById(R.id.textView_activity_purchase_orders_name);
    	purchaseOrdersDateProject = (TextView)findViewById(R.id.textView_activity_purchase_orders_date);
    	purchaseOrdersDayProject = (TextView)findViewById(R.id.textView_activity_purchase_orders_day);
    	
    	purchaseOrdersPingmian = (Button)findViewById(R.id.button_activity_purchase_orders_pingmian);
    	
    	textView_activity_add_material_type = (TextView)findViewById(R.id.textView_activity_add_material_type);
    	textView_activity_add_material_time = (TextView)findViewById(R.id.textView_activity_add_material_time);
    	textView_activity_add_material_title = (TextView)findViewById(R.id.textView_activity_add_material_title);
    	total_price_tv = (TextView)findViewById(R.id.total_price_tv);
    	reply_send_btn=(Button) findViewById(R.id.reply_send_btn);
    	reply_send_btn_ll=(RelativeLayout) findViewById(R.id.reply_send_btn_ll);
    	
    	sender_type=(TextView) findViewById(R.id.sender_type);
    	sender_name_tv=(TextView) findViewById(R.id.sender_name_tv);
    	
    	textView_phone_number=(TextView) findViewById(R.id.textView_phone_number);
    	
    	phone_btn=(Button) findViewById(R.id.phone_btn);
    	message_btn=(Button) findViewById(R.id.message_btn);
    	
		
		textView_activity_opurchase_orders_title = (TextView)findViewById(R.id.textView_activity_opurchase_orders_title);
		notice_content_rl = (RelativeLayout)findViewById(R.id.notice_content_rl);
		
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_purchase_orders_black);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
		

		textView_groups_requirement_project_name = (TextView)findViewById(R.id.textView_groups_requirement_project_name);
		linearLayout_activity_break = (LinearLayout)findViewById(R.id.linearLayout_activity_break);
		
		scrollViewSell=(ScrollView) findViewById(R.id.scrollView_sell);
		
		//两个button在一起
		cobackLie=(LinearLayout) findViewById(R.id.coback_lie);
		
	}

	@Override
	protected void setListener() {
		purchaseOrdersPingmian.setOnClickListener(this);
		reply_send_btn.setOnClickListener(this);
		phone_btn.setOnClickListener(this);
		message_btn.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
		table_row_lv.setOnItemClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch(v.getId()){
		case R.id.linearLayout_activity_break:
			finish();
			break;
		// Opens CheckoutActivity with the project info; matepro stays null until
		// getProjectInfoCallBack has run.
		case R.id.button_activity_purchase_orders_pingmian:
			Intent intent = new Intent(this, CheckoutActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("matepro", matepro);
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
		case R.id.phone_btn:
			// The number is whatever getUserCallBack put in the text view; ACTION_CALL dials it
			// directly rather than opening the dialer.
			String str = textView_phone_number.getText().toString().trim();
			Intent intentt = new Intent();
        	intentt.setAction(Intent.ACTION_CALL);
        	intentt.setData(Uri.parse("tel:"+str));
        	startActivity(intentt);
			break;
		case R.id.message_btn:
			String strs = textView_phone_number.getText().toString().trim();
			Intent intents = new Intent();
			// ACTION_SENDTO with an smsto: URI opens a messaging app already addressed to that
			// number.
			intents.setAction(Intent.ACTION_SENDTO);
			intents.setData(Uri.parse("smsto:"+strs));
			startActivity(intents);
			break;
		case R.id.reply_send_btn:
			replay();
			break;
		default:
			break;
		}
	}

	private void okPrice(){
			judgeInfo();
	}
	
	/**
	 * Asks the server whether the notice's jid is already on this site; JudgeInfoCallBack then
	 * either adds that person first or goes straight to confirming.
	 */
	private void judgeInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("uid", notice.getJid());
		map.put("siteid", siteid);
		super.getDataFromServer(
				new RequestModel(R.string.url_checkUserWorkSite, context, map,
						new JudgeInfoJson()), JudgeInfoCallBack);
	}

	/**
	 * Registers the loaded other party (userTel) as staff on the site for the current user, with
	 * fixed codes for is_cam, type1 and status.
	 */
	private void AddInProject() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid",user.getId());
		map.put("name", userTel.getName()); 
		map.put("tel", userTel.getTel()); 
		map.put("is_cam", "2");
		map.put("type1", "5");
		map.put("siteid", siteid); 
		map.put("status", "3"); 
			
		super.getDataFromServer(
				new RequestModel(R.string.url_addStaff, context, map,
						new  AddPeopleParson()), AddInProjectCallBack);
	}
	
	DataCallback<Map<String, Object>> JudgeInfoCallBack=new DataCallback<Map<String, Object>>() {

		public void processData(Map<String, Object> paramObject) {
			// With result "1", a res of "0" leads to AddInProject and then affirmInfo; any other
			// res leads to affirmInfo alone. A different result only shows the server's errmsg.
			if ("1".equals(paramObject.get("result"))) {
				String res=(String) paramObject.get("res");
				if ("0".equals(res)) {
					AddInProject();
				} else {
					affirmInfo();
				}
			} else {
				Toast.makeText(GroupsRequirementActivity.this, paramObject.get("errmsg").toString(),Toast.LENGTH_LONG).show();
			}	
		}
	}; 

	
	DataCallback<Map<String, Object>> AddInProjectCallBack=new DataCallback<Map<String, Object>>() {

		public void processData(Map<String, Object> paramObject) {
			// After the staff record is added, the confirm step runs, completing the chain
			// judgeInfo, AddInProject, affirmInfo.
			if ("1".equals(paramObject.get("result"))) {
				Toast.makeText(GroupsRequirementActivity.this,"以将该班组长添加到工地了",3000).show();
				affirmInfo();
			} else {
				Toast.makeText(GroupsRequirementActivity.this,paramObject.get("errmsg").toString(),Toast.LENGTH_LONG).show();
			}
		}
	};
	
	DataCallback<Map<String, Object>> AffirmDemandCallBack=new DataCallback<Map<String, Object>>() {

		public void processData(Map<String, Object> paramObject) {
			// On success the server's errmsg text is shown as the message before the activity
			// closes.
			if ("1".equals(paramObject.get("result"))) {
				Toast.makeText(GroupsRequirementActivity.this, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(GroupsRequirementActivity.this,paramObject.get("errmsg").toString(),Toast.LENGTH_LONG).show();
			}	
		}
	};
	
	/**
	 * Confirms the demand for this notice, with jid taken from userTel; this needs getUserCallBack
	 * to have loaded the other party.
	 */
	private void affirmInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("pid", noticeId);
		map.put("jid", userTel.getId());
		super.getDataFromServer(
				new RequestModel(R.string.url_affirmDemand, context, map,
						new JsonParser()), AffirmDemandCallBack);
	}
	
	
	private void replay() {
			addOrEdit();
	}
	
	
	/**
	 * Handles the reply sent without photos: success closes the activity, and failure keeps it
	 * open and shows errmsg.
	 */
	DataCallback<Map<String, Object>> addUserLogCallBack=new DataCallback<Map<String, Object>>() {
		public void processData(Map<String, Object> paramObject) {
			if("1".equals(paramObject.get("result"))) {
				Toast.makeText(GroupsRequirementActivity.this,"操作成功",3000).show();
				GroupsRequirementActivity.this.finish();   //结束Activity&从堆栈中移除 
			}else{
				Toast.makeText(GroupsRequirementActivity.this,paramObject.get("errmsg").toString(),Toast.LENGTH_LONG).show();
			}
		}
	};
	
	 /**
	  * Opens the reply dialog and makes its ImageView the target of the image field, so a later
	  * picked photo is shown in this dialog.
	  */
	 public void addOrEdit() {
		 View textEntryView = LayoutInflater.from(this).inflate(R.layout.activity_sitel_replay, null);
		 final EditText editText01 = (EditText) textEntryView.findViewById(R.id.editext_activity_new_log_content_et);
		 image = (ImageView) textEntryView.findViewById(R.id.imageButton_new_log_phont);// 照片
		 final Dialog dlg = new Dialog(this, R.style.mydialog);
		// 安卓代码设置宽高  
           dlg.show();  
            // The window attributes are changed after show(), and the width is set to the full
            // screen width before the content view is attached.
            android.view.WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();  
            lp.width = windowWidth;
            dlg.getWindow().setAttributes(lp);  
            dlg.setContentView(textEntryView);  
		 
		image.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				selectImg();				
			}
		});
		 
		
		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
		
		// Builds the same reply twice: a String map that also carries the Utils.getValidate
		// entries, for the multipart upload, and an Object map for the plain request.
		sureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				HashMap<String, String> map=new HashMap<String, String>();
				String str="";
				// The recipient depends on role: identity "1" replies to the notice's jid, and
				// identity "5" replies to its uid. For any other identity jid is sent as "".
				if("1".equals(user.getIden_id())){
					str=notice.getJid();
				}else if("5".equals(user.getIden_id())){
					str=notice.getUid();	
				}
				// The validation entries go in first, so uid, pid, content and jid overwrite any
				// keys with the same names.
				map.putAll(Utils.getValidate());
				map.put("uid",user.getId());
				map.put("pid", noticeId);
				map.put("content", editText01.getText().toString().trim());
				map.put("jid", str);
				
				HashMap<String, Object> map1=new HashMap<String, Object>();
				map1.put("uid",user.getId());
				map1.put("pid", noticeId);
				map1.put("content", editText01.getText().toString().trim());
				map1.put("jid", str);
				send(map,map1);
				// The dialog closes right away; the outcome arrives later through
				// addUserLogCallBack or onUploadDone.
				dlg.cancel();
			}
		});
		 
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}
	
	/**
	 * Chooses the transport by the images list: photos go as a multipart upload to app_host joined
	 * with url_replyPurchase, and otherwise map goes through getDataFromServer.
	 */
	private void send(HashMap<String, String> params,HashMap<String, Object> map){
		UploadUtil uploadUtil=null;
		
		if (images.size()>0) {
			uploadUtil=UploadUtil.getInstance();
		
			List<String> list=new ArrayList<String>();
			String urlstr=context.getString(R.string.app_host).toString().
	                concat(context.getString(R.string.url_replyPurchase));
		
			  List<String> filepaths=new ArrayList<String>();
			  int i=0;
			  // Each path gets a field name from its index; for example, two photos are sent as
			  // pic[0] and pic[1].
			  for (Image b : images) {
				  filepaths.add(b.getPath());
				  list.add("pic["+(i++)+"]");
			  }
			  for (String str : filepaths) {
				  System.out.println("文件名"+str.toString());
			}
			uploadUtil = UploadUtil.getInstance();
			// The listener is set before the upload starts, so initUpload and onUploadDone reach
			// this activity.
			uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
			uploadUtil.uploadFilestr(filepaths,list,urlstr,params);
		}else {
			super.getDataFromServer(
			  new RequestModel(R.string.url_replyPurchase, this,
					  map, new JsonParser()),
					  addUserLogCallBack);
		}	
	}

	/**
	 * Lets the user pick a camera shot or a gallery image; the gallery uses request code 2, which
	 * onActivityResult handles as the album case.
	 */
	private void selectImg() {
		Log.i("选择图片", "----------");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请选择操作");
		builder.setPositiveButton("照相机", new ImgCameraLisetener());

		builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {		
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 2);
			}
		});
		builder.setNeutralButton("取消", null);
		builder.create().show();
	}
	
	/**
	 * Stores the path from Create.getCameraImage; case 1 in onActivityResult reads it.
	 */
	class ImgCameraLisetener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface arg0, int arg1) {
			mFilePath = Create.getCameraImage(GroupsRequirementActivity.this);
		}

	}
	
	/**
	 * Path of a pending camera shot; "" means none is pending, and it is cleared after use so that
	 * later results do not pick it up again.
	 */
	private String mFilePath="";
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Image image=null;
		Log.i("添加照片", String.valueOf(requestCode));
		switch (requestCode) {

		case 1:// 相机
			// Only acts when a camera path was stored; the picture read from it is appended to
			// images and shown in the dialog.
			if (!mFilePath.equals("")) {
				image=Create.cameraCamera(mFilePath);
				mFilePath = "";
				if (image!=null) {
					images.add(image);
					showImg(image.getBitmap(), true);
				}			
			}
			break;

		case 2:// 相册
			
			// A null intent, for example when the gallery is cancelled, leaves images as they are.
			if (data != null) {
				Uri uri = data.getData();
				bitmapFactory(uri);
				Cursor cursor = this.getContentResolver().query(uri, null,
						null, null, null);
				// Create.getImg builds the Image from the query cursor and the URI; the cursor is
				// closed afterwards and null-checked because the query can return null.
				image=Create.getImg(cursor, uri);
				 if (image!=null) {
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
	
	
	private void bitmapFactory(Uri uri){
		//图片过大，手动设置大小
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;   //只获得图片属性，并不加载图片
					DisplayMetrics dm = new DisplayMetrics();
					 getWindowManager().getDefaultDisplay().getMetrics(dm);  
					int width=dm.widthPixels;
					int height=dm.heightPixels;
					int heightRadio=(int) Math.ceil((float)options.outHeight/(float)height);//图片的高，图片的原始高
					int widthRadio=(int) Math.ceil((float)options.outWidth/(float)width); //图片的宽
					if (heightRadio>1&&widthRadio>1){
						if (heightRadio>widthRadio)
							options.inSampleSize=heightRadio;
						else
							options.inSampleSize=widthRadio;
					}
					options.inJustDecodeBounds = false;
					try {
						BitmapFactory.decodeStream(
								this.getContentResolver().openInputStream(uri), null,
								options);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
	}
	
	
	@SuppressWarnings("deprecation")
	private void showImg(Bitmap bitmap, boolean isSysUp) {
		image.setImageBitmap(bitmap);
		
	}
	

	
	/**
	 * Reads the notice id, mode and site id from the intent, adjusts the layout for the mode, then
	 * starts both loading requests.
	 */
	protected void processLogic() {
		Intent intent=getIntent();
		noticeId=intent.getStringExtra("noticeId");
		sone=intent.getStringExtra("manageId");
		siteid=intent.getStringExtra("siteid");
		
		if("4".equals(sone)){
			reply_send_btn_ll.setVisibility(View.GONE);
			textView_activity_opurchase_orders_title.setText("采购报价单");
			// In mode "4" the scroll view is made as tall as the screen, in pixels.
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			
			ViewGroup.LayoutParams pp = scrollViewSell.getLayoutParams();
			pp = scrollViewSell.getLayoutParams();
			pp.height = height;
			scrollViewSell.setLayoutParams(pp);
			
		}
		
		if("3".equals(sone)&&"5".equals(user.getIden_id())){
			cobackLie.setVisibility(View.VISIBLE);
		}
		
		// Both requests start one after the other; the notice callback fills the table and then
		// starts the third request, for the other party.
		getProjectInfo();
		getNoticeInfo();
		
		textView_groups_requirement_project_name.setText(getProjectName);
		
	}
	
	
	/**
	 * Loads the name and phone for the given user id, which is the notice's uid or jid depending
	 * on the viewer's role.
	 */
	private void getSendInfo(String id){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("uid", id);
		super.getDataFromServer(new RequestModel(R.string.url_getUserTelName,
				context, map, new UserTelNameJson()), getUserCallBack);
	}
	
	DataCallback<Map<String, Object>> getUserCallBack = new DataCallback<Map<String, Object>>() {

		public void processData(Map<String, Object> paramObject) {
			if(paramObject.get("result").equals("1")){
				// Kept in userTel for the confirm and staff steps as well as for display.
				userTel=(UserTelName)paramObject.get("userTel");
				sender_name_tv.setText(userTel.getName());
				textView_phone_number.setText(userTel.getTel());				
			}else{
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
			
		}
	}; 
	
	private void getProjectInfo(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("siteid", siteid);
		super.getDataFromServer(new RequestModel(R.string.url_GetWorkSiteInfo, context,map,new MaterialProjectInfoJson()),getProjectInfoCallBack);
	}
	
	DataCallback<Map<String, Object>> getProjectInfoCallBack = new DataCallback<Map<String, Object>>() {
		public void processData(Map<String, Object> paramObject) {
			if(paramObject.get("result").equals("1")){
				
				matepro = new MaterialProjectInfo();
				matepro = (MaterialProjectInfo) paramObject.get("matepro");
				
				// City and address are joined with no separator, and worktime is formatted through
				// DateUtil.timesOne.
				purchaseOrdersAddreesProject.setText(matepro.getCity()+matepro.getAddress());
		    	purchaseOrdersNameProject.setText(matepro.getOwnerName());
		    	purchaseOrdersDateProject.setText(DateUtil.timesOne(String.valueOf(matepro.getWorktime())));
		    	purchaseOrdersDayProject.setText(matepro.getDays());
		}else{
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
		}
		}
	};
	
	private void	getNoticeInfo(){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("pid", noticeId);
		super.getDataFromServer(new RequestModel(R.string.url_getPurchaseInfo, context, map, new NoticeInfoParser()),
				                                    noticeCallBack);
	}
	
	/**
	 * Fills the notice header, rebuilds rowcontentlist and the total, attaches the material and
	 * reply adapters, and then loads the other party.
	 */
	DataCallback<Map<String, Object>> noticeCallBack=new DataCallback<Map<String, Object>>() {

		public void processData(Map<String, Object> paramObject) {
			if(paramObject.get("result").equals("1")){
				notice =new Notice();
				notice=(Notice) paramObject.get("notice");
				textView_activity_add_material_time.setText(DateUtil.timesOne(notice.getEndtime()));
				textView_activity_add_material_type.setText(notice.getTypeName());
				textView_activity_add_material_title.setText(notice.getTitle());
				List<NoticeInfo> noticeInfos = notice.getNoticeInfos();
				
				rowcontentlist = new ArrayList<MaterialTableRow>();
				
				for (int i = 0; i < noticeInfos.size(); i++) {
					MaterialTableRow row = new MaterialTableRow();
					
					// id, num and price must be integer strings; Integer.valueOf and parseInt
					// throw NumberFormatException otherwise.
					row.setHeadId(Integer.valueOf(noticeInfos.get(i).getId()));
					row.setMaterialName(noticeInfos.get(i).getName());
					row.setMaterialNum(Integer.valueOf(noticeInfos.get(i).getNum()));
					row.setUnits(noticeInfos.get(i).getUnits());
					row.setMaterialRand(noticeInfos.get(i).getBrand());
					int one = Integer.parseInt(noticeInfos.get(i).getPrice());
					// 价格以分为单位
					double price = one/100.0;
					
					// For example, a quantity of 4 at 12.5 adds 50.0 to the total.
					contextPrice = contextPrice + Integer.valueOf(noticeInfos.get(i).getNum()) *price;
					
					// Stored through String.valueOf, so 12.5 shows as "12.5"; prices edited in
					// addOrEdites show two decimals, as "12.50".
					row.setMaterialPrice(String.valueOf(price));
					rowcontentlist.add(row);
				}
				total_price_tv.setText("总价："+ String.valueOf(contextPrice));
				listAdapter = new MyMaterialListAdapter(
						rowcontentlist);
				table_row_lv.setAdapter(listAdapter);
				
				List<SitelReply> sites = (List<SitelReply>) paramObject.get("listSitle");
						
				reply_lv.setAdapter(new SitelReplayAdapter(GroupsRequirementActivity.this,sites));

				// 获取项目经理详情
				if ("5".equals(user.getIden_id())) {
					sender_type.setText("施工公司：");      
					getSendInfo(notice.getUid());
				} else if ("1".equals(user.getIden_id())||"2".equals(user.getIden_id())) { // 判断自己是不是项目经理
					sender_type.setText("班组长："); 
					getSendInfo(notice.getJid());
				}
				
		}
		}
	};

	/**
	 * Left empty: each table row sets its own click listener in getView.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	public void onUploadDone(int responseCode, String message) {
		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if(responseCode==1){//上传成功
			System.out.println("......"+message.toString());
			// The raw response text travels in obj, and handler1 parses it.
			Message message1 = Message.obtain();
			message1.what = MISSIALOG;
			message1.obj = message;
			handler1.sendMessage(message1);
		} else {
			// Posted to handler1 so the dialog is dismissed and the toast shown on that handler's
			// thread.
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
	
	public void onUploadProcess(int uploadSize) {
	
	}

	/**
	 * Sends SHOWDIALOG so the progress dialog is created on handler1's thread.
	 */
	public void initUpload(int fileSize) {
		
		Message message = Message.obtain();
		message.what = SHOWDIALOG;
		handler1.sendMessage(message);
	}
	
/**
 * The no-argument Handler is bound to the looper of the thread that creates the activity, the main
 * thread, so UI work here runs there.
 */
private Handler  handler1 = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case SHOWDIALOG:
				dialog = new ProgressDialog(GroupsRequirementActivity.this);
				dialog.setMessage("正在发布中。。。");
				dialog.show();
				break;
			case MISSIALOG:
	
				// Assumes that SHOWDIALOG from initUpload has already created the dialog.
				dialog.dismiss();
				Map<String, Object> map=new HashMap<String, Object>();
				try {
					// Parser.copayInfo turns the upload response into a map; result "1" closes the
					// activity like addUserLogCallBack does. If parsing throws JSONException, only
					// a log entry is made and the activity stays open.
					map=Parser.copayInfo(String.valueOf(msg.obj));
					if("1".equals(map.get("result"))) {
						Toast.makeText(GroupsRequirementActivity.this,"操作成功",3000).show();
						GroupsRequirementActivity.this.finish();   //结束Activity&从堆栈中移除 
					}else{
						Toast.makeText(GroupsRequirementActivity.this,map.get("errmsg").toString(),Toast.LENGTH_LONG).show();
					}
						
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("error---"+e.toString());
				}
				break;
				
			}
		};
	};
	
	

	 //显示列表
		class MyMaterialListAdapter extends BaseAdapter {

			/**
			 * When built from rowcontentlist this is that same list, so changes made to its rows
			 * appear on the next redraw.
			 */
			List<MaterialTableRow> myrows;

			public MyMaterialListAdapter(List<MaterialTableRow> myrows) {
				this.myrows = myrows;
		    }

			public int getCount() {
				return myrows.size();
			}

			public Object getItem(int arg0) {

				return null;
			}

			public long getItemId(int arg0) {

				return 0;
			}

			/**
			 * Inflates a fresh row for every position, writes into the shared table_tv fields, and
			 * also resizes the header cells.
			 */
			public View getView(final int position, View arg1, ViewGroup arg2) {
			
				TableRow tRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row, null);
			
				MaterialTableRow rContent = myrows.get(position);
				
				// A null quantity is replaced with 0 in the shared row object itself, not only in
				// the view.
				if (rContent.getMaterialNum()==null) {
					rContent.setMaterialNum(0);
				}
				
				
				table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
				table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
				table_tv03 = (TextView) tRow.findViewById(R.id.colum03);
				table_tv04 = (TextView) tRow.findViewById(R.id.colum04);
				
				table_tv01.setTextColor(Color.WHITE);
				table_tv02.setTextColor(Color.WHITE);
				table_tv03.setTextColor(Color.WHITE);
				table_tv04.setTextColor(Color.WHITE);

				
				table_tv01.setText(position+1+"");
				table_tv02.setText(rContent.getMaterialName());
				// Quantity and unit share one cell, for example "4/box".
				table_tv03.setText(rContent.getMaterialNum()+"/"+rContent.getUnits());
				table_tv04.setText(rContent.getMaterialPrice()+"");
				
				
				//宽度百分比
				table_tv01.setLayoutParams(new TableRow.LayoutParams((int)(windowWidth*0.1), ViewGroup.LayoutParams.MATCH_PARENT));
				table_tv02.setLayoutParams(new TableRow.LayoutParams((int)(windowWidth*0.5), ViewGroup.LayoutParams.MATCH_PARENT));
				table_tv03.setLayoutParams(new TableRow.LayoutParams((int)(windowWidth*0.2), ViewGroup.LayoutParams.MATCH_PARENT));
				table_tv04.setLayoutParams(new TableRow.LayoutParams((int)(windowWidth*0.2), ViewGroup.LayoutParams.MATCH_PARENT));
				
				table_title_tv01.setLayoutParams(new TableRow.LayoutParams((int)(windowWidth*0.1), ViewGroup.LayoutParams.MATCH_PARENT));
				table_title_tv02.setLayoutParams(new TableRow.LayoutParams((int)(windowWidth*0.5), ViewGroup.LayoutParams.MATCH_PARENT));
				table_title_tv03.setLayoutParams(new TableRow.LayoutParams((int)(windowWidth*0.2), ViewGroup.LayoutParams.MATCH_PARENT));
				table_title_tv04.setLayoutParams(new TableRow.LayoutParams((int)(windowWidth*0.2), ViewGroup.LayoutParams.MATCH_PARENT));
				
				
				// The selected row gets an opaque green background; Color.alpha(0x0) is 0, so
				// other rows are transparent.
				if (selectedrow==position) {
					tRow.setBackgroundColor(0xff00ff00);
				} else {
					tRow.setBackgroundColor(Color.alpha(0x0));
				}
				
				tRow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						
					// Clicking a new row selects it and, for identity "5" in mode "3", opens the
					// price editor; clicking the selected row again clears the selection to -1.
					// Either way the list is redrawn to update the highlight.
					if (selectedrow!=position) {
					selectedrow = position;
					if ("5".equals(user.getIden_id())&&"3".equals(sone)) {
						addOrEdites();
					}
					
					
				} else
					selectedrow = -1;

				listAdapter.notifyDataSetChanged();
				}
				});
				
			
				return tRow;
			}

		}
		
		/**
		 * Prefills the edit dialog from the row at selectedrow, which must hold a valid index;
		 * only the price field is read back when the user confirms.
		 */
		public void addOrEdites() {
			View textEntryView = LayoutInflater.from(this).inflate(R.layout.activity_groups_update_cass, null);
			 final EditText editText01 = (EditText) textEntryView.findViewById(R.id.row1_et);//名称
			 final EditText editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);//数量
			 final EditText editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);//价格
			
			 MaterialTableRow mate = rowcontentlist.get(selectedrow);
			 editText01.setText(mate.getMaterialName());
			 // Quantity is shown with its unit, for example "4/box", for display only.
			 editText02.setText(String.valueOf(mate.getMaterialNum())+"/"+mate.getUnits());
			 editText03.setText(String.valueOf(mate.getMaterialPrice()));
			 
			    final Dialog dlg = new Dialog(this, R.style.mydialog);
				// 安卓代码设置宽高  
		           dlg.show();  
		            android.view.WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();  
		            lp.width = windowWidth;
		            dlg.getWindow().setAttributes(lp);  
		            dlg.setContentView(textEntryView);
			 
			   Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
				Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
				
				sureButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Locale.US symbols make the decimal separator '.', which Double.valueOf
						// in updateInfo can parse; for example, "12.5" becomes "12.50" and "3"
						// becomes "3.00".
						DecimalFormat df = new DecimalFormat("######0.00",
								new DecimalFormatSymbols(Locale.US));
						String str = editText03.getText().toString().trim();
						// A price that is not a decimal number is refused and the dialog stays open.
						double dan;
						try {
							dan = Double.parseDouble(str);
						} catch (NumberFormatException e) {
							Toast.makeText(GroupsRequirementActivity.this, "价格格式不正确", Toast.LENGTH_LONG).show();
							return;
						}
						String doe = df.format(dan); 
						// The row is changed before updateInfo runs, because updateInfo reads the
						// price back from the row; a new adapter is then set so the table is
						// redrawn.
						rowcontentlist.get(selectedrow).setMaterialPrice(doe);
						listAdapter = new MyMaterialListAdapter(
								rowcontentlist);
						table_row_lv.setAdapter(listAdapter);
						
						updateInfo();
						
						dlg.cancel();
					}
				});
				 
				cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dlg.cancel();
					}
				});

		}
		
		
		
		/**
		 * Only shows a toast; the locally edited row is kept in both cases.
		 */
		DataCallback<Map<String, Object>> UpdateCallBack=new DataCallback<Map<String, Object>>() {

			public void processData(Map<String, Object> paramObject) {
				if(paramObject.get("result").equals("1")){
					Toast.makeText(GroupsRequirementActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
					
				}else{
					Toast.makeText(GroupsRequirementActivity.this, "error:"+paramObject.get("errmsg"), Toast.LENGTH_LONG).show();
				}
				
			}
		};
		
		private void updateInfo() {
			// infoid is the headId taken from the notice info id when the table was built.
			String infoid = String.valueOf(rowcontentlist.get(selectedrow).getHeadId());
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("infoid", infoid);
			String str = rowcontentlist.get(selectedrow).getMaterialPrice();
			double model = Double.valueOf(str);
			model = model*100;
			// The row stores the price in yuan as text, so it is scaled back to cents and rounded,
			// as 0.29 * 100 is 28.999... For example, "12.50" becomes 1250.0 and is sent as "1250".
			map.put("price", String.valueOf(Math.round(model)));
			super.getDataFromServer(new RequestModel(R.string.url_updatePrice,
					context, map, new JsonParser()), UpdateCallBack);
			
		}	
}
