package com.bravatia.projectcloud.parser;

import com.bravatia.projectcloud.bean.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 劳务登陆
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态); <br>
 *         仅result=1时字段有效:object info 个人信息 int id 用户代号 string name 用户名 string
 *         addtime 注册时间 string com 公司名 string address 公司地址 string token
 *         用户通信钥匙：用于访问个人数据验证 string com_cat_name 公司分类名称 string iden_name
 *         身份名称 string city_name 城市名 string sonid 公司子账号id string iden_id
 *         接口参数身份代号 string tel 手机
 * 
 */

public class LoginJson extends BaseParser<Map<String, Object>> {

	/**
	 * result and errmsg are stored first; "info" holds the User only when result is "1".
	 */
	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);

		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		// The User is created before the branch so the print below always has an object, even on
		// failure.
		User user = new User();
		if (result.equals("1")) {
			// Every field in info is required, token included; a missing one throws and the login
			// response yields no map.
			jsonObject = jsonObject.getJSONObject("info");
			user.setId(jsonObject.getString("id"));
			user.setName(jsonObject.getString("name"));
			user.setAddtime(jsonObject.getString("addtime"));
			user.setCom(jsonObject.getString("com"));
			user.setAddress(jsonObject.getString("address"));
			user.setToken(jsonObject.getString("token"));
			user.setCom_cat_name(jsonObject.getString("com_cat_name"));
			user.setIden_name(jsonObject.getString("iden_name"));
			user.setCity_name(jsonObject.getString("city_name"));
			user.setSonid(jsonObject.getString("sonid"));
			user.setIden_id(jsonObject.getString("iden_id"));
			user.setTel(jsonObject.getString("tel"));
			map.put("info", user);
		}

		System.out.println(result+"ssss"+errmsg+"xx"+user.toString());
		return map;
	}

}
