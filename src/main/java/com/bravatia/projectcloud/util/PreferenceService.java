/*
 * Stores single string values in, and reads a fixed set of user and site keys back from, the
 * private SharedPreferences file "project". save writes one key at a time and getPreferences
 * gathers all fourteen known keys into a map. A key that save has not written comes back with its
 * default instead, mostly an empty string.
 */
package com.bravatia.projectcloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PreferenceService {
    private Context context;

    public PreferenceService(Context context) {
        this.context = context;
    }


    public void save(String strname, String token) throws Exception {
        // commit writes synchronously, so the value can be read back as soon as save returns.
        SharedPreferences preference = context.getSharedPreferences("project", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(strname, token);
        System.out.println("保存" + strname);
        editor.commit();
    }


    /**
     * 读取保存的用户及工地信息
     */
    public Map<String, String> getPreferences() {
        Map<String, String> maps = new HashMap<String, String>();
        SharedPreferences preference = context.getSharedPreferences("project", context.MODE_PRIVATE);
        maps.put("token", preference.getString("token", ""));
        maps.put("code", preference.getString("code", ""));
        maps.put("uid", preference.getString("uid", ""));
        maps.put("idenid", preference.getString("idenid", ""));
        maps.put("com", preference.getString("com", ""));
        maps.put("name", preference.getString("name", ""));
        maps.put("sonid", preference.getString("sonid", ""));
        maps.put("tel", preference.getString("tel", ""));
        // ProjectID falls back to "-1" and ProjectName to a fixed placeholder text, so callers can
        // tell when no site has been saved.
        maps.put("ProjectID", preference.getString("ProjectID", "-1"));
        maps.put("ProjectName", preference.getString("ProjectName", "暂无工地"));
        maps.put("ProjectCity", preference.getString("ProjectCity", ""));
        maps.put("ProjectAddress", preference.getString("ProjectAddress", ""));
        maps.put("uidtest", preference.getString("uidtest", ""));
        maps.put("isfirst", preference.getString("isfirst", ""));


        return maps;
    }
}
