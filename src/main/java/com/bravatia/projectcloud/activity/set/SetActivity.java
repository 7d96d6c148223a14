/*
 * Builds the settings screen: it binds every row and button, shows or hides rows and relabels
 * buttons by the user's iden_id and by whether sonid is "0", fills in the name card, and asks the
 * server for the latest version. Every click lands in onClickEvent, which mostly starts other
 * screens by intent action string. Three flows carry state through fields. The invoice flow runs
 * getInvoiceInfo, its callback, getRevenue, then add or update, and passes invoiceInfo and
 * invoiceOne along. The update flow runs gvcallBack, showUpdateDialog, downLoadNewApk,
 * isSignedAsThisApp and installApk and shares urlBean, while logout runs ProjectBack and then
 * callBack.
 */
package com.bravatia.projectcloud.activity.set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.InvoiceInfo;
import com.bravatia.projectcloud.bean.UrlBean;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.GetverParser;
import com.bravatia.projectcloud.parser.InvoiceInfoJson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.util.ExitApplication;
import com.bravatia.projectcloud.util.PreferenceService;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.ExitDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * SetActivity 设置界面
 */
public class SetActivity extends BaseActivity {
	/**
	 * Company, name and phone of the logged-in user; processLogic fills them from user, and tvID
	 * shows the phone number.
	 */
	private TextView tvComName, tvName, tvID;
	// 编辑内容
	private Button change_password_btn, others, fill_my_infos, exit_login;
	/**
	 * Entry buttons; the role switch in findViewById relabels several of them so one layout serves
	 * every identity.
	 */
	private Button bt_colleagues, add_groups, add_construct, add_owner,
			add_supervisor, add_material, add_site, add_people,add_const_people, unfinished_site,
			finished_site, location_attendance, fail_people, add_balance;
	private Button share, erweima, fill_my_brand, fill_my_product,
			Button_activity_set_my_camera, change_voice_btn;
	// 标识
	private ImageView colleagues_px, add_groups_px, add_construct_px,
			add_owner_px, add_supervisor_px, add_material_px, add_site_px,
			add_people_px,add_const_people_px,unfinished_site_px, finished_site_px, location_attendance_px,
			fill_my_brand_px, fill_my_product_px, fail_people_px, erweima_px,
			add_balance_px;
	/**
	 * Row containers; setting one to GONE removes the whole row from the layout, and the matching
	 * _px marker image is hidden with it.
	 */
	private RelativeLayout rl_colleagues, rl_groups, rl_construct, rl_owner,
			rl_supervisor, rl_material, rl_site, rl_unfinished_site,
			rl_finished_site, rl_location_attendance, rl_balance, rl_brand,
			rl_product, relativeLayout_activity_set_chongzhi,rl_erweima,rl_fail_people;
	// 分享
	private PopupWindow sharePopupWindow;
	/**
	 * Content of the share popup, inflated again on every showShareWindow call.
	 */
	private View shareView;
	/**
	 * Logged-in user loaded in onCreate; iden_id picks the visible rows and the target screens,
	 * and sonid "0" marks the main account.
	 */
	private User user;
	private ImageButton ib_back;
	/**
	 * Set only by gvcallBack; showUpdateDialog and downLoadNewApk read its remark and href, and
	 * both are reachable only through the click listener that gvcallBack attaches after assigning
	 * it.
	 */
	private UrlBean urlBean;
	/**
	 * Download progress bar, shown by the first progress callback and hidden again by every
	 * download outcome.
	 */
	private ProgressBar pb_download;
	private LinearLayout linearLayout_activity_break;
	/**
	 * Holds the installed versionName string rather than the numeric version code; gvcallBack
	 * compares it as text with the server's version number.
	 */
	private String versionCode;
	/**
	 * Display width in pixels captured in loadViewLayout and used to stretch the invoice dialog
	 * across the screen.
	 */
	int windowWidth, windowHeight;
	ProgressDialog progressDialog;
	/**
	 * Invoice details last fetched from the server; when the form is submitted, whether its id is
	 * null decides between the add and update endpoints.
	 */
	private InvoiceInfo invoiceInfo = new InvoiceInfo();
	/**
	 * Set to 1 after a successful fetch and never reset, so getRevenue pre-fills the form from the
	 * last good data even after a later fetch fails.
	 */
	private int invoiceOne = 0;
	/**
	 * Version label; gvcallBack sets its text and makes it clickable only when a different server
	 * version is reported.
	 */
	private Button version_info;
	private EditText etTitle;

	TextView company_name_tv;
	TextView phone_tv;
	TextView username_tv;
	TextView password_tv;

