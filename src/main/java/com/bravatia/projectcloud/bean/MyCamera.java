/*
 * Holds one camera bound to the user: its device number and name, remaining flow, expiry, wifi
 * flag, contact phone, site name and title, all as strings. Being Serializable, it can be handed
 * to another screen in an Intent extra.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * 我的摄像机；name 是所在工地名，未分配时为 "null"
 */
public class MyCamera implements Serializable {

	private String id;
	private String equid;// 设备编号
	private String equname;// 设备名
	private String flow;// 剩余流量
	private String entrytime;// 到期时间
	private String wifi;// "1" 有 wifi
	private String tel;// 联系电话
	/**
	 * Testing for an unassigned camera means comparing name with the text "null" as well as
	 * checking for a real null.
	 */
	private String name;// 工地名
	private String title;// 摄像机名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEquid() {
		return equid;
	}

	public void setEquid(String equid) {
		this.equid = equid;
	}

	public void setEquname(String equname) {
		this.equname = equname;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public String getEntrytime() {
		return entrytime;
	}

	public void setEntrytime(String entrytime) {
		this.entrytime = entrytime;
	}

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
