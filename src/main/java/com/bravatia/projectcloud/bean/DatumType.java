package com.bravatia.projectcloud.bean;

/**
 * A kind (id and name) of an item list, with the time of its newest item.
 */
public class DatumType extends BaseUser {
	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
