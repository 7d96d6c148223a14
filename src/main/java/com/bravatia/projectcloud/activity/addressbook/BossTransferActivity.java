/*
 * Collects a money transfer with a title, amount, description and at least one photo, then uploads
 * the fields and the photo files through UploadUtil to the finance endpoint. The save button does
 * not submit directly: it opens a picker with request code 9, and onActivityResult passes the
 * returned "str" extra to submit, which validates the input and hands the field map to send.
 * Photos arrive from the camera or album through onActivityResult and are held in two parallel
 * lists: images for the files, and imgPaths for the grid bitmaps, whose last entry is the
 * add-photo tile. Upload callbacks post messages to a handler, which opens a progress dialog when
 * the upload starts, then dismisses it, shows the server message and closes the screen on success.
 */
package com.bravatia.projectcloud.activity.addressbook;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class BossTransferActivity extends BaseActivity implements AdapterView.OnItemClickListener,UploadUtil.OnUploadProcessListener {

	private TextView textView_add_finance_project_name;
	private Button btSave;
	private EditText etTitle;
	private EditText etContent;
	private EditText etAmount;
	private ImageView ib_back;
	private String getProjectID;
	private String getProjectName;
	private LinearLayout linearLayout_activity_break;
	
	User user;
	/**
	 * Copy of the current project id, sent as "siteid".
	 */
	String projectId;
	/**
	 * Replaced in processLogic by the launching intent's "selectid" extra, which can be null; it
	 * is sent as "typeid".
	 */
	private String selectid="";
	
	/**
	 * Handler message codes: initUpload posts 1 to open the progress dialog, and onUploadDone
	 * posts 0 to close it and read the reply.
	 */
	private static final int SHOWDIALOG = 1;
	/**
	 * Created only by the SHOWDIALOG branch, so the dismiss branch relies on that message having
	 * run first.
	 */
	ProgressDialog dialog;
	//选择图片
	private MyGridView gb_img;
	/**
	 * Grid bitmaps: chosen photos followed by the add-photo tile as the last entry, so index i
	 * below the tile matches images index i.
	 */
	List<Bitmap> imgPaths = new ArrayList<Bitmap>();
	private SelectImgAdapter selectImgAdapter;
	private List<Image> images=new ArrayList<Image>();
	/**
	 * Camera output path set when the camera option is chosen; it is consumed and reset to "" by
	 * the request-code-1 result.
	 */
	private String mFilePath="";
	protected static final int MISSIALOG = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so project and user values are already set for any hook the
		// base class runs from it.
		getProjectID=Utils.getProjectID(this);
		getProjectName=Utils.getProjectName(this);
		user=Utils.getUser(this);
		projectId=getProjectID;
		
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.boss_finance_activity);
		
	}

	@Override
	protected void findViewById() {
		gb_img = (MyGridView) findViewById(R.id.gv_img);
		btSave = (Button) findViewById(R.id.record_btn);
		etTitle=(EditText) findViewById(R.id.transfer_title_et);
		etAmount=(EditText) findViewById(R.id.transfer_amount_et);
		etContent=(EditText) findViewById(R.id.transfer_content_et);
		ib_back=(ImageView) findViewById(R.id.back_btn);

		textView_add_finance_project_name=(TextView) findViewById(R.id.textView_add_finance_project_name);
		linearLayout_activity_break=(LinearLayout)findViewById(R.id.linearLayout_activity_break);

		
	}
	@Override
	protected void setListener() {
		gb_img.setOnItemClickListener(this);
		btSave.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}//setListener

	@Override
	protected void onClickEvent(View v) {
		switch(v.getId()){
		case R.id.linearLayout_activity_break:
			this.finish();
			break;
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.record_btn:
			
			// Asks for the recipient first with request code 9; the actual submit happens only
			// when that result comes back.
			Intent intent = new Intent("com.jskj.projectcloud.selectTransferAddressBookActivity");
			intent.putExtra("type", "1");
			intent.putExtra("type1", "1");
			startActivityForResult(intent,9);
			break;
		}
	}

	/**
	 * Validates in order (title, amount, amount format, content, photos) and stops at the first
	 * failure with a toast; only when all pass is the map built and sent.
	 */
	private void submit(String sendId){
		String title=etTitle.getText().toString();
		String content=etContent.getText().toString();
		
		
		String strAmount1=etAmount.getText().toString();
		if(title.equals("")){
			Toast.makeText(BossTransferActivity.this, "标题不能为空", Toast.LENGTH_LONG).show();
		}
		else if(strAmount1.equals("")){
			Toast.makeText(BossTransferActivity.this, "金额不能为空", Toast.LENGTH_LONG).show();
		}else {
			// The amount is sent in hundredths as a decimal string: "12.5" gives "1250.0".
			String strAmount;
			try {
				strAmount=Utils.toHundredths(etAmount.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(BossTransferActivity.this, "金额格式不正确", Toast.LENGTH_LONG).show();
				return;
			}
			if(content.equals("")){
				Toast.makeText(BossTransferActivity.this, "内容不能为空", Toast.LENGTH_LONG).show();
			}else {
				if (images.size()>0) {
					Map<String,String> map=new HashMap<String,String>();
					// Shared validation parameters go in first, so any key put afterwards
					// overrides one of the same name.
					map.putAll(Utils.getValidate());
					map.put("uid",user.getId());
					map.put("typeid",selectid);
					map.put("title",title);
					map.put("money",strAmount);
					map.put("content", content);
					map.put("siteid", projectId);
					// sendId is the picker's returned string, passed through unchanged.
					map.put("sendid", sendId);
					send(map);
				} else {
					Toast.makeText(BossTransferActivity.this, "请选择照片", Toast.LENGTH_LONG).show();
				}
				
			}
		}
	}
	
	private void send(Map<String,String> map){
		if (images.size()>0) {
			UploadUtil uploadUtil = UploadUtil.getInstance();
			List<String> fileKey = new ArrayList<String>();
			// Endpoint is the host string concatenated with the add-finance path.
			String urlstr = 
					context.getString(R.string.app_host).toString().concat(context.getString(R.string.url_addFinance));
			List<String> filePaths = new ArrayList<String>();
			// Each file gets a form key by its position: three photos give project[0], project[1]
			// and project[2], paired with filePaths by index.
			int j=0;
			for (Image s : images) {
				filePaths.add(s.getPath());
				fileKey.add("project[" + j++ + "]");
			}
			for (String string : filePaths) {System.out.println("文件名"+string.toString());}
			
			uploadUtil = UploadUtil.getInstance();
			// The listener is set before the upload starts, so initUpload and onUploadDone reach
			// this activity.
			uploadUtil.setOnUploadProcessListener(this);
			uploadUtil.uploadFilestr(filePaths, fileKey, urlstr, map);
		} else {
			Toast.makeText(BossTransferActivity.this, "请选择照片", Toast.LENGTH_LONG).show();
		}
	}
	
	
	@Override
	protected void processLogic() {
		selectid=getIntent().getStringExtra("selectid");
		// The add-photo tile bitmap, added first so it stays the last grid entry as photos are
		// inserted before it.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.activity_mydata_add_license);// 图片源
		imgPaths.add(bmp);
		selectImgAdapter = new SelectImgAdapter(imgPaths,context);
		gb_img.setAdapter(selectImgAdapter);
		textView_add_finance_project_name.setText(getProjectName);
	}

	
	/**
	 * 监听GridView项被点击之后的事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (parent.getId()){
		case R.id.gv_img:
			// The last position is the add-photo tile, which opens a camera/album chooser; any
			// other position is a chosen photo.
			if (position == imgPaths.size() - 1) {
				
				Log.i("选择图片", "----------");
				AlertDialog.Builder builders = new AlertDialog.Builder(this);
				builders.setTitle("提示");
				builders.setMessage("请选择操作");
				// Only records the camera output path; the photo is added when the camera result
				// comes back.
				builders.setPositiveButton("照相机", new ImgCameraLisetener());
				builders.setNegativeButton("相册",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Create.systemPhoto(BossTransferActivity.this);//调用系统相册组件
					}	
				});
				builders.setNeutralButton("取消", null);
				Dialog dg = builders.create();
				dg.show();
			} else {
				// A photo position maps to the same index in images, and is passed as "tage" to
				// the delete screen with request code 11.
				Intent intent = new Intent("com.bravatia.showDeleteImageActivity");
				String path = images.get(position).getPath();
				intent.putExtra("tage", position);
				intent.putExtra("path", path);
				startActivityForResult(intent, 11);
			}
			break;	
		}
	}

	/**
	 *  获取通知返回监听
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", String.valueOf(requestCode));
		// Branches on requestCode alone; resultCode is not consulted.
		switch (requestCode) {
		case 1:// 相机
			// An empty path means no camera capture is pending; clearing it afterwards keeps a
			// later result from adding the same file again.
			if (!mFilePath.equals("")) {
				Image image = Create.cameraCamera(mFilePath);
				mFilePath = "";
				if (image != null) {
					images.add(image);
					showImg(image.getBitmap(), true);
				}
			}
			break;
		case 2:// 相册
			if (null != data) {
				Uri uri = data.getData();
				// The cursor is only needed while Create.getImg builds the image, and is closed
				// afterwards.
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				Image image = Create.getImg(cursor, uri);
				if (image != null) {
					images.add(image);
					showImg(image.getBitmap(),false);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		case 9: // 获取了收款人 id
			if (null != data) {
				String str = data.getStringExtra("str");
				submit(str);
			}
			break;
		case 11: // 删除图片
			if (null != data) {
				// The same index is removed from both lists, which keeps photos aligned with their
				// grid bitmaps and leaves the tile last.
				int tage = data.getIntExtra("tage",-1);
				System.out.println("......"+tage);
				images.remove(tage);
				imgPaths.remove(tage);
				selectImgAdapter.notifyDataSetChanged();
			}
			break;	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// 由byte转换为bitmap图片的函数
	public static Bitmap getPicFromBytes(byte[] bytes,BitmapFactory.Options opts) {
		// Null bytes give null; null options fall back to the default decode.
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}
	// 使用输入流写入
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams,
		// so the caller must not reuse inStream.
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

	private void showImg(Bitmap bitmap,boolean isSysUp) {
		// Inserting at size - 1 keeps the tile last: [tile] becomes [photo, tile], then [photo,
		// photo2, tile].
		imgPaths.add(imgPaths.size() - 1, bitmap);
		selectImgAdapter.notifyDataSetChanged();
	}

	/**
	 * 相机监听
	 */
	class ImgCameraLisetener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mFilePath = Create.getCameraImage(BossTransferActivity.this);
		}
	}

	/**
	 * Built as the activity is constructed, so its messages are handled on the main thread, where
	 * the dialog and toast can be touched.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOWDIALOG:
					dialog = new ProgressDialog(BossTransferActivity.this);
					dialog.setMessage("正在添加中。。。");
					dialog.show();
				break;
			case MISSIALOG:
				dialog.dismiss();
				//result 为 1 代表成功
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					// If parsing fails the map stays empty, the result check below fails, and the
					// screen stays open.
					map = Parser.PerfectInfoParser(String.valueOf(msg.obj));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("error---"+e.toString());
				}
				Toast.makeText(context, String.valueOf(map.get("errmsg")), Toast.LENGTH_LONG).show();
				// Comparing from the literal side also handles a missing "result" key without an
				// exception.
				if ("1".equals(map.get("result"))) {
					finish();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Every code posts the reply, so the dialog is always dismissed.
		System.out.println("......" +  message);
		// The raw server reply travels as msg.obj; what 0 is MISSIALOG.
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = message;
		handler.sendMessage(msg);
		
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		// what 1 is SHOWDIALOG.
		msg.what = 1;
		handler.sendMessage(msg);
	}
}
