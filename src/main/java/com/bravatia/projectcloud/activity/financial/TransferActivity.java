/*
 * Builds a transfer record from a title, an amount and up to nine photos, asks for a recipient,
 * then uploads the photos and fields in one request. Tapping record_btn validates the input and
 * opens the recipient picker with request 9. Its result calls submit, which calls send to hand the
 * files and fields to UploadUtil. UploadUtil reports back through initUpload and onUploadDone,
 * which post messages to handler to show or dismiss a progress dialog, toast the reply, and close
 * the screen on result "1". images and imgPaths run in parallel: each index names the same photo
 * in both, and imgPaths also ends with the add tile. Camera captures pass through mFilePath from
 * ImgCameraLisetener to request 1.
 */
package com.bravatia.projectcloud.activity.financial;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.SelectImgAdapter;
import com.bravatia.projectcloud.bean.Image;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.Parser;
import com.bravatia.projectcloud.util.Create;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class TransferActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, UploadUtil.OnUploadProcessListener {
	private ImageButton ib_back;
	private Button btSave;
	private MyGridView gb_img;// 上传图片列表
	private EditText etTitle, etAmount;
	/**
	 * Handler message codes; handler's case 0 is MISSIALOG.
	 */
	protected static final int MISSIALOG = 0;
	private static final int SHOWDIALOG = 1;
	private SelectImgAdapter selectImgAdapter;
	private String getProjectID, getProjectName;
	String projectID;
	/**
	 * Grid bitmaps: each selected photo in the same order as images, then the add tile from
	 * processLogic, so the size is always images.size() + 1.
	 */
	List<Bitmap> imgPaths = new ArrayList<Bitmap>();
	// 图片的路径
	private List<Image> images = new ArrayList<Image>();
	private LinearLayout linearLayout_activity_break;
	private TextView textView_manage_project_name;
	/**
	 * Camera output path. Request 1 reads it once and resets it to empty, and empty means no
	 * capture is pending.
	 */
	private String mFilePath = "";
	/**
	 * Taken from the "selectid" intent extra in processLogic and sent as "typeid".
	 */
	private String selectid;
	User user;
	ProgressDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {

		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user = Utils.getUser(this);
		projectID = getProjectID;
		super.onCreate(savedInstanceState);
	};

	protected void loadViewLayout() {
		setContentView(R.layout.activity_transfer);
	}

	protected void findViewById() {

		ib_back = (ImageButton) findViewById(R.id.back_btn);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		gb_img = (MyGridView) findViewById(R.id.gv_img);
		btSave = (Button) findViewById(R.id.record_btn);
		etTitle = (EditText) findViewById(R.id.transfer_title_et);
		etAmount = (EditText) findViewById(R.id.transfer_amount_et);

		// 获取控件
		textView_manage_project_name = (TextView) findViewById(R.id.textView_manage_project_name);
		gb_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent("com.bravatia.showDeleteImageActivity");

				String path = images.get(arg2).getPath();
				intent.putExtra("tage", arg2);
				intent.putExtra("path", path);
				startActivityForResult(intent, 11);

			}

		});
		// 获取控件
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	protected void setListener() {
		// A view holds only one item listener, so this call and the one in findViewById replace
		// each other; whichever runs last is the one in effect.
		gb_img.setOnItemClickListener(this);
		btSave.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			// 退出当前的 Activity
			finish();
			break;
		case R.id.record_btn:
			String strTitle = etTitle.getText().toString();
			String strAmount = etAmount.getText().toString();

			// Checks run in order (title, then amount, then amount format, then photos), and only
			// the first failure is toasted.
			if (strTitle.equals("")) {
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
			} else if (strAmount.equals("")) {
				Toast.makeText(this, "金额不能为空", Toast.LENGTH_LONG).show();
			} else {
				try {
					// The amount is parsed here only to reject bad input; submit converts it again
					// for the request.
					Utils.toHundredths(strAmount);
				} catch (NumberFormatException e) {
					Toast.makeText(this, "金额格式不正确", Toast.LENGTH_LONG).show();
					break;
				}
				// Request 9 returns the chosen recipient id in the "str" extra, and that id drives
				// the actual submit.
				if (images.size() > 0) {
					Intent intent = new Intent(
							"com.jskj.projectcloud.selectTransferAddressBookActivity");
					intent.putExtra("type", "1");
					intent.putExtra("type1", "2");

					startActivityForResult(intent, 9);
				} else {
					Toast.makeText(this, "请选择照片", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	private void submit(String sendId) {
		System.out.println("选择通讯录人员id" + sendId);
		String strTitle = etTitle.getText().toString();
		// The amount is sent in hundredths, as the other finance screens send it: "12.5" gives "1250.0".
		String strAmount = Utils.toHundredths(etAmount.getText().toString());
		Map<String, String> map = new HashMap<String, String>();
		// The validation entries go in first, so any field put afterwards with the same key
		// overrides them.
		map.putAll(Utils.getValidate());
		map.put("uid", user.getId());
		map.put("typeid", selectid);
		map.put("title", strTitle);
		map.put("money", strAmount);
		map.put("siteid", projectID);
		map.put("sendid", sendId);
		send(map);
	}

	private void send(Map<String, String> map) {
		if (images.size() > 0) {
			UploadUtil uploadUtil = UploadUtil.getInstance();
			List<String> list = new ArrayList<String>();
			String urlstr = context.getString(R.string.app_host).toString()
					.concat(context.getString(R.string.url_addFinance));

			List<String> filepaths = new ArrayList<String>();
			// Field names follow image order, so three images give project[0], project[1] and
			// project[2], matched to filepaths by index.
			int i = 0;
			for (Image image : images) {
				filepaths.add(image.getPath());
				list.add("project[" + i++ + "]");
			}

			for (String filePath : filepaths) {
				System.out.println("文件名" + filePath.toString());
			}
			uploadUtil = UploadUtil.getInstance();
			// Upload events come back through this activity's initUpload, onUploadProcess and
			// onUploadDone.
			uploadUtil.setOnUploadProcessListener(this);
			uploadUtil.uploadFilestr(filepaths, list, urlstr, map);

		} else {
			Toast.makeText(this, "请选择照片", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void processLogic() {
		selectid = getIntent().getStringExtra("selectid");
		// The add tile is placed first and stays last, because showImg inserts photos before it.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.activity_mydata_add_license);
		imgPaths.add(bmp);
		selectImgAdapter = new SelectImgAdapter(imgPaths, context);
		gb_img.setAdapter(selectImgAdapter);
		textView_manage_project_name.setText(getProjectName);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		switch (arg0.getId()) {
		case R.id.gv_img:
			// A thumbnail tap opens the delete screen, as in the listener set in findViewById.
			if (arg2 < images.size()) {
				Intent intent = new Intent("com.bravatia.showDeleteImageActivity");
				intent.putExtra("tage", arg2);
				intent.putExtra("path", images.get(arg2).getPath());
				startActivityForResult(intent, 11);
				break;
			}
			// Nine images is the limit. After that a tap on the add tile only shows the toast.
			if (images.size() < 9) {

				// Taps that reach here are at or past images.size(); the add tile sits at
				// imgPaths.size() - 1, which equals images.size().
				if (arg2 == imgPaths.size() - 1) {

					Log.i("选择图片", "----------");
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage("请选择操作");
					builder.setPositiveButton("照相机",
							new ImgCameraLisetener());
					builder.setNegativeButton("相册",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Create.systemPhoto(TransferActivity.this);
								}
							});
					builder.setNeutralButton("取消", null);
					builder.create().show();

				}
			} else {
				Toast.makeText(this, "上传图片不能多余九张", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", String.valueOf(requestCode));
		// 调用系统相机返回参数
		switch (requestCode) {
		// 照相时返回
		case 1:
			if (!mFilePath.equals("")) {
				// The path is cleared after one use so that a later result cannot add the same
				// file again.
				Image bm = Create.cameraCameraFinancial(mFilePath);
				mFilePath = "";
				if (bm != null) {
					images.add(bm);
					showImg(bm.getBitmap(), true);
				}
			}
			break;
		case 2:
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver contentResolver = this.getContentResolver();
				Cursor cursor = contentResolver.query(uri, null, null, null,
						null);
				Image bm = Create.getImgFinance(cursor, uri);
				if (bm != null) {
					images.add(bm);
					showImg(bm.getBitmap(), false);
				}
				// The cursor is closed after Create.getImgFinance has read it, whether or not an
				// image came back.
				if (cursor != null)
					cursor.close();
			}
			break;
		case 9:
			if (data != null) {
				String str = data.getStringExtra("str");
				submit(str);
			}
			break;
		case 11:
			if (data != null) {
				// The delete screen returns the position it was opened with. The same index is
				// removed from both lists to keep them aligned: removing 1 from [A,B,C] and
				// [A,B,C,add] leaves [A,C] and [A,C,add].
				int tage = data.getIntExtra("tage", -1);
				System.out.println("......" + tage);
				images.remove(tage);
				imgPaths.remove(tage);

				selectImgAdapter.notifyDataSetChanged();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	class ImgCameraLisetener implements
			android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {

			// Only records where the capture will be written; onActivityResult case 1 picks it up.
			mFilePath = Create.getCameraImage(TransferActivity.this);

		}

	}

	/**
	 * Null bytes give null; null opts decodes with default options.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1, then closes both streams; 2500 bytes take
	 * reads of 1024, 1024 and 452. The caller's stream is closed here.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	// 显示所选的图片在GridView显示
	private void showImg(Bitmap img, boolean isSysUp) {
		// Inserting at size - 1 keeps the add tile last: with [A, add], a new photo B gives [A, B,
		// add].
		imgPaths.add(imgPaths.size() - 1, img);
		selectImgAdapter.notifyDataSetChanged();

	}

	/**
	 * 上传结果的回调函数
	 * 
	 * @param responseCode
	 * @param message
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		// Every code forwards the reply so the dialog is always dismissed.
		if (responseCode == 1) {
			System.out.println("......" + message.toString());
			Message msg = Message.obtain();
			msg.what = MISSIALOG;
			msg.obj = message;
			handler.sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.what = MISSIALOG;
			msg.obj = message;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {
		// Called as the upload starts; the progress dialog is created through the handler so it
		// runs on the main thread.
		Message msg = Message.obtain();
		msg.what = SHOWDIALOG;
		handler.sendMessage(msg);

	}

	private Handler handler = new Handler() {

		// The Handler is created with the activity on the main thread, so the dialog, toast and
		// finish run there whatever thread UploadUtil reports from.
		public void handleMessage(Message msg) {
			// 通过msg.what判断调用哪个Dialog
			switch (msg.what) {
			case 0:
				if (dialog != null)
					dialog.dismiss();
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					// If parsing fails, map stays empty: the toast shows "null" and the screen
					// stays open.
					map = Parser.PerfectInfoParser(String.valueOf(msg.obj));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("error---" + e.toString());
				}
				Toast.makeText(context, String.valueOf(map.get("errmsg")),
						Toast.LENGTH_LONG).show();
				// Only result "1" closes the screen; any other result keeps the entered data so
				// the user can send again.
				if ("1".equals(map.get("result"))) {
					finish();
				}
				break;
			case SHOWDIALOG:
				dialog = new ProgressDialog(TransferActivity.this);
				dialog.setMessage("正在发送中。。。");
				dialog.show();

				break;
			}
		}

	};
}
