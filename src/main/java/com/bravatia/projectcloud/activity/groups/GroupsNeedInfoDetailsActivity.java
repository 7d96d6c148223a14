/*
 * Shows one purchase demand of the current project and lets the user reply to it or confirm it.
 * processLogic starts with getNoticeInfo. Its callback builds the material table, the total and
 * the reply list, then asks for the team leader's profile and name/phone for notice.getJid().
 * Confirming runs checkUserWorkSite, then addStaff when needed, then affirmDemand. It stops early
 * while notice or userTel is still null. Replying opens a dialog. When pictures are attached it
 * goes through UploadUtil, whose callbacks reach the UI through handler1; otherwise it goes
 * through getDataFromServer.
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
import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.bean.NoticeInfo;
import com.bravatia.projectcloud.bean.SitelReply;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserGrouMareInfo;
import com.bravatia.projectcloud.bean.UserTelName;
import com.bravatia.projectcloud.entity.MaterialTableRow;
import com.bravatia.projectcloud.parser.AddPeopleParson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.JudgeInfoJson;
import com.bravatia.projectcloud.parser.NoticeInfoParser;
import com.bravatia.projectcloud.parser.Parser;
import com.bravatia.projectcloud.parser.UserGrouMareInfoJson;
import com.bravatia.projectcloud.parser.UserTelNameJson;
import com.bravatia.projectcloud.util.Create;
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
 * Implements UploadUtil.OnUploadProcessListener so that a multipart reply reports its start and
 * its result back to this activity.
 */
