/*
 * Drives a one-tap login screen where each tile on the layout signs in with its own fixed phone
 * number and password. A tap reaches onClickEvent, which calls logine; the login reply arrives in
 * getLoginCallBack, which stores the user in preferences and on the Global application, then asks
 * the server whether the user's profile data is complete. checkUserCallBack reads that answer and
 * opens either the profile-completion screen or the help wizard. Separately, initLocation can
 * start periodic location updates that onReceiveLocation writes into the public lon, lat and
 * address fields.
 */
package com.bravatia.projectcloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.CheckUserParser;
import com.bravatia.projectcloud.parser.LoginJson;
import com.bravatia.projectcloud.util.Global;
import com.bravatia.projectcloud.util.PreferenceService;
import com.bravatia.projectcloud.util.RequestModel;

import java.util.HashMap;
import java.util.Map;

public class LogicQuickMainActivity  extends BaseActivity implements BDLocationListener{
	
	private int windowWidth ;	
	private RelativeLayout shigong;
	private RelativeLayout cailao;
	private RelativeLayout yezhu;
	private RelativeLayout jianli;
	private RelativeLayout guaikao;
	private RelativeLayout banzhu;
	private RelativeLayout xianchang;
	private ProgressDialog dialog;
	private Global global;
	private String token;
	public String cid = "";
	/**
	 * Filled only by onReceiveLocation, as decimal text; lon and lat stay empty and address stays
	 * null until the first fix arrives.
	 */
	public String lon = "";//经度
	public String lat = "";//纬度
	public String address;//地址
	public LocationClient locationClient;//这个能定位到
	private LinearLayout linearLayoutBreak;
	private ImageButton  black;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		Rect frame = new Rect(); 
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
		
