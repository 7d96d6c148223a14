/*
 * Adds a brand record from a name and one chosen picture, reusing the add-product layout with its
 * price row hidden. The picture comes from a camera or gallery result and is kept in image, while
 * blImg decides whether a tap on the preview opens the chooser or the delete viewer. On save,
 * submit checks the name, then send checks that a picture path exists and passes the form fields
 * and that file to UploadUtil. UploadUtil's callbacks go through handler, which opens a progress
 * dialog when the upload starts and parses the server reply when it ends.
 */
package com.bravatia.projectcloud.activity.set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

@SuppressLint("NewApi")
public class MaterialAddBrandActivity extends BaseActivity implements
		UploadUtil.OnUploadProcessListener {
	private TextView tv1, tv2, textView2, tv3;
	private EditText etname;
	private Button btSave;
	private User user;
	private ImageView ivAdd, imgShow;
	private ImageButton ib_back;
	private LinearLayout linearLayoutBlack;
	private EditText etmoney;
	/**
	 * Currently chosen picture; an empty path means none, and send refuses to upload in that case.
	 */
	private Image image = new Image();
	/**
	 * True while the placeholder is shown, so tapping the preview opens the chooser instead of the
	 * delete viewer.
	 */
	private Boolean blImg = true;
	/**
	 * Camera file path recorded by ImgCameraLisetener and consumed once by the request-code-1
	 * result; empty means nothing is pending.
	 */
	private String mFilePath = "";
	/**
	 * Created only when handler gets message 1, so it is null until an upload has started.
	 */
	ProgressDialog dialog;

	@Override
	protected void loadViewLayout() {
		// Read when the layout loads; submit later sends its id as uid.
		user = Utils.getUser(this);
		setContentView(R.layout.activity_add_product);
	}

	@Override
	protected void findViewById() {
		// These lookups need activity_add_product to be set first, and the shared header and
		// labels are relabelled for brands here.
		tv1 = (TextView) findViewById(R.id.textView1);
		tv1.setText("添加品牌");
		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setText("品牌名称：");
		tv2 = (TextView) findViewById(R.id.textView3);
		// The price label and price field are hidden because a brand has only a name.
		tv2.setVisibility(View.GONE);
		tv3 = (TextView) findViewById(R.id.textView4);
		tv3.setText("品牌标记图：");
		etname = (EditText) findViewById(R.id.et_name);
		etmoney = (EditText) findViewById(R.id.et_money);
		etmoney.setVisibility(View.GONE);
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
		linearLayoutBlack = (LinearLayout) findViewById(R.id.linearLayout_activity_black);
	}

	@Override
	protected void setListener() {
		imgShow.setOnClickListener(this);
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
		// The preview acts as a toggle: with no picture it offers camera or gallery, and with one
		// it opens the delete viewer.
		case R.id.iv_show:
			if (blImg) {
				selectImg();
			} else {
				// Opens the viewer by action string with the current path, and its reply arrives
				// as request code 11.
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
		// Only an exactly empty name is rejected, so a name of spaces such as "  " still goes
		// through.
		if (strtitle.equals("")) {
			Toast.makeText(MaterialAddBrandActivity.this, "名字不能为空", Toast.LENGTH_LONG).show();
		} else {
			// Validation entries go in first, so uid and title overwrite any same-named keys they
			// contain.
			map.putAll(Utils.getValidate());
			map.put("uid", user.getId());
			map.put("title", strtitle);
			send(map);
		}
	}

	private void selectImg() {
		Log.i("选择图片", "----------");
		AlertDialog.Builder build = new AlertDialog.Builder(
				MaterialAddBrandActivity.this);
		build.setTitle("提示");
		build.setMessage("请选择操作");
		build.setPositiveButton("照相机", new ImgCameraLisetener());
		build.setNegativeButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Create.systemPhoto(MaterialAddBrandActivity.this);
			}
		});
		// The neutral button has no listener, so it only closes the dialog.
		build.setNeutralButton("取消", null);
		build.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", requestCode + "");
		switch (requestCode) {
		case 1:
			// Code 1 uses the path saved by the camera listener instead of the Intent data.
			if (!mFilePath.equals("")) {
				Image img = Create.cameraCamera(mFilePath);
				// Cleared at once, so a repeated code-1 result without a new camera tap changes
				// nothing.
				mFilePath = "";
				if (null != img) {
					image = img;
					showImg(img.getBitmap(), true);
				}
			}
			break;
		case 2:
			// Code 2 reads the picked Uri through a content query, and getImg receives both the
			// cursor and the Uri.
			if (null != data) {
				Uri uri = data.getData();
				ContentResolver res = context.getContentResolver();
				Cursor cursor = res.query(uri, null, null, null, null);
				Image img = Create.getImg(cursor, uri);
				if (null != img) {
					image = img;
					showImg(img.getBitmap(), false);
				}
				// The cursor is closed after getImg whether or not an image came back.
				if (null != cursor)
					cursor.close();
			}
			break;
		case 11:
			// Any non-null reply clears the picture, and the tage value is only logged.
			if (null != data) {
				int tage = data.getIntExtra("tage", -1);
				System.out.println("......" + tage);
				blImg = true;
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.activity_register_tuone);
				imgShow.setImageBitmap(bitmap);
				// The empty path makes a later send show "choose a photo" instead of uploading the
				// placeholder.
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
			// Only records the target path, and onActivityResult case 1 picks it up later.
			mFilePath = Create.getCameraImage(MaterialAddBrandActivity.this);
		}
	}

	public void send(HashMap<String, String> map) {
		List<Image> lstImageItem = new ArrayList<Image>();
		// The upload gate checks the single item, which is the current image.
		lstImageItem.add(image);
		if (!lstImageItem.get(0).getPath().equals("")) {

			UploadUtil uploadUtil = UploadUtil.getInstance();
			List<String> nameValues = new ArrayList<String>();
			// The endpoint is the app_host string followed by url_addBrand, joined with no
			// separator.
			String urlstr = context.getString(R.string.app_host).toString()
					.concat(context.getString(R.string.url_addBrand));
			List<String> files = new ArrayList<String>();
			files.add(image.getPath());
			System.out.println("照片路径++++++++++"+image.getPath().toString());
			String name = "pic";
			// The one file is sent under the form field "pic", matched to files by position.
			nameValues.add(name);
			uploadUtil = UploadUtil.getInstance();
			// This activity is registered before the upload so initUpload and onUploadDone come
			// back here.
			uploadUtil.setOnUploadProcessListener(this);
			uploadUtil.uploadFilestr(files, nameValues, urlstr, map);
		} else {
			Toast.makeText(context, "请选择照片", Toast.LENGTH_LONG).show();
		}
	}


	private void showImg(Bitmap bitmap, boolean isSysUp) {
		// isSysUp is not used, and any shown picture switches the preview to delete mode.
		imgShow.setImageBitmap(bitmap);
		blImg = false;
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if (responseCode == 1) {
			System.out.println("......" + message.toString());
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = message;
			handler.sendMessage(msg);
		} else {
			// A null check is needed because initUpload, and so the dialog, may never have
			// happened.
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
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Created with the activity's thread looper, so the dialog and toasts run on the main thread
	 * whatever thread UploadUtil calls back from.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> map = new HashMap<String, Object>();
			switch (msg.what) {
			case 1:
				dialog = new ProgressDialog(MaterialAddBrandActivity.this);
				dialog.setMessage("正在发布中。。。");
				dialog.show();
				break;
			case 0:
				try {
					// The reply text is parsed into a map, and the dialog is dismissed only after
					// parsing succeeds.
					map = Parser.PerfectInfoParser(String.valueOf(msg.obj));
					dialog.dismiss();
					// A result of "1" shows success and finishes the activity, and the errmsg
					// toast below is still shown in every parsed case.
					if (map.get("result").equals("1")) {
						Toast.makeText(MaterialAddBrandActivity.this, "保存成功", Toast.LENGTH_LONG)
								.show();
						finish();
					}
					Toast.makeText(MaterialAddBrandActivity.this,
							String.valueOf(map.get("errmsg")), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					// On a parse failure the dialog stays open and nothing is shown to the user.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
}
