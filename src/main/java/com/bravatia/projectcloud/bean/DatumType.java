/*
 * One BaseUser subclass reused for several kinds of named entries, so fields a kind does not use
 * simply stay null. pic, time, price and title are Strings stored as given.
 */
package com.bravatia.projectcloud.bean;

/**
 * A named entry of a list: a site type, a province or city, a document with its picture and time.
 */
public class DatumType extends BaseUser {
	private String pic;
	private String time;
	private String price;
	private String title;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
