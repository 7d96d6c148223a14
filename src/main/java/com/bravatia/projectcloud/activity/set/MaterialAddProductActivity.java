/*
 * Adds a product from a name, a price and one chosen picture, sending the price scaled by 100. The
 * picture comes from a camera or gallery result into image, and blImg decides whether tapping the
 * preview opens the chooser or the delete viewer. On save, submit checks the name and price, then
 * send checks that a picture path exists and hands the form fields and that file to UploadUtil.
 * UploadUtil's callbacks go through handler as messages: 1 opens a progress dialog, 0 parses the
 * reply, and 2 reports a failed upload.
 */
package com.bravatia.projectcloud.activity.set;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.Image;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.Parser;
import com.bravatia.projectcloud.util.Create;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MaterialAddProductActivity extends BaseActivity
		implements UploadUtil.OnUploadProcessListener {

	private Button btSave;
	private User user;
	private ImageView ivAdd, imgShow;
	private ImageButton ib_back;
	private LinearLayout linearLayoutBlack;
	private EditText etname, etmoney;
	/**
	 * True while the placeholder is shown, so tapping the preview opens the chooser.
	 */
	private Boolean blImg = true;
	/**
	 * Chosen picture; an empty path means none, and send then refuses to upload.
	 */
	private Image image = new Image();
	/**
	 * Camera path set by ImgCameraLisetener and consumed once by the request-code-1 result.
	 */
	private String mFilePath = "";
	/**
	 * Exists only after handler message 1, so it stays null if initUpload never fires.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The user is read before super.onCreate runs, and submit uses its id.
		user = Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_add_product);

	}

	@Override
	protected void findViewById() {
		// These lookups need the layout from loadViewLayout to be set first.
		etname = (EditText) findViewById(R.id.et_name);
		etmoney = (EditText) findViewById(R.id.et_money);
		ivAdd = (ImageView) findViewById(R.id.iv_add);
		imgShow = (ImageView) findViewById(R.id.iv_show);
		btSave = (Button) findViewById(R.id.btSave);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_datum_css_black);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The preview's listener is set here, while the other clicks are wired in setListener.
		imgShow.setOnClickListener(this);
		linearLayoutBlack = (LinearLayout) findViewById(R.id.linearLayout_activity_black);

	}

	@Override
	protected void setListener() {
		ivAdd.setOnClickListener(this);
		btSave.setOnClickListener(this);
		linearLayoutBlack.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_black:
			finish();
			break;
		case R.id.iv_show:
			// With no picture, the chooser opens; otherwise the delete viewer opens with the
			// current path and replies under code 11.
			if (blImg) {
				selectImg();
			} else {
				Intent intent = new Intent("com.bravatia.showDeleteImageActivity");
				String path = image.getPath();
				intent.putExtra("tage", -1);
				intent.putExtra("path", path);
				startActivityForResult(intent, 11);
			}
			break;
		case R.id.btSave:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		HashMap<String, String> map = new HashMap<String, String>();
		String strtitle = etname.getText().toString();
		String strmoney1 = etmoney.getText().toString();
		// Only exactly empty text is rejected, with the name checked before the price.
		if (strtitle.equals("")) {
			Toast.makeText(MaterialAddProductActivity.this, "名字不能为空", Toast.LENGTH_LONG).show();
		} else if (strmoney1.equals("")) {
			Toast.makeText(MaterialAddProductActivity.this, "价格不能为空", Toast.LENGTH_LONG).show();
		} else {
			String strmoney;
			try {
				// The price is scaled by 100 as a float, so "12.5" gives 1250.0f, which is sent as
				// the string "1250.0".
				strmoney = String.valueOf(
						Float.valueOf(etmoney.getText().toString()).floatValue()
								* 100);
			} catch (NumberFormatException e) {
				// Text that cannot be parsed as a float stops the submit before anything is sent.
				Toast.makeText(MaterialAddProductActivity.this, "价格格式不正确", Toast.LENGTH_LONG).show();
				return;
			}
			// Validation entries are added first, so uid, title and price overwrite any same-named
			// keys.
			map.putAll(Utils.getValidate());
			map.put("uid", user.getId());
			map.put("title", strtitle);
			map.put("price", strmoney);
			send(map);
		}
	}

	private void selectImg() {
		Log.i("选择图片", "----------");
		AlertDialog.Builder build = new AlertDialog.Builder(
				MaterialAddProductActivity.this);
		build.setTitle("提示");
		build.setMessage("请选择操作");
		build.setPositiveButton("照相机", new ImgCameraLisetener());
		build.setNegativeButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Create.systemPhoto(MaterialAddProductActivity.this);
			}
		});
		build.setNeutralButton("取消", null);
		build.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", requestCode + "");
		switch (requestCode) {
		case 1:
			// The camera result uses the saved file path, which is cleared so it is used only
			// once.
			if (!mFilePath.equals("")) {
				Image img = Create.cameraCamera(mFilePath);
				mFilePath = "";
				if (null != img) {
					image = img;
					showImg(img.getBitmap(), true);
				}
			}
			break;
		case 2:
			// The gallery result queries the returned Uri and gives both cursor and Uri to getImg,
			// then closes the cursor.
			if (null != data) {
				Uri uri = data.getData();
				ContentResolver res = context.getContentResolver();
				Cursor cursor = res.query(uri, null, null, null, null);
				Image img = Create.getImg(cursor, uri);
				if (null != img) {
					image = img;
					showImg(img.getBitmap(), false);
				}
				if (null != cursor)
					cursor.close();
			}
			break;
		case 11:
			// Any non-null reply resets the preview to the placeholder and empties the path, so
			// send will ask for a photo again.
			if (null != data) {
				int tage = data.getIntExtra("tage", -1);
				System.out.println("......" + tage);
				blImg = true;
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.activity_register_tuone);
				imgShow.setImageBitmap(bitmap);
				image.setPath("");
				image.setBitmap(bitmap);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class ImgCameraLisetener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface paramDialogInterface,
				int paramInt) {
			// Stores the path only, and case 1 in onActivityResult reads it.
			mFilePath = Create.getCameraImage(MaterialAddProductActivity.this);
		}
	}

	public void send(HashMap<String, String> map) {
		List<Image> lstImageItem = new ArrayList<Image>();
		lstImageItem.add(image);
		// Checks the single current image, and an empty path shows the "choose a photo" toast
		// instead.
		if (!lstImageItem.get(0).getPath().equals("")) {

			UploadUtil uploadUtil = UploadUtil.getInstance();
			List<String> nameValues = new ArrayList<String>();
			// The URL is app_host with url_addProduct appended directly.
			String urlstr = context.getString(R.string.app_host).toString()
					.concat(context.getString(R.string.url_addProduct));
			List<String> files = new ArrayList<String>();
			files.add(image.getPath());
			System.out.println("照片路径++++++++++"+image.getPath().toString());
			String name = "pic";
			// The file goes under form field "pic", paired with files by list position.
			nameValues.add(name);
			uploadUtil = UploadUtil.getInstance();
			// This activity is registered as the listener before upload so its callbacks arrive
			// here.
			uploadUtil.setOnUploadProcessListener(this);
			uploadUtil.uploadFilestr(files, nameValues, urlstr, map);
		} else {
			Toast.makeText(context, "请选择照片", Toast.LENGTH_LONG).show();
		}
	}


	private void showImg(Bitmap bitmap, boolean isSysUp) {
		// isSysUp is unused, and showing any picture puts the preview into delete mode.
		imgShow.setImageBitmap(bitmap);
		blImg = false;
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only responseCode 1 carries the server reply; other codes only close the dialog.
		if (responseCode == 1) {
			System.out.println("......" + message.toString());
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = message;
			handler.sendMessage(msg);
		} else {
			// Message 2 closes the dialog if it exists and shows a fixed failure toast.
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {
		// Signals the handler to open the progress dialog, and fileSize is not used.
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Bound to the main looper at construction, so UI work from upload callbacks runs on the main
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> map = new HashMap<String, Object>();
			switch (msg.what) {
			case 1:
				dialog = new ProgressDialog(MaterialAddProductActivity.this);
				dialog.setMessage("正在发布中。。。");
				dialog.show();
				break;
			case 0:
				try {
					// The reply is parsed into a map, and the dialog is dismissed only if parsing
					// does not throw.
					map = Parser.PerfectInfoParser(String.valueOf(msg.obj));
					dialog.dismiss();
					// A result of "1" shows success and finishes the activity, and the errmsg
					// toast after it runs for every parsed reply.
					if (map.get("result").equals("1")) {
						Toast.makeText(MaterialAddProductActivity.this, "上传成功",
								Toast.LENGTH_LONG).show();
						finish();
					}
					Toast.makeText(MaterialAddProductActivity.this,
							String.valueOf(map.get("errmsg")), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Guarded because a failure can arrive before message 1 has created the dialog.
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(MaterialAddProductActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
}
