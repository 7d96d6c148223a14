/*
 * Edits an existing product: the Good and its cid arrive in the launching intent's extras, prefill
 * the form and load the current picture by URL. Saving validates name, price and norms, then
 * builds the same fields into two maps. If a new picture was picked from the gallery or camera, it
 * is posted as a multipart upload through UploadUtil, whose callbacks drive the progress dialog
 * via the handler; otherwise a plain request goes through getDataFromServer. On result "1", either
 * path opens ProductListActivity and finishes. The image field carries the picked picture, and an
 * empty path means the old one is kept.
 */
package com.bravatia.projectcloud.activity.set;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.Good;
import com.bravatia.projectcloud.bean.Image;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.Parser;
import com.bravatia.projectcloud.util.BitmapCacheUtils;
import com.bravatia.projectcloud.util.Create;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.UploadUtil;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 
* @TODO 修改产品
 */
public class UpdateProductActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {

    
    
    private Button btSave;//发布按钮
    private ImageView img;//照片
    private EditText et_name,et_standard,et_price,et_describe;//名称、规格、价格、简介
    private User user;
    private LinearLayout ly_img;
    private String cid;
    ProgressDialog dialog;
    private LinearLayout linearLayout_activity_black;
    private TextView textView3,textView1,updataImg;
    private Good good ;
    int type=1;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.add_product);
    }

    @Override
    protected void findViewById() {
    	// textView2 becomes a hint that tapping the picture replaces it, and textView3 is hidden.
    	updataImg = (TextView) findViewById(R.id.textView2);
    	updataImg.setText("点击图片修改图片");
        textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setVisibility(View.GONE);
        linearLayout_activity_black=(LinearLayout) findViewById(R.id.linearLayout_activity_black);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView1.setText("修改产品");
        et_name=(EditText)findViewById(R.id.et_name);
        et_standard=(EditText)findViewById(R.id.et_standard);
        et_price=(EditText)findViewById(R.id.et_price);
        et_describe=(EditText)findViewById(R.id.et_describe);
        img=(ImageView)findViewById(R.id.img);
        btSave=(Button)findViewById(R.id.btSave);
        btSave.setText("修改");
        
    }

    @Override
    protected void setListener() {
        img.setOnClickListener(this);
        btSave.setOnClickListener(this);
        linearLayout_activity_black.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
        case R.id.btSave://发布
        	type=2;
            submit();
            break;
        case R.id.linearLayout_activity_black://返回
        finish();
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
    	// Clearing the path marks that no new picture is chosen yet, so send() takes the plain
    	// request path unless onActivityResult replaces image.
    	image.setPath("");
    	user = Utils.getUser(this);
    	// The intent must carry a Serializable "good" and a "cid" string; without extras, bundle
    	// is null and the following calls throw.
    	Bundle bundle = getIntent().getExtras();
    	 good = (Good) bundle.getSerializable("good");
    	 cid = bundle.getString("cid");     	
    	 et_describe.setText(good.getIntro());
    	 et_standard.setText(good.getNorms());
    	 et_price.setText(good.getPrice());
    	 et_name.setText(good.getName());
    	 BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(context);
    	 System.out.println(">>>>><<<<<<<"+context.getString(R.string.app_image_uploads)+good.getPic());
    	 // The current picture URL is the uploads prefix string followed by the stored pic name.
    	 bitmapUtils.display(img, context.getString(R.string.app_image_uploads)+good.getPic());
    }
    /**
     * Checks run in the order name, price, norms, then price equal to "0", stopping at the first
     * failure with a toast. Only the literal text "0" is rejected, so "0.00" passes.
     */
    private void submit() {
    	HashMap<String, String> hashMap = new HashMap<String, String>();
        //取得标题文字
        String strtitle = et_name.getText().toString();
        //取得价格的文字
        String strmoney1 = et_price.getText().toString();
        String standard=et_standard.getText().toString();
        //判断标题是否为空
        if (strtitle.equals("")) {
            //标题为空提示用户
            Toast.makeText(this, "名字不能为空", Toast.LENGTH_LONG).show();
            //返回，停止方法的执行
            return;
        }
        //判断价格是否为空
        if (strmoney1.equals("")) {
            //价格为空提示用户
            Toast.makeText(this, "价格不能为空", Toast.LENGTH_LONG).show();
            //返回，停止方法的执行
            return;
        }
        //判断规格是否为空
        if (standard.equals("")) {
            //规格为空提示用户
            Toast.makeText(this, "规格不能为空", Toast.LENGTH_LONG).show();
            //返回，停止方法的执行
            return;
        }
        if (strmoney1.equals("0")) {
            //价格为0提示用户
            Toast.makeText(this, "价格不能为0", Toast.LENGTH_LONG).show();
            //返回，停止方法的执行
            return;
        }
        // The multipart map gets the Utils.getValidate() entries as well as the product fields;
        // the plain-request map below carries only the product fields.
        hashMap.putAll(Utils.getValidate());
		hashMap.put("cid", cid);
		hashMap.put("uid", user.getId());
        hashMap.put("id", good.getId());
		hashMap.put("price", strmoney1);// 价格
		hashMap.put("name",strtitle );// 名字
		hashMap.put("intro", et_describe.getText().toString());// 简介
		hashMap.put("norms", standard);// 规格
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cid", cid);
		param.put("uid", user.getId());
        param.put("id", good.getId());
		param.put("price", strmoney1);// 价格
		param.put("name", strtitle);// 名字
		param.put("intro", et_describe.getText().toString());// 简介
		param.put("norms", standard);// 规格
        send(hashMap,param);
    }
    
    //图片的路径
    private String mFilePath = "";
    /**
     * 
     * 
     * @TODO 提交产品修改，有新图片时上传图片
     * @param hashMap
     * @param param
     */
	public void send(HashMap<String, String> hashMap,Map<String, Object> param) {
		// The list always holds exactly one Image, so the check below reads element 0 and keys
		// holds a single "pic" entry paired with that path.
		List<Image> mImages=new ArrayList<Image>();
		mImages.add(image);
			// A non-empty path means a new picture was picked, so the fields travel with the file
			// as one upload.
			if(!mImages.get(0).getPath().equals(""))
			{
				UploadUtil uploadUtil = UploadUtil.getInstance();
				List<String> keys = new ArrayList<String>();
				// The upload URL is the host string concatenated with the updateGoods path, the
				// same endpoint the plain request names by resource ID.
				String urlstr =context.getString(R.string.app_host).toString().concat(context.getString(R.string.url_updateGoods));
		        List<String> filepaths = new ArrayList<String>(); // 文件路径
				for (Image s : mImages) {
					filepaths.add(s.getPath());
					System.out.println("照片路径++++++++++"+s.getPath().toString());
				}
				keys.add("pic");
				uploadUtil = UploadUtil.getInstance();
				// This activity receives initUpload and onUploadDone, which post to the handler
				// below.
				uploadUtil.setOnUploadProcessListener(this);
				uploadUtil.uploadFilestr(filepaths, keys, urlstr, hashMap);
			}else{
				super.getDataFromServer(new RequestModel(R.string.url_updateGoods, this, param,new JsonParser()),callBack);
				
			}
	}
	 
    /**
     * Handles the no-picture path: result "1" shows a success toast, opens the product list and
     * finishes; any other result is ignored here.
     */
    DataCallback<Map<String ,Object>> callBack = new DataCallback<Map<String, Object>>() {
        @Override
        public void processData(Map<String, Object> paramObject) {
            if (paramObject.get("result").equals("1")) {//成功
        		Toast.makeText(UpdateProductActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(UpdateProductActivity.this, ProductListActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };
    
	/*================文件上传=============================*/


	/**
	 * 上传服务器响应回调
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		// responseCode 1 passes the reply on; any other code reports a failure. Both go through the
		// handler, so parsing and UI work run on the main thread.
		if (responseCode == 1) {
			System.out.println("......" +message.toString());
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = message;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 上传进度回调
	 */

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	/**
	 * 开始上传回调
	 */

	@Override
	public void initUpload(int fileSize) {
		// Message 1 creates and shows the progress dialog. Case 0 dismisses it without a null
		// check, so this callback has to arrive before onUploadDone.
		Message msg=Message.obtain();
		msg.what=1;
		handler.sendMessage(msg);
	}
	//========================================================
	//=====================消息处理===================================
	private Handler handler=new Handler(){
		// Runs on the thread whose looper the Handler took when the activity was constructed, so
		// toasts, dialogs and startActivity can be called here. what 0 parses the server reply, 1
		// opens the progress dialog and 2 reports failure.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Map<String, Object> paramObject = new HashMap<String, Object>();
				try {
					// PerfectInfoParser turns the reply text into a map; a JSONException is only
					// printed, and then the dismiss below is never reached.
					paramObject = Parser.PerfectInfoParser(String.valueOf(msg.obj));
					dialog.dismiss();
					if (paramObject.get("result").equals("1")) {// 成功
					
				        		Toast.makeText(UpdateProductActivity.this, "上传成功", Toast.LENGTH_LONG).show();
				                Intent intent = new Intent(UpdateProductActivity.this, ProductListActivity.class);
				                startActivity(intent);
				                finish();
				            }
				
	         
					// This errmsg toast follows the result check in both cases, including after a
					// success.
					Toast.makeText(UpdateProductActivity.this,String.valueOf(paramObject.get("errmsg")), Toast.LENGTH_LONG).show();
		

				} catch (JSONException e) {
					e.printStackTrace();
				}

			
				break;

				case 1: {
					dialog=new ProgressDialog(UpdateProductActivity.this);
				dialog.setMessage("正在发布中。。。");
				dialog.show();
				break;
			}
			case 2:
				// Failure can be reported before initUpload has created the dialog, hence the null
				// check.
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(UpdateProductActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
	//===========================================上传图片====================================
	private Image image = new Image();
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("添加照片", requestCode+"");
		switch (requestCode) {
		case 2: {// 相册
			// 选择照片回调
			
			if (data != null) {
				Uri selectedImage = data.getData();

				Cursor cursor = context.getContentResolver().query(
						selectedImage, null, null, null, null);
				
				// Create.getImg builds the Image from the picked content URI; the cursor is closed
				// afterwards whether or not an image came back.
				Image im = Create.getImg(cursor, selectedImage);
				if (im != null) {
					image=im;
					showImg(im.getBitmap(), false);
				}
				if (cursor != null) {
					// 关闭 cursor
					cursor.close();
				}

			}
		}
			break;
		case 1: {// 照相机
			// 拍照回调
		
			if (!mFilePath.equals("")) {
				Image im = Create.cameraCamera(mFilePath);
				mFilePath = "";
				if (im != null) {
					image=im;
					showImg(image.getBitmap(), true);
				}
			}
		}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//显示照片
	private void showImg(Bitmap bitmap, boolean isSysUp) {
        img.setImageBitmap(bitmap);
    }
	
	 /**
	  * The positive button starts the camera, the negative one opens the gallery and the neutral
	  * one just closes the dialog; the picture comes back through onActivityResult.
	  */
	 private void selectImg() {
	        Log.i("选择图片", "----------");
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("提示");
	        builder.setMessage("请选择操作");
	        builder.setPositiveButton("照相机", new ImgCameraLisetener());
	        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
	        	
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					 Create.systemPhoto(UpdateProductActivity.this);
				}
			}
					);
	        
	        builder.setNeutralButton("取消", null);
	        builder.create().show();
	    }
	    
	    //启动系统相机
	    class ImgCameraLisetener implements DialogInterface.OnClickListener {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            // Create.getCameraImage returns the path the capture will be read from, which case
	            // 1 of onActivityResult consumes.
	            mFilePath = Create.getCameraImage(UpdateProductActivity.this);
	        }
	    }
}
