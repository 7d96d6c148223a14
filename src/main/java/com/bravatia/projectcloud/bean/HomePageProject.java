package com.bravatia.projectcloud.bean;

/**
 * A site in a list (HomePageProjectJson): worktime a Unix timestamp, days the duration.
 */
public class HomePageProject extends BaseUser {
	private long worktime;
	private int days;
	private String address;
	private String endtime;
	private String city;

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
