/*
 * Screen for replying to a log entry in the current project: the user types content, may attach up
 * to nine photos from the camera or gallery and a Baidu location address, then submits. The
 * project id and name and the user come from Utils, while fid, uid and protoid come from the
 * launching intent. With no photos, submit sends the fields through BaseActivity's
 * getDataFromServer to addUserLogCallBack. With photos, UploadUtil sends them, and its callbacks
 * post to a Handler that shows and dismisses the progress dialog and finishes on a result of "1".
 * The lists images and imgPaths are kept aligned by index, so the grid and the upload agree.
 */
package com.bravatia.projectcloud.activity.log;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.SelectImgAdapter;
import com.bravatia.projectcloud.bean.Image;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.Parser;
import com.bravatia.projectcloud.parser.addUserLogjsonParser;
import com.bravatia.projectcloud.util.Create;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ReplyLogActivity extends BaseActivity implements BDLocationListener,
		UploadUtil.OnUploadProcessListener{

    private GridView gb_img;
	private ImageButton imageButtoBlack;
	private EditText editTextTitle;
	private ImageButton imageButtonLocation;
	private MyGridView gridviewPhone;
	private LinearLayout ly_address, ly_phont;
	private ImageButton imageButtonPhont;
	private Button buttonSbtim;
	private EditText editextContent;
	private TextView locatioTv, textView_manage_project_name;
	private String getProjectID;
	private String getProjectName;
	public LocationClient locationClient;
	/**
	 * address stays null until a location fix arrives and is sent as is in both submit maps; lon
	 * and lat are stored but go into neither map.
	 */
	public String cid = "", address, lon = "", lat = "";
	private User user;
	/**
	 * lid is the project id and is sent as "siteid". uid is read from the intent, but submit sends
	 * user.getId() under "uid".
	 */
	private String lid, fid, uid,protoid;
	/**
	 * images holds the picked Image objects, whose paths are uploaded; imgPaths holds their
	 * bitmaps for the grid adapter, and entry n of each belongs to the same photo.
	 */
	private List<Image> images = new ArrayList<Image>();
	List<Bitmap> imgPaths = new ArrayList<Bitmap>();
	SelectImgAdapter imageAdapter;
	ProgressDialog dialog;
	/**
	 * Handler codes: MISSIALOG carries the server reply after an upload, and SHOWDIALOG opens the
	 * progress dialog when an upload starts.
	 */
	protected static final int MISSIALOG = 0;
	private static final int SHOWDIALOG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user = Utils.getUser(this);
		lid = getProjectID;
		Intent i = getIntent();
		fid = i.getStringExtra("fid");
		uid = i.getStringExtra("uid");
		protoid = i.getStringExtra("protoid");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_new_log);
	}

	@Override
	protected void findViewById() {
		ly_address = (LinearLayout) findViewById(R.id.ly_address);
		ly_phont = (LinearLayout) findViewById(R.id.ly_phont);
		imageButtoBlack = (ImageButton) findViewById(R.id.imageButton_activit_new_log_black);
		editTextTitle = (EditText) findViewById(R.id.editText_activity_new_log_title);
		// The new-log layout is reused: its title field is hidden and the header text is replaced
		// so the screen reads as a reply.
		editTextTitle.setVisibility(View.GONE);
		imageButtonPhont = (ImageButton) findViewById(R.id.imageButton_new_log_phont);
		imageButtonLocation = (ImageButton) findViewById(R.id.imageButton_new_log_location);
		editextContent = (EditText) findViewById(R.id.editext_activity_new_log_content_et);
		locatioTv = (TextView) findViewById(R.id.editext_activity_new_log_location_tv);
		gridviewPhone = (MyGridView) findViewById(R.id.editext_activity_new_log_gridview);
		buttonSbtim = (Button) findViewById(R.id.button_new_log_sbtim);
		((TextView)findViewById(R.id.textView1)).setText("日志回复");
		
		textView_manage_project_name = (TextView) findViewById(R.id.textView_manage_project_name);
	    gridviewPhone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The tapped thumbnail's index goes out under "tage" with request code 11;
				// onActivityResult reads it back to remove that photo.
				Intent i=new Intent("com.bravatia.showDeleteImageActivity");
				String url=images.get(position).getPath();
				i.putExtra("tage", position);
				i.putExtra("path", url);
				startActivityForResult(i, 11);
			}
		});
	}

	@Override
	protected void setListener() {
		ly_address.setOnClickListener(this);
		ly_phont.setOnClickListener(this);
		imageButtoBlack.setOnClickListener(this);
		imageButtonPhont.setOnClickListener(this);
		imageButtonLocation.setOnClickListener(this);
		buttonSbtim.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.imageButton_activit_new_log_black:
			finish();
			break;
		case R.id.ly_phont:
		case R.id.imageButton_new_log_phont:
			selectImg();
			break;
		case R.id.ly_address:
		case R.id.imageButton_new_log_location:
			initLocation();
			break;
		case R.id.button_new_log_sbtim:
			submit();
			break;
		}
	}

	private void submit() {
		String strContent = editextContent.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		// Only the exact empty string is rejected, so content of only spaces passes.
		if (strContent.equals("")) {
			Toast.makeText(ReplyLogActivity.this, "内容不能为空", Toast.LENGTH_LONG)
					.show();
		} else {
			// map carries the string fields plus Utils.getValidate() entries as form fields for
			// the multipart upload; newMap repeats the same six fields without the validation
			// entries for the plain request.
			map.putAll(Utils.getValidate());
			map.put("uid", user.getId());
			map.put("content", strContent);
			map.put("siteid", lid);
			map.put("address", address);
			map.put("fid", fid);
			map.put("protoid", protoid);
			System.out.println(user.getId()+"//"+strContent+"//"+lid+"//"+address+"//"+fid+"、、"+protoid);
			HashMap<String,Object> newMap=new HashMap<String, Object>();
			newMap.put("uid",user.getId());
			newMap.put("content", strContent);
			newMap.put("siteid", lid);
			newMap.put("address", address);
			newMap.put("fid", fid);
	        newMap.put("protoid", protoid);
			send(map,newMap);
		}

	}

	private void send(HashMap<String, String>params,HashMap<String, Object> map) {
		// With photos, each path gets the form field name pic[i] in list order, so three images
		// give pic[0], pic[1], pic[2]. The URL is app_host joined with url_addUserLog, the same
		// endpoint the no-photo branch names by resource id.
		if (images.size() > 0) {
			UploadUtil.getInstance();
					 List<String> list=new ArrayList<String>();
					final String end=context.getString(R.string.app_host).toString()
							.concat(context.getString(R.string.url_addUserLog));
					int i=0;
					List<String> filepaths = new ArrayList<String>();
					for(Image image:images){
						filepaths.add(image.getPath());
						// Post-increment makes the first name use 0 before i advances.
						list.add("pic"+"["+i+++"]");
					 }
					for(String st:filepaths){
						System.out.println("文件名"+st.toString());
					}
					 
					   UploadUtil uploadUtil = UploadUtil.getInstance();
					   // The listener is set before uploading so initUpload and onUploadDone reach
					   // this activity.
					   uploadUtil.setOnUploadProcessListener(ReplyLogActivity.this);  //设置监听器监听上传状态
					   uploadUtil.uploadFilestr((List<String>) filepaths,list, end,params);
		} else {
			// In this branch the dialog is dismissed in addUserLogCallBack.
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在发布中。。。");
			dialog.show();
			super.getDataFromServer(new RequestModel(R.string.url_addUserLog,
					this, map, new addUserLogjsonParser()), addUserLogCallBack);
		}
	}

	private void selectImg() {
		// The picker opens only while fewer than nine are attached, so a ninth photo can be added,
		// and any later tap shows a toast instead.
		if (images.size() < 9) {
			Log.i("选择图片", "----------");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("请选择操作");
			// The camera choice stores the capture path in mFilePath, which request code 1 later
			// reads; the gallery choice goes through Create.systemPhoto.
			builder.setPositiveButton("照相机", new ImgCameraLisetener());
			builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Create.systemPhoto(ReplyLogActivity.this);
				}
			});
			builder.setNeutralButton("取消", null);
			builder.create().show();
		} else {
			Toast.makeText(this, "最多只能九张", Toast.LENGTH_LONG).show();
		}
	}

	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", String.valueOf(requestCode));
		// Code 1 builds an Image from mFilePath and clears it. Code 2 resolves the gallery Uri
		// through a cursor that is closed afterwards. Code 11 removes the returned index.
		switch (requestCode) {
		case 1:
			if (!mFilePath.equals("")) {
				Image image = Create.cameraCamera(mFilePath);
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
				Cursor cursor = getContentResolver().query(uri, null, null, null,
						null);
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
		case 11:
			if (data!=null) {
				int tage = data.getIntExtra("tage", -1);
				System.out.println("......"+tage);
				// Both lists lose the same index so the thumbnails keep matching the upload paths.
				images.remove(tage);
				imgPaths.remove(tage);
				imageAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class ImgCameraLisetener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			mFilePath = Create.getCameraImage(ReplyLogActivity.this);
		}

	}

	/**
	 * The empty string means no pending camera capture, and request code 1 skips the file lookup
	 * in that case.
	 */
	private String mFilePath = "";

	private void showImg(Bitmap bitmap, boolean isSysUp) {
		// The caller has already appended the Image to images; only the bitmap is added here
		// before the grid is refreshed.
		imgPaths.add(bitmap);
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void processLogic() {
		// The adapter is built over imgPaths itself, so later adds and removals only need
		// notifyDataSetChanged.
		imageAdapter=new SelectImgAdapter(imgPaths, this);
		gridviewPhone.setAdapter(imageAdapter);
		textView_manage_project_name.setText(getProjectName);
	}

	/**
	 * Upload callbacks go through this handler, created with the activity on the UI thread,
	 * because dialogs and toasts must be touched there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The reply text in msg.obj is parsed: result "1" finishes the screen, and any other
			// result shows a failure toast. On a JSONException the error is only printed, with the
			// dialog already dismissed.
			case MISSIALOG:
                   
					dialog.dismiss();
					Map<String, Object> hashMap = new HashMap<String, Object>();
					try {
						// 有后台返回来的数据
						hashMap = Parser.AddUserLogParser(msg.obj+"");
						if (hashMap.get("result").equals("1")) {
							finish();
						} else {
							Toast.makeText(ReplyLogActivity.this, "日志发送失败",
									Toast.LENGTH_LONG).show();
						}
						// Breaking from both try and catch ends this case so it never falls
						// through into SHOWDIALOG.
						break;
					} catch (JSONException e) {
						e.printStackTrace();
						System.out.println("error---"+e.toString());
						break;
					}
			case SHOWDIALOG:
			    // Each upload gets a new dialog in the shared field, which the MISSIALOG case and
			    // the failure path in onUploadDone dismiss.
			    dialog = new ProgressDialog(ReplyLogActivity.this);
				dialog.setMessage("正在发布中。。。");
				dialog.show();
				break;
			}
		}
	};



	/** Stops the running location client, if any, and lets it go of this activity. */
	private void stopLocation() {
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(this);
			locationClient.stop();
		}
	}

	@Override
	protected void onDestroy() {
		stopLocation();
		super.onDestroy();
	}

	// 百度定位
	public void initLocation() {
		// A tap on the location row again stops the client of the earlier tap first.
		stopLocation();
		// A scan span of 1000 ms keeps fixes coming every second until stopLocation runs on the
		// next tap or in onDestroy.
		this.locationClient = new LocationClient(this.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度 bd09ll,默认值gcj02
		option.setScanSpan(1000); // 不定位是0
		option.setIsNeedAddress(true); // 是否需要地址信息
		option.setOpenGps(true); // 打开gps
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true); // 是否需要位置语义化结果
		option.setIsNeedLocationPoiList(true); // 是否需要POI结果
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false); // 是否需要过滤GPS仿真结果
		this.locationClient.setLocOption(option);
		this.locationClient.registerLocationListener(this);
		this.locationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Each fix overwrites address, lon and lat, so the latest fix before submit is the one
		// sent.
		if (location != null) {
			String addr = location.getAddrStr();
			String city = location.getCity();
			float radiu = location.getRadius();
			System.out.println("定位地址是：" + addr + "，定位城市是：" + city
					+ "，定位精度是：" + radiu);
			this.address = addr;
			this.lon = String.valueOf(location.getLongitude());
			this.lat = String.valueOf(location.getLatitude());
			System.out.println("lon" + lon + "lat" + lat);
			locatioTv.setText(address);
		}
	}

    BaseActivity.DataCallback<Map<String, Object>> addUserLogCallBack=new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Same outcome rules as the MISSIALOG case: the dialog closes first, then the screen
			// finishes only on result "1".
			dialog.dismiss();
			 if (paramObject.get("result").equals("1")) {
			    	finish();
			 }else{
				Toast.makeText(ReplyLogActivity.this,"日志发送失败",Toast.LENGTH_LONG).show(); 
			  }
			
		}
	};

	

	@Override
	public void onUploadDone(int responseCode,String message) {
		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if(responseCode==1){
			System.out.println("......"+message.toString());
			// Message.obtain takes a pooled message; the upload reply text rides in obj for the
			// handler to parse.
			Message mes=Message.obtain();
			mes.what=MISSIALOG;
			mes.obj=message;
			handler.sendMessage(mes);
		} else {
			handler.post(new Runnable() {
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
	public void onUploadProcess(int uploadSize) {
		
	}

	@Override
	public void initUpload(int fileSize) {
		// The dialog is not shown here but through SHOWDIALOG, so it is built on the handler's
		// thread.
		Message mes=Message.obtain();
		mes.what=SHOWDIALOG;
		handler.sendMessage(mes);
	}

}