public class GroupsNeedInfoDetailsActivity extends BaseActivity implements
		UploadUtil.OnUploadProcessListener {
	private RelativeLayout relativelayout_reply_cancel_btn;
	private NoScrollListView reply_lv;
	private TextView textView_activity_opurchase_orders_title;
	private RelativeLayout notice_content_rl;
	private ImageButton ib_back;
	/**
	 * Read from the "noticeId" intent extra and sent as "pid" in every request about this demand.
	 */
	private String noticeId;
	/**
	 * Null until noticeCallBack succeeds; judgeInfo and the reply dialog's sure button both return
	 * early while it is null.
	 */
	private Notice notice;
	/**
	 * Set to getProjectID in processLogic; the requests themselves send getProjectID.
	 */
	private String siteid;
	private String getProjectID;
	private String getProjectName;
	private TextView textView_groups_requirement_project_name;
	private ProgressDialog progressDialog;
	private LinearLayout linearLayout_activity_break;
	/**
	 * Sum over all material rows of quantity times unit price, in whole currency units, added up
	 * in noticeCallBack.
	 */
	private double contextPrice;
	private TextView total_price_tv;
	private User user;
	private TextView table_tv01;
	private TextView table_tv02;
	private TextView table_tv03;
	private TextView table_tv04;
	private TextView table_tv05;
	private TextView table_title_tv01;
	private TextView table_title_tv02;
	private TextView table_title_tv03;
	private TextView table_title_tv04;
	private TextView table_title_tv05;

	protected static final int MISSIALOG = 0;
	private static final int SHOWDIALOG = 1;

	public Handler handler;
	
	private Button button_sed_tel;

	private TextView infoName;
	private TextView infoStu;
	private TextView infoContent;
	private TextView infoTel;
	private TextView infoAddress;
	private TextView infoPeople;
	private TextView infoJiguan;

	private TextView reply_send_btn;
	private LinearLayout reply_send_btn_ll;
	private TextView reply_cancel_btn;


	private RelativeLayout relativelayout_reply_send_btn;

	private ProgressDialog dialog;

	private NoScrollListView table_row_lv;
	/**
	 * Pictures attached to the pending reply: appended by onActivityResult and cleared by the
	 * dialog's cancel button. A non-empty list makes send() use the multipart upload instead of
	 * the plain request.
	 */
	private List<Image> images = new ArrayList<Image>();

	private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();
	private int windowWidth;
	int rownum = 0;
	/**
	 * Index of the highlighted material row, or -1 when none is highlighted; toggled by a row
	 * click.
	 */
	int selectedrow = -1;
	private List<TableRow> rowlist = new LinkedList<TableRow>();
	private BaseAdapter listAdapter;

	/**
	 * Filled by getUserCallBack. Its name, tel and id feed addStaff and affirmDemand, and
	 * judgeInfo does nothing while it is null.
	 */
	private UserTelName userTel;

	/**
	 * Starts as an empty bean, so a click on infoStu before the profile arrives still reads getId
	 * from a non-null object.
	 */
	private UserGrouMareInfo userGrouMareInfo = new UserGrouMareInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Project id, project name and logged-in user are read before super.onCreate; processLogic
		// and the request builders use them.
		getProjectID = Utils.getProjectID(GroupsNeedInfoDetailsActivity.this);
		getProjectName = Utils
				.getProjectName(GroupsNeedInfoDetailsActivity.this);
		user = Utils.getUser(GroupsNeedInfoDetailsActivity.this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_groups_need_info_details);
		// windowWidth is the display width in pixels; it sizes the reply dialog and the four table
		// columns.
		Display display = getWindowManager().getDefaultDisplay();
		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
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
		total_price_tv = (TextView) findViewById(R.id.total_price_tv);
		reply_send_btn = (TextView) findViewById(R.id.reply_send_btn);
		reply_send_btn_ll = (LinearLayout) findViewById(R.id.reply_send_btn_ll);
		reply_cancel_btn = (TextView) findViewById(R.id.reply_cancel_btn);
		textView_activity_opurchase_orders_title = (TextView) findViewById(R.id.textView_activity_opurchase_orders_title);
		notice_content_rl = (RelativeLayout) findViewById(R.id.notice_content_rl);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_purchase_orders_black);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		textView_groups_requirement_project_name = (TextView) findViewById(R.id.textView_groups_requirement_project_name);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
		infoName = (TextView) findViewById(R.id.textView_activity_groups_need_info_name);
		infoStu = (TextView) findViewById(R.id.textView_activity_groups_need_info_stu);
		infoContent = (TextView) findViewById(R.id.textView_activity_groups_need_info_content);
		infoTel = (TextView) findViewById(R.id.textView_activity_groups_need_info_tel);
		infoAddress = (TextView) findViewById(R.id.textView_activity_groups_need_info_address);
		infoPeople = (TextView) findViewById(R.id.textView_activity_groups_need_info_people);
		infoJiguan = (TextView) findViewById(R.id.textView_activity_groups_need_info_jiguan);
		relativelayout_reply_cancel_btn = (RelativeLayout) findViewById(R.id.relativelayout_reply_cancel_btn);
		relativelayout_reply_send_btn = (RelativeLayout) findViewById(R.id.relativelayout_reply_send_btn);
		button_sed_tel = (Button) findViewById(R.id.button_sed_tel);
	}

	@Override
	protected void setListener() {
		// Each view registers the activity itself as listener; the clicks arrive in onClickEvent,
		// keyed by view id.
		reply_send_btn.setOnClickListener(this);
		reply_cancel_btn.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
		relativelayout_reply_send_btn.setOnClickListener(this);
		relativelayout_reply_cancel_btn.setOnClickListener(this);
		infoStu.setOnClickListener(this);
		button_sed_tel.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		// Two views lead to each action: the send text and its surrounding layout both open the
		// reply dialog, and the cancel text and its layout both start the confirm chain in
		// okPrice.
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:// 返回
			finish();
			break;
		case R.id.reply_cancel_btn:
			okPrice();
			break;
		case R.id.reply_send_btn:// 回复报价
			replay();
			break;
		case R.id.textView_activity_groups_need_info_stu:
			// Opens the leader's detail screen through an implicit action string, passing the
			// leader id as "id"; that id is empty until getUserGrouMareInfo has filled the bean.
			Intent intent = new Intent("com.bravatia.groupslookinfos");
			Bundle bundle = new Bundle();
			bundle.putString("id", userGrouMareInfo.getId());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.button_sed_tel:
			// Dials whatever number infoTel currently shows, trimmed, with ACTION_CALL.
			String str = infoTel.getText().toString().trim();
			Intent intentt = new Intent();
			intentt.setAction("android.intent.action.CALL");
			intentt.setData(Uri.parse("tel:" + str));
			startActivity(intentt);
			break;
		case R.id.relativelayout_reply_send_btn:
			replay();
			break;
		case R.id.relativelayout_reply_cancel_btn:
			okPrice();
			break;
		default:
			break;
		}
	}

	private void okPrice() {
		judgeInfo();
	}

	/**
	 * Asks whether the notice's jid user already works on the current site. Both notice and
	 * userTel come from callbacks that follow getNoticeInfo, so taps made before they arrive are
	 * ignored.
	 */
	private void judgeInfo() {
		if (notice == null || userTel == null) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", notice.getJid());
		map.put("siteid", getProjectID);
		super.getDataFromServer(new RequestModel(R.string.url_checkUserWorkSite,
				context, map, new JudgeInfoJson()), JudgeInfoCallBack);
	}

	DataCallback<Map<String, Object>> JudgeInfoCallBack = new DataCallback<Map<String, Object>>() {
		public void processData(Map<String, Object> paramObject) {
			// A result of "1" with res "0" means the user is not on the site yet, so they are
			// added first and the demand is confirmed after that. Any other res confirms straight
			// away. A failed check only shows errmsg.
			if ("1".equals(paramObject.get("result"))) {
				String res = (String) paramObject.get("res");
				if ("0".equals(res)) {
					AddInProject();
				} else {
					affirmInfo();
				}
			} else {
				Toast.makeText(GroupsNeedInfoDetailsActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	/**
	 * Adds the leader to the current project as staff, using userTel's name and phone, the
	 * logged-in user as "uid", and fixed codes for is_cam, type1 and status.
	 */
	private void AddInProject() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("name", userTel.getName());
		map.put("tel", userTel.getTel());
		map.put("is_cam", "2");
		map.put("type1", "5");
		map.put("siteid", getProjectID);
		map.put("status", "3");
		super.getDataFromServer(new RequestModel(R.string.url_addStaff, context,
				map, new AddPeopleParson()), AddInProjectCallBack);
	}

	DataCallback<Map<String, Object>> AddInProjectCallBack = new DataCallback<Map<String, Object>>() {
		public void processData(Map<String, Object> paramObject) {
			// The demand is confirmed only after a successful add; a failed add ends the chain at
			// the error toast.
			if ("1".equals(paramObject.get("result"))) {
				Toast.makeText(GroupsNeedInfoDetailsActivity.this, "以将该班组长添加到工地了",
						3000).show();
				affirmInfo();
			} else {
				Toast.makeText(GroupsNeedInfoDetailsActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	/**
	 * Confirms demand noticeId for the leader id from userTel, on behalf of the logged-in user.
	 */
	private void affirmInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("pid", noticeId);
		map.put("jid", userTel.getId());
		super.getDataFromServer(new RequestModel(R.string.url_affirmDemand,context, map, new JsonParser()),
				AffirmDemandCallBack);
	}

	DataCallback<Map<String, Object>> AffirmDemandCallBack = new DataCallback<Map<String, Object>>() {
		public void processData(Map<String, Object> paramObject) {
			// Both branches show the server's errmsg; only success also closes the screen.
			if ("1".equals(paramObject.get("result"))) {
				Toast.makeText(GroupsNeedInfoDetailsActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
				finish();
			} else {
				Toast.makeText(GroupsNeedInfoDetailsActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	private void replay() {
		addOrEdit();
	}

	/**
	 * Builds the reply dialog each time it is called. It also rebinds the image field to this
	 * dialog's ImageView, so later picture picks show up in the dialog that is open.
	 */
	public void addOrEdit() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.activity_sitel_replay, null);
		final EditText editText01 = (EditText) textEntryView
				.findViewById(R.id.editext_activity_new_log_content_et);
		image = (ImageView) textEntryView
				.findViewById(R.id.imageButton_new_log_phont);
		final Dialog dlg = new Dialog(this, R.style.mydialog);
		dlg.show();
		android.view.WindowManager.LayoutParams lp = dlg.getWindow()
				.getAttributes();
		// The width is set after show() so the dialog window spans the full windowWidth.
		lp.width = windowWidth;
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
			public void onClick(View v) {
				// Without a loaded notice the tap is ignored and the dialog stays open.
				if (notice == null) {
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				String str = "";
				// The recipient depends on the user's identity. iden_id "1" replies to the
				// notice's jid and "5" to its uid; any other identity sends an empty jid.
				if ("1".equals(user.getIden_id())) {
					str = notice.getJid();
				} else if ("5".equals(user.getIden_id())) {
					str = notice.getUid();
				}

				// The same fields are built twice. params holds String values plus
				// Utils.getValidate() entries for the multipart upload; map is for the plain
				// request. send() uses only one of them.
				params.putAll(Utils.getValidate());
				params.put("uid", user.getId());
				params.put("pid", noticeId);
				params.put("content", editText01.getText().toString().trim());
				params.put("jid", str);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("pid", noticeId);
				map.put("content", editText01.getText().toString().trim());
				map.put("jid", str);
				send(params, map);

				// The dialog closes as soon as the request starts; the outcome is reported by
				// addUserLogCallBack or by the upload callbacks.
				dlg.cancel();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dropping the picked pictures keeps them from being attached to a later reply.
				images.clear();
				dlg.cancel();
			}
		});
	}

	/**
	 * Chooses the transport. With pictures, it posts the files to app_host + url_replyPurchase as
	 * parts named pic[0], pic[1], … in list order; two images give pic[0] and pic[1]. Without
	 * pictures, map goes through getDataFromServer and is answered in addUserLogCallBack.
	 */
	private void send(HashMap<String, String> params, HashMap<String, Object> map) {
		if (images.size() > 0) {
			UploadUtil.getInstance();
			List<String> name = new ArrayList<String>();
			String urlstr = context.getString(R.string.app_host).toString()
					.concat(context.getString(R.string.url_replyPurchase));
			List<String> filepaths = new ArrayList<String>();
			int i = 0;
			for (Image img : images) {
				filepaths.add(img.getPath());
				name.add("pic[" + i++ + "]");
			}
			for (String str : filepaths) {
				System.out.println("文件名" + str.toString());
			}
			UploadUtil uploadUtil = UploadUtil.getInstance();
			// Results of the upload come back through initUpload and onUploadDone on this
			// activity.
			uploadUtil.setOnUploadProcessListener(this);
			uploadUtil.uploadFilestr(filepaths, name, urlstr, params);
		} else {
			super.getDataFromServer(new RequestModel(R.string.url_replyPurchase,
					GroupsNeedInfoDetailsActivity.this, map, new JsonParser()),
					addUserLogCallBack);
		}
	}

	/**
	 * Path of a pending camera shot, set by ImgCameraLisetener and read and reset in
	 * onActivityResult under request code 1; "" means no shot is pending.
	 */
	private String mFilePath = "";

	/**
	 * Offers camera or gallery. The gallery branch starts ACTION_PICK with request code 2; the
	 * neutral button only closes the chooser.
	 */
	private void selectImg() {
		Log.i("选择图片", "----------");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请选择操作");
		builder.setPositiveButton("照相机", new ImgCameraLisetener());
		builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 2);
			}
		});
		builder.setNeutralButton("取消", null);
		builder.create().show();
	}

	class ImgCameraLisetener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Keeps the path returned by Create.getCameraImage so that request code 1 can load the
			// picture from it later.
			mFilePath = Create
					.getCameraImage(GroupsNeedInfoDetailsActivity.this);
		}
	}

	/**
	 * The ImageView of the most recently built reply dialog; it is null until addOrEdit has run
	 * once.
	 */
	private ImageView image;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", String.valueOf(requestCode));
		switch (requestCode) {
		case 1:
			if (!mFilePath.equals("")) {
				Image image = Create.cameraCamera(mFilePath);
				// The path is cleared before the null check, so a later code-1 result cannot reuse
				// the same file.
				mFilePath = "";
				if (image != null) {
					images.add(image);
					showImg(image.getBitmap(), true);
				}
			}

			break;
		case 2:
			if (data != null) {
				Uri uri = data.getData();
				bitmapFactory(uri);
				// The cursor for the picked Uri is handed to Create.getImg and closed afterwards,
				// whether or not an image came back.
				Cursor cursor = this.getContentResolver().query(uri, null,
						null, null, null);
				Image image = Create.getImg(cursor, uri);
				if (image != null) {
					images.add(image);
					showImg(image.getBitmap(), false);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * First decode pass reads only the image bounds. The sample size is then the larger of
	 * ceil(imageHeight/screenHeight) and ceil(imageWidth/screenWidth), and only when both exceed
	 * 1. Example: 4000×3000 on a 1080×1920 screen gives ratios 2 and 4, so inSampleSize is 4. A
	 * 2000×1000 image gives a height ratio of 1, so it is not subsampled.
	 */
	private void bitmapFactory(Uri uri) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int heightRadio = (int) Math.ceil(opts.outHeight / (float) height);
		int widthRadio = (int) Math.ceil(opts.outWidth / (float) width);
		// If either side already fits the screen, inSampleSize keeps its default and the second
		// pass decodes at full size.
		if (heightRadio > 1 && widthRadio > 1) {
			if (heightRadio > widthRadio) {
				opts.inSampleSize = heightRadio;
			} else {
				opts.inSampleSize = widthRadio;
			}
		}
		opts.inJustDecodeBounds = false;
		try {
			BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the dialog preview with the given bitmap.
	 */
	private void showImg(Bitmap bitmap, boolean isSysUp) {
		image.setImageBitmap(bitmap);
	}

	/**
	 * Reads noticeId, sizes the bottom bar and its two buttons, then starts the load chain with
	 * getNoticeInfo.
	 */
	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		noticeId = intent.getStringExtra("noticeId");
		intent.getStringExtra("manageId");
		siteid = getProjectID;
		int windowHeight;
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		// Integer division: a 1920-pixel-high display gives a 192-pixel bar, and 1925 also gives
		// 192.
		windowHeight = wm.getDefaultDisplay().getHeight() / 10 * 1;

		ViewGroup.LayoutParams pp = reply_send_btn_ll.getLayoutParams();
		ViewGroup.LayoutParams qq = reply_send_btn_ll.getLayoutParams();
		qq.height = windowHeight;
		pp.height = windowHeight;
		reply_send_btn_ll.setLayoutParams(pp);

		ViewGroup.LayoutParams send = relativelayout_reply_send_btn
				.getLayoutParams();
		// Each of the two buttons gets half the display width, for example 540 of 1080 pixels.
		int widthsend = wm.getDefaultDisplay().getWidth() / 2;
		send.width = widthsend;
		relativelayout_reply_send_btn.setLayoutParams(send);
		
		ViewGroup.LayoutParams send1 = relativelayout_reply_cancel_btn
				.getLayoutParams();
		send1.width = widthsend;
		relativelayout_reply_cancel_btn.setLayoutParams(send1);

		getNoticeInfo();

		textView_groups_requirement_project_name.setText(getProjectName);
	}

	/**
	 * Looks up the name, phone and id of the given user into userTel. It is called with
	 * notice.getJid() once the notice has loaded.
	 */
	private void getSendInfo(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", id);
		super.getDataFromServer(new RequestModel(R.string.url_getUserTelName,
				context, map, new UserTelNameJson()), getUserCallBack);
	}

	DataCallback<Map<String, Object>> getUserCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				userTel = (UserTelName) paramObject.get("userTel");
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Requests the demand's details for noticeId as the logged-in user; noticeCallBack handles the
	 * reply.
	 */
	private void getNoticeInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("pid", noticeId);
		super.getDataFromServer(new RequestModel(R.string.url_getPurchaseInfo,
				context, map, new NoticeInfoParser()), noticeCallBack);
	}

	/**
	 * On result "1" it turns each NoticeInfo into a table row. Integer parsing of id, num or price
	 * throws NumberFormatException on non-numeric text. Any other result leaves the screen
	 * unfilled and shows no message.
	 */
	DataCallback<Map<String, Object>> noticeCallBack = new DataCallback<Map<String, Object>>() {
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				notice = new Notice();
				notice = (Notice) paramObject.get("notice");
				List<Image> images = new ArrayList<Image>();
				List<NoticeInfo> listNoticeInfo = notice.getNoticeInfos();
				rowcontentlist = new ArrayList<MaterialTableRow>();
				for (int i = 0; i < listNoticeInfo.size(); i++) {
					MaterialTableRow mtr = new MaterialTableRow();
					mtr.setHeadId(Integer.valueOf(listNoticeInfo.get(i).getId()));
					mtr.setMaterialName(listNoticeInfo.get(i).getName());
					mtr.setMaterialNum(Integer.valueOf(listNoticeInfo.get(i)
							.getNum()));
					mtr.setUnits(listNoticeInfo.get(i).getUnits());
					mtr.setMaterialRand(listNoticeInfo.get(i).getBrand());
					// Prices arrive as integers in hundredths. Price "1250" with num "3" gives a
					// unit price of 12.5 and adds 37.5 to contextPrice.
					int one = Integer
							.parseInt(listNoticeInfo.get(i).getPrice());
					double es = one;
					double price = es / 100;
					contextPrice += (double) (Integer.valueOf(listNoticeInfo
							.get(i).getNum()) * price);
					mtr.setMaterialPrice(String
							.valueOf(price));
					rowcontentlist.add(mtr);
				}
				total_price_tv.setText("总价：" + String.valueOf(contextPrice));
				listAdapter = new MyMaterialListAdapter(rowcontentlist);
				table_row_lv.setAdapter(listAdapter);
				// The replies parsed with the notice go straight into the reply list.
				List<SitelReply> listReplay = (List<SitelReply>) paramObject.get("listSitle");
				reply_lv.setAdapter(new SitelReplayAdapter(
						GroupsNeedInfoDetailsActivity.this, listReplay));
				
				// Both follow-up lookups need notice.getJid(), so they can start only here.
				getGroupsInfo();
				getSendInfo(notice.getJid());
			}
		}
	};

	/**
	 * Inflates a new TableRow for every position without reusing convertView. getItem returns null
	 * and getItemId returns 0, so callers must read rows from myrows.
	 */
	class MyMaterialListAdapter extends BaseAdapter {
		List<MaterialTableRow> myrows;

		public MyMaterialListAdapter(List<MaterialTableRow> myrows) {
			this.myrows = myrows;
		}

		public int getCount() {
			return myrows.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TableRow tRow = (TableRow) getLayoutInflater().inflate(
					R.layout.table_row, null);
			MaterialTableRow rContent = myrows.get(position);
			// A missing quantity is stored as 0, so the column shows "0/units" instead of
			// "null/units".
			if (rContent.getMaterialNum() == null) {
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
			// The int addition happens before the string concatenation, so position 0 shows "1".
			table_tv01.setText(position + 1 + "");
			table_tv02.setText(rContent.getMaterialName());
			table_tv03.setText(rContent.getMaterialNum() + "/"
					+ rContent.getUnits());
			table_tv04.setText(rContent.getMaterialPrice() + "");

			// Columns take 10%, 50%, 20% and 20% of windowWidth; 1080 pixels gives 108, 540, 216
			// and 216. The header cells get the same widths so they line up with the rows.
			table_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.5), TableRow.LayoutParams.MATCH_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));
			table_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.5), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));

			// The selected row is green. Color.alpha(0) evaluates to 0, which makes every other
			// row transparent.
			if (selectedrow == position) {
				tRow.setBackgroundColor(Color.GREEN);
			} else {
				tRow.setBackgroundColor(Color.alpha(0));
			}
			tRow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Tapping the selected row clears the selection, and tapping another row moves
					// it; the whole list is then redrawn.
					if (selectedrow != position) {
						selectedrow = position;
					} else {
						selectedrow = -1;
					}
					listAdapter.notifyDataSetChanged();
				}
			});

			return (tRow);
		}
	}

	DataCallback<Map<String, Object>> addUserLogCallBack = new DataCallback<Map<String, Object>>() {

		public void processData(Map<String, Object> paramObject) {
			// Handles a reply sent without pictures: success closes the screen, failure shows
			// errmsg.
			if ("1".equals(paramObject.get("result"))) {
				Toast.makeText(GroupsNeedInfoDetailsActivity.this, "操作成功",
						3000).show();
				finish();
			} else {
				Toast.makeText(GroupsNeedInfoDetailsActivity.this,
						paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	/**
	 * Runs upload events on the thread that created the activity. what 1 creates and shows the
	 * progress dialog; what 0 dismisses it and parses the server text with Parser.copayInfo.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Relies on initUpload having posted what 1 first, because the dialog is only
				// created there.
				dialog.dismiss();
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					map = Parser.copayInfo(String.valueOf(msg.obj));
					if ("1".equals(map.get("result"))) {
						Toast.makeText(GroupsNeedInfoDetailsActivity.this,
								"操作成功", 3000).show();
						finish();
					} else {
						Toast.makeText(GroupsNeedInfoDetailsActivity.this,
								map.get("errmsg").toString(), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("error---" + e.toString());
				}
				break;
			case 1:
				dialog = new ProgressDialog(GroupsNeedInfoDetailsActivity.this);
				dialog.setMessage("正在发布中。。。");
				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
		Message message = Message.obtain();
		message.what = 1;
		handler1.sendMessage(message);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if (responseCode == 1) {
			System.out.println("......" + message.toString());
			Message messages = Message.obtain();
			messages.what = 0;
			messages.obj = message;
			// The raw response string travels as msg.obj, so the parsing and the toasts in
			// handler1 happen on its thread.
			handler1.sendMessage(messages);
		} else {
			handler1.post(new Runnable() {
				@Override
				public void run() {
					// The null check covers a failure reported before initUpload had created the
					// dialog.
					if (dialog != null) {
						dialog.dismiss();
					}
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Fills the leader's profile views. City name and address are joined with no separator between
	 * them.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getUserGrouMareInfo = new DataCallback<Map<String, Object>>() {
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				userGrouMareInfo = (UserGrouMareInfo) paramObject
						.get("userGrouMareInfo");

				infoName.setText(userGrouMareInfo.getName());
				infoContent.setText(userGrouMareInfo.getIntro());
				infoTel.setText(userGrouMareInfo.getTel());
				infoAddress.setText(userGrouMareInfo.getCityname()
						+ userGrouMareInfo.getAddress());
				infoPeople.setText(userGrouMareInfo.getScalename());
				infoJiguan.setText(userGrouMareInfo.getNativePlace());
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Requests the profile of the notice's jid user. It needs a loaded notice and is only called
	 * from noticeCallBack.
	 */
	private void getGroupsInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", notice.getJid());
		super.getDataFromServer(new RequestModel(
				R.string.url_getUserGroupsMaterialInfo, context, map,
				new UserGrouMareInfoJson()), getUserGrouMareInfo);
	}

}
