/*
 * Screen for adding a finance record to the current project: it collects a title, an amount and
 * content, requires at least one picture from the camera or the gallery, and sends the pictures
 * and form fields to the finance endpoint through UploadUtil. The grid's bitmap list imgPaths and
 * the upload list images are kept in step, with imgPaths holding one extra trailing placeholder
 * that acts as the add button. Upload callbacks post messages to the handler, which shows a
 * progress dialog and then dismisses it. The handler then toasts the server's errmsg and closes
 * the screen when result is "1".
 */
package com.bravatia.projectcloud.activity.financial;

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

public class AddFinanceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, UploadUtil.OnUploadProcessListener {
	
	private ImageView ib_back;
	private EditText etTitle,etAmount,etContent;
	private MyGridView gb_img;
	private Button btSave;
	private SelectImgAdapter selectImgAdapter;
	private  String selectid="";//选择的类型id
	/**
	 * Its last element is always the placeholder, so index i below size-1 matches images.get(i);
	 * with two photos this is [p0, p1, add] against [i0, i1].
	 */
	List<Bitmap> imgPaths = new ArrayList<Bitmap>();  //选择的图片的bitmap
	private List<Image> images = new ArrayList<Image>();  //需要上传的文件 
	/**
	 * An empty value means no capture is pending; it is set when the camera option is chosen and
	 * cleared once result 1 is handled.
	 */
	private String mFilePath = "";  //拍照后返回的路径
	private String getProjectID,getProjectName;
	private TextView textView_add_finance_project_name;		
	User user;
	String projectId;
	private LinearLayout linearLayout_activity_break;
	ProgressDialog dialog;
	private static final int SHOWDIALOG = 1;
	protected static final int MISSIALOG=0;
	/**
	 * Created during field initialisation, so messages are handled on the thread that built the
	 * activity, where the dialog and toasts run.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MISSIALOG:
				// The dialog dismissed here is the one that the earlier SHOWDIALOG message
				// created.
				dialog.dismiss();
				Map<String, Object> map=new HashMap<String, Object>();
				try {
					// If parsing fails, map stays empty, so the toast shows "null" and the screen
					// stays open.
					map=Parser.PerfectInfoParser(String.valueOf(msg.obj));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("error---"+e.toString());
				}
				Toast.makeText(context, String.valueOf(map.get("errmsg")), Toast.LENGTH_LONG).show();
				// Only the string "1" matches; any other value or type keeps the activity open so
				// the user can retry.
				if("1".equals(map.get("result"))){
				finish();
				}
				break;
			case SHOWDIALOG:
				dialog =new ProgressDialog(AddFinanceActivity.this);
				dialog.setMessage("正在添加中。。。");
				dialog.show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Project id, name and user are read before super.onCreate runs, so they are already set
		// for anything it triggers.
		getProjectID=Utils.getProjectID(AddFinanceActivity.this);
		getProjectName=Utils.getProjectName(AddFinanceActivity.this);
		user = Utils.getUser(AddFinanceActivity.this);
		projectId = getProjectID;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.add_finance_activity);
	}

	@Override
	protected void findViewById() {		
		gb_img=(MyGridView) findViewById(R.id.gv_img);
		btSave = (Button) findViewById(R.id.record_btn);
		etTitle=(EditText)findViewById(R.id.transfer_title_et);
		etAmount=(EditText)findViewById(R.id.transfer_amount_et);
		etContent=(EditText)findViewById(R.id.transfer_content_et);
		ib_back = (ImageView) findViewById(R.id.back_btn);	
		textView_add_finance_project_name=(TextView)findViewById(R.id.textView_add_finance_project_name);	
		linearLayout_activity_break=(LinearLayout)findViewById(R.id.linearLayout_activity_break);	
    }
    
	@Override
	protected void setListener() {
		gb_img.setOnItemClickListener(this);
		btSave.setOnClickListener(this);  //提交
		ib_back.setOnClickListener(this);  //返回
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		// Both the break area and the back button leave without saving anything.
		case R.id.linearLayout_activity_break:
			finish();
			break;
		
		case R.id.back_btn:
			finish();
			break;
	   case R.id.record_btn:
		   submit();
		    break;
		}
	}
	
	//提交
	private void submit() {
		// The checks run in order: title, amount present, amount format, content, then pictures;
		// the first failure shows a toast and stops the submit.
		String strTitle=etTitle.getText().toString();			
		String strContent=etContent.getText().toString();
		String strAmount1=etAmount.getText().toString();
		if (strTitle.equals("")) {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
		} else if (strAmount1.equals("")) {
			Toast.makeText(this, "金额不能为空", Toast.LENGTH_LONG).show();
		}else{
			String strAmount;
			try {
				// A NumberFormatException from the conversion is turned into a format toast and an
				// early return.
				strAmount=Utils.toHundredths(etAmount.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(this, "金额格式不正确", Toast.LENGTH_LONG).show();
				return;
			}
			if (strContent.equals("")) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
			} else if (images.size()<=0) {
				Toast.makeText(this, "请选择照片", Toast.LENGTH_LONG).show();
			} else {					
				// 得到要发送的信息
				Map<String, String> map = new HashMap<String, String>();
				// The validation fields go in first, so any key reused below overwrites its value,
				// since HashMap.put replaces.
				map.putAll(Utils.getValidate());
				map.put("uid", user.getId());				
				// getStringExtra gives null when the extra is absent, in which case typeid is sent
				// as null.
				map.put("typeid", selectid);
				map.put("title",strTitle);
				map.put("money",strAmount);
				map.put("content",strContent);
				map.put("siteid", projectId);
				send(map);
			}
		}
	}
	
	// 发送
	private void send(Map<String, String> map) {
		// The picture check is repeated here, so send refuses to upload with no files even when
		// called without submit's checks.
		if (images.size() > 0) {
			UploadUtil.getInstance();
			List<String> formnames = new ArrayList<String>();
			String urlstr = context.getString(R.string.app_host)
					.toString().concat(context.getString(R.string.url_addFinance));
			List<String> filepaths = new ArrayList<String>();
			// Form names follow the order of images, so two pictures are sent as project[0] and
			// project[1].
			int i=0;
			for (Image s : images) {
				filepaths.add(s.getPath());
				formnames.add("project["+i+"]");
				i++;
			}
			for (String string : filepaths) {
				System.out.println("文件名"+string.toString());
			}
			UploadUtil uploadutil=UploadUtil.getInstance();
			// The listener is registered before the upload starts, so initUpload and onUploadDone
			// reach this activity.
			uploadutil.setOnUploadProcessListener(this);
			uploadutil.uploadFilestr(filepaths, formnames, urlstr, map);			
		} else {
			Toast.makeText(this, "请选择照片", Toast.LENGTH_LONG).show();
		}
	}
	
	

	@Override
	protected void processLogic() {
		selectid = getIntent().getStringExtra("selectid"); // 得到选择的类型id
		// 加载默认图片
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.activity_mydata_add_license);
		// At first the placeholder is the only item, so the grid shows just the add button.
		imgPaths.add(bmp);
		selectImgAdapter = new SelectImgAdapter(imgPaths, context);
		gb_img.setAdapter(selectImgAdapter);
		// 设置项目名称
		textView_add_finance_project_name.setText(getProjectName);
		
	  }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		switch (parent.getId()) {
		case R.id.gv_img:
			// With two pictures imgPaths has size 3, so position 2 opens the source dialog and
			// positions 0 and 1 open the delete screen.
			if (position == (imgPaths.size() - 1)) {// 点击最后一项（添加按钮）时选择图片来源
				Log.i("选择图片", "----------");
				AlertDialog.Builder addPhotoDialog = new AlertDialog.Builder(
						this);
				addPhotoDialog.setTitle("提示");
				addPhotoDialog.setMessage("请选择操作");
				addPhotoDialog.setPositiveButton("照相机",
						new ImgCameraLisetener());
				addPhotoDialog.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Create.systemPhoto(AddFinanceActivity.this);
							}
						});
				addPhotoDialog.setNeutralButton("取消", null);
				addPhotoDialog.create().show();
			} else {
				// The index travels as "tage" and comes back in the request-11 result, where the
				// same index is removed from both lists.
				Intent intent = new Intent("com.bravatia.showDeleteImageActivity");
				String path = images.get(position).getPath();
				intent.putExtra("tage", position);
				intent.putExtra("path", path);
				startActivityForResult(intent, 11);
			}
			break;
		}

	}
	
			
	
	
	/* 添加图片 */
	class ImgCameraLisetener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The returned path is kept so the camera branch of onActivityResult can build the
			// Image from the captured file.
			mFilePath = Create.getCameraImage(AddFinanceActivity.this);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", String.valueOf(requestCode));
		// Branches are chosen by requestCode only; resultCode is not read.
		switch (requestCode) {
		case 1:// 拍照
			if (!mFilePath.equals("")) {
				Image img = Create.cameraCameraFinancial(mFilePath);
				// Cleared before use so a later result cannot reuse the same file path.
				mFilePath = "";
				if (img != null) {
					images.add(img);
					showImg(img.getBitmap(), true);
				}
			}
			break;

		case 2:// 系统相册
			if (data != null) {
				Uri selectedImage = data.getData();
				Cursor cursor = getContentResolver().query(selectedImage, null,
						null, null, null);
				Image img=Create.getImgFinance(cursor, selectedImage);
				if (img != null) {
					images.add(img);
					showImg(img.getBitmap(), false);
				}
				// The cursor is closed only after Create.getImgFinance has read from it.
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		case 11:// 删除图片
			if (data != null) {
				int tage = data.getIntExtra("tage", -1);
				System.out.println("......"+tage);
				// Removing the same index from both lists keeps them aligned; the placeholder
				// stays last because only non-last positions start the delete screen.
				images.remove(tage);
				imgPaths.remove(tage);
				selectImgAdapter.notifyDataSetChanged();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Returns null for null bytes; opts is optional and chooses which decodeByteArray overload is
	 * used.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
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
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams and
	 * returns all bytes read.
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

	private void showImg(Bitmap bitmap, boolean isSysUp) {
		// Inserting at size-1 keeps the placeholder last: [add] becomes [bmp, add].
		imgPaths.add(imgPaths.size() - 1, bitmap);
		selectImgAdapter.notifyDataSetChanged();
	}

	@Override
	public void initUpload(int sum) {
		// The sum is not used; the message only asks the handler to open the progress dialog.
		Message msg = Message.obtain();
		msg.what = SHOWDIALOG;
		handler.sendMessage(msg);
		
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		
	}
	

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Every response code is passed to the handler, which dismisses the dialog and reports the result.
		System.out.println("......"+message);
		// The response code is not forwarded; only the message string travels as msg.obj, and the
		// handler turns it into text with String.valueOf.
		Message msg = Message.obtain();
		msg.what = MISSIALOG;
		msg.obj=message;
		handler.sendMessage(msg);
		
	}
}
