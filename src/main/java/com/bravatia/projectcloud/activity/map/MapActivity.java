/*
 * Shows a map centred on the device's position and marks each work site returned by the server.
 * loadViewLayout initialises the map SDK and sets up the map, and processLogic starts location
 * updates and requests the site list. The first location fix moves the camera and opens an info
 * window; later fixes only move the location dot. The site-list callback creates one GeoCoder per
 * site, and each successful geocode adds a marker through onGetGeoCodeResult. onDestroy stops the
 * location client, destroys every GeoCoder and then the MapView; onResume and onPause are passed
 * on to the MapView.
 */
package com.bravatia.projectcloud.activity.map;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.MapWork;
import com.bravatia.projectcloud.parser.GetWorkList;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapActivity extends BaseActivity implements BDLocationListener,
		OnGetGeoCoderResultListener {
	private MapView mMapView;
	private ImageView chakaniuyan;
	private ImageView fabuxiangmu;
	private TextView tv_tujian;
	private TextView tv_zhuangxiu;
	private TextView tv_jungong;
	private LinearLayout linearLayout_activity_break;
	private LocationClient locationClient;
	private BaiduMap mBaiduMap;
	/**
	 * Stays true until the first non-null fix reaches onReceiveLocation; after that, fixes no
	 * longer move the camera or reopen the info window.
	 */
	private boolean isFirstLoc = true;
	/**
	 * 存放公司项目信息集合
	 */
	private List<MapWork> mapWorks;
	// 搜索相关
	private final List<GeoCoder> geoCoders = new ArrayList<GeoCoder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 加载布局
	 */
	@Override
	protected void loadViewLayout() {
		// This must run before setContentView, because the inflated layout contains the MapView
		// and the SDK has to be initialised before that view is created.
		SDKInitializer.initialize(this.getApplicationContext());
		setContentView(R.layout.activity_baidumap);
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Turns on the my-location layer that onReceiveLocation feeds through setMyLocationData.
		mBaiduMap.setMyLocationEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locationClient is only created in initLocation, which runs from processLogic, so it can
		// still be null if the activity is destroyed before then.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(this);
			locationClient.stop();
		}
		// Destroys every GeoCoder that the site-list callback registered, then drops the
		// references so the list holds no destroyed coders.
		for (GeoCoder coder : geoCoders) {
			coder.destroy();
		}
		geoCoders.clear();
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView does not follow the activity lifecycle by itself, so onResume and onPause
		// are forwarded to it here.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * findViewById
	 */
	@Override
	protected void findViewById() {
		// 查看牛眼
		chakaniuyan = (ImageView) findViewById(R.id.imageView1);
		// 发布项目
		fabuxiangmu = (ImageView) findViewById(R.id.imageView2);
		tv_tujian = (TextView) findViewById(R.id.tv_tujian);
		tv_zhuangxiu = (TextView) findViewById(R.id.tv_zhuangxiu);
		tv_jungong = (TextView) findViewById(R.id.tv_jungong);
		// 返回按钮
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	/**
	 * 设置点击监听
	 */
	@Override
	protected void setListener() {
		chakaniuyan.setOnClickListener(this);
		fabuxiangmu.setOnClickListener(this);
		tv_tujian.setOnClickListener(this);
		tv_zhuangxiu.setOnClickListener(this);
		tv_jungong.setOnClickListener(this);
		// The back container finishes the activity through its own listener instead of going
		// through onClickEvent.
		linearLayout_activity_break
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * 处理点击事件
	 */
	@Override
	protected void onClickEvent(View v) {
		// Every view registered with this listener shows the same centred toast with empty text,
		// whichever view was clicked, because v is never checked.
		Toast t = Toast.makeText(this, "", Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);// 设置显示位置
		t.setView(new TextView(this));// a text toast has no view of its own from targetSdk 30 on
		View view2 = t.getView();
		view2.setPadding(0, 5, 0, 5);// 设置填充
		view2.setBackgroundResource(R.drawable.tishiyu);// 设置背景
		t.show();
	}

	@Override
	protected void processLogic() {
		initLocation();
		// 获取工地列表
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The user id is the only request parameter, and the parsed response arrives in callBack.
		map.put("uid", Utils.getUser(context).getId());
		super.getDataFromServer(new RequestModel(
				R.string.url_getWorkSiteList, this, map, new GetWorkList()),
				callBack);
	}

	// 展示地图信息
	private void showMark(LatLng position) {
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.mygondi);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(position)
				.title("你好").icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
	}

	private void initLocation() {
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// A scan span of 1000 ms asks for a fix about once a second, so onReceiveLocation fires
		// repeatedly and not just once.
		int span = 1000;
		option.setScanSpan(span);
		// Address output must be requested here, otherwise getAddrStr and getCity in
		// onReceiveLocation come back without the text shown in the info window.
		option.setIsNeedAddress(true);
		option.setOpenGps(false);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(this);
		locationClient.start();
	}

	/**
	 * 定位结果回调
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// map view销毁后不再处理新接收的位置
		if (location == null || mMapView == null) {
			return;
		}
		String address = location.getAddrStr();
		// This variable holds the getCity() value, which is later put in front of the address to
		// form the info-window text.
		String cityCode = location.getCity();
		// 定位精度
		float radius = location.getRadius();
		System.out.println("定位地址是：" + address + "，定位城市是：" + cityCode
				+ "，定位精度是：" + radius);
		double lon = location.getLongitude();
		double lat = location.getLatitude();
		// The accuracy radius from the fix sets the size of the accuracy circle drawn around the
		// location dot.
		MyLocationData locData = new MyLocationData.Builder().accuracy(radius)
				.direction(1000).latitude(lat).longitude(lon).build();
		mBaiduMap.setMyLocationData(locData);
		// Only on the first fix: centre at zoom 15, then show the city plus address, for example
		// city "A" and address "B" give the text "AB" under the heading.
		if (isFirstLoc) {
			LatLng ll = new LatLng(locData.latitude, locData.longitude);
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLngZoom(ll, 15.0f);
			mBaiduMap.setMapStatus(u);
			String markStr = cityCode + address;
			showLocation(ll, markStr);
			isFirstLoc = false;
		}
	}

	// 将需要显示的文本内容格式化处理
	private SpannableString msetText(String str) {
		// The prefix is five characters long, four visible ones plus the newline, so ranges 0–4
		// cover only the heading while the address ranges start at 4 and take in the newline; for
		// a 10-character address, ss.length() is 15.
		String s1 = "我的位置\n";// 第一行占4个字符
		SpannableString ss = new SpannableString(s1 + str);
		// 对第一行文本添加格式
		ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The second argument true makes 17 a size in dip, not in pixels; the same holds for the
		// 15 used for the address.
		ss.setSpan(new AbsoluteSizeSpan(17, true), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#393939")), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 对地址文本添加格式
		ss.setSpan(new AbsoluteSizeSpan(15, true), 4, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), 4, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * 展示当前城市，以及当前所在位置的地址信息
	 */
	private void showLocation(LatLng ll, String address) {
		// 自定义弹出覆盖物
		LayoutInflater inflater = LayoutInflater.from(MapActivity.this);
		// The view is inflated without a parent because it is handed to an InfoWindow and not
		// added to a layout.
		View view = inflater.inflate(R.layout.pop_layout, null);
		TextView loc_tips = (TextView) view.findViewById(R.id.location_tips);
		loc_tips.setText(msetText(address));
		// A y offset of 0 anchors the window exactly at ll, with no vertical shift.
		InfoWindow mInfoWindow = new InfoWindow(view, ll, 0);
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * 地址解析结果，在地图上标注工地位置
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// An unfinished key authorisation (PERMISSION_UNFINISHED) never gets here: each site's
		// GeoCoder repeats its own request then.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			Log.i("公司经纬度",
					String.valueOf(result.getLocation().latitude) + "..."
							+ String.valueOf(result.getLocation().longitude));
			double lat = result.getLocation().latitude;
			double lon = result.getLocation().longitude;
			LatLng ll = new LatLng(lat, lon);
			// Each successful result adds one marker; failed or null results are dropped without a
			// message.
			showMark(ll);
		}
	}

	/**
	 * No reverse geocoding is ever requested, so this callback has nothing to do.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
	}

	/**
	 * 获取工地列表后逐个进行地址解析
	 */
	DataCallback<HashMap<String, Object>> callBack = new DataCallback<HashMap<String, Object>>() {
		@SuppressWarnings("unchecked")
		@Override
		public void processData(HashMap<String, Object> paramObject) {
			// Only a "1" result is handled; any other value leaves mapWorks unset and puts no
			// markers on the map.
			if (paramObject.get("result").equals("1")) {
				mapWorks = (List<MapWork>) paramObject.get("mapWorks");
				for (int i = 0; i < mapWorks.size(); i++) {
					// A new GeoCoder is created for each site. It repeats its own site's request
					// while authorisation is unfinished and passes other results to this activity.
					final GeoCodeOption option = new GeoCodeOption()
							.city(mapWorks.get(i).getCity())
							.address(mapWorks.get(i).getAddress());
					// Each coder is kept in geoCoders so onDestroy can release it; results come
					// back asynchronously and in no fixed order.
					final GeoCoder search = GeoCoder.newInstance();
					geoCoders.add(search);
					search.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
						@Override
						public void onGetGeoCodeResult(GeoCodeResult result) {
							if (result != null && result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
								// Sends the same captured option again, so the retry looks up the
								// same site's city and address.
								search.geocode(option);
								return;
							}
							MapActivity.this.onGetGeoCodeResult(result);
						}

						@Override
						public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
						}
					});
					// The first request for this site; its result goes to the listener set just
					// above.
					search.geocode(option);
				}
			}
		}
	};
}
