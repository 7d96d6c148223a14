/*
 * Reads a product list response into a map of result and errmsg. On result "1" it adds Product
 * objects with id, pic, title and price under "products".
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取住产品列表的解析
 */
public class getProductListjsonParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Log.i("获取产品列表解析", jsonString);
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		data.put("result", result);
		data.put("errmsg", errmsg);
		// This uses the same Product bean and map key as getBrandListjsonParser but also requires
		// price. A missing price throws JSONException, and no map is returned.
		List<Product> products = new ArrayList<Product>();
		if (result.equals("1")) {
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
				Product product = new Product();
				product.setId(jsonObject2.getString("id"));
				product.setPic(jsonObject2.getString("pic"));
				product.setTitle(jsonObject2.getString("title"));
				product.setPrice(jsonObject2.getString("price"));
				products.add(product);
			}
			data.put("products", products);
		}

		return data;
	}

}
