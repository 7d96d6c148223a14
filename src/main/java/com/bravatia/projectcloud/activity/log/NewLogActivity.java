/*
 * Builds a work-log entry for the current project from a title, a body, up to nine photos and a
 * located address, then sends it to the server. Tapping submit first opens a contact picker. The
 * picker's result arrives in onActivityResult and flows through submit into send. With photos,
 * send hands the files and form fields to the UploadUtil singleton, whose callbacks reach the
 * handler to show a progress dialog and parse the reply. Without photos it issues a plain request
 * answered by addUserLogCallBack. The lists images and imgPaths are kept index-aligned: one holds
 * the upload data and the other the bitmaps the grid shows.
 */
package com.bravatia.projectcloud.activity.log;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as its own BDLocationListener and as UploadUtil's process listener, so both the location
 * client and the uploader call back into this instance.
 */
public class NewLogActivity extends BaseActivity implements BDLocationListener,
		UploadUtil.OnUploadProcessListener {

	private ImageButton imageButtoBlack, imageButtonPhont, imageButtonLocation;
	private EditText editTextTitle;
	private GridView gb_img;
	private EditText editextContent;
	private MyGridView gridviewPhone;
	private Button buttonSbtim;
	public String cid = "";
	public LocationClient locationClient;
	/**
	 * address stays null until the first location fix arrives, and submit sends whatever value it
	 * holds at that moment.
	 */
	public String lon = "", address, lat = "";
	private String projectID;
	private TextView locatioTv;
	private String getProjectID;
	private User user;
	/**
	 * Photos picked so far, in grid order; their paths become the uploaded files and their count
	 * enforces the nine-photo limit.
	 */
	private List<Image> images = new ArrayList<Image>();
	/**
	 * Bitmaps backing the grid adapter; every add or remove must happen at the same index as in
	 * images, because one grid position is used to index both lists.
	 */
	List<Bitmap> imgPaths = new ArrayList<Bitmap>();
	SelectImgAdapter imageAdapter;
	private TextView textView_manage_project_name;

	private LinearLayout ly_address, ly_phont;
	private String getProjectName;

	/**
	 * Handles the reply to the photo-free request: a result of "1" shows the server message and
	 * closes the screen, while any other result shows the message and leaves the form open for
	 * another try.
	 */
	BaseActivity.DataCallback<Map<String, Object>> addUserLogCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {

			if (paramObject.get("result").equals("1")) {
				Toast.makeText(NewLogActivity.this,
						paramObject.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
				NewLogActivity.this.finish();
			} else {
				Toast.makeText(NewLogActivity.this, paramObject.get("errmsg")
						.toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The project id, name and user are read from stored app data before the base class runs
		// its own creation steps.
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user = Utils.getUser(this);
		projectID = getProjectID;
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
		imageButtonPhont = (ImageButton) findViewById(R.id.imageButton_new_log_phont);
		imageButtonLocation = (ImageButton) findViewById(R.id.imageButton_new_log_location);
		editextContent = (EditText) findViewById(R.id.editext_activity_new_log_content_et);
		locatioTv = (TextView) findViewById(R.id.editext_activity_new_log_location_tv);
		gridviewPhone = (MyGridView) findViewById(R.id.editext_activity_new_log_gridview);
		buttonSbtim = (Button) findViewById(R.id.button_new_log_sbtim);
		textView_manage_project_name = (TextView) findViewById(R.id.textView_manage_project_name);
		// Passes the tapped position as "tage" so the viewer can return it under request code 11,
		// where the photo is removed from both lists.
		gridviewPhone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent("com.bravatia.showDeleteImageActivity");
				String path = images.get(position).getPath();
				intent.putExtra("tage", position);
				intent.putExtra("path", path);

				startActivityForResult(intent, 11);
			}
		});

	}

	@Override
	protected void setListener() {
		imageButtoBlack.setOnClickListener(this);
		imageButtonPhont.setOnClickListener(this);
		imageButtonLocation.setOnClickListener(this);
		buttonSbtim.setOnClickListener(this);
		ly_address.setOnClickListener(this);
		ly_phont.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.imageButton_activit_new_log_black:
			this.finish();
			break;
		case R.id.ly_phont:
		case R.id.imageButton_new_log_phont:
			// The limit is checked here and again in selectImg, so with nine photos no chooser
			// dialog opens.
			if (images.size() < 9) {
				selectImg();
			} else {
				Toast.makeText(this, "上传图片不能多余九张", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ly_address:
		case R.id.imageButton_new_log_location:
			initLocation();
			break;
		// Validation only gates the contact picker; the actual send happens when the picker
		// returns under request code 9.
		case R.id.button_new_log_sbtim:

			String strTitle = editTextTitle.getText().toString();
			String strContent = editextContent.getText().toString();
			if (strTitle.equals("")) {
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
			} else if (strContent.equals("")) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(
						"com.jskj.projectcloud.selectAddressBookActivity");
				startActivityForResult(intent, 9);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both maps carry the same fields. The string map also gets the entries from Utils.getValidate
	 * and feeds the multipart upload, while the object map feeds the plain request.
	 */
	private void submit(String uids) {

		System.out.println("????????" + uids.toString());

		String strTitle = editTextTitle.getText().toString();
		String strContent = editextContent.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.putAll(Utils.getValidate());

		map.put("uid", user.getId());
		map.put("title", strTitle);
		map.put("content", strContent);
		map.put("siteid", projectID);
		map.put("address", address);
		map.put("uids", uids);

		HashMap<String, Object> objectParams = new HashMap<String, Object>();

		objectParams.put("uid", user.getId());
		objectParams.put("title", strTitle);
		objectParams.put("content", strContent);
		objectParams.put("siteid", projectID);
		objectParams.put("address", address);
		objectParams.put("uids", uids);

		send(map, objectParams);

	}

	/**
	 * Set when the camera option is chosen; an empty value means no camera shot is waiting to be
	 * read.
	 */
	private String mFilePath = "";

	/**
	 * Only one of the two paths runs per call: the return after starting the upload keeps the
	 * plain request from also being sent.
	 */
	private void send(HashMap<String, String> params,
			HashMap<String, Object> map) {
		if (images.size() > 0) {
			UploadUtil.getInstance();

			List<String> fileKeys = new ArrayList<String>();
			String urlstr = context.getString(R.string.app_host).toString()
					.concat(context.getString(R.string.url_addUserLog));
			List<String> filepaths = new ArrayList<String>();
			// Each file gets a form key from its position, so three photos are sent as pic[0],
			// pic[1] and pic[2], in the order they were added.
			int i = 0;
			for (Image imgae : images) {
				filepaths.add(imgae.getPath());
				fileKeys.add("pic[" + i++ + "]");
			}

			for (String s : filepaths) {
				System.out.println("文件名" + s.toString());
			}

			UploadUtil uiu = UploadUtil.getInstance();
			uiu.setOnUploadProcessListener(this);
			uiu.uploadFilestr(filepaths, fileKeys, urlstr, params);
			return;
		}
		// With no photos, the fields go out through the base class's request, and the reply is
		// parsed by addUserLogjsonParser and handed to addUserLogCallBack.
		super.getDataFromServer(
				new RequestModel(R.string.url_addUserLog, NewLogActivity.this,
						map, new addUserLogjsonParser()), addUserLogCallBack);
	}

	// 选取图片
	private void selectImg() {
		if (images.size() < 9) {
			Log.i("选择图片", "----------");
			// The camera button stores the path returned by Create.getCameraImage in mFilePath,
			// which case 1 of onActivityResult reads later; the album button hands over to
			// Create.systemPhoto.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("请选择操作");
			builder.setPositiveButton("照相机", new ImgCameraLisetener());
			builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Create.systemPhoto(NewLogActivity.this);
				}
			});
			builder.setNeutralButton("取消", null);
			builder.create().show();
		} else {
			Toast.makeText(this, "上传图片不能多余九张", Toast.LENGTH_LONG).show();
		}
	}

	class ImgCameraLisetener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mFilePath = Create.getCameraImage(NewLogActivity.this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", requestCode + "");
		switch (requestCode) {
		case 1:
			// The path is cleared right after it is read, so a later result under the same code
			// cannot add the same photo twice.
			if (!mFilePath.equals("")) {
				Image cameraImage = Create.cameraCamera(mFilePath);
				mFilePath = "";
				if (cameraImage != null) {
					images.add(cameraImage);
					showImg(cameraImage.getBitmap(), true);
				}
			}
			break;
		case 2:
			// The picked item is queried through the content resolver, and the cursor is closed
			// after Create.getImg has read it, whether or not an image came back.
			if (data != null) {
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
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
		case 9:
			if (data != null) {
				// The picker returns the chosen recipients as the "str" extra, which becomes the
				// uids field of the log.
				String str = data.getStringExtra("str");
				submit(str);

			}
			break;
		case 11:
			if (data != null) {
				int tage = data.getIntExtra("tage", -1);
				System.out.println("......" + tage);
				// Removing the same index from both lists keeps them aligned: with photos at
				// positions 0, 1 and 2, deleting position 1 leaves the former position 2 at index
				// 1 in both lists.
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

	private void bitmapFactory(Uri uri) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		int heightRadio = (int) Math.ceil(options.outHeight
				/ (float) height);
		int widthRadio = (int) Math.ceil(options.outWidth / (float) width);
		if (heightRadio > 1 && widthRadio > 1) {
			if (heightRadio > widthRadio) {
				options.inSampleSize = heightRadio;
			} else {
				options.inSampleSize = widthRadio;
			}
		}
		options.inJustDecodeBounds = false;

		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri), null, options);
			imgPaths.add(bitmap);
			imageAdapter.notifyDataSetChanged();
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Only the bitmap reaches the grid; each caller adds the matching Image to images first, so
	 * the indexes stay paired.
	 */
	private void showImg(Bitmap bitmap, boolean isSysUp) {
		imgPaths.add(bitmap);
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void processLogic() {
		// The adapter is given imgPaths, and the code elsewhere updates that list and then calls
		// notifyDataSetChanged.
		imageAdapter = new SelectImgAdapter(imgPaths, this);
		gridviewPhone.setAdapter(imageAdapter);
		textView_manage_project_name.setText(getProjectName);
	}

	// 定位
	public void initLocation() {
		// Each tap creates a new client and registers this activity as its listener, so the
		// client of an earlier tap is stopped first.
		stopLocation();
		locationClient = new LocationClient(getApplicationContext());

		LocationClientOption option = new LocationClientOption();
		// 设置百度定位的信息，主要是定位方式和定位误差
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// A one-second scan span keeps fixes arriving while the client runs, so the address shown
		// follows the latest fix.
		int span = 1000;
		option.setScanSpan(span); // 设置定位间隔
		option.setIsNeedAddress(true); // 设置是否返回地址信息
		option.setOpenGps(true); // 设置是否打开GPS
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true); // 设置是否返回位置语义化描述
		option.setIsNeedLocationPoiList(true); // 设置是否返回位置语义化描述的poi信息
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false); // 设置是否需要过滤掉模拟GPS的结果
		locationClient.setLocOption(option);

		locationClient.registerLocationListener(this); // 注册位置监听器

		// 开启定位
		locationClient.start();
	}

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

	// 获得定位的数据
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Each fix overwrites address, lon, lat and the label, so the address submitted is the one
		// from the newest fix.
		if (location != null) {
			String addr = location.getAddrStr(); // 定位地址
			String city = location.getCity(); // 定位城市
			float radius = location.getRadius();
			System.out.println("定位地址是：" + addr + "，定位城市是：" + city + "，定位精度是：" + radius);
			address = addr;
			lon = String.valueOf(location.getLongitude());
			lat = String.valueOf(location.getLatitude());
			System.out.println("lon" + lon + "lat" + lat);
			locatioTv.setText(address);
		}

	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if (responseCode == 1) {

			System.out.println("......" + message.toString());

			// The raw reply text travels in obj, and MISSIALOG parses it on the handler's thread.
			Message msg1 = Message.obtain();
			msg1.what = MISSIALOG;
			msg1.obj = message;
			handler.sendMessage(msg1);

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
		// Reaching this callback is what opens the progress dialog; fileSize itself is not used.
		Message msg = Message.obtain();
		msg.what = SHOWDIALOG;
		handler.sendMessage(msg);
	}

	protected static final int MISSIALOG = 0;
	private static final int SHOWDIALOG = 1;
	ProgressDialog dialog;
	/**
	 * Created along with the activity on the main thread, so dialog and toast work runs there
	 * whatever thread the upload callbacks arrive on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case SHOWDIALOG:
				// A new dialog is made for each upload, and the field keeps it so MISSIALOG and
				// the failure branch of onUploadDone can dismiss it.
				dialog = new ProgressDialog(NewLogActivity.this);
				dialog.setMessage("发送中。。。");

				dialog.show();
				break;
			case MISSIALOG:
				Map<String, Object> userCategorys = new HashMap<String, Object>();
				try {
					userCategorys = Parser.AddUserLogParser(String
							.valueOf(msg.obj));
					// Success again means result "1", as in addUserLogCallBack, but here a fixed
					// success text is shown instead of the server message.
					if (userCategorys.get("result").equals("1")) {
						Toast.makeText(NewLogActivity.this, "发送成功",
								Toast.LENGTH_LONG).show();
						NewLogActivity.this.finish();
					} else {
						Toast.makeText(NewLogActivity.this,
								userCategorys.get("errmsg").toString(),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					System.out.println("error---" + e1.toString());
				}

				// The dialog is dismissed after parsing, whether the send succeeded, failed or
				// threw JSONException.
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
