/*
 * Shows the available camera monitoring plans and hands the chosen one to a purchase screen.
 * processLogic requests the plan list, and getCameraCallBack stores it, fills listName with the
 * titles and preselects the first plan. Tapping the plan text refetches while no plan has loaded
 * and otherwise opens a drop-down from showPopupWindow, whose item clicks update the shown name,
 * price and image. Submit sends the selected Camera as a serializable extra through an implicit
 * intent; the fields one and onj carry the load and selection state between these steps.
 */
package com.bravatia.projectcloud.activity.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.DialogAdapter;
import com.bravatia.projectcloud.bean.Camera;
import com.bravatia.projectcloud.parser.CameraJson;
import com.bravatia.projectcloud.util.BitmapCacheUtils;
import com.bravatia.projectcloud.util.RequestModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监控定制成员实现
 * 
 */
public class ApplicationCameraActivity extends BaseActivity {
	
	private LinearLayout linearLayout_activity_break;
	
	private TextView textViewSetMeal;//套餐
	private TextView applicationCameraName;//监控名字
	private TextView applicationCameraPrice;//监控价格
	private ImageView imageViewCamera;
	private TextView textView_add_applcation_project_name;
	private Button cameraSbtm;
	private PopupWindow popupWindow;
	private ImageButton ib_Back;
	private List<String> listName ;//套餐列表
	private List<Camera> lsitType;//监控类型列表
	private ListView listView;
	private LinearLayout layout;
	/**
	 * 0 until a non-empty plan list loads, 2 after that, and 1 once a plan is picked from the
	 * drop-down; any nonzero value makes a tap on the plan text open the drop-down instead of
	 * refetching.
	 */
	private int one = 0;
	/**
	 * Index into lsitType of the selected plan; -1 means none, which blocks submission.
	 */
	private int onj= -1;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_application_camera);
	}

	@Override
	protected void findViewById() {
		textViewSetMeal = (TextView) findViewById(R.id.textView_set_meal);
		applicationCameraName = (TextView) findViewById(R.id.textView_activity_application_camera_name);
		applicationCameraPrice = (TextView) findViewById(R.id.textViewactivity_application_camera_price);
		imageViewCamera = (ImageView) findViewById(R.id.imageView_activity_application_camera);
		cameraSbtm = (Button) findViewById(R.id.button_activity_application_camera_sbtm);
		ib_Back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		ib_Back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		textView_add_applcation_project_name = (TextView) findViewById(R.id.textView_add_applcation_project_name);
		linearLayout_activity_break = (LinearLayout)findViewById(R.id.linearLayout_activity_break);
		
	}

	@Override
	protected void setListener() {
		textViewSetMeal.setOnClickListener(this);
		cameraSbtm.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			
			break;
		case R.id.textView_set_meal://套餐
			if(one==0){getSetMeal();}else{showPopupWindow();}
			break;
		case R.id.button_activity_application_camera_sbtm://提交
			// The Camera travels under the key "camera" and the intent is resolved by its action
			// string alone, so the receiving activity must declare that action in an intent
			// filter.
			if(onj>-1){
				 Camera camera = lsitType.get(onj);
					Bundle bundle = new Bundle();
					bundle.putSerializable("camera", camera);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					
					intent.setAction("com.bravatia.purchase.camera");
					startActivity(intent);
			}else{
				Toast.makeText(this, "请选择套餐", 3000).show();
			}
			break;
		
		default:
			break;
		}

	}

	@Override
	protected void processLogic() {
		getSetMeal();
	}
	/**
	 * 获取套餐
	 */
	private void getSetMeal(){
		Map<String, Object> map = new HashMap<String, Object>();
		// The request sends an empty parameter map, and the reply goes to getCameraCallBack.
		super.getDataFromServer(new RequestModel(R.string.url_getCameraSetMeal, context, map, new CameraJson()), getCameraCallBack);
		
	}
	//监控类型回调方法
		DataCallback<Map<String, Object>> getCameraCallBack = new DataCallback<Map<String, Object>>(){

			@SuppressWarnings("unchecked")

			@Override
			public void processData(Map<String, Object> paramObject) {
				String result =	(String)paramObject.get("result");
				if("1".equals(result)){
					lsitType = new ArrayList<Camera>();
					lsitType = (List<Camera>) paramObject.get("list");
					listName = new ArrayList<String>();
					for (int i = 0; i < lsitType.size(); i++) {
						listName.add(lsitType.get(i).getTitle());
					}
					// An empty list leaves one at 0 and onj unchanged, so the next tap on the plan
					// text fetches again.
					if (lsitType.size() > 0) {
						one = 2;
						textViewSetMeal.setText(lsitType.get(0).getTitle());
						applicationCameraName.setText(lsitType.get(0).getTitle());
						applicationCameraPrice.setText(lsitType.get(0).getPrice());
						BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(
								ApplicationCameraActivity.this);
						// 获取资源图片
						String url = context.getString(R.string.app_image)
								+ lsitType.get(0).getPic();
						System.out.println(url);
						bitmapUtils.display(imageViewCamera, url);
						// The first plan is preselected, so submit works without opening the
						// drop-down.
						onj = 0;
					}
				} else {
					Toast.makeText(ApplicationCameraActivity.this, "数据获取失败！", 3000)
							.show();
				}
			}
			
		};
	/**
	  * 设置类型下拉列表
	  */
	  public void showPopupWindow(){
		  layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.dialog, null);

			listView = (ListView) layout.findViewById(R.id.lv_dialog);

			listView.setAdapter(new DialogAdapter(this, listName));

			popupWindow = new PopupWindow(layout, 300, 500);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable(null, "")); // 点击周边区域为暗区的处理
			
			// 设置对话框的位置
			WindowManager m = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			// Example: on a 1085-pixel-wide display, xpos is 108 and xposW is 108 * 8 = 864,
			// because the division truncates before the multiply; the drop-down is then shifted a
			// tenth of the width to the right of its anchor.
			int xpos = m.getDefaultDisplay().getWidth()/10;
			int xposW = m.getDefaultDisplay().getWidth()/10*8;
			popupWindow = new PopupWindow(layout, xposW, ViewGroup.LayoutParams.WRAP_CONTENT,true);
			popupWindow.showAsDropDown(textViewSetMeal, xpos,0);
			// Any touch reaching the popup's root layout dismisses it; returning false still lets
			// the event pass on.
			layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					popupWindow.dismiss();
					return false;
				}
			});

			// 下拉列表对话框中的点击事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					textViewSetMeal.setText(listName.get(position));
					//更新插入显示内容部分
					for(int i = 0;i<lsitType.size();i++){								
							// listName was built in lsitType order, yet the plan is matched by
							// title, so when titles repeat the first matching plan wins.
							if(listName.get(position).equals(lsitType.get(i).getTitle())){
								applicationCameraName.setText(lsitType.get(i).getTitle());//监控名字
								applicationCameraPrice.setText(lsitType.get(i).getPrice());//监控价格
								BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(ApplicationCameraActivity.this);
								// 获取资源图片
								String url = context.getString(R.string.app_image)+lsitType.get(i).getPic();
								System.out.println(url);
								bitmapUtils.display(imageViewCamera,url);
								onj = i;
								break;
							}
					}
					// Like 2, the value 1 keeps later taps opening the drop-down.
					one = 1;
					popupWindow.dismiss();
					// A new popup is built on every open, so the reference is dropped after
					// dismissal.
					popupWindow = null;
				}
			});
		
		   
	  }

}
