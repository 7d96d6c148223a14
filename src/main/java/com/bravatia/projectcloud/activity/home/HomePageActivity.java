/*
 * Runs the home screen around a selected work site. loadViewLayout reads the user first and picks
 * one of two layouts by iden_id; the other hooks then look up and wire only the views that layout
 * has, so many view fields may be null. processLogic shows the saved site, checks the version and
 * starts location. Every onResume, and every new site choice, reloads the counts through getNews.
 * Server replies come back through five DataCallback fields, and each one updates its own badge or
 * dialog only when result is "1".
 */
package com.bravatia.projectcloud.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.OwnAnnouncementActivity;
import com.bravatia.projectcloud.activity.addressbook.AddressBookActivity;
import com.bravatia.projectcloud.activity.data.DatumActivity;
import com.bravatia.projectcloud.activity.financial.FinanceActivity;
import com.bravatia.projectcloud.activity.groups.GroupsMainActivity;
import com.bravatia.projectcloud.activity.loan.ActivitySelectLoan;
import com.bravatia.projectcloud.activity.log.MyLogActivity;
import com.bravatia.projectcloud.activity.material.ManageMaterialActivity;
import com.bravatia.projectcloud.bean.HomePageProject;
import com.bravatia.projectcloud.bean.IndexNews;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.VerInfo;
import com.bravatia.projectcloud.parser.CheckUserParser;
import com.bravatia.projectcloud.parser.GetVerJson;
import com.bravatia.projectcloud.parser.HomePageProjectJson;
import com.bravatia.projectcloud.parser.IndexNewsJson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.RemindJson;
import com.bravatia.projectcloud.util.BottomMenuTool;
import com.bravatia.projectcloud.util.PreferenceService;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：当前工地，选择工地，各模块入口及新消息数，版本提示，记录位置
 */
public class HomePageActivity extends BaseHomeActivity implements BDLocationListener {
	/**
	 * Read once in loadViewLayout; every later hook and callback uses it, so loadViewLayout must
	 * stay the first hook.
	 */
	private User user;
	private TextView textView_activity_home_page_spring;// 工地名
	private TextView textView_activity_home_page_suo;// 工地所在地
	private ProgressBar activity_home_page_progressbar;
	private TextView textView_activity_home_page_log_new_number;
	private TextView TextView_activity_home_page_new_material_number;
	private TextView TextView_activity_home_page_new_groups_number;
	private TextView TextView_activity_home_page_new_finance_number;
	private TextView TextView_activity_home_page_new_notice;
	private View layout_for_pop_location;
	/**
	 * Replaced by each site-list reply; the dialog's click position indexes this list.
	 */
	private List<HomePageProject> projects = new ArrayList<HomePageProject>();
	private int noticeNumber = 0;// 未完成的公告数，前几条标红
	/**
	 * Created and started in initLocation, with this activity as the listener.
	 */
	private LocationClient locationClient;

	/** 可点击的入口（两种布局中存在的才设置） */
	private static final int[] ENTRIES = { R.id.linearLayout_activit_homepae_projectNames, R.id.tv_tongxunlu,
			R.id.relativeLayout_activity_home_page_log, R.id.relativeLayout_ImageViewre_activity_home_page_datum,
			R.id.RelativeLayout_activity_home_page_material, R.id.RelativeLayout_activity_home_page_groups,
			R.id.RelativeLayout_activity_home_page_client, R.id.RelativeLayout_actity_home_page_finance,
			R.id.RelativeLayout_activity_homePage_notice_board, R.id.relativeLayout_activity_home_page_one_log,
			R.id.relativeLayout_ImageViewre_activity_home_page_one_datum, R.id.RelativeLayout_activity_home_page_one_xian,
			R.id.RelativeLayout_activity_home_page_one_ye, R.id.RelativeLayout_activity_home_page_one_zhiliao,
			R.id.RelativeLayout_activity_home_page_one_caiwu, R.id.activity_home_page_project_css_family,
			R.id.popinbtn, R.id.iv_shezhi };

