/*
 * Shows a camera product passed in through the launching intent and lets the user choose a
 * quantity and enter a name, phone and address. It submits that order to the server, and a
 * successful reply carries payment parameters that are handed to the WeChat SDK to start payment.
 * The overridden hooks split the setup work. loadViewLayout sets the layout and reads the project
 * and user from Utils, findViewById binds the widgets, setListener routes clicks into
 * onClickEvent, and processLogic reads the Camera extra. The quantity in oneNmber and the product
 * in camera are both read by getBycamera when the submit button is pressed.
 */
package com.bravatia.projectcloud.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.Camera;
import com.bravatia.projectcloud.bean.EntryCamera;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.EntryCameraJson;
import com.bravatia.projectcloud.util.BitmapCacheUtils;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PurchaseCameraActivity extends BaseActivity implements IWXAPIEventHandler {
	private String getProjectID;
	private String getProjectName;
	private EditText purchaseCameraPeople;// 购买摄像头人
	private EditText purchaseCameraPhone;// 联系方式
	private EditText purchaseCameraAddress;// 联系地址
	private Button purchaseCamerakStm;// 购买摄像头
	private User user;
	private TextView cameraName;
	private TextView cameraPrice;
	private ImageView imageViewCamera;// 图片
	private ImageButton ib_back;
	private Camera camera;
	private EntryCamera entryCamera;
	private TextView textView_manage_project_name;
	/**
	 * Order quantity, starting at 1. The minus button never takes it below 1, the plus button
	 * raises it with no upper limit, and each change is mirrored into editTextNumber.
	 */
	private int oneNmber=1;
	private TextView editTextNumber;
	
	private Button buttonJia;
	private Button buttonJian;
	
	//注入微信支付
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object is created before handleIntent, so any WeChat data in the starting intent
		// is dispatched to this activity's onReq and onResp.
		api=WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
		api.handleIntent(this.getIntent(),this );
	}
	@Override
	protected void loadViewLayout() {
		// The layout must be set here before findViewById looks up the widgets, because every view
		// field is bound from this layout.
		setContentView(R.layout.activity_purchase_camera);
		getProjectID=Utils.getProjectID(PurchaseCameraActivity.this);
		getProjectName=Utils.getProjectName(PurchaseCameraActivity.this);	
		user=Utils.getUser(PurchaseCameraActivity.this);
	}

	@Override
	protected void findViewById() {

		cameraName = (TextView) findViewById(R.id.textView_activity_purchase_camera_name);
		cameraPrice = (TextView) findViewById(R.id.textView_activity_purchase_camera_price);// 价格
		imageViewCamera = (ImageView) findViewById(R.id.imageView_activity_purchase_camera);// 图片
		purchaseCameraPeople = (EditText) findViewById(R.id.editText_activity_purchase_camera_people);
		purchaseCameraPhone = (EditText) findViewById(R.id.EditTextactivity_purchase_camera_phone);
		purchaseCameraAddress=(EditText) findViewById(R.id.EditTextactivity_purchase_camera_address);
		purchaseCamerakStm=(Button)findViewById(R.id.button_activity_purchase_camera_stm);
		ib_back=(ImageButton) findViewById(R.id.imageButton_activit_purchase_camera_black);
		
		ib_back.setOnClickListener(new View.OnClickListener() { //返回的点击事件
			@Override
			public void onClick(View v) {
				PurchaseCameraActivity.this.finish();
			}
		});
		textView_manage_project_name=(TextView)findViewById(R.id.textView_manage_project_name);
		editTextNumber=(TextView)findViewById(R.id.editText_number);
		editTextNumber.setText(String.valueOf(oneNmber));//初始化数量
		buttonJia=(Button) findViewById(R.id.button_jia);
		buttonJian=(Button) findViewById(R.id.button_jian);
	}

	@Override
	protected void setListener() {
		// All three buttons route into onClickEvent, which dispatches by view id.
		purchaseCamerakStm.setOnClickListener(this);
		buttonJian.setOnClickListener(this);
		buttonJia.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_jian:
			if(oneNmber>1){//数量最小为1
				oneNmber--;
				editTextNumber.setText(String.valueOf(oneNmber));
			}
			break;
		case R.id.button_jia:
			oneNmber++;
			editTextNumber.setText(String.valueOf(oneNmber));
			break;
		case R.id.button_activity_purchase_camera_stm:
			getBycamera();//发送数据
			break;
		}
	}
	/**
	 * 购买摄像头
	 */
	private void getBycamera(){
		// Validation runs in this order: phone format first, then every field non-empty, then the
		// quantity a positive integer. Only when all three pass is the order sent.
		String numbers = String.valueOf(oneNmber);// 购买摄像头个数
		String name = purchaseCameraPeople.getText().toString();// 购买摄像头人
		// Only the phone is trimmed; the name and address are sent as typed, so a name made only
		// of spaces passes the emptiness check below.
		String phone = purchaseCameraPhone.getText().toString().trim();// 联系方式
		boolean isNum = isPhoneNumber(phone); //号码验证
 		if(isNum == false){
 			Toast toast3000 = Toast.makeText(PurchaseCameraActivity.this,
					"联系电话号码错", 3000);
			toast3000.show();
 		}else{
 			String address =purchaseCameraAddress.getText().toString();
 			if (!numbers.equals("") && !name.equals("") && !phone.equals("") && !address.equals("")) {
 				// Since oneNmber is kept at 1 or more, its string form, such as "3", passes this
 				// check.
 				boolean isnb = isNumeric1(numbers);
 				if(isnb){
 					entryCamera = new EntryCamera();
 					entryCamera.setUid(user.getId());// 摄像头申请人id
 					entryCamera.setMealid(camera.getId());// 摄像头id
 					entryCamera.setName(name);// 购买人姓名
 					entryCamera.setNum(numbers);// 申请摄像头个数
 					entryCamera.setTel(phone);// 联系电话
 					entryCamera.setAddress(address);// 联系地址
 					// The request map uses the server's field names and takes its values back from
 					// the EntryCamera built above. The reply is parsed by EntryCameraJson and
 					// delivered to getPaymentCallBack.
 					Map<String, Object> map = new HashMap<String, Object>();
 					map.put("uid", entryCamera.getUid());
 					map.put("mealid", entryCamera.getMealid());
 					map.put("num", entryCamera.getNum());
 					map.put("name", entryCamera.getName());
 					map.put("tel", entryCamera.getTel());
 					map.put("address", entryCamera.getAddress());
 					super.getDataFromServer(new RequestModel(R.string.url_EntryCamera, context, map,
 							new EntryCameraJson()), getPaymentCallBack);
 				}else{
 					Toast toast3000 = Toast.makeText(PurchaseCameraActivity.this,
 							"数量不能填非数字，且不能为0！", 3000);
 					toast3000.show();
 				} 			
 			} else {
 				Toast toast3000 = Toast.makeText(PurchaseCameraActivity.this,
 						"所以项都为必填项！", 3000);
 				toast3000.show();	
 			}
 		}
	}
	/**
	 * Handles the order reply. A result of "1" means the order was accepted, and its "arr" entry
	 * is a JSON string of payment parameters passed to pay; any other result shows the server's
	 * errmsg.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getPaymentCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> params) {
				if (params.get("result").equals("1")) {
					String content = (String) params.get("arr");
					pay(content);
				} else {
					Toast.makeText(PurchaseCameraActivity.this.context,
							params.get("errmsg").toString(), Toast.LENGTH_LONG)
							.show();
				}
		}
	};
	void pay(String content){
		try {
			Log.e("get server pay params:",content);
			// A "retcode" key marks an error reply whose retmsg is shown; otherwise the seven
			// signed fields are copied into a PayReq and sent to WeChat. Malformed JSON or a
			// missing field throws, and the catch below reports the message in a toast instead of
			// sending a partial request.
			JSONObject json = new JSONObject(content);
			if(null != json && !json.has("retcode") ){
				PayReq req = new PayReq();
				req.appId			= json.getString("appid");
				req.partnerId		= json.getString("partnerid");
				req.prepayId		= json.getString("prepayid");
				req.nonceStr		= json.getString("noncestr");
				req.timeStamp		= json.getString("timestamp");
				req.packageValue	= json.getString("package");
				req.sign			= json.getString("sign");
				Toast.makeText(PurchaseCameraActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
				api.sendReq(req);
			}else{
				Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
				Toast.makeText(PurchaseCameraActivity.this, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			Log.e("PAY_GET", "异常："+e.getMessage());
			Toast.makeText(PurchaseCameraActivity.this, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	
	}
	 //判断字符串是否是正整数
    public static boolean isNumeric1(String str){
        // Accepts only digits with no leading zero, so "12" matches while "0", "012" and "" do
        // not. matches() requires the whole string to fit.
        Pattern pattern = Pattern.compile("[1-9][0-9]*");
        return pattern.matcher(str).matches();
    }   
	//获取到数据的跳转
	@Override
	protected void processLogic() {
		Intent intent = this.getIntent();
		// The launching intent must carry a Camera under the key "camera". getBycamera later reads
		// its id, so submitting depends on this having run.
		camera = (Camera) intent.getExtras().getSerializable("camera");
		cameraName.setText(camera.getTitle());// 标题
		cameraPrice.setText(camera.getPrice());// 价格
		BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(context);// 图片
		// The image URL is the app_image string resource with the camera's pic path appended.
		String url = new StringBuilder(context.getString(R.string.app_image))
				.append(camera.getPic()).toString();
		bitmapUtils.display(imageViewCamera,url);
		textView_manage_project_name.setText(getProjectName);
	}
	private boolean isPhoneNumber(String str){
		// The whole string must fit one of two forms. The first is a 1 followed by exactly ten
		// digits. The second is 7 or 8 digits, optionally preceded by an optional + with two to
		// four digits, then area digits optionally in parentheses and an optional dash. For
		// example, "(010)-12345678" takes the second form.
		String regex = "1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}";
		Pattern pattern = Pattern.compile(regex);
		return Pattern.matches(regex, str) ;
	}
	//注入微信回调
	@Override
	public void onReq(BaseReq req) {
		
	}
	/**
	 * Both WeChat callbacks have empty bodies, so requests and responses routed here by
	 * handleIntent are not acted on.
	 */
	@Override
	public void onResp(BaseResp resp) {
		
	}
}
