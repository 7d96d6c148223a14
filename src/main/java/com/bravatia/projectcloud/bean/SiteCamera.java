/*
 * Holds a site camera's id, device number, device name, device password and title as strings;
 * being Serializable, an instance can be passed whole in an Intent extra.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * 工地的摄像机
 */
public class SiteCamera implements Serializable {

	private String id;
	private String equid;// 设备编号
	private String equname;// 设备名
	private String equpsd;// 设备密码
	private String title;// 摄像机名称

	public void setId(String id) {
		this.id = id;
	}

	public void setEquid(String equid) {
		this.equid = equid;
	}

	public void setEquname(String equname) {
		this.equname = equname;
	}

	public void setEqupsd(String equpsd) {
		this.equpsd = equpsd;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
