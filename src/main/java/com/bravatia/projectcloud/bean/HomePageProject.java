/*
 * Extends BaseUser with a site's start time, duration, address, end time and city, stored as plain
 * fields with no checks.
 */
package com.bravatia.projectcloud.bean;

/**
 * 工地：id、名称，发标时间（秒）、工期、地址、结束时间（秒，"0" 为在建）、城市
 */
public class HomePageProject extends BaseUser {
	private long worktime;
	private int days;
	private String address;
	/**
	 * endtime and city start as empty strings, so their getters return "" rather than null unless
	 * a setter is given null.
	 */
	private String endtime = "";
	private String city = "";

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