	private String invoice = "2";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loaded before super.onCreate because findViewById and processLogic dereference user; if
		// the base onCreate runs those hooks, loading it afterwards would leave it null there.
		user = Utils.getUser(SetActivity.this);
		super.onCreate(savedInstanceState);
		// 获取版本号
		PackageManager pm = this.getPackageManager();
		// Looks up this app's own package; if the lookup fails, versionCode stays null and the
		// version label shows that.
		try {
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionCode = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_set);
		// Display.getWidth gives the full display width in pixels, which getRevenue later assigns
		// to the dialog window.
		Display display = SetActivity.this.getWindowManager()
				.getDefaultDisplay();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		windowWidth = display.getWidth();
	}

	@Override
	protected void findViewById() {
		// 协作团队
		rl_colleagues = (RelativeLayout) findViewById(R.id.rl_colleagues);
		colleagues_px = (ImageView) findViewById(R.id.colleagues_px);
		bt_colleagues = (Button) findViewById(R.id.bt_colleagues);
		// 二维码建队
		rl_erweima = (RelativeLayout) findViewById(R.id.rl_erweima);
		erweima_px = (ImageView) findViewById(R.id.erweima_px);
		erweima = (Button) findViewById(R.id.erweima);
		// 真实姓名无法签到的人员
		rl_fail_people = (RelativeLayout) findViewById(R.id.rl_fail_people);
		fail_people_px = (ImageView) findViewById(R.id.fail_people_px);
		fail_people = (Button) findViewById(R.id.fail_people);
		// 更新新版本进度条
		pb_download = (ProgressBar) findViewById(R.id.pb_splash_download_progress);
		// 版本信息
		version_info = (Button) findViewById(R.id.version_info);
		// 添加施工班组
		rl_groups = (RelativeLayout) findViewById(R.id.rl_groups);
		add_groups_px = (ImageView) findViewById(R.id.add_groups_px);
		add_groups = (Button) findViewById(R.id.add_groups);
		// 主要合作的施工公司
		rl_construct = (RelativeLayout) findViewById(R.id.rl_construct);
		add_construct_px = (ImageView) findViewById(R.id.add_construct_px);
		add_construct = (Button) findViewById(R.id.add_construct);
		// 主要合作的工程业主
		rl_owner = (RelativeLayout) findViewById(R.id.rl_owner);
		add_owner_px = (ImageView) findViewById(R.id.add_owner_px);
		add_owner = (Button) findViewById(R.id.add_owner);
		// 主要合作的监理公司
		rl_supervisor = (RelativeLayout) findViewById(R.id.rl_supervisor);
		add_supervisor_px = (ImageView) findViewById(R.id.add_supervisor_px);
		add_supervisor = (Button) findViewById(R.id.add_supervisor);
		// 添加材料商
		rl_material = (RelativeLayout) findViewById(R.id.rl_material);
		add_material_px = (ImageView) findViewById(R.id.add_material_px);
		add_material = (Button) findViewById(R.id.add_material);
		// 位置考勤
		location_attendance_px = (ImageView) findViewById(R.id.location_attendance_px);
		// 已完成工地
		finished_site_px = (ImageView) findViewById(R.id.finished_site_px);
		// 在建工地
		unfinished_site_px = (ImageView) findViewById(R.id.unfinished_site_px);
		// 添加工地
		add_site_px = (ImageView) findViewById(R.id.add_site_px);
		// 填写我的产品
		fill_my_product_px = (ImageView) findViewById(R.id.fill_my_product_px);
		// 填写我的品牌
		fill_my_brand_px = (ImageView) findViewById(R.id.fill_my_brand_px);
		// 添加常用施工队
		add_const_people_px = (ImageView) findViewById(R.id.add_const_people_px);
		// 添加本班组主要人员
		add_people_px = (ImageView) findViewById(R.id.add_people_px);
		// 充值
		add_balance_px = (ImageView) findViewById(R.id.add_balance_px);
		// 左上角退出按钮
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		// 左侧信息
		tvComName = (TextView) findViewById(R.id.company_name_tv);
		tvName = (TextView) findViewById(R.id.username_tv);
		tvID = (TextView) findViewById(R.id.phone_tv);
		// 修改密码
		change_password_btn = (Button) findViewById(R.id.change_password_btn);
		// 余额充值
		add_balance = (Button) findViewById(R.id.add_balance);
		// 健全我的信息
		fill_my_infos = (Button) findViewById(R.id.fill_my_infos);
		// 添加工地
		add_site = (Button) findViewById(R.id.add_site);
		// 在建工地
		unfinished_site = (Button) findViewById(R.id.unfinished_site);
		// 已完成工地
		finished_site = (Button) findViewById(R.id.finished_site);
		// 位置考勤
		location_attendance = (Button) findViewById(R.id.location_attendance);
		// 帮助中心
		others = (Button) findViewById(R.id.others);
		// 分享
		share = (Button) findViewById(R.id.share);
		// 退出登录
		exit_login = (Button) findViewById(R.id.exit_login);
		// 充值
		rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
		// 工地信息
		rl_site = (RelativeLayout) findViewById(R.id.rl_site);
		// 在建工地
		rl_unfinished_site = (RelativeLayout) findViewById(R.id.rl_unfinished_site);
		// 已完成工地
		rl_finished_site = (RelativeLayout) findViewById(R.id.rl_finished_site);
		// 位置考勤
		rl_location_attendance = (RelativeLayout) findViewById(R.id.rl_location_attendance);
		// 填写我的品牌布局
		rl_brand = (RelativeLayout) findViewById(R.id.rl_brand);
		// 填写我的品牌按钮
		fill_my_brand = (Button) findViewById(R.id.fill_my_brand);
		// 填写我的产品布局
		rl_product = (RelativeLayout) findViewById(R.id.rl_product);
		// 填写我的产品
		fill_my_product = (Button) findViewById(R.id.fill_my_product);
		// 添加本班组其他人员
		add_people = (Button) findViewById(R.id.add_people);
		// 添加常用人员
		add_const_people = (Button) findViewById(R.id.add_const_people);
		// 如果不是主账号，只可查看资料
		if (!user.getSonid().equals("0")) {
			// A sub-account (sonid other than "0") sees the same button relabelled as view-only;
			// onClickEvent decides where it leads.
			fill_my_infos.setText("查看资料");
		}
		// 根据身份显示不同的选项
		switch (Integer.valueOf(user.getIden_id())) {
		// Integer.valueOf throws NumberFormatException for a non-numeric iden_id, so the field
		// must hold digits. Values outside 2 to 7, including 1, leave the layout's own visibility
		// as it is. Each case makes its role's partner rows VISIBLE and removes the site,
		// attendance and recharge rows that do not apply, always toggling the row together with
		// its marker image.
		case 2:
			rl_groups.setVisibility(View.VISIBLE);// 添加施工班组
			add_groups_px.setVisibility(View.VISIBLE);
			add_groups.setText("添加施工班组");
			rl_material.setVisibility(View.VISIBLE);// 添加材料商
			add_material_px.setVisibility(View.VISIBLE);
			add_material.setText("添加材料商");
			rl_balance.setVisibility(View.GONE);// 充值
			add_balance_px.setVisibility(View.GONE);
			rl_site.setVisibility(View.GONE);
			add_site_px.setVisibility(View.GONE);// 添加工地
			rl_unfinished_site.setVisibility(View.GONE);
			unfinished_site_px.setVisibility(View.GONE);// 在建工地
			rl_finished_site.setVisibility(View.GONE);
			finished_site_px.setVisibility(View.GONE);// 已完成工地
			rl_location_attendance.setVisibility(View.GONE);
			location_attendance_px.setVisibility(View.GONE);// 位置考勤
			break;
		// Role 3 keeps the site rows from the layout and adds the construction and supervisor
		// partner rows.
		case 3:
			// 主要合作的施工公司
			rl_construct.setVisibility(View.VISIBLE);
			add_construct_px.setVisibility(View.VISIBLE);
			add_construct.setText("主要合作的施工公司");
			// 主要合作的监理公司
			rl_supervisor.setVisibility(View.VISIBLE);
			add_supervisor_px.setVisibility(View.VISIBLE);
			add_supervisor.setText("主要合作的监理公司");
			rl_balance.setVisibility(View.GONE);// 充值
			add_balance_px.setVisibility(View.GONE);

			rl_location_attendance.setVisibility(View.GONE);
			location_attendance_px.setVisibility(View.GONE);// 位置考勤

			break;
		// Role 4 toggles the common-team button itself rather than a row container, because that
		// entry has no row field.
		case 4:
			// 添加常用施工队
			add_const_people_px.setVisibility(View.VISIBLE);
			add_const_people.setVisibility(View.VISIBLE);
			rl_balance.setVisibility(View.GONE);// 充值
			add_balance_px.setVisibility(View.GONE);

			rl_location_attendance.setVisibility(View.GONE);
			location_attendance_px.setVisibility(View.GONE);// 位置考勤

			break;
		// Role 5 adds the team-leader row under another label, the construction row and the
		// team-members entry, and removes every site and attendance row; the construction button
		// ends with the last text set here.
		case 5:
			rl_groups.setVisibility(View.VISIBLE);// 添加施工班组
			add_groups_px.setVisibility(View.VISIBLE);
			add_groups.setText("曾合作过的其它班组长");
			rl_construct.setVisibility(View.VISIBLE);// 主要合作的施工公司
			add_construct_px.setVisibility(View.VISIBLE);
			add_construct.setText("曾合作过的其他施工公司");
			rl_construct.setVisibility(View.VISIBLE);// 主要合作的施工公司
			add_construct_px.setVisibility(View.VISIBLE);
			add_construct.setText("主要合作的施工公司");
			add_people_px.setVisibility(View.VISIBLE);// 添加本班组主要人员
			add_people.setVisibility(View.VISIBLE);
			add_people.setText("添加本班组主要人员");
			rl_balance.setVisibility(View.GONE);// 充值
			add_balance_px.setVisibility(View.GONE);
			rl_site.setVisibility(View.GONE);
			add_site_px.setVisibility(View.GONE);// 工地信息
			rl_unfinished_site.setVisibility(View.GONE);
			unfinished_site_px.setVisibility(View.GONE);// 在建工地
			rl_finished_site.setVisibility(View.GONE);
			finished_site_px.setVisibility(View.GONE);// 已完成工地
			rl_location_attendance.setVisibility(View.GONE);
			location_attendance_px.setVisibility(View.GONE);// 位置考勤
			break;
		case 6:
			// Role 6 is the only role that shows the collaboration-team and QR-code rows, and it
			// relabels the brand and product rows for a materials supplier.
			rl_colleagues.setVisibility(View.VISIBLE);//协作团队
			colleagues_px.setVisibility(View.VISIBLE);
			bt_colleagues.setVisibility(View.VISIBLE);
			rl_erweima.setVisibility(View.VISIBLE);//二维码
			erweima.setVisibility(View.VISIBLE);
			erweima_px.setVisibility(View.VISIBLE);
			rl_construct.setVisibility(View.VISIBLE);// 主要合作的施工公司
			add_construct_px.setVisibility(View.VISIBLE);
			add_construct.setText("主要合作的施工公司");
			
			rl_balance.setVisibility(View.GONE);// 充值
			add_balance_px.setVisibility(View.GONE);
			rl_site.setVisibility(View.GONE);
			add_site_px.setVisibility(View.GONE);// 工地信息
			rl_unfinished_site.setVisibility(View.GONE);
			unfinished_site_px.setVisibility(View.GONE);// 在建工地
			rl_finished_site.setVisibility(View.GONE);
			finished_site_px.setVisibility(View.GONE);// 已完成工地
			rl_location_attendance.setVisibility(View.GONE);
			location_attendance_px.setVisibility(View.GONE);// 位置考勤

			fill_my_brand_px.setVisibility(View.VISIBLE);// 填写我的品牌
			rl_brand.setVisibility(View.VISIBLE);
			fill_my_brand.setText("添加材料品牌");
			rl_product.setVisibility(View.VISIBLE);// 填写我的产品
			fill_my_product_px.setVisibility(View.VISIBLE);
			fill_my_product.setText("添加主营产品");
			break;
		case 7:
			// 主要合作的施工公司
			rl_construct.setVisibility(View.VISIBLE);
			add_construct_px.setVisibility(View.VISIBLE);
			add_construct.setText("主要合作的施工公司");
			// 主要合作的工程业主
			rl_owner.setVisibility(View.VISIBLE);
			add_owner_px.setVisibility(View.VISIBLE);
			add_owner.setText("主要合作的工程业主");
			rl_balance.setVisibility(View.GONE);// 充值
			add_balance_px.setVisibility(View.GONE);

			rl_location_attendance.setVisibility(View.GONE);
			location_attendance_px.setVisibility(View.GONE);// 位置考勤

			break;
		default:
			break;
		}
		// processLogic later decides whether this invoice button and the recharge area appear;
		// only a main account of role 1 sees them.
		change_voice_btn = (Button) findViewById(R.id.change_voice_btn);

		// 公司照片修改
		Button_activity_set_my_camera = (Button) findViewById(R.id.Button_activity_set_my_camera);

		// 充值申请发票
		relativeLayout_activity_set_chongzhi = (RelativeLayout) findViewById(R.id.relativeLayout_activity_set_chongzhi);

		// 返回按钮
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	/**
	 * Registers the activity for every button, so all taps arrive in onClickEvent keyed on view
	 * id; a button inside a GONE row keeps its listener but cannot be tapped.
	 */
	@Override
	protected void setListener() {
		// 协作团队
		bt_colleagues.setOnClickListener(this);
		// 二维码创建
		erweima.setOnClickListener(this);
		// 无法签到人员
		fail_people.setOnClickListener(this);
		// 修改密码
		change_password_btn.setOnClickListener(this);
		// 充值
		add_balance.setOnClickListener(this);
		// 健全个人信息
		fill_my_infos.setOnClickListener(this);
		// 添加工地
		add_site.setOnClickListener(this);
		// 在建工地
		unfinished_site.setOnClickListener(this);
		// 已完工工地
		finished_site.setOnClickListener(this);
		// 位置考勤
		location_attendance.setOnClickListener(this);
		// 帮助中心
		others.setOnClickListener(this);
		// 分享
		share.setOnClickListener(this);
		// 返回按钮
		ib_back.setOnClickListener(this);
		// 填写品牌
		fill_my_brand.setOnClickListener(this);
		// 填写产品
		fill_my_product.setOnClickListener(this);
		// 退出登录
		exit_login.setOnClickListener(this);
		// 申请发票
		change_voice_btn.setOnClickListener(this);
		// 公司照片
		Button_activity_set_my_camera.setOnClickListener(this);
		// 添加本班组其他人员
		add_people.setOnClickListener(this);
		// 添加常用人员
		add_const_people.setOnClickListener(this);
		// 返回按钮
		linearLayout_activity_break.setOnClickListener(this);
		// 添加施工班组
		add_groups.setOnClickListener(this);
		// 添加合作施工方
		add_construct.setOnClickListener(this);
		// 添加合作业主
		add_owner.setOnClickListener(this);
		// 添加合作监理公司
		add_supervisor.setOnClickListener(this);
		// 添加合作材料方
		add_material.setOnClickListener(this);

	}

	@Override
	protected void onClickEvent(View v) {
		// Most branches start a screen by an implicit action string, so each action must be
		// declared in the manifest or startActivity throws ActivityNotFoundException; only the
		// colleagues, QR-code and failed-sign-in entries name their class directly.
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:// 返回按钮
			finish();
			break;
		// Both back controls, the top-left image button and the back row, simply finish this
		// screen.
		case R.id.imageButton_activit_application_camera_black:
			finish();
			break;
		case R.id.share:// 分享
			showShareWindow();
			break;
		case R.id.change_voice_btn:
			// Only starts the fetch; the invoice form opens from getInvoiceInfoCallBack once the
			// server answers.
			getInvoiceInfo();
			break;
		case R.id.change_password_btn:// 修改密码
			Intent intent = new Intent("com.jskj.projectcloud.updatePassWordActivity");
			startActivity(intent);
			break;
		case R.id.add_balance:// 添加余额
			Intent intent1 = new Intent("com.jskj.projectcloud.wXPayEntryActivity");
			Bundle bundle11 = new Bundle();
			// The payment screen receives the extra biao set to "-1" when it is opened from here.
			bundle11.putString("biao", "-1");
			intent1.putExtras(bundle11);
			startActivity(intent1);
			break;
		case R.id.fill_my_infos:// 认证信息 根据不同的身份跳转到不同的认证
			Intent intent2;
			String strIntent = "";
			// The target depends on role. For role 1, a main account (sonid "0") and a sub-account
			// go to different screens, while roles 2 to 7 ignore sonid.
			switch (Integer.valueOf(user.getIden_id())) {
			case 1:
				if (user.getSonid().equals("0")) {
					strIntent = "com.jskj.projectcloud.perfectInfoActivity";
				} else {
					strIntent = "com.bravatia.siteInfoActivity";
				}
				break;
			case 2:
				strIntent = "com.bravatia.siteInfoActivity";
				break;
			case 3:
				strIntent = "com.bravatia.ownerInfoActivity";
				break;
			case 4:
				strIntent = "com.bravatia.attachedInfoActivity";
				break;
			case 5:
				strIntent = "com.bravatia.groupPerfectInfoActivity";
				break;
			case 6:
				strIntent = "com.jskj.projectcloud.materialPerfectInfoActivity";
				break;
			case 7:
				strIntent = "com.bravatia.supervisorInfoActivity";
				break;
			default:
				break;
			}
			intent2 = new Intent(strIntent);
			startActivity(intent2);
			break;
		case R.id.bt_colleagues:// 协作团队
			Intent intent9 = new Intent(SetActivity.this, AddConstructTwoActivity.class);
			startActivity(intent9);
			break;
		case R.id.add_people:// 添加本班组其他人员
			Intent intent4 = new Intent("com.bravatia.addGroupsPeopleActivity");
			startActivity(intent4);
			break;
		case R.id.add_const_people:// 添加常用施工队
			Intent intent5 = new Intent("com.bravatia.addConstructionPeopleActivity");
			startActivity(intent5);
			break;
		case R.id.fill_my_brand:// 填写我的品牌
			Intent intent6 = new Intent("com.bravatia.brandListActivity");
			startActivity(intent6);
			break;
		case R.id.fill_my_product:// 填写我的主营产品
			Intent intent7 = new Intent("com.jskj.projectcloud.productListActivity");
			startActivity(intent7);
			break;
		case R.id.add_construct:// 添加合作施工方
			Intent intent8 = new Intent("com.bravatia.addConstructActivity");
			startActivity(intent8);
			break;
		case R.id.add_groups:// 添加施工班组
			Intent intent10 = new Intent("com.bravatia.addGroupsActivity");
			startActivity(intent10);
			break;
		case R.id.add_owner:// 添加合作业主
			Intent intent11 = new Intent("com.bravatia.addOwnerActivity");
			startActivity(intent11);
			break;
		case R.id.add_supervisor:// 添加合作监理公司
			Intent intent12 = new Intent("com.bravatia.addSupervisorActivity");
			startActivity(intent12);
			break;
		case R.id.add_material:// 添加合作材料方
			Intent intent13 = new Intent("com.bravatia.addSetMaterialActivity");
			startActivity(intent13);
			break;
		case R.id.add_site:// 添加工地
			Intent intent14;
			// Role 1 opens the project screen and every other role the sub-project screen,
			// compared as strings.
			if (user.getIden_id().equals("1")) {
				intent14 = new Intent("com.jskj.projectcloud.addProjectActivity");
			} else {
				intent14 = new Intent("com.bravatia.addSubProjectActivity");
			}
			startActivity(intent14);
			break;
		case R.id.unfinished_site:// 在建工地
			Intent intent15 = new Intent("com.jskj.projectcloud.buildProjectActivity");
			// Both site lists open the same screen, and only the mode extra tells them apart: "2"
			// for sites under construction and "3" for finished ones.
			intent15.putExtra("mode", "2");
			startActivity(intent15);
			break;
		case R.id.finished_site:// 已完工工地
			Intent intent16 = new Intent("com.jskj.projectcloud.buildProjectActivity");
			intent16.putExtra("mode", "3");
			startActivity(intent16);
			break;
		case R.id.location_attendance:// 位置考勤
			Intent intent17 = new Intent("com.jskj.projectcloud.showPeopleActivity");
			startActivity(intent17);
			break;
		case R.id.erweima://二维码创建团队
			Intent intent18 = new Intent(SetActivity.this,ErWeiMaActivity.class);
			startActivity(intent18);
			break;
		case R.id.fail_people://无法签到人员
			Intent intent19 = new Intent(SetActivity.this,GetAddfailListActivity.class);
			startActivity(intent19);
			break;
		case R.id.others:// 帮助中心
			Intent intent20 = new Intent("com.jskj.projectcloud.helpactivity");
			startActivity(intent20);
			break;
		case R.id.Button_activity_set_my_camera:// 公司照片
			Intent intent21 = new Intent("com.bravatia.mycamera");
			startActivity(intent21);
			break;
		case R.id.exit_login:// 退出登录
			// Asks for confirmation first; nothing is cleared until the user picks an action in
			// ProjectBack's dialog.
			ProjectBack();
			break;
		default:
			break;
		}
	}

	private void getInvoiceInfo() {
		// Posts the user id to the invoice-info URL with InvoiceInfoJson as parser, and
		// getInvoiceInfoCallBack receives the result.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		super.getDataFromServer(new RequestModel(R.string.url_GetInvoiceInfo, SetActivity.this, map,
				new InvoiceInfoJson()), getInvoiceInfoCallBack);
	}

	// 获取发票信息回调方法
	DataCallback<Map<String, Object>> getInvoiceInfoCallBack = new DataCallback<Map<String, Object>>() {
		// Opens the form whatever the result. On result "1" it first stores the returned invoice
		// and sets invoiceOne so the form is pre-filled; otherwise the form shows with whatever
		// invoiceInfo and invoiceOne already held.
		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {// 成功
				invoiceInfo = new InvoiceInfo();
				invoiceInfo = (InvoiceInfo) paramObject.get("invoice");
				invoiceOne = 1;
			}
			getRevenue();
		}
	};

	protected void showUpdateDialog() {
		// Shows the server's remark text before updating. Only the positive button starts the
		// download, while cancel and back do nothing.
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
			}
		}).setTitle("提醒").setMessage("是否更新新版本？新版本的具有如下特性：\n" + urlBean.getRemark().toString())
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						System.out.println("更新apk");
						downLoadNewApk();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder2.show();
	}

	protected void downLoadNewApk() {
		// Deletes any earlier file at the fixed path first, so the download writes a fresh file
		// rather than reusing a stale one.
		HttpUtils httputils = new HttpUtils();
		File file = new File("/mnt/sdcard/ProjectCloud.apk");
		file.delete();
		httputils.download(urlBean.getHref(), "/mnt/sdcard/ProjectCloud.apk", new RequestCallBack<File>() {

			// Max and progress are reset on each callback from the byte counts; for example
			// 4,000,000 total and 1,000,000 current shows a quarter-full bar.
			public void onLoading(long total, long current, boolean isUploading) {
				pb_download.setVisibility(View.VISIBLE);
				pb_download.setMax((int) total);
				pb_download.setProgress((int) current);
				super.onLoading(total, current, isUploading);
			}

			public void onSuccess(ResponseInfo<File> result) {
				// The downloaded file is checked before installing; a package or signer mismatch
				// deletes it and shows the same failure toast as a network error.
				if (!isSignedAsThisApp("/mnt/sdcard/ProjectCloud.apk")) {
					new File("/mnt/sdcard/ProjectCloud.apk").delete();
					Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
					pb_download.setVisibility(View.GONE);
					return;
				}
				Toast.makeText(getApplicationContext(), "下载新版本成功", Toast.LENGTH_LONG).show();
				installApk();
				pb_download.setVisibility(View.GONE);
			}

			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
				pb_download.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 检查安装包的包名和签名是否与当前应用一致
	 */
	private boolean isSignedAsThisApp(String apkPath) {
		// Reads the signing certificates straight from the downloaded archive; it returns false if
		// the file cannot be parsed, carries no signatures, or declares another package name.
		PackageManager pm = getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the Signature objects pairwise and in order, so both the
			// count and the order of certificates must match those of the installed app.
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup of the installed package also counts as a mismatch.
			return false;
		}
	}

	protected void installApk() {
		// Hands the file to the system installer through a VIEW intent with the APK MIME type;
		// Uri.fromFile turns the fixed download path into a file URI.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		String type = "application/vnd.android.package-archive";
		Uri data = Uri.fromFile(new File("/mnt/sdcard/ProjectCloud.apk"));
		intent.setDataAndType(data, type);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No request code is handled here; the installer's result for request code 0 only reaches
		// the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 获取发票
	private void getRevenue() {
		// Builds the invoice form from edit_dialog_material, pre-fills it after a successful
		// fetch, and on confirm validates and submits it.
		LayoutInflater factory = LayoutInflater.from(SetActivity.this);
		final View textEntryView = factory.inflate(R.layout.edit_dialog_material, null);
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
				.findViewById(R.id.EditText_activity_dailog_material_harvest_people_name);//收票人名字
		final EditText EditText_activity_dailog_material_harvest_people_number = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dailog_material_harvest_people_number);//收票人号码
		final EditText EditText_activity_dailog_material_harvest_people_address = (EditText) textEntryView
				.findViewById(R.id.EditText_activity_dailog_material_harvest_people_address);//收票人住址

		// The registered address comes from getAddress and the receiver address from getAddress1;
		// the invoice content field is never pre-filled and must be typed every time.
		if (invoiceOne == 1) {
			editText_activity_dialog_materal_unit_name.setText(invoiceInfo.getCom());
			EditText_activity_dialog_material_duty_paragraph.setText(invoiceInfo.getNum());
			EditText_activity_dialog_material_register_register.setText(invoiceInfo.getAddress());
			EditText_activity_dialog_material_register_phone.setText(invoiceInfo.getPhone());
			EditText_activity_dialog_material_bank_open.setText(invoiceInfo.getBank());
			EditText_activity_dialog_material_bank_open_number.setText(invoiceInfo.getBankNum());
			EditText_activity_dailog_material_harvest_people_name.setText(invoiceInfo.getName());
			EditText_activity_dailog_material_harvest_people_number.setText(invoiceInfo.getTel());
			EditText_activity_dailog_material_harvest_people_address.setText(invoiceInfo.getAddress1());

		}

		// The dialog is shown first, then its window is widened to windowWidth and given the form
		// view.
		final Dialog dlg = new Dialog(SetActivity.this, R.style.mydialog);
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = windowWidth;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		final Button button_activity_dialog_material_stim = (Button) textEntryView
				.findViewById(R.id.button_activity_dialog_material_stim);
		final Button button_activity_dialog_material_close = (Button) textEntryView
				.findViewById(R.id.button_activity_dialog_material_close);
		// 确定
		button_activity_dialog_material_stim.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// All ten fields must be non-blank after trim; a single empty one shows an error
				// dialog and leaves the form open for correction.
				if (editText_activity_dialog_materal_unit_name.getText().toString().trim().equals("")
						|| EditText_activity_dialog_material_duty_paragraph.getText().toString().trim().equals("")
						|| EditText_activity_dialog_material_register_register.getText().toString().trim().equals("")
						|| EditText_activity_dialog_material_register_phone.getText().toString().trim().equals("")
						|| EditText_activity_dialog_material_bank_open.getText().toString().trim().equals("")
						|| EditText_activity_dialog_material_bank_open_number.getText().toString().trim().equals("")
						|| EditText_activity_dialog_material_content.getText().toString().trim().equals("")
						||EditText_activity_dailog_material_harvest_people_name.getText().toString().trim().equals("")
						||EditText_activity_dailog_material_harvest_people_number.getText().toString().trim().equals("")
						||EditText_activity_dailog_material_harvest_people_address.getText().toString().trim().equals("")) {
					new AlertDialog.Builder(SetActivity.this)
							.setIcon(getResources().getDrawable(R.drawable.login_error_icon)).setTitle("Error")
							.setMessage("所有项都不能为空！").create().show();
				} else {
					// Two phone checks run in order. The registered phone may be any form
					// isPhoneNumber accepts, but the receiver phone must also be exactly 11
					// characters, so 13812345678 passes both while 12345678 matches the pattern
					// and then fails the length check.
					String phoness = EditText_activity_dailog_material_harvest_people_number.getText().toString().trim();
					boolean phoneB = isPhoneNumber(EditText_activity_dialog_material_register_phone
							.getText().toString().trim());
					if (!phoneB) {
						Toast.makeText(SetActivity.this, "注册电话号码格式错误！", 3000).show();
					} else {

						boolean phoneBs = isPhoneNumber(phoness);
						if (!phoneBs) {
							Toast.makeText(SetActivity.this, "收票人手机号码格式错误！", 3000).show();
						} else {
							if (phoness.length() != 11) {
								Toast.makeText(SetActivity.this, "收票人手机号码格式错误！", 3000).show();
							} else {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("uid", user.getId());
								map.put("com", editText_activity_dialog_materal_unit_name.getText().toString().trim());// 公司
								map.put("num", EditText_activity_dialog_material_duty_paragraph.getText().toString()
										.trim());// 税号
								map.put("address", EditText_activity_dialog_material_register_register.getText()
										.toString().trim());// 注册地址
								map.put("phone", EditText_activity_dialog_material_register_phone.getText().toString()
										.trim());// 注册电话
								map.put("bank", EditText_activity_dialog_material_bank_open.getText().toString().trim());// 开户行
								map.put("bank_num", EditText_activity_dialog_material_bank_open_number.getText()
										.toString().trim());// 开户帐号
								map.put("content", EditText_activity_dialog_material_content.getText().toString().trim());// 发票内容
								map.put("name", EditText_activity_dailog_material_harvest_people_name.getText()
										.toString().trim());// 收票人姓名
								map.put("tel", EditText_activity_dailog_material_harvest_people_number.getText()
										.toString().trim());// 收票人电话
								map.put("address1", EditText_activity_dailog_material_harvest_people_address.getText()
										.toString().trim());// 收票人住址
								int url;
								// Updates when the held invoice carries an id, otherwise adds. The
								// reply goes to getJsonParserCallBack, and the dialog closes right
								// after sending, before any answer arrives.
								if (invoiceInfo.getId() != null) {
									url = R.string.url_UpdateInvoice;
								} else {
									url = R.string.url_AddInvoice;
								}
								getDataFromServer(new RequestModel(url, context, map, new JsonParser()),
										getJsonParserCallBack);
								dlg.cancel();
							}
						}
					}
				}
			}
		});
		// 取消
		button_activity_dialog_material_close.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});
	}

	/**
	 * 验证字符串是否为电话号码
	 */
	private boolean isPhoneNumber(String str) {
		// Pattern.matches needs the whole string to match one of two alternatives. The first is 1
		// followed by ten digits, as in 13812345678. The second is an optional prefix (a + code of
		// 2 to 4 digits, an area code that may sit in brackets, and a hyphen) followed by 7 or 8
		// digits, as in 010-12345678, (010)12345678 or 12345678.
		String regEx = "1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}";
		Pattern.compile(regEx);
		return Pattern.matches(regEx, str);
	}

	DataCallback<Map<String, Object>> getJsonParserCallBack = new DataCallback<Map<String, Object>>() {
		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Success and failure both just toast the server's errmsg text, so the user tells the
			// outcomes apart only by the message.
			if (paramObject.get("result").equals("1")) {// 成功
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	// 版本更新
	DataCallback<Map<String, Object>> gvcallBack = new DataCallback<Map<String, Object>>() {
		// With result "1" the label always shows the installed versionName. When the server number
		// differs as text, even for an older build, the label gains a new-version note and becomes
		// clickable to open showUpdateDialog. Any other result leaves the label untouched and not
		// clickable.
		@Override
		public void processData(Map<String, Object> paramObject) {
			if ("1".equals(paramObject.get("result"))) {
				urlBean = (UrlBean) paramObject.get("urlbean");
				if (urlBean.getNum().equals(versionCode)) {// 版本一致
					version_info.setText("版本信息：V " + String.valueOf(versionCode));
				} else {
					version_info.setText("版本信息：V " + String.valueOf(versionCode) + " (有新版本)");
					version_info.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showUpdateDialog();
						}
					});
				}
			}
		}
	};
	// 拥有什么权限
	@Override
	protected void processLogic() {
		tvComName.setText(user.getCom());
		tvName.setText(user.getName());
		tvID.setText(user.getTel());
		// The recharge row, the invoice area and the invoice button appear only for a main account
		// (sonid "0") of role 1; for everyone else they stay as the layout and findViewById left
		// them.
		if ("0".equals(user.getSonid())) {// 主账号
			if ("1".equals(user.getIden_id())) {
				rl_balance.setVisibility(View.VISIBLE);// 充值
				relativeLayout_activity_set_chongzhi.setVisibility(View.VISIBLE);
				change_voice_btn.setVisibility(View.VISIBLE);
			}
		}
		// Version check with no parameters; GetverParser's map goes to gvcallBack.
		super.getDataFromServer(new RequestModel(R.string.url_getVer, SetActivity.this, null, new GetverParser()),
				gvcallBack);
	}

	/**
	 * 弹出分享窗口
	 */
	private void showShareWindow() {
		// A new view and a new popup are built on every call and stored in sharePopupWindow, so
		// the button handlers always dismiss the popup currently on screen.
		shareView = LayoutInflater.from(this).inflate(R.layout.popup_window_share, null);
		ImageButton popup_window_share_wechat = (ImageButton) shareView.findViewById(R.id.popup_window_share_wechat);
		ImageButton popup_window_share_wechatmoment = (ImageButton) shareView
				.findViewById(R.id.popup_window_share_wechatmoment);
		ImageButton popup_window_share_qq = (ImageButton) shareView.findViewById(R.id.popup_window_share_qq);
		popup_window_share_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 sends to a single WeChat chat and type 1 posts to the timeline; the popup
				// closes after the request is handed to the SDK.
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
		popup_window_share_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The QQ button opens a separate share screen rather than sending anything from
				// here.
				Intent intent = new Intent("com.jskj.projectcloud.shareActivity");
				startActivity(intent);
				sharePopupWindow.dismiss();
			}
		});
		// The last argument makes the popup focusable, so it receives key events such as back
		// while open.
		sharePopupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sharePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffffff")));
		// rl_balance only supplies the window token, so hiding it does not matter; Gravity.BOTTOM
		// with zero offsets pins the popup to the screen's bottom edge.
		sharePopupWindow.showAtLocation(rl_balance, Gravity.BOTTOM, 0, 0);
		// Animation, outside touch and focus are set after showing, and the update() call below
		// applies them to the popup already on screen.
		sharePopupWindow.setAnimationStyle(R.style.app_pop);
		sharePopupWindow.setOutsideTouchable(true);
		sharePopupWindow.setFocusable(true);
		sharePopupWindow.update();
	}

	/**
	 * 分享到微信
	 * 
	 * @param type
	 */
	private void shareToWeiXin(int type) {
		System.out.println("分享" + type);
		// Registers the app id with the WeChat SDK before sending; the message is a web-page link
		// carrying a title, a description and a thumbnail.
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://app.example/Proc/Index/download";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Timeline posts put the long description into the title as well, while chat shares keep
		// the short title.
		if (type == 0) {
			msg.title = "工程云";
		} else {
			msg.title = "工程云\n随着国家“互联网”政策的提出和移动互联网的发展，当下互联网思维“满天飞”。互联网的这股风潮，不仅慢慢在颠覆传统行业和企业的商业模式，也在悄无声息地改变着传统工作模式，作为最为传统的工程行业也不例外。现如今，如果不懂得用互联网进行生产、经营和管理，那你真就Out了!";
		}
		msg.description = "随着国家“互联网”政策的提出和移动互联网的发展，当下互联网思维“满天飞”。互联网的这股风潮，不仅慢慢在颠覆传统行业和企业的商业模式，也在悄无声息地改变着传统工作模式，作为最为传统的工程行业也不例外。现如今，如果不懂得用互联网进行生产、经营和管理，那你真就Out了!";
		try {
			// The image is scaled to 150 by 150 pixels for the thumbnail and the original is
			// recycled at once; if decoding or scaling throws, the message is sent without a
			// thumbnail.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.log);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.setThumbImage(thumbBmp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction tag for this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Any type other than 1 goes to a chat session.
		if (type == 1)
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		else
			req.scene = SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);
	}

	/**
	 * 退出登录
	 */
	private void ProjectBack() {// 退出提示对话框
		// The dialog offers two actions. doConfirm quits at once with no server call and leaves
		// saved login data in place, while doCancel sends the uid to the setUserToken URL and lets
		// callBack clear local data and quit.
		final ExitDialog dialog = new ExitDialog(this, "关闭", "退出");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		dialog.setClicklistener(new ExitDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				ExitApplication.getInstance().exit();
				dialog.dismiss();
			}

			@Override
			public void doCancel() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				// 退出登录
				getDataFromServer(new RequestModel(R.string.url_setUserToken, SetActivity.this, map, new JsonParser()),
						callBack);
				dialog.dismiss();
			}
		});
	}

	// 退出系统回调方法
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {
		// Acts only on result "1": it unregisters push for this device, blanks the saved uid,
		// resets the current project to "-1" with a placeholder name, then calls
		// ExitApplication.exit. The saves sit in a try so a preference failure still reaches the
		// exit, and any other result keeps the user logged in with no message.
		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {// 成功
				XGPushManager.unregisterPush(SetActivity.this);
				PreferenceService service = new PreferenceService(SetActivity.this);
				try {
					service.save("uid", "");
					service.save("ProjectID", "-1");
					service.save("ProjectName", "暂无工地");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				ExitApplication.getInstance().exit();
			}
		}
	};
}
