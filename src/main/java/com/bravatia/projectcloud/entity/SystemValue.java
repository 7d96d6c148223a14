/*
 * Gathers app-wide static state and helpers: a shared current Site in mySite, fixed int codes for
 * roles and record types, mutable progress and photo counters, camera device fields, and two
 * utilities. One utility decodes a reduced-size Bitmap from a file, and the other turns a Date
 * into a relative-time label. The non-final statics are shared by all code in the process with no
 * synchronization, so the last assignment wins.
 */
package com.bravatia.projectcloud.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemValue {
	/** 是否采用网格模式 **/
	public final static boolean setGridView = false;
	/** 当前的工地 **/
	public static Site mySite=new Site();
	/** 角色 **/
	public static final int role_company_manager = 0;
	public static final int role_site_manager = 1;
	public static final int role_ower = 2;
	public static final int role_attached_company = 3;
	public static final int role_team_captain = 4;
	public static final int role_material_merchant = 5;
	/** 角色的附加属性 **/
	public static final int role_site = 6;
	public static final int role_material_type = 7;
	
	/** 发布公告、发布需求、发布报价的记录类型 **/
	public static final int table_role_material_notice = 0;
	public static final int table_role_material_site = 1;
	public static final int table_role_material_demand = 2;
	public static final int table_role_material_price = 3;
	public static final int table_role_team_notice = 4;
	public static final int table_role_team_site = 5;
	public static final int table_role_team_demand = 6;
	public static final int table_role_team_price = 7;
	
	
	// 进度相关
	public static int curr_progress = 0; 
	public static int curr_max_progress = 0;
	/** 当前选中的照片 **/
	public static int curr_selected_photo = 0;
	
	//交易类型
	/** 材料交易的记录**/
	public static final int trade_record_material = 0;
	/** 班组交易的记录**/
	public static final int trade_record_team = 1;
	
	
	//摄像头设备信息
	static public String deviceName=null;
	static public String devicePass=null;
	static public String deviceId=null;
	static public int cameraId=0;
	
	public static String localpath="/storage/sdcard1/";
	
	public static Bitmap last_image_bm = null;
	
	/**
	 * Reads only the bounds first, then decodes with a sample size equal to the smaller
	 * whole-number ratio, so both decoded sides stay at least the requested size. For example,
	 * 4000x3000 with 800 and 600 gives ratios 5 and 5, so the sample size is 5. A file smaller
	 * than requested gives 0, which is raised to 1, and Math.max(width, 1) avoids division by
	 * zero.
	 */
	public static final Bitmap lessenUriImage(String path,int width,int height){
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		// 先只读取图片尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options); 
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / Math.max(width, 1), options.outHeight / Math.max(height, 1)));
		Bitmap bm = BitmapFactory.decodeFile(path, options); 
		return bm;
	}
	/** 返回 xx前这样类以时间为纽带的字符串形式 **/
	public static String getDateString(Date d) {
		// Uses the largest unit still under its limit: 90 seconds ago gives "1分钟前", 30 hours gives
		// "1天前", and five or more days prints yyyy-MM-dd. A null d throws NullPointerException,
		// and a future date gives a negative seconds count.
		long old = d.getTime();
		long now = System.currentTimeMillis();
		long dua = now - old;// 时间跨度
		int sec = (int) (dua/1000);//时间跨度转为 秒
		String str;
		if(sec<60){
			str = sec + "秒前";
		}else{
			int min  = (int) (dua/1000/60);//时间跨度转为 分钟
			if(min<60){
				str = min + "分钟前";
			}else{
				int houre  = (int) (dua/1000/60/60);//时间跨度转为 小时
				if(houre<24){
					str = houre + "小时前";
				}else {
					int day  = (int) (dua/1000/60/60/24);//时间跨度转为 天
					if(day<5){
						str =day + "天前";
					}else{
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						str = sdf.format(d);
					}
				}
			}
		}
		return str;
	}

}