	/**
	 * 工地列表回调：弹出列表选择工地
	 */
	DataCallback<Map<String, Object>> projectCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> data) {
			// Hidden before the result is checked, so the spinner shown by the site-name click
			// stops on every outcome.
			activity_home_page_progressbar.setVisibility(View.GONE);
			// A failed reply shows the server's errmsg and leaves projects unchanged.
			if (!data.get("result").equals("1")) {
				Toast.makeText(context, data.get("errmsg").toString(), Toast.LENGTH_SHORT).show();
				return;
			}
			projects = (List<HomePageProject>) data.get("list");
			if (projects.size() == 0) {
				Toast.makeText(context, "暂无工地", Toast.LENGTH_SHORT).show();
				return;
			}
			// names is parallel to projects, so the dialog's which picks the same entry from
			// projects.
			String[] names = new String[projects.size()];
			for (int i = 0; i < projects.size(); i++) {
				names[i] = projects.get(i).getName();
			}
			new AlertDialog.Builder(HomePageActivity.this).setTitle("选择工地")
					.setItems(names, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectProject(projects.get(which));
						}
					}).show();
		}
	};

	/**
	 * 首页各模块新消息数
	 */
	DataCallback<Map<String, Object>> newsCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				// Only the counts are read; each badge goes through showNumber, which ignores
				// views absent from this layout.
				IndexNews news = (IndexNews) data.get("index");
				showNumber(TextView_activity_home_page_new_finance_number, news.getFinnum());
				showNumber(TextView_activity_home_page_new_material_number, news.getMatnum());
				showNumber(TextView_activity_home_page_new_groups_number, news.getTeamnum());
				// 班组看未完成的班组公告，材料商看未完成的材料公告
				noticeNumber = "5".equals(user.getIden_id()) ? news.getTeamnums() : news.getMatnums();
				showNumber(TextView_activity_home_page_new_notice, noticeNumber);
			}
		}
	};

	/**
	 * 日志新消息提醒
	 */
	DataCallback<Map<String, Object>> remindCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				// The badge shows the sum of the three counts; for example, 2, 0 and 1 give 3, and
				// a total of 0 hides it.
				showNumber(textView_activity_home_page_log_new_number,
						(Integer) data.get("num1") + (Integer) data.get("num2") + (Integer) data.get("num3"));
			}
		}
	};

	/**
	 * 版本回调：服务器版本较新时弹出提示
	 */
	DataCallback<Map<String, Object>> verCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				// ver.getNum is compared segment by segment with the installed versionName.
				VerInfo ver = (VerInfo) data.get("ver");
				// Empty when the package info can't be read. newer then treats any server version
				// with a positive segment as newer, because "" yields one segment that counts as
				// 0.
				String current = versionName();
				if (newer(ver.getNum(), current)) {
					showVerDialog(ver, current);
				}
			}
		}
	};

	/** 记录位置，无需处理返回 */
	DataCallback<Map<String, Object>> coordCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> data) {
		}
	};

	@Override
	protected void loadViewLayout() {
		user = Utils.getUser(this);
		// 业主、监理用简化的首页
		if ("3".equals(user.getIden_id()) || "7".equals(user.getIden_id())) {
			setContentView(R.layout.activity_home_page_one);
		} else {
			// Every other iden_id gets the full layout.
			setContentView(R.layout.activity_home_page);
		}
	}

	@Override
	protected void findViewById() {
		textView_activity_home_page_spring = (TextView) findViewById(R.id.textView_activity_home_page_spring);
		textView_activity_home_page_suo = (TextView) findViewById(R.id.textView_activity_home_page_suo);
		activity_home_page_progressbar = (ProgressBar) findViewById(R.id.activity_home_page_progressbar);
		textView_activity_home_page_log_new_number = (TextView) findViewById(R.id.textView_activity_home_page_log_new_number);
		TextView_activity_home_page_new_material_number = (TextView) findViewById(R.id.TextView_activity_home_page_new_material_number);
		TextView_activity_home_page_new_groups_number = (TextView) findViewById(R.id.TextView_activity_home_page_new_groups_number);
		TextView_activity_home_page_new_finance_number = (TextView) findViewById(R.id.TextView_activity_home_page_new_finance_number);
		TextView_activity_home_page_new_notice = (TextView) findViewById(R.id.TextView_activity_home_page_new_notice);
		// Anchor view handed to BottomMenuTool by the popinbtn click.
		layout_for_pop_location = findViewById(R.id.layout_for_pop_location);
		// 公告只对班组、材料商
		if (!"5".equals(user.getIden_id()) && !"6".equals(user.getIden_id())) {
			View gonggao = findViewById(R.id.LinearLayout_activity_home_page_gonggao);
			// The null check covers a layout without this section.
			if (gonggao != null) {
				gonggao.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void setListener() {
		// Every entry shares this activity's onClick, which dispatches on the view id in
		// onClickEvent.
		for (int id : ENTRIES) {
			View v = findViewById(id);
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
	}

	@Override
	protected void processLogic() {
		// The saved site is shown before any request is made. The version check and location start
		// run once per creation, and the counts wait for onResume.
		showProject();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		// The version request sends only uid; verCallBack decides whether to prompt.
		getDataFromServer(new RequestModel(R.string.url_getVer, this, map, new GetVerJson()), verCallBack);
		initLocation();
		// 登录后第一次进入首页显示引导图
		SharedPreferences helps = getSharedPreferences("help", Context.MODE_PRIVATE);
		// Only the value "1" triggers the overlay; showHelp writes "0", so the overlay stays until
		// the first tap closes it.
		if ("1".equals(helps.getString("helps", ""))) {
			showHelp(helps);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so the first counts load here rather than in
		// processLogic. They also refresh after the user returns from any module.
		getNews();
	}

	@Override
	protected void onClickEvent(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linearLayout_activit_homepae_projectNames:
			// 选择工地
			activity_home_page_progressbar.setVisibility(View.VISIBLE);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			getDataFromServer(new RequestModel(R.string.url_GetWorkSiteList, this, map, new HomePageProjectJson()),
					projectCallBack);
			// These cases return, so the site check below never applies to them.
			return;
		case R.id.popinbtn:
			// Each click builds a new BottomMenuTool anchored on layout_for_pop_location.
			new BottomMenuTool(this, layout_for_pop_location);
			return;
		case R.id.iv_shezhi:
			// 资料完善后进入设置
			Map<String, Object> mapcheck = new HashMap<String, Object>();
			mapcheck.put("uid", user.getId());
			// The reply goes to checkUserCallBack, a member this class inherits.
			getDataFromServer(new RequestModel(R.string.url_checkUserData, this, mapcheck, new CheckUserParser()),
					checkUserCallBack);
			return;
		case R.id.RelativeLayout_activity_homePage_notice_board:
			intent.setClass(this, OwnAnnouncementActivity.class);
			// Passes the unfinished-notice count from the last news reply, which is 0 until a
			// reply arrives.
			intent.putExtra("materialGroupsNumber", noticeNumber);
			startActivity(intent);
			return;
		case R.id.RelativeLayout_activity_home_page_client:
		case R.id.RelativeLayout_activity_home_page_one_ye:
			intent.setClass(this, ActivitySelectLoan.class);
			startActivity(intent);
			return;
		}
		// 以下入口都属于当前工地（材料商的材料管理、班组的班组圈不按工地）
		boolean anySite = (v.getId() == R.id.RelativeLayout_activity_home_page_material && "6".equals(user.getIden_id()))
				|| (v.getId() == R.id.RelativeLayout_activity_home_page_groups && "5".equals(user.getIden_id()));
		// A "-1" from getProjectID blocks the site-bound entries with a toast. For example,
		// iden_id 6 tapping the material entry skips this check and opens ManageMaterialActivity
		// directly.
		if (!anySite && Utils.getProjectID(this).equals("-1")) {
			Toast.makeText(this, "请选择工地", Toast.LENGTH_LONG).show();
			return;
		}
		switch (v.getId()) {
		case R.id.tv_tongxunlu:
		case R.id.activity_home_page_project_css_family:
			intent.setClass(this, AddressBookActivity.class);
			break;
		case R.id.relativeLayout_activity_home_page_log:
		case R.id.relativeLayout_activity_home_page_one_log:
			intent.setClass(this, MyLogActivity.class);
			break;
		case R.id.relativeLayout_ImageViewre_activity_home_page_datum:
		case R.id.relativeLayout_ImageViewre_activity_home_page_one_datum:
			intent.setClass(this, DatumActivity.class);
			break;
		case R.id.RelativeLayout_activity_home_page_material:
		case R.id.RelativeLayout_activity_home_page_one_zhiliao:
			intent.setClass(this, ManageMaterialActivity.class);
			break;
		case R.id.RelativeLayout_activity_home_page_groups:
		case R.id.RelativeLayout_activity_home_page_one_xian:
			intent.setClass(this, GroupsMainActivity.class);
			break;
		case R.id.RelativeLayout_actity_home_page_finance:
		case R.id.RelativeLayout_activity_home_page_one_caiwu:
			intent.setClass(this, FinanceActivity.class);
			break;
		// Ids without a target start nothing.
		default:
			return;
		}
		startActivity(intent);
	}

	/**
	 * 保存选中的工地并刷新首页
	 */
	private void selectProject(HomePageProject project) {
		PreferenceService service = new PreferenceService(this);
		try {
			// All four keys are saved in one try, so a failure stops the later saves, and the
			// screen is still refreshed afterwards.
			service.save("ProjectID", project.getId());
			service.save("ProjectName", project.getName());
			service.save("ProjectCity", project.getCity());
			service.save("ProjectAddress", project.getAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The names and counts are redrawn for the new site right away, without waiting for
		// onResume.
		showProject();
		getNews();
	}

	private void showProject() {
		textView_activity_home_page_spring.setText(Utils.getProjectName(this));
		// Null-checked because the current layout may not have this view.
		if (textView_activity_home_page_suo != null) {
			textView_activity_home_page_suo.setText(Utils.getProjectCity(this) + " " + Utils.getProjectAddress(this));
		}
	}

	/**
	 * 当前工地的新消息数
	 */
	private void getNews() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("iden_id", user.getIden_id());
		// The same map serves both requests, so both are scoped to the current siteid, which may
		// be "-1".
		map.put("siteid", Utils.getProjectID(this));
		getDataFromServer(new RequestModel(R.string.url_indexNews, this, map, new IndexNewsJson()), newsCallBack);
		getDataFromServer(new RequestModel(R.string.url_getUserLogNum, this, map, new RemindJson()), remindCallBack);
	}

	private void showNumber(TextView textView, int number) {
		if (textView == null) {
			return;
		}
		textView.setText(String.valueOf(number));
		// Zero or negative counts hide the badge but still set its text.
		textView.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
	}

	private String versionName() {
		try {
			// Flag 0 asks PackageManager for basic package info only.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 按段比较版本号，如 1.0.1 比 1.0 新 */
	private static boolean newer(String server, String current) {
		String[] s = server.split("\\.");
		String[] c = current.split("\\.");
		// Missing segments count as 0, so 1.0 and 1.0.0 are equal. Segments compare as numbers, so
		// 1.10 is newer than 1.9, where a string compare would say otherwise.
		for (int i = 0; i < Math.max(s.length, c.length); i++) {
			int a = i < s.length ? toInt(s[i]) : 0;
			int b = i < c.length ? toInt(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		// Equal versions return false, so no dialog appears.
		return false;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			// A segment that is not a whole number, such as "2a", counts as 0 instead of failing
			// the comparison.
			return 0;
		}
	}

	private void showVerDialog(VerInfo ver, String current) {
		// Inflated with a null parent because the view becomes the Dialog's content.
		View view = LayoutInflater.from(this).inflate(R.layout.edit_dialog_homepage_ver, null);
		((TextView) view.findViewById(R.id.textView_home_page_ver_old_num)).setText("当前版本：V " + current);
		((TextView) view.findViewById(R.id.textView_home_page_ver_new_num)).setText("最新版本：V " + ver.getNum());
		((TextView) view.findViewById(R.id.textView_home_page_ver_time)).setText("更新时间：" + ver.getAddtime());
		// dialog is final so both button listeners can dismiss it.
		final Dialog dialog = new Dialog(this, R.style.mydialog);
		dialog.setContentView(view);
		// 更新在设置页下载
		((Button) view.findViewById(R.id.button_activity_dialog_material_stim))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						startActivity(new Intent("com.jskj.projectcloud.setActivity"));
					}
				});
		((Button) view.findViewById(R.id.button_activity_dialog_material_close))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 引导图盖在首页上，点击关闭，之后不再显示
	 */
	private void showHelp(final SharedPreferences helps) {
		// A translucent no-title theme lets the home page show through behind the guide picture.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.edit_dialog_homepage_help);
		dialog.findViewById(R.id.imageView_helps_css).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes the flag synchronously before the dialog closes, so later
				// creations skip the overlay unless the flag is set back to "1".
				helps.edit().putString("helps", "0").commit();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 定位一次，记录用户位置
	 */
	private void initLocation() {
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll is the coordinate type requested from the location SDK; the lat and lon sent in
		// onReceiveLocation use it.
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(this);
		locationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Each non-null fix is uploaded with the user id, with lat and lon as strings; the reply
		// goes to coordCallBack.
		if (location != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("lat", location.getLatitude() + "");
			map.put("lon", location.getLongitude() + "");
			getDataFromServer(new RequestModel(R.string.url_recordCoord, this, map, new JsonParser()), coordCallBack);
		}
	}
}