		windowWidth = display.getWidth();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_logic_quick_main);
		
	}

	@Override
	protected void findViewById() {
		shigong = (RelativeLayout) this.findViewById(R.id.RelativeLayout_shigong);
		cailao = (RelativeLayout)this.findViewById(R.id.RelativeLayout_cailao);
		yezhu = (RelativeLayout) this.findViewById(R.id.RelativeLayout_yezhu);
		jianli = (RelativeLayout) this.findViewById(R.id.RelativeLayout_jianli);
		guaikao = (RelativeLayout) this.findViewById(R.id.RelativeLayout_guaikao);
		banzhu = (RelativeLayout) this.findViewById(R.id.RelativeLayout_banzhu);
		xianchang = (RelativeLayout) this.findViewById(R.id.RelativeLayout_xianchang);
		linearLayoutBreak = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
		black = (ImageButton) findViewById(R.id.imageButton_activity_group_perfectinfo);
		
	}

	@Override
	protected void setListener() {
		shigong.setOnClickListener(this);
		cailao.setOnClickListener(this);
		yezhu.setOnClickListener(this);
		jianli.setOnClickListener(this);
		guaikao.setOnClickListener(this);
		banzhu.setOnClickListener(this);
		xianchang.setOnClickListener(this);
		linearLayoutBreak.setOnClickListener(this);
		black.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		// The two close controls just finish the screen; every tile goes through logine and
		// differs only in the phone number it sends.
		switch (v.getId()) {
		case  R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.imageButton_activity_group_perfectinfo:
			finish();
			break;
		case R.id.RelativeLayout_shigong:
			logine("10000000001", "DEMO_PASSWORD");
			break;
		case R.id.RelativeLayout_cailao:
			logine("10000000006", "DEMO_PASSWORD");
			break;
		case R.id.RelativeLayout_yezhu:
			logine("10000000003", "DEMO_PASSWORD");
			break;
		case R.id.RelativeLayout_jianli:
			logine("10000000007", "DEMO_PASSWORD");
			break;
		case R.id.RelativeLayout_guaikao:
			logine("10000000004", "DEMO_PASSWORD");
			break;
		case R.id.RelativeLayout_banzhu:
			logine("10000000005", "DEMO_PASSWORD");
			break;
		case R.id.RelativeLayout_xianchang:
			logine("10000000002", "DEMO_PASSWORD");
			break;

		default:
			break;
		}
	}
	@Override
	protected void processLogic() {
		
	}
	
	/**
	 * Second step of the login chain, run with the parsed login reply; the keys "result", "info"
	 * and "errmsg" are the ones this code reads from the parser's map.
	 */
	DataCallback<Map<String, Object>> getLoginCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Dismissed before the result is checked, so the dialog opened in logine closes on
			// both success and failure.
			dialog.dismiss();
			if(paramObject.get("result").equals("1")){
				PreferenceService preferenceService = new PreferenceService(LogicQuickMainActivity.this);
				User user = (User) paramObject.get("info");
				// All saves share one try block, so if any save throws, the later fields and the
				// "helps" flag are skipped, while the Global update and the check request below
				// still run.
				try {
					preferenceService.save("idenid", user.getIden_id());
					preferenceService.save("uid", user.getId());
					preferenceService.save("tel", user.getTel());
					preferenceService.save("com", user.getCom());
					preferenceService.save("name", user.getName());
					preferenceService.save("sonid", user.getSonid());
					// The phone number is stored twice, under "tel" and under "uidtest".
					preferenceService.save("uidtest", user.getTel());
					// Writes "helps" = "1" to a separate "help" preferences file, apart from the
					// store that PreferenceService uses.
					SharedPreferences mySharedPreferences = getSharedPreferences("help", MODE_PRIVATE); 
				    SharedPreferences.Editor editor = mySharedPreferences.edit(); //取得编辑器  
				    editor.putString("helps", "1"); 
				    editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				global = (Global) getApplication();
				global.setUser((User) paramObject.get("info"));
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				// Chains the third step: the profile check is sent only after a successful login,
				// keyed by the new user's id, and its reply goes to checkUserCallBack.
				LogicQuickMainActivity.super.getDataFromServer(
						new RequestModel(R.string.url_checkUserData, context, map,
								new CheckUserParser()), checkUserCallBack);

			}else{
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
		
	};
	/**
	 * Final step of the chain; if "result" is not "1", nothing happens and the user stays on this
	 * screen.
	 */
	DataCallback<Map<String, Object>> checkUserCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if(paramObject.get("result").equals("1")){
				// "isdata" = "0" opens the screen registered for the implicit action, with
				// come=login in the intent; any other value opens HelpWizardActivity.
				if(paramObject.get("isdata").equals("0")){ // 需要完善资料
					Intent intent = new Intent("com.bravatia.firstPerfectActivity");
					intent.putExtra("come", "login");
					startActivity(intent);
				}else{ // 不需要完善资料
					Intent intent = new Intent(LogicQuickMainActivity.this,HelpWizardActivity.class);
					startActivity(intent);
				}
			}
		}
		
	};
	/**
	 * 登录后台
	 */
	private void logine(String userName,String password) {
		// Sends tel and passwd plus the token read from the stored preferences, so a value must
		// already be saved under "token" before any tile is tapped.
		PreferenceService preferenceService = new PreferenceService(context);
		Map<String, String> map = preferenceService.getPreferences();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("tel", userName);
		map1.put("passwd", password);
		map1.put("token", map.get("token").toString());
		// Kept in a field because getLoginCallBack dismisses this same dialog; each call creates a
		// new one and overwrites the reference.
		dialog = new ProgressDialog(this);
		dialog.setMessage("登陆中。。。");
		dialog.show();
		super.getDataFromServer(
				new RequestModel(R.string.url_login, context,
						map1, new LoginJson()), getLoginCallBack);
	}
	/**
	 * 定位的最新方法
	 */
	public void initLocation() {
		// Sets up repeating high-accuracy fixes in bd09ll coordinates with address text, and
		// registers this activity as the listener, so onReceiveLocation runs about once per second
		// after start.
		locationClient = new LocationClient(getApplicationContext());
		// 设置定位条件
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
		int span = 1000;
		option.setScanSpan(span); // 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setOpenGps(true); // 设置发起定位请求,是否打开GPS
		option.setLocationNotify(true); // 设置是否当GPS有效时按照1S/1次频率输出GPS结果,默认false
		option.setIsNeedLocationDescribe(true); // 设置是否需要位置语义化结果,可以在BDLocation
												// .getLocationDescribe里得到,结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true); // 设置是否需要POI结果,可以在BDLocation
												// .getPoiList里得到
		option.setIgnoreKillProcess(false); // 定位SDK内部是一个service,并放到了独立进程。
											// 设置是否在stop的时候杀死这个进程,默认杀死
		option.SetIgnoreCacheException(false); // 设置是否收集CRASH信息,默认收集
		option.setEnableSimulateGps(false); // 设置是否需要过滤GPS仿真结果,默认需要
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(this); // 注册监听函数
		locationClient.start();

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Fixes that arrive as null are ignored, so the last good lon, lat and address are kept.
		if (location != null) {
			String addr = location.getAddrStr();
			String city = location.getCity();
			float radiu = location.getRadius();
			System.out.println("定位地址是：" + addr + "，定位城市是：" + city
					+ "，定位精度是："+radiu);

			address = addr;

			// Turned into strings by concatenation, e.g. 116.4 becomes "116.4".
			lon = location.getLongitude() + "";// 得到经度
			lat = location.getLatitude() + "";// 得到纬度
			System.out.println("lon" + lon + "lat" + lat);

		}
	}
	
}
