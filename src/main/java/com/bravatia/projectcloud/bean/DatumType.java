package com.bravatia.projectcloud.bean;

/**
 * A document type (id, name from url_datum), or an uploaded document (getDataListParser: the title
 * as name, the comma-separated picture names as pic, the upload time in seconds as time).
 */
public class DatumType extends BaseUser {
	private String pic;
	private String time;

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
}
