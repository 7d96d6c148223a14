package com.bravatia.projectcloud.util;

import android.content.Context;

import com.bravatia.projectcloud.bean.User;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class Utils {

	/**
	 * The logged-in user, as login saved it in the preferences.
	 */
	public static User getUser(Context context) {
		Map<String, String> map = new PreferenceService(context).getPreferences();
		User user = new User();
		user.setId(map.get("uid"));
		user.setName(map.get("name"));
		user.setTel(map.get("tel"));
		user.setCom(map.get("com"));
		user.setIden_id(map.get("idenid"));
		user.setSonid(map.get("sonid"));
		return user;
	}

	public static String getProjectID(Context context) {
		return new PreferenceService(context).getPreferences().get("ProjectID");
	}

	public static String getProjectName(Context context) {
		return new PreferenceService(context).getPreferences().get("ProjectName");
	}

	public static String getProjectCity(Context context) {
		return new PreferenceService(context).getPreferences().get("ProjectCity");
	}

	public static String getProjectAddress(Context context) {
		return new PreferenceService(context).getPreferences().get("ProjectAddress");
	}

	/**
	 * The verification fields that RequestModel adds to every form, for uploads.
	 */
	public static Map<String, String> getValidate() {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : new RequestModel(0, null, null, null).requestDataMap.entrySet()) {
			map.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return map;
	}

	/**
	 * 11 digits starting with 1.
	 */
	public static boolean isPhoneNum(String tel) {
		return tel != null && tel.matches("1\\d{10}");
	}

	/**
	 * 5 to 18 characters.
	 */
	public static boolean isPassWord(String passWord) {
		return passWord != null && passWord.length() >= 5 && passWord.length() <= 18;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * An amount as the server takes it, in hundredths: "12.5" gives "1250.0" and "100000" gives
	 * "10000000.0". Text that is not a number throws NumberFormatException.
	 */
	public static String toHundredths(String amount) {
		return plain(new BigDecimal(amount.trim()).movePointRight(2));
	}

	/** Hundredths from the server as the amount: "12345" gives "123.45" and "100" gives "1.0". */
	public static String fromHundredths(String hundredths) {
		return plain(new BigDecimal(hundredths.trim()).movePointLeft(2));
	}

	/** Plain digits, never an exponent, with at least one decimal. */
	private static String plain(BigDecimal value) {
		value = value.stripTrailingZeros();
		if (value.signum() == 0 || value.scale() < 1) {
			value = value.setScale(1);
		}
		return value.toPlainString();
	}
}
