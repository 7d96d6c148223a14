package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.InvoiceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取企业发票信息
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态); <br>
 *         仅result=1时字段有效: object info 类型列表 int id 公司id; string com 公司名称; int num
 *         财务代号; string address 地址; string phone 电话; string bank 银行卡号; string
 *         bank_num 开户行; string name 联系人; string tel 手机; string address1 开票地址 ;
 *         info为空时result按0返回
 * 
 */

public class InvoiceInfoJson extends BaseParser<Map<String, Object>> {

	/**
	 * result and errmsg are put last because result can be rewritten to "0" below.
	 */
	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		Log.i("获取省类型解析", data);

		Map<String, Object> invoiceinfo = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);

		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		
		if (result.equals("1")) {
			// info is read as text so its length can be checked before parsing; an object value
			// yields its JSON text.
			String info=jsonObject.getString("info");
			// Two characters or fewer means an empty "{}" or "[]" (or ""); that case is reported
			// as result "0" with no "invoice" key.
			if (info.length()>2) {
				JSONObject jso = new JSONObject(info);
			InvoiceInfo invoice = new InvoiceInfo();
			invoice.setId(jso.getString("id"));
			invoice.setCom(jso.getString("com"));
			invoice.setNum(jso.getString("num"));
			invoice.setAddress(jso.getString("address"));
			invoice.setPhone(jso.getString("phone"));
			invoice.setBank(jso.getString("bank"));
			invoice.setBankNum(jso.getString("bank_num"));
			invoice.setName(jso.getString("name"));
			invoice.setTel(jso.getString("tel"));
			invoice.setAddress1(jso.getString("address1"));
			invoiceinfo.put("invoice", invoice);
			}else {
				result="0";
			}
		}
		invoiceinfo.put("result", result);
		invoiceinfo.put("errmsg", errmsg);
		return invoiceinfo;
	}

}
