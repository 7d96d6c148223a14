/*
 * Shows one purchase notice for the current site and lets the user reply to it, call or message
 * the other party, or confirm the demand. processLogic starts two independent server requests, for
 * site info and for the notice, and their callbacks fill separate views. noticeCallBack rebuilds
 * the material table and the reply list, then requests the sender's name and phone number. A reply
 * goes through a dialog that can attach camera or album images. When images are attached it is
 * sent as a multipart upload whose result comes back through onUploadDone and handler1. Otherwise
 * it is sent as a plain request. State shared across these paths lives in notice, matepro, images,
 * mFilePath and selectedrow.
 */
package com.bravatia.projectcloud.activity.groups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.bravatia.projectcloud.parser.JsonParser;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 班组长采购页面
 */
public class GroupsHeadmanActivity extends BaseActivity implements
		UploadUtil.OnUploadProcessListener {
	private static final int SHOWDIALOG = 1;
	private LinearLayout linearLayout_activity_break, reply_send_btn_ll;
	private ImageButton ib_back;
	private NoScrollListView reply_lv;
	private TextView total_price_tv;
	private Button reply_send_btn, phone_btn, message_btn, reply_cancel_btn;
	private RelativeLayout notice_content_rl;
	// 采购基本物料表格内容-----------------------------------------
	protected static final int MISSIALOG = 0;
	private NoScrollListView table_row_lv;
	private TextView textView_good_handman_project_name;
	private TextView textView_activity_opurchase_orders_title;
	private TextView textView_activity_add_material_title;
	private TextView textView_activity_add_material_type;
	private TextView textView_activity_add_material_time;
	private ImageView image;
	private TextView sender_name_tv;
	private TextView textView_phone_number;
	private TextView sender_type;
	/**
	 * Recomputed from zero in each successful noticeCallBack as the sum of quantity times unit
	 * price, with the unit price already divided by 100.
	 */
	private double contextPrice;// 保存总价
	private String getProjectID;// 工地ID
	private String getProjectName;// 工地姓名
	private TextView purchaseOrdersAddreesProject;
	private TextView purchaseOrdersNameProject;
	private TextView purchaseOrdersDateProject;
	private TextView purchaseOrdersDayProject;

	private User user;
	/**
	 * Stays null until noticeCallBack succeeds. The reply dialog's confirm button does nothing
	 * while it is null.
	 */
	private Notice notice;
	/**
	 * Stays null until getProjectInfoCallBack succeeds. The pingmian button passes whatever value
	 * it holds at click time to CheckoutActivity.
	 */
	private MaterialProjectInfo matepro;
	/**
	 * Taken from the "noticeId" intent extra and sent as "pid" in the notice, reply and confirm
	 * requests.
	 */
	private String noticeId;
	/**
	 * These cell views are reassigned on every getView call, so they only refer to the most
	 * recently built row.
	 */
	private TextView table_tv01;// 序号
	private TextView table_tv02;// 物料名称
	private TextView table_tv03;// 数量
	private TextView table_tv04;// 单价
	private TextView table_tv05;
	/**
	 * Header cells are resized from getView to the same widths as the row cells, so header and
	 * rows line up.
	 */
	private TextView table_title_tv01;// 序号
	private TextView table_title_tv02;// 物料名称
	private TextView table_title_tv03;// 数量
	private TextView table_title_tv04;// 单价
	private TextView table_title_tv05;
	/**
	 * The row click listener calls notifyDataSetChanged on this adapter to repaint the selection
	 * highlight.
	 */
	private BaseAdapter listAdapter;
	// 采购基本物料表格内容-----------------------------------------
	public Handler handler;
	private ProgressDialog progressDialog;
	/**
	 * Images picked for the pending reply. The list is cleared once an upload starts or when the
	 * reply dialog is cancelled.
	 */
	private List<Image> images = new ArrayList<Image>();
	private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();
	int rownum = 0;// 表格中已有的行数
	/**
	 * Position of the highlighted table row, or -1 when no row is selected.
	 */
	int selectedrow = -1;// 所选中行
	private List<TableRow> rowlist = new LinkedList<TableRow>();
	/**
	 * Width in pixels, used for the reply dialog width and for the table column widths.
	 */
	private int windowWidth;
	private Button purchaseOrdersPingmian;

	@Override
	protected void onCreate(Bundle arg0) {
		// 获取工地ID
		getProjectID = Utils.getProjectID(GroupsHeadmanActivity.this);
		// 获取工地姓名
		getProjectName = Utils.getProjectName(GroupsHeadmanActivity.this);
		// 获取User
		user = Utils.getUser(GroupsHeadmanActivity.this);

		// The project ID, project name and user are read before super.onCreate, so they already
		// hold values while the base class's onCreate runs.
		super.onCreate(arg0);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_groups_headman);
		Display display = getWindowManager().getDefaultDisplay();
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		// Captured during layout loading, so it is set before any dialog or table row that depends
		// on it is built.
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

		purchaseOrdersAddreesProject = (TextView) findViewById(R.id.textView_activity_purchase_orders_address);
		purchaseOrdersNameProject = (TextView) findViewById(R.id.textView_activity_purchase_orders_name);
		purchaseOrdersDateProject = (TextView) findViewById(R.id.textView_activity_purchase_orders_date);
		purchaseOrdersDayProject = (TextView) findViewById(R.id.textView_activity_purchase_orders_day);
		purchaseOrdersPingmian = (Button) findViewById(R.id.button_activity_purchase_orders_pingmian);

		textView_activity_add_material_type = (TextView) findViewById(R.id.textView_activity_add_material_type);// 添加物料类型
		textView_activity_add_material_time = (TextView) findViewById(R.id.textView_activity_add_material_time);// 添加物料时间
		textView_activity_add_material_title = (TextView) findViewById(R.id.textView_activity_add_material_title);// 添加物资表头
		total_price_tv = (TextView) findViewById(R.id.total_price_tv);
		reply_send_btn = (Button) findViewById(R.id.reply_send_btn);
		reply_send_btn_ll = (LinearLayout) findViewById(R.id.reply_send_btn_ll);
		sender_type = (TextView) findViewById(R.id.sender_type);
		sender_name_tv = (TextView) findViewById(R.id.sender_name_tv);
		textView_phone_number = (TextView) findViewById(R.id.textView_phone_number);
		phone_btn = (Button) findViewById(R.id.phone_btn);
		message_btn = (Button) findViewById(R.id.message_btn);
		reply_cancel_btn = (Button) findViewById(R.id.reply_cancel_btn);
		textView_activity_opurchase_orders_title = (TextView) findViewById(R.id.textView_activity_opurchase_orders_title);
		notice_content_rl = (RelativeLayout) findViewById(R.id.notice_content_rl);

		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_purchase_orders_black);
		// The back image button closes the screen directly. linearLayout_activity_break does the
		// same through onClickEvent.
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		textView_good_handman_project_name = (TextView) findViewById(R.id.textView_good_handman_project_name);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		// The activity itself is the listener for these views, and onClickEvent switches on their
		// ids.
		purchaseOrdersPingmian.setOnClickListener(this);
		reply_send_btn.setOnClickListener(this);
		phone_btn.setOnClickListener(this);
		message_btn.setOnClickListener(this);
		reply_cancel_btn.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.button_activity_purchase_orders_pingmian:
			// matepro travels as a Serializable extra, so it is null if site info has not arrived
			// yet.
			Intent intent = new Intent(this, CheckoutActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("matepro", matepro);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.phone_btn:
			// The number comes from the text filled by getUserCallBack, so it is empty until that
			// callback has succeeded. ACTION_CALL dials without the user confirming in the dialer.
			String number1 = textView_phone_number.getText().toString().trim();
			Intent calIntent1 = new Intent();
			calIntent1.setAction(Intent.ACTION_CALL);
			calIntent1.setData(Uri.parse("tel:" + number1));
			startActivity(calIntent1);
			break;
		case R.id.message_btn:
			// An "smsto:" URI opens a messaging app addressed to the same displayed number.
			String number = textView_phone_number.getText().toString().trim();
			Intent intent1 = new Intent();
			intent1.setAction(Intent.ACTION_SENDTO);
			intent1.setData(Uri.parse("smsto:" + number));
			startActivity(intent1);
			break;
		case R.id.reply_cancel_btn:
			// This button sends the confirm-demand request rather than dismissing anything.
			// noticeCallBack hides it for identity id "5".
			okPrice();

			break;
		case R.id.reply_send_btn:
			replay();
			break;
		default:
			break;
		}

	}

	/**
	 * Posts uid and the notice id to url_affirmDemand. AffirmDemandCallBack handles the outcome.
	 */
	private void okPrice() {
		Map<String, Object> params1 = new HashMap<String, Object>();
		params1.put("uid", user.getId());
		params1.put("pid", noticeId);
		super.getDataFromServer(new RequestModel(R.string.url_affirmDemand,
				context, params1, new JsonParser()), AffirmDemandCallBack);
	}

	private void replay() {
		addOrEdit();
	}

	// 回复
	public void addOrEdit() {
		// The dialog's ImageView is stored in the image field so that showImg can place the picked
		// picture into it later.
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.activity_sitel_replay, null);
		final EditText editText01 = (EditText) textEntryView
				.findViewById(R.id.editext_activity_new_log_content_et);
		image = (ImageView) textEntryView
				.findViewById(R.id.imageButton_new_log_phont);
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		// The dialog is shown first, and its window is then widened to the activity's full window
		// width.
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = windowWidth;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectImg();

			}
		});

		Button sureButton = (Button) textEntryView
				.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reply needs the notice's jid or uid, so the dialog stays open until the
				// notice has loaded.
				if (notice == null) {
					return;
				}
				HashMap<String, String> params = new HashMap();
				String jId = "";
				// The recipient depends on the user's identity id: "1" uses the notice's jid, "6"
				// uses its uid, and any other id sends an empty jid.
				if ("1".equals(user.getIden_id())) {
					jId = notice.getJid();
				} else if ("6".equals(user.getIden_id())) {
					jId = notice.getUid();
				}
				// params is the String map for the multipart upload and also carries the
				// Utils.getValidate entries. params1 holds the same four fields for the plain
				// request.
				params.putAll(Utils.getValidate());
				params.put("uid", user.getId());
				params.put("pid", noticeId);
				params.put("content", editText01.getText().toString().trim());
				params.put("jid", jId);

				Map<String, Object> params1 = new HashMap<String, Object>();
				params1.put("uid", user.getId());
				params1.put("pid", noticeId);
				params1.put("content", editText01.getText().toString().trim());
				params1.put("jid", jId);
				send(params, params1);
				// The notice is requested again right after sending, so noticeCallBack rebuilds
				// the table and the reply list.
				getNoticeInfo();
				dlg.cancel();

			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the list here keeps pictures picked in a cancelled dialog out of the
				// next reply.
				images.clear();
				dlg.cancel();

			}
		});

	}

	/**
	 * Sends a reply with attached images as a multipart upload to app_host plus url_replyPurchase,
	 * with this activity as the upload listener, so the result arrives in onUploadDone. A reply
	 * without images goes through getDataFromServer to addUserLogCallBack.
	 */
	private void send(HashMap<String, String> params,
			Map<String, Object> params1) {
		if (images.size() > 0) {
			UploadUtil uploadUtil = UploadUtil.getInstance();
			List<String> list = new ArrayList<String>();
			String url = context.getString(R.string.app_host).concat(
					context.getString(R.string.url_replyPurchase));
			List<String> filepaths = new ArrayList<String>();
			int count = 0;
			for (Image img : images) {
				filepaths.add(img.getPath());
				// Post-increment numbers the form fields from zero. For example, two images become
				// fields "pic[0]" and "pic[1]", matched by index with filepaths.
				list.add("pic[" + count++ + "]");
			}

			for (String str : filepaths) {
				System.out.println("文件名" + str.toString());
			}

			uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

			uploadUtil.uploadFilestr(filepaths, list, url, params);
			// The list is cleared as soon as the upload is started, so images are not sent again
			// with the next reply.
			images.clear();

		} else {
			super.getDataFromServer(new RequestModel(R.string.url_replyPurchase,
					GroupsHeadmanActivity.this, params1, new JsonParser()),
					addUserLogCallBack);
		}

	}

	/**
	 * Offers the camera as the positive button, the album as the negative button, and cancel as
	 * the neutral button with no action.
	 */
	private void selectImg() {
		Log.i("选择图片", "----------");
		AlertDialog.Builder builder = new AlertDialog.Builder(this); // AlertDialog的扩展弹出界面
		builder.setTitle("提示"); // 标题
		builder.setMessage("请选择操作"); // 提示
		// 添加确定按钮
		builder.setPositiveButton("照相机", new ImgCameraLisetener());
		// 添加返回按钮
		builder.setNegativeButton("相册",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// Request code 2 is the album branch in onActivityResult.
						startActivityForResult(intent, 2);// 打开相册

					}
				});
		// 添加中立按钮
		builder.setNeutralButton("取消", null);
		// 显示
		builder.create().show();
	}

	/**
	 * Path of the pending camera capture. An empty string means no capture is pending.
	 * onActivityResult consumes the path and resets it.
	 */
	private String mFilePath = "";

	/**
	 * Create.getCameraImage returns the path that onActivityResult later reads under request code
	 * 1.
	 */
	class ImgCameraLisetener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			mFilePath = Create.getCameraImage(GroupsHeadmanActivity.this);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", String.valueOf(requestCode));
		Image img = null;
		switch (requestCode) {
		case 1:
			if (!mFilePath.equals("")) {
				img = Create.cameraCamera(mFilePath);// 通过路径获得照片
				// The path is reset before use, so a later result cannot pick up the same capture
				// twice.
				mFilePath = "";
				if (img != null) {
					images.add(img);
					showImg(img.getBitmap(), true);
				}
			}
			break;
		case 2:
			if (data != null) {
				Uri selectedImage = data.getData();// 获得图片的uri
				bitmapFactory(selectedImage);
				Cursor cursor = this.getContentResolver().query(selectedImage,
						null, null, null, null);
				img = Create.getImg(cursor, selectedImage);// 通过游标获得图片
				if (img != null) {
					images.add(img);
					showImg(img.getBitmap(), false);
				}
				// ContentResolver.query may return null, hence the check before closing the
				// cursor.
				if (cursor != null)
					cursor.close();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes twice. The first pass sets inJustDecodeBounds to read only the size. A sample size
	 * is then taken from the ceiling of the image-to-screen ratios. For example, a 2000x4000 image
	 * on a 1080x1920 screen gives widthRatio ceil(1.85)=2 and heightRatio ceil(2.08)=3, so
	 * inSampleSize becomes 3. The sample size is set only when both ratios exceed 1; otherwise the
	 * default is kept.
	 */
	private void bitmapFactory(Uri uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int heightRatio = (int) Math
				.ceil(options.outHeight / (float) screenHeight);
		int widthRatio = (int) Math.ceil(options.outWidth / (float) screenWidth);
		if (heightRatio > 1 && widthRatio > 1) {
			if (heightRatio > widthRatio) {
				options.inSampleSize = heightRatio;
			} else {
				options.inSampleSize = widthRatio;
			}
		}
		options.inJustDecodeBounds = false;
		try {
			BitmapFactory
					.decodeStream(
							this.getContentResolver().openInputStream(uri),
							null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the bitmap into the ImageView stored by addOrEdit. The result is the same for camera
	 * and album images.
	 */
	private void showImg(Bitmap img, boolean type) {
		if (type) {
			image.setImageBitmap(img);
		} else {
			image.setImageBitmap(img);
		}

	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		noticeId = intent.getStringExtra("noticeId");
		String manageId = intent.getStringExtra("manageId");
		if ("4".equals(manageId)) {
			reply_send_btn_ll.setVisibility(View.GONE);
			textView_activity_opurchase_orders_title.setText("采购报价单");
			ViewGroup.LayoutParams pp = notice_content_rl.getLayoutParams();
			pp.height = 500;
			notice_content_rl.setLayoutParams(pp);

		}

		// The two requests are independent. Each callback fills its own views, so the order in
		// which they arrive does not matter.
		getProjectInfo();
		getNoticeInfo();
		textView_good_handman_project_name.setText(getProjectName);
	}

	// 确认需求回调
	DataCallback<Map<String, Object>> AffirmDemandCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if ("1".equals(paramObject.get("result"))) {
				Toast.makeText(GroupsHeadmanActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent("com.bravatia.manageMaterial");
				startActivity(intent);
			} else {
				Toast.makeText(GroupsHeadmanActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}

		}
	};
	// 请求回复回调
	DataCallback<Map<String, Object>> addUserLogCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			Toast.makeText(GroupsHeadmanActivity.this,
					paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
					.show();

		}
	};

	// 获取发送人
	private void getSendInfo(String senderId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", senderId);
		super.getDataFromServer(new RequestModel(R.string.url_getUserTelName,
				this.context, params, new UserTelNameJson()), getUserCallBack);
	}

	// 获取发送人回调
	DataCallback<Map<String, Object>> getUserCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				UserTelName userTel = (UserTelName) paramObject.get("userTel");

				sender_name_tv.setText(userTel.getName());
				textView_phone_number.setText(userTel.getTel());
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
			}

		}
	};

	// 获取工地信息
	private void getProjectInfo() {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", user.getId());
		params.put("siteid", getProjectID);

		super.getDataFromServer(new RequestModel(R.string.url_GetWorkSiteInfo,
				this.context, params, new MaterialProjectInfoJson()),
				getProjectInfoCallBack);

	}

	// 获取工地信息回调
	DataCallback<Map<String, Object>> getProjectInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				matepro = new MaterialProjectInfo();
				// The freshly created object is replaced at once by the parsed one.
				matepro = (MaterialProjectInfo) paramObject.get("matepro");
				purchaseOrdersAddreesProject.setText(matepro.getCity()
						+ matepro.getAddress());
				purchaseOrdersNameProject.setText(matepro.getOwnerName());
				// worktime is multiplied by 1000 after longValue(), treating it as seconds and
				// converting to milliseconds in long arithmetic. For example, 86400 becomes
				// 86400000.
				purchaseOrdersDateProject.setText(DateUtil.changeDate(matepro
						.getWorktime().longValue() * 1000));
				purchaseOrdersDayProject.setText(matepro.getDays());
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
			}

		}
	};

	// 获取采购信息（通过采购id）
	private void getNoticeInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", user.getId());
		params.put("pid", noticeId);
		super.getDataFromServer(new RequestModel(R.string.url_getPurchaseInfo,
				this.context, params, new NoticeInfoParser()), noticeCallBack);

	}

	// 获取采购信息回调
	DataCallback<Map<String, Object>> noticeCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				notice = new Notice();
				notice = (Notice) paramObject.get("notice");
				textView_activity_add_material_time.setText(DateUtil
						.timesOne(notice.getEndtime()));
				textView_activity_add_material_type.setText(notice
						.getTypeName());
				textView_activity_add_material_title.setText(notice.getTitle());
				List<NoticeInfo> noticeInfos = notice.getNoticeInfos();

				// A fresh list and a zero total keep repeated reloads after replies from adding
				// up.
				rowcontentlist = new ArrayList<MaterialTableRow>();
				contextPrice = 0;
				for (int i = 0; i < noticeInfos.size(); i++) {
					{
						MaterialTableRow r = new MaterialTableRow();
						r.setHeadId(Integer.valueOf(noticeInfos.get(i).getId()));
						r.setMaterialName(noticeInfos.get(i).getName());
						r.setMaterialNum(Integer.valueOf(noticeInfos.get(i).getNum()));
						r.setMaterialRand(noticeInfos.get(i).getBrand());
						// 价格以分为单位
						int on = Integer.parseInt(noticeInfos.get(i).getPrice());
						// Dividing by 100.0 gives the unit price. For example, price "1250" with
						// num "3" shows 12.5 in the cell and adds 37.5 to the total.
						double oo = on / 100.0;
						contextPrice = contextPrice
								+ (Integer.valueOf(noticeInfos.get(i).getNum()) * oo);
						r.setMaterialPrice(String.valueOf(oo));
						rowcontentlist.add(r);
					}
				}
				total_price_tv.setText("总价：" + String.valueOf(contextPrice));
				listAdapter = new MyMaterialListAdapter(rowcontentlist);
				table_row_lv.setAdapter(listAdapter);

				// Unchecked cast of the parser's reply list, which is handed straight to
				// SitelReplayAdapter.
				List<SitelReply> listReplay = (List<SitelReply>) paramObject.get("listSitle");
				reply_lv.setAdapter(new SitelReplayAdapter(
						GroupsHeadmanActivity.this, listReplay));
				if ("5".equals(user.getIden_id())) {// 施工用户
					sender_type.setText("施工公司：");
					reply_cancel_btn.setVisibility(View.GONE);
					getSendInfo(notice.getUid());
				} else if ("1".equals(user.getIden_id())) {// 材料商
					sender_type.setText("材料商：");
					getSendInfo(notice.getJid());
				}

			}

		}
	};
	/**
	 * Created as a field on the activity's thread, so messages are handled on that thread's
	 * looper. Only what 0 is handled: it parses the upload response, and JSON errors are printed.
	 * Other values fall through the switch.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					Parser.AddUserLogParser(String.valueOf(msg.obj));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("error---" + e.toString());
				}
				break;
			}
		}
	};

	/**
	 * Inflates a new TableRow on every call without reusing convertView. getItem and getItemId
	 * return fixed values, so the rows are reachable only through myrows.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TableRow tRow = (TableRow) getLayoutInflater().inflate(
					R.layout.table_row, null);
			MaterialTableRow rContent = myrows.get(position);

			// 数量可能为null
			if (rContent.getMaterialNum() == null) {
				// The null quantity is replaced in the row object itself, so the 0 persists for
				// later redraws.
				rContent.setMaterialNum(0);
			}
			// 所有列都取出
			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
			table_tv03 = (TextView) tRow.findViewById(R.id.colum03);
			table_tv04 = (TextView) tRow.findViewById(R.id.colum04);

			// 设置字体颜色
			table_tv01.setTextColor(Color.WHITE);
			table_tv02.setTextColor(Color.WHITE);
			table_tv03.setTextColor(Color.WHITE);
			table_tv04.setTextColor(Color.WHITE);

			// 赋值内容
			table_tv01.setText(position + 1 + "");
			table_tv02.setText(rContent.getMaterialName()); // 名称
			table_tv03.setText(rContent.getMaterialNum() + "");// 数量

			// 第五列显示单价
			table_tv04 = (TextView) tRow.findViewById(R.id.colum05);
			table_tv04.setVisibility(View.VISIBLE);
			table_tv04.setTextColor(Color.WHITE);
			table_tv04.setText(rContent.getMaterialPrice() + "");
			// 设置每列的宽度
			table_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.7), TableRow.LayoutParams.MATCH_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));
			table_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));
			// 设置表头每列的宽度
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.7), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));

			// 选中一行内容时，改变其背景颜色
			if (selectedrow == position) {

				tRow.setBackgroundColor(Color.GREEN);
			} else {// 防止背景重复
				tRow.setBackgroundColor(Color.alpha(0));
			}
			// 行监听事件
			tRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 再次点击已选中的行则取消选中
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

	@Override
	public void onUploadDone(int responseCode, String message) {
		if (responseCode == 1) {
			System.out.println("......" + message.toString());
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = message;
			handler1.sendMessage(msg);
		}

	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {
		// Sends what 1, for which handler1's switch has no case.
		Message msg = Message.obtain();
		msg.what = 1;
		handler1.sendMessage(msg);
	}

}
