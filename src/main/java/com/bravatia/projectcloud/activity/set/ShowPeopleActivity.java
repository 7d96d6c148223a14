/*
 * Lists the people recorded at the current work site who are within 10 km of it. processLogic
 * loads the stored user and project ID, then geocodes the project's city and address with the
 * Baidu GeoCoder. The geocode callback stores the site coordinates in lat/lon and only then
 * requests user records from the server. The response callback keeps records that have both
 * coordinates and lie under 10000 m from the site, appends them to ShowUserRecordBeans, and binds
 * a new adapter that reads rows from that list.
 */
package com.bravatia.projectcloud.activity.set;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserRecordBean;
import com.bravatia.projectcloud.parser.getUserRecordjsonParser;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
* @Description 显示附近的人
 */
public class ShowPeopleActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {
	private User user;
	private ListView mylistview;
	/**
	 * Filled only by the server callback and read by the adapter by position.
	 */
	List<UserRecordBean> ShowUserRecordBeans = new ArrayList<UserRecordBean>();
	/**
	 * Site coordinates from geocoding; they stay 0.0 until a successful geocode result, and that
	 * same result is what sends the request whose callback reads them.
	 */
	double lat, lon;

	private ImageButton ib_back;
	private String projectID;
	private TextView textView_manage_project_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_project);
	}

	@Override
	protected void findViewById() {
		ib_back = (ImageButton) findViewById(R.id.back_btn);// 返回
		mylistview = (ListView) findViewById(R.id.mylistview);
		((TextView) findViewById(R.id.site_list_title)).setText("谁在工地");
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        textView_manage_project_name = (TextView) findViewById(R.id.textView_manage_project_name);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View v) {

	}

	@Override
	protected void processLogic() {
		user = Utils.getUser(this);
		projectID = Utils.getProjectID(this);

		getAddress();

	}

	GeoCoder mSearch = null;

	private void getAddress() {
		// The SDK is initialized before GeoCoder.newInstance() below, since the geocoder is
		// created right after.
		SDKInitializer.initialize(getApplicationContext());

		System.out.println(Utils.getProjectCity(this) + "...."
				+ Utils.getProjectAddress(this));

		// The result arrives asynchronously in onGetGeoCodeResult, which this activity implements
		// as the registered listener.
		mSearch = GeoCoder.newInstance();
		// 设置地理编码检索监听者
		mSearch.setOnGetGeoCodeResultListener(this);
		mSearch.geocode(new GeoCodeOption().city(Utils.getProjectCity(this))
				.address(Utils.getProjectAddress(this)));

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		// PERMISSION_UNFINISHED means the SDK key check had not completed; the same query is sent
		// again, and this branch repeats for as long as that error comes back.
		if (result != null && result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
			System.out.println("第二次获取经纬度");
			mSearch.geocode(new GeoCodeOption().city(Utils.getProjectCity(this))
					.address(Utils.getProjectAddress(this)));

		} else if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// A null result or any other error code leaves lat/lon unset and sends no server
			// request, so the list gets no adapter.
			Toast.makeText(this, "工地地址有误，无法获取到准确的经纬度", Toast.LENGTH_LONG).show();

		} else {
			Log.i("公司经纬度", result.getLocation().latitude + "..."
					+ result.getLocation().longitude);
			lat = result.getLocation().latitude;
			lon = result.getLocation().longitude;
			System.out.println("正向1" + result.getLocation().latitude + "..."
					+ result.getLocation().longitude);

			// The record request is sent only here, after lat/lon are assigned, so getDistance in
			// the callback measures from the geocoded site.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("siteid", projectID);
			super.getDataFromServer(new RequestModel(R.string.url_getUserRecord,ShowPeopleActivity.this,map,new getUserRecordjsonParser()),callBack);

		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		Toast.makeText(
				this,
				"反向" + result.getLocation().latitude + "..."
						+ result.getLocation().longitude, Toast.LENGTH_LONG)
				.show();
		System.out.println("反向" + result.getLocation().latitude + "..."
				+ result.getLocation().longitude);
	}

	/**
	 * Reads rows straight from ShowUserRecordBeans; getView reuses a recycled row through the Item
	 * holder stored as its tag, so the child lookups run once per inflated row.
	 */
	private class showPeopleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ShowUserRecordBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return ShowUserRecordBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item;
			if (convertView == null) {
				item = new Item();
				convertView = LayoutInflater.from(ShowPeopleActivity.this)
						.inflate(R.layout.show_people_item, parent, false);
				item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				item.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(item);
			} else {
				item = (Item) convertView.getTag();
			}
			item.tvName.setText(ShowUserRecordBeans.get(position).getName());
			item.tvTime.setText(DateUtil.getTimeforSec(ShowUserRecordBeans.get(
					position).getRectime()));
			return convertView;
		}

		private class Item {
			TextView tvName, tvTime;
		}
	}

	/**
	 * Straight-line distance in whole metres from the geocoded site to the given point; the
	 * argument order is longitude first. The strings go through Double.valueOf, so a non-numeric
	 * value throws NumberFormatException. The int cast truncates: 9999.8 m becomes 9999.
	 */
	private int getDistance(String lons, String lats) {
		LatLng p1 = new LatLng(Double.valueOf(lat),
				Double.valueOf(lon));
		LatLng p2 = new LatLng(Double.valueOf(lats),
				Double.valueOf(lons));
		int distance = (int) DistanceUtil.getDistance(p1, p2);
		return distance;
	}

	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Only result "1" is handled; any other result leaves the list without an adapter.
			if (paramObject.get("result").equals("1")) {// 成功
				List<UserRecordBean> userRecordBeans = (List<UserRecordBean>) paramObject
						.get("userRecordBeans");
				// 只显示有坐标且距工地 10000 米以内的人
				for (int i = 0; i < userRecordBeans.size(); i++) {
					// Empty-string coordinates are skipped before getDistance, which would
					// otherwise fail to parse them. Example: a record 9999.9 m away truncates to
					// 9999 and is kept; one 10000.3 m away truncates to 10000 and is dropped.
					if (!userRecordBeans.get(i).getLon().equals("") && !userRecordBeans
							.get(i).getLat().equals("")
							&& 10000 > getDistance(userRecordBeans.get(i)
									.getLon(), userRecordBeans.get(i).getLat())) {
						ShowUserRecordBeans.add(userRecordBeans.get(i));
					}
				}
				// A new adapter is set on each successful response rather than notifying an
				// existing one.
				showPeopleAdapter adapter = new showPeopleAdapter();
				mylistview.setAdapter(adapter);
			}
		}
	};
}
