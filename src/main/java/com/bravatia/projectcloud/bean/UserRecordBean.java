/*
 * Adds a phone, an identity name, a position and a record time to what BaseUser carries, all as
 * strings.
 */
package com.bravatia.projectcloud.bean;

/**
 * A site member's last recorded position (getUserRecordjsonParser).
 */
public class UserRecordBean extends BaseUser {
	private String tel;
	private String idenname;
	/**
	 * lat and lon are text; putting the point on a map needs Double.parseDouble on both, which
	 * throws on null or non-numeric values.
	 */
	private String lat;
	private String lon;
	private String rectime;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getIdenname() {
		return idenname;
	}

	public void setIdenname(String idenname) {
		this.idenname = idenname;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getRectime() {
		return rectime;
	}

	public void setRectime(String rectime) {
		this.rectime = rectime;
	}
}
