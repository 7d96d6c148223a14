/*
 * Adds a title and a time string to what BaseUser carries; time is kept as the text given, so
 * showing it as a date needs parsing.
 */
package com.bravatia.projectcloud.bean;

/**
 * One row of a loan category list (getStewardParser): id, name, title (proname, or com for invoices) and the time in seconds.
 */
public class LoanListBean extends BaseUser {
	private String title;
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
