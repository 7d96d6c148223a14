/*
 * Shows a grid of people entries loaded from the server and lets the user add one by taking or
 * picking a photo, naming it and uploading it, or remove one through a separate delete screen.
 * processLogic requests the list and callBack appends it to images, the list behind the grid
 * adapter. The add button leads through selectImg, onActivityResult, saveImg and send to
 * UploadUtil. Its callbacks initUpload and onUploadDone post messages 1 and 0 to handler, which
 * shows the progress dialog and then appends the new entry. Deletion goes out with request code 11
 * and comes back through onActivityResult to delCallBack, which relies on tage still matching the
 * grid position.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.AddGroupsPeopleAdapter;
import com.bravatia.projectcloud.bean.Image;
import com.bravatia.projectcloud.bean.ImageProject;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.GetPeopleParson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.Parser;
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
import org.json.JSONObject;

public class AddGroupsPeopleActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, UploadUtil.OnUploadProcessListener {

	private LinearLayout linearLayout_activity_break;// 返回按钮
	private MyGridView gvProject;// 项目图片
	private Button btProjectImg;
	private List<ImageProject> oldimageProjects = new ArrayList<ImageProject>();
	/**
	 * Receives the path and name of the most recently uploaded entry in handler.
	 */
	private ImageProject imageProjects = new ImageProject();
	private AddGroupsPeopleAdapter adapter;
	/**
	 * Backs the adapter, so an index into this list is the grid position that onItemClick passes
	 * on as tage.
	 */
	private List<ImageProject> images = new ArrayList<ImageProject>();// 图片下载数据
	/**
	 * The photo chosen last. send reads it, and handler reads its path after the upload.
	 */
	private Image image;// 选择的图片
	/**
	 * Set when the camera option is chosen and cleared once the camera result is used, so an empty
	 * value means no capture is pending.
	 */
	private String mFilePath = "";// 图片
	private User user;
	/**
	 * Kept from the name dialog so handler can label the new entry after the upload replies.
	 */
	String name;
	/**
	 * Grid position of the entry being deleted. onActivityResult sets it and delCallBack removes
	 * that index.
	 */
	int tage;
	private ImageButton back_btn;
	/**
	 * Created on handler message 1 and dismissed on message 0 or on a failed upload.
	 */
	ProgressDialog dialog;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_add_groups_people);
	}

	@Override
	protected void findViewById() {
		gvProject = (MyGridView) this
				.findViewById(R.id.activity_perfectinfo_gv_img);
		btProjectImg = (Button) this
				.findViewById(R.id.add_project_item_btn);

		back_btn = (ImageButton) this.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AddGroupsPeopleActivity.this.finish();
			}
		});
		
		ImageButton ib_back = (ImageButton) this.findViewById(R.id.back_btn);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AddGroupsPeopleActivity.this.finish();
			}
		});
		linearLayout_activity_break = (LinearLayout) this
				.findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		gvProject.setOnItemClickListener(this);
		btProjectImg.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:// 返回
			finish();
			break;

		case R.id.add_project_item_btn:
			selectImg();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择图片
	 */
	private void selectImg() {
		Log.i("选择图片", "----------");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请选择操作");
		builder.setPositiveButton("照相机", new ImgCameraLisetener());
		builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Create.systemPhoto(AddGroupsPeopleActivity.this);
			}
		});
		builder.setNeutralButton("取消", null);
		builder.create().show();
	}

	@Override
	protected void processLogic() {
		// The list request carries the user's id and asks for page 1 with num 111, both as
		// strings; the user must not be null here.
		user = Utils.getUser(this);
		adapter = new AddGroupsPeopleAdapter(this, images);
		gvProject.setAdapter(adapter);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("page", "1");
		map.put("num", "111");
		// The reply is parsed by GetPeopleParson and delivered to callBack.
		super.getDataFromServer(new RequestModel(R.string.url_getUsers5List,
				this, map, new GetPeopleParson()), callBack);

	}

	@SuppressWarnings("unchecked")
	BaseActivity.DataCallback<Map<String, Object>> callBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				List<ImageProject> imgs = (List<ImageProject>) paramObject
						.get("images");
				if (imgs != null) {
					for (int i = 0; i < imgs.size(); i++) {

						imgs.get(i).setPath(
								getApplication().getString(
										R.string.app_image_uploads)
										+ imgs.get(i).getPath());
					}

					images.addAll(imgs);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:// 照相机
			// The camera result is used only if ImgCameraLisetener recorded a path. The path is
			// then cleared so a later result cannot reuse it.
			if (!mFilePath.equals("")) {
				Image image = Create.cameraCamera(mFilePath);
				mFilePath = "";
				if (image != null) {
					this.image = image;
					saveImg(this.image);
				}
			}
			break;
		case 2:// 相册
			if (data != null) {
				Uri uri = data.getData();
				// The cursor only serves Create.getImg and is closed once the image is built.
				Cursor cursor = context.getContentResolver().query(uri,
						null, null, null, null);
				Image image = Create.getImg(cursor, uri);
				if (image != null) {
					this.image = image;
					saveImg(this.image);
				}

				if (cursor != null) {
					cursor.close();
				}
			}
			break;

		case 11:
			// 删除人员
			if (data != null) {
				// tage is the grid position that onItemClick sent to the delete screen and that
				// screen returned; it picks the entry whose id goes to the server.
				tage = data.getIntExtra("tage", -1);
				System.out.println("......" + tage);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", user.getId());
				map.put("id", images.get(tage).getId());
				super.getDataFromServer(new RequestModel(R.string.url_delUsers5,
						this, map, new JsonParser()), delCallBack);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * On result "1" the entry at tage is removed from the grid; otherwise a failure toast is shown
	 * and the list is left as is.
	 */
	BaseActivity.DataCallback<Map<String, Object>> delCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(AddGroupsPeopleActivity.this, "删除成功", Toast.LENGTH_LONG).show();
				images.remove(tage);
				adapter.notifyDataSetChanged();
			}else {
				Toast.makeText(AddGroupsPeopleActivity.this, "删除失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Records the file path that Create.getCameraImage returns, which onActivityResult case 1
	 * reads later.
	 */
	class ImgCameraLisetener implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			mFilePath = Create
					.getCameraImage(AddGroupsPeopleActivity.this);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Opens the delete screen through an action string, passing the tapped position and path;
		// its result returns with request code 11.
		Intent intent = new Intent("com.bravatia.showDeleteImageActivity");
		String path = images.get(arg2).getPath();
		intent.putExtra("tage", arg2);
		intent.putExtra("path", path);
		startActivityForResult(intent, 11);
		
	}

	/**
	 * Asks for a name. On confirm, the validation entries from Utils.getValidate plus uid and name
	 * become the upload parameters passed to send. Cancel does nothing, so nothing is uploaded.
	 */
	private void saveImg(Image image) {
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle("人员名称")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(input)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								name = input.getText().toString();
								
								HashMap<String, String> map = new HashMap<String, String>();
								map.putAll(Utils.getValidate());

								map.put("uid", user.getId());
								map.put("name",input.getText().toString());
								send(map);

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						}).show();
	}

	/**
	 * Uploads only the selected image, as file field "pic[0]", to app_host joined with
	 * url_addUsers5. Registering this activity as listener routes initUpload and onUploadDone back
	 * here. With no bitmap, it only shows a toast.
	 */
	public void send(HashMap<String, String> params) {
		if (image.getBitmap() != null) {

			List<Image> images = new ArrayList<Image>();
			images.add(image);

			if (images.size() > 0) {
				UploadUtil uploadUtil = UploadUtil.getInstance();
				List<String> list = new ArrayList<String>();

				String urlstr = context.getString(R.string.app_host).toString()
						.concat(context.getString(R.string.url_addUsers5));

				ArrayList<String> filepaths = new ArrayList<String>();
				filepaths.add(image.getPath());
				System.out.println("照片路径++++++++++"+image.getPath().toString());
				list.add("pic[0]");
				uploadUtil = UploadUtil.getInstance();
				uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
				uploadUtil.uploadFilestr(filepaths, list, urlstr, params);
			}

		} else
			Toast.makeText(this, "请选择照片", Toast.LENGTH_LONG).show();
	}
	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so the
	 * dialogs and toasts below run on that thread whatever thread the upload callbacks use.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ImageProject imageProject;
			switch (msg.what) {
			case 0:
				// Depends on message 1 having created the dialog first.
				dialog.dismiss();
				Map<String, Object> map0 = new HashMap<String, Object>();
				try {
					map0 = (Map<String, Object>) Parser.PerfectInfoParser(String
							.valueOf(msg.obj));
					if (map0.get("result").equals("1")) {
						imageProject = new ImageProject();
						// The new entry shows the local file path, not a server path like the
						// loaded entries, and takes its id from the reply, so it can be deleted.
						imageProject.setPath(image.getPath());
						imageProjects.setPath(image.getPath());
						// The id comes from the top-level "id" of the raw reply; optString gives
						// an empty string if it is absent.
						imageProject.setId(new JSONObject(String.valueOf(msg.obj)).optString("id"));
						imageProject.setName(name);
						imageProjects.setName(name);
						images.add(imageProject);
						adapter.notifyDataSetChanged();
						Toast.makeText(context, String.valueOf(map0.get("errmsg")),
								Toast.LENGTH_LONG).show();
					}
					// This toast shows errmsg for any result, so on success the message appears
					// twice.
					Toast.makeText(context, String.valueOf(map0.get("errmsg")),
							Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// A new dialog is made for each upload and stored in the shared field.
				dialog = new ProgressDialog(AddGroupsPeopleActivity.this);
				dialog.setMessage("正在添加中。。。");
				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Only responseCode 1 is forwarded to the handler. Any other code closes the progress
		// dialog and shows the upload's message.
		if (responseCode == 1) {
			System.out.println("......" + message.toString());
			// Message.obtain takes a message from the shared pool instead of allocating one.
			Message msg = Message
					.obtain();
			msg.what = 0;
			msg.obj = message;
			handler.sendMessage(msg);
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
		// Signals the start of the upload so handler can show the progress dialog before
		// onUploadDone arrives.
		Message msg = Message
				.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
	}
}
