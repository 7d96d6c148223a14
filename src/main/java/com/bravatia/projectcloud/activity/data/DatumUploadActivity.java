/*
 * Lets the user pick up to nine photos from the camera or gallery, enter a title, and post them
 * with user and project fields as one upload. Picked photos are kept in two lists that run in
 * parallel. `images` holds the `Image` objects whose paths are uploaded, and `imgPaths` holds the
 * bitmaps shown in the grid, with an "add" tile kept as its last entry. Camera, gallery and delete
 * screens report back through `onActivityResult` using request codes 1, 2 and 11. `UploadUtil`
 * calls back into this class, which posts messages to `handler` to show a progress dialog, then
 * toast the result and close on success.
 */
package com.bravatia.projectcloud.activity.data;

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
import android.widget.GridView;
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
import com.bravatia.projectcloud.util.CommonUtils;
import com.bravatia.projectcloud.util.Create;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 资料上传
 * 
 */
public class DatumUploadActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, UploadUtil.OnUploadProcessListener {
	private TextView textView_datum_upload_name;

	/**
	 * Progress dialog created only by the SHOWDIALOG message that `initUpload` sends, so it is
	 * null until an upload has started.
	 */
	ProgressDialog dialog;
	private GridView gvImage;
	private Button bt_submit;
	/**
	 * Grid bitmaps: entry i matches `images.get(i)`, and the final entry is the add tile from
	 * `processLogic`, so this list is always one longer than `images`.
	 */
	List<Bitmap> imgPaths = new ArrayList<Bitmap>();
	private String getProjectID;
	private String getProjectName;
	private SelectImgAdapter selectImgAdapter;
	// 图片
	private List<Image> images = new ArrayList<Image>();
	/**
	 * Output path from `ImgCameraLisetener`. It is reset to empty once request 1 consumes it, so a
	 * later camera result with no new path adds nothing.
	 */
	private String mFilePath = "";
	private EditText et_title;
	private ImageButton ib_back;
	private String projectID;
	protected static final int MISSIALOG = 0;
	private LinearLayout linearLayout_activity_break;
	private User user;
	private String did;
	private static final int SHOWDIALOG = 1;

	/**
	 * Receives `UploadUtil` callbacks as messages: SHOWDIALOG opens the progress dialog and
	 * MISSIALOG handles the server reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MISSIALOG:
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					// The reply is parsed into a map. A "result" of "1" counts as success and
					// closes the screen; otherwise the server's "errmsg" is shown.
					map = Parser.PerfectInfoParser(String.valueOf(msg.obj));
					if (map.get("result").equals("1")) {
						Toast.makeText(DatumUploadActivity.this, "上传成功", Toast.LENGTH_LONG)
								.show();
						finish();
					} else {
						Toast.makeText(DatumUploadActivity.this,
								map.get("errmsg").toString(), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("error---" + e.toString());
				}
				// Runs on both branches and after a parse error, so the dialog closes whatever the
				// reply held.
				dialog.dismiss();
				break;
			case SHOWDIALOG:
				dialog = new ProgressDialog(DatumUploadActivity.this);
				dialog.setMessage("正在发布中。。。");
				dialog.show();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user = Utils.getUser(this);
		projectID = getProjectID;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_datum_upload);
	}

	@Override
	protected void findViewById() {
		gvImage = (GridView) findViewById(R.id.gv_img);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		et_title = (EditText) findViewById(R.id.tv_title);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_datum_css_black);
		textView_datum_upload_name = (TextView) findViewById(R.id.textView_datum_upload_name);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);

	}

	@Override
	protected void setListener() {
		gvImage.setOnItemClickListener(this);
		bt_submit.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.imageButton_activit_datum_css_black:
			finish();
			break;
		case R.id.bt_submit:
			// Guards against repeated taps starting a second upload.
			if (CommonUtils.isFastDoubleClick()) {
				Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();

			} else {
				submit();
			}

			break;
		}
	}

	/**
	 * Needs a non-empty title. The form combines the fields from `Utils.getValidate` with the user
	 * id, title, project id as "siteid", and the "did" read from the intent in `processLogic`.
	 */
	private void submit() {
		if (et_title.getText().toString().equals("")) {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
		} else {
			HashMap<String, String> commonData = new HashMap<String, String>();
			commonData.putAll(Utils.getValidate());
			commonData.put("uid", user.getId());
			commonData.put("title", et_title.getText().toString());
			commonData.put("siteid", projectID);
			commonData.put("did", did);
			send(commonData);
		}

	}

