package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * 工地列表的一项（HomePageProjectJson）
 */
public class HomePageProject implements Serializable {

	private String id;
	private String name;
	private long worktime;// 开工时间（秒）
	private int days;// 工期
	private String address;
	private String endtime;
	private String city;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getWorktime() {
		return worktime;
	}

	public void setWorktime(long worktime) {
		this.worktime = worktime;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
