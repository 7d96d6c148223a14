/*
 * Creates a product under the cid passed in the Intent, from a name, spec, price, optional
 * description and a picture taken by camera or picked from the gallery. submit checks the fields
 * and builds the parameters, and send uploads the picture with them through UploadUtil to app_host
 * plus url_addGoodst. Upload callbacks are passed to the handler: message 1 opens a progress
 * dialog, and message 0 parses the reply. On success, type 1 finishes the screen and type 2
 * reopens it with the same cid for another entry. The image field is shared between
 * onActivityResult, which sets it, and send, which reads it.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class AddProductActivity extends BaseActivity implements
		UploadUtil.OnUploadProcessListener {
	private EditText et_name,et_standard, et_price, et_describe;
	/** 创建菜单中的创建 */
	private TextView tvSave;
	private User user;
	private String cid;
	private LinearLayout linearLayout_activity_black;
	private ImageView img;
	private TextView updataImg;
	private Button btSave;
	/**
	 * The title-bar save sets 1, so the screen finishes after success; btSave sets 2, so the
	 * screen is reopened empty after success.
	 */
	int type = 1;

	/**
	 * Replaced by the camera or gallery result; send reads its path to decide whether a picture
	 * was chosen.
	 */
	private Image image = new Image();
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.add_product);
	}

	@Override
	protected void findViewById() {
		updataImg = (TextView) findViewById(R.id.textView2);
		tvSave=(TextView) findViewById(R.id.textView3);
		et_name = (EditText) findViewById(R.id.et_name);
		et_standard = (EditText) findViewById(R.id.et_standard);
		et_price = (EditText) findViewById(R.id.et_price);
		et_describe = (EditText) findViewById(R.id.et_describe);
		img = (ImageView) findViewById(R.id.img);
		btSave = (Button)findViewById(R.id.btSave);
		linearLayout_activity_black=(LinearLayout) findViewById(R.id.linearLayout_activity_black);
	}

	@Override
	protected void setListener() {
		img.setOnClickListener(this);
		btSave.setOnClickListener(this);
		linearLayout_activity_black.setOnClickListener(this);
		tvSave.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.textView3:
			type=1;
			submit();
			break;
		case R.id.linearLayout_activity_black:
			finish();
			break;
		case R.id.btSave:
			type=2;
			submit();
			break;
		case R.id.img:
			selectImg();
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		user = Utils.getUser(this);
		// The cid is sent with the product and passed on when the screen reopens itself.
		cid=getIntent().getStringExtra("cid");
	}
	private void submit() {
		HashMap<String, String> params = new HashMap<String, String>();
		String strtitle = et_name.getText().toString();
		String strmoney1 = et_price.getText().toString();
		String standard = et_standard.getText().toString();
		// Checks run in order and the first failure shows its toast; only an exact "0" price is
		// rejected, so "0.0" or "00" passes.
		if (strtitle.equals("")) {
			Toast.makeText(this, "名字不能为空", Toast.LENGTH_LONG).show();
		} else if (strmoney1.equals("")) {
			Toast.makeText(this, "价格不能为空", Toast.LENGTH_LONG).show();
		} else if (standard.equals("")) {
			Toast.makeText(this, "规格不能为空", Toast.LENGTH_LONG).show();
		} else if (strmoney1.equals("0")) {
			Toast.makeText(this, "价格不能为0", Toast.LENGTH_LONG).show();
		} else {
			// The validation entries go in first, so the later puts override any key they share.
			params.putAll(Utils.getValidate());
			params.put("uid", user.getId());
			params.put("cid", cid);
			params.put("price", strmoney1);
			params.put("name", strtitle);
			params.put("intro", et_describe.getText().toString());
			params.put("norms", standard);
			
			send(params);
		}
	}
	
	
	public void send(HashMap<String, String> params) {
		List<Image> imgList = new ArrayList<Image>();
		imgList.add(image);;
		List<String> names;
		List<String> images;

		// 如果已选择图片
		if (!imgList.get(0).getPath().equals("")) {

			UploadUtil.getInstance();

			// 设置文件名字
			names = new ArrayList<String>();
			// 上传图片的服务器地址
			String urlstr = context.getResources().getString(R.string.app_host)
					.toString()
					+ context.getResources().getString(R.string.url_addGoodst);
			images = new ArrayList<String>();
			images.add(imgList.get(0).getPath());
			System.out.println("照片路径++++++++++" + imgList.get(0).getPath().toString());
			names.add("pic");
			UploadUtil uploadUtil = UploadUtil.getInstance();
			// The listener is registered before the upload starts, so initUpload and onUploadDone
			// reach this activity.
			uploadUtil.setOnUploadProcessListener(this);

			// 向服务器上传文件
			uploadUtil.uploadFilestr(images, names, urlstr, params);

		} else {
			Toast.makeText(context, "请选择照片", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Holds the path returned by Create.getCameraImage until onActivityResult case 1 uses and
	 * clears it.
	 */
	private String mFilePath = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", requestCode + "");
		// Following the existing comments, requestCode 1 is the camera result and 2 the gallery
		// result; resultCode is not read, so case 1 depends on mFilePath being non-empty and case
		// 2 on data being non-null.
		switch (requestCode) {
		    case 1:
		        // 相机拍照
		        if (!mFilePath.equals("")) {
		            Image img = Create.cameraCamera(mFilePath);
		            // Cleared at once, so a later result with code 1 cannot reuse this path.
		            mFilePath = "";
		            if (img != null) {
		            	image = img;
		                showImg(img.getBitmap(), true);
		            }
		 
		        }
		        break;
		    case 2:
		        // 相册获取
		        if (data != null) {
		            Uri uri = data.getData();
		            Cursor cursor = context.getContentResolver().query(uri,
		                    null, null, null, null);
		            Image img = Create.getImg(cursor, uri);
		            if (img != null) {
		                image = img;
		                showImg(img.getBitmap(), false);
		            }
		            // The cursor is closed only after Create.getImg has read from it.
		            if (cursor != null) {
		                cursor.close();
		            }
		        }
		        break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showImg(Bitmap bitmap, boolean isSysUp) {
		updataImg.setText("点击图片修改图片");
		img.setImageBitmap(bitmap);
	}
	
	class ImgCameraLisetener implements
	DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    mFilePath = Create.getCameraImage(AddProductActivity.this);
	}
}

	/**
	 * 选择照片
	 * 
	 * 
	 */
	private void selectImg() {
		Log.i("选择图片", "----------");
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("提示");
	    builder.setMessage("请选择操作");
	    builder.setPositiveButton("照相机", new ImgCameraLisetener());
	    builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            Create.systemPhoto(AddProductActivity.this);
	        }

	    });
	    builder.setNeutralButton("取消", null);
	    builder.create().show();
	}

	ProgressDialog dialog;

	@Override
	public void initUpload(int fileSize) {

		// Message 1 makes the handler create and show the progress dialog.
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);

	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if (responseCode == 1) {

			System.out.println("......"+message.toString());
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = message;
			handler.sendMessage(msg);
		} else {
			// Posted to the handler so the dialog and toast run on its thread; the null check
			// covers a failure that arrives before initUpload has shown a dialog.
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
	 * Created without a Looper argument, this Handler uses the Looper of the thread that builds
	 * the activity, which is the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// The reply is parsed as a result map; the dialog from message 1 is then
				// dismissed, and the errmsg toast after the result branch runs in every case,
				// including success.
				Map<String, Object> m = new HashMap<String, Object>();
				try {
					m = (Map<String, Object>) Parser.PerfectInfoParser(msg.obj
							+ "");
					dialog.dismiss();
					if (m.get("result").equals("1")) {
						Toast.makeText(AddProductActivity.this, "上传成功",
								Toast.LENGTH_LONG).show();
						if(type==1){
							finish();
						}else{
							/**
							 * 移除历史记录，重新来过
							 */
							Intent intent = new Intent(AddProductActivity.this,AddProductActivity.class);
							// The cid travels to the new instance, and finish then removes this
							// one, so the back stack keeps a single form.
							intent.putExtra("cid",cid);
							startActivity(intent);
							finish();
						}
						

					}

					Toast.makeText(AddProductActivity.this, m.get("errmsg") + "",
							Toast.LENGTH_LONG).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// Each message 1 creates a new ProgressDialog and replaces the one stored in the
				// field.
				dialog = new ProgressDialog(AddProductActivity.this);
				dialog.setMessage("正在发布中。。。");
				dialog.show();
			}
		}

	};

}
