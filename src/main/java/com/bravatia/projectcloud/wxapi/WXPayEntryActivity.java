package com.bravatia.projectcloud.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.activity.set.MoneyDeductionActivity;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.EntryCameraJson;
import com.bravatia.projectcloud.parser.GetUserMoneyJson;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 余额与充值：显示账户余额（分），输入金额（元）下单后调起微信支付；支付结果由 onResp 收到。
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private ImageButton ib_back;
	private TextView textView_activity_wxpay_deduction;// 充值/消费记录
	private TextView textView_activity_wxpay_balance;// 余额
	private EditText editText_activity_wxpay_money;// 充值金额
	private Button year_btn;// 充值
	private User user;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_wxpay);
		user = Utils.getUser(this);
	}

	@Override
	protected void findViewById() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_wxpay_black);
		textView_activity_wxpay_deduction = (TextView) findViewById(R.id.textView_activity_wxpay_deduction);
		textView_activity_wxpay_balance = (TextView) findViewById(R.id.textView_activity_wxpay_balance);
		editText_activity_wxpay_money = (EditText) findViewById(R.id.editText_activity_wxpay_money);
		year_btn = (Button) findViewById(R.id.year_btn);
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		textView_activity_wxpay_deduction.setOnClickListener(this);
		year_btn.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.imageButton_activit_wxpay_black:
			finish();
			break;
		case R.id.textView_activity_wxpay_deduction:// 充值/消费记录
			startActivity(new Intent(this, MoneyDeductionActivity.class));
			break;
		case R.id.year_btn:// 充值
			addMoney();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		getUserMoney();
	}

	private void getUserMoney() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		super.getDataFromServer(new RequestModel(R.string.url_getUserMoney, this, map, new GetUserMoneyJson()),
				getMoneyCallBack);
	}

	DataCallback<Map<String, Object>> getMoneyCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				String money = (String) paramObject.get("money");
				textView_activity_wxpay_balance.setText(String.valueOf(Double.valueOf(money) / 100) + "￥");
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	private void addMoney() {
		String money = editText_activity_wxpay_money.getText().toString().trim();
		if (!money.matches("[1-9][0-9]*")) {
			Toast.makeText(this, "请输入充值金额（整数元）", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("money", money);
		super.getDataFromServer(new RequestModel(R.string.url_addMoney, this, map, new EntryCameraJson()),
				getPaymentCallBack);
	}

	DataCallback<Map<String, Object>> getPaymentCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> params) {
			if (params.get("result").equals("1")) {
				pay((String) params.get("arr"));
			} else {
				Toast.makeText(context, params.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	private void pay(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if (!json.has("retcode")) {
				PayReq req = new PayReq();
				req.appId = json.getString("appid");
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = json.getString("package");
				req.sign = json.getString("sign");
				Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
				api.sendReq(req);
			} else {
				Toast.makeText(this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("PAY_GET", "异常：" + e.getMessage());
			Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * 支付结果：errCode 0 为支付成功，其余为未支付；之后重新读取余额。
	 */
	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setView(LayoutInflater.from(this).inflate(R.layout.pay_result, null));
			builder.setMessage(resp.errCode == 0 ? "支付成功" : "支付未完成：" + resp.errStr);
			builder.setPositiveButton("确定", null);
			builder.show();
			getUserMoney();
		}
	}
}