	/**
	 * Uploads only when at least one photo was picked. Each path is paired with a field name by
	 * position, so three photos are sent as pic[0], pic[1] and pic[2], in the order they were
	 * added.
	 */
	private void send(HashMap<String, String> commonData) {
		if (images.size() > 0) {
			UploadUtil.getInstance();
			List<String> flag = new ArrayList<String>();
			// Target URL is the `app_host` string followed by the `url_addData` path.
			String actionUrl = context.getString(R.string.app_host).toString()
					.concat(context.getString(R.string.url_addData));
			List<String> filepaths = new ArrayList<String>();
			int i = 0;
			for (Image img : images) {
				filepaths.add(img.getPath());
				flag.add("pic[" + (i++) + "]");
			}
			for (String filepath : filepaths) {
				System.out.println("文件名" + filepath.toString());
			}

			UploadUtil util = UploadUtil.getInstance();

			util.setOnUploadProcessListener(this);
			util.uploadFilestr(filepaths, flag, actionUrl, commonData);

		} else {
			Toast.makeText(this, "请选择照片", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void processLogic() {
		Intent intent=getIntent();
		did=intent.getStringExtra("did");
		// The add tile is the grid's only entry at start, so tapping position 0 opens the chooser.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.activity_mydata_add_license);
		imgPaths.add(bitmap);
		selectImgAdapter = new SelectImgAdapter(imgPaths, this);
		gvImage.setAdapter(selectImgAdapter);
		textView_datum_upload_name.setText(getProjectName);
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// 数据是使用Intent返回
		// 根据请求码来区别是哪一个Activity返回
		Log.i("添加照片", String.valueOf(requestCode));
		switch (requestCode) {
		case 1:
			// 先判断是否有拍照文件路径
			if (!mFilePath.equals("")) {
				Image img = Create.cameraCamera(mFilePath);
				mFilePath = "";

				if (null != img) {
					images.add(img);
					showImg(img.getBitmap(), true);
				}
			}
			break;
		case 2:
			if (!(data == null)) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				// Request 2 is a gallery pick: the chosen URI is queried and turned into an
				// `Image`, and the cursor is closed afterwards whether or not an image was made.
				Cursor cursor = cr.query(uri, null, null, null, null);
				Image img = Create.getImg(cursor, uri);
				if (null != img) {
					images.add(img);
					showImg(img.getBitmap(), false);

				}
				if (cursor != null) {
					cursor.close();
				}
			}
			break;

		case 11:
			if (!(data == null)) {
				// Request 11 comes back from the delete screen with the index it was opened with.
				// The entry is removed from both lists at that index so they stay aligned.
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

	private void showImg(Bitmap bitmap, boolean isSysUp) {
		// Inserts just before the add tile so it stays last: [A, add] becomes [A, B, add].
		imgPaths.add(imgPaths.size() - 1, bitmap);
		selectImgAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {

		case R.id.gv_img:
			// Once nine photos are held, every tap shows the limit message, including taps on
			// existing photos, so none can be opened for deletion.
			if (images.size() < 9) {
				// 选择本地还是拍照
				if (position == imgPaths.size() - 1) {
					Log.i("选择图片", "----------");
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage("请选择操作");
					builder.setPositiveButton("照相机", new ImgCameraLisetener());
					builder.setNegativeButton("相册",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Create.systemPhoto(DatumUploadActivity.this);
								}
							});
					builder.setNeutralButton("取消", null);
					builder.create().show();

				} else {
					Intent intent = new Intent(
							"com.bravatia.showDeleteImageActivity");
					String path = images.get(position).getPath();
					intent.putExtra("tage", position);
					intent.putExtra("path", path);
					startActivityForResult(intent, 11);
				}
			} else {
				Toast.makeText(this, "上传图片不能多余九张", Toast.LENGTH_LONG).show();
			}
			break;

		}

	}

	/**
	 * Camera button: stores the path `Create.getCameraImage` returns so request 1 can load the
	 * photo from it.
	 */
	class ImgCameraLisetener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mFilePath = Create.getCameraImage(DatumUploadActivity.this);
		}
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if (responseCode == 1) {
			System.out.println("......" + message.toString());
			Message msg = Message.obtain();
			msg.what = MISSIALOG;
			msg.obj = message;
			handler.sendMessage(msg);
		} else {
			// Failure path: runs through `handler`, closes the dialog only if one was created, and
			// shows the upload's message.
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

	/**
	 * Per-chunk progress is ignored; the dialog shows only a fixed message.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
		Message message = Message.obtain();
		message.what = SHOWDIALOG;
		handler.sendMessage(message);

	}

}
