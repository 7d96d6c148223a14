/*
 * Adds city, address, cid and intro strings to what BaseUser carries for a site placed on the map,
 * each stored as given with no checks.
 */
package com.bravatia.projectcloud.bean;

/**
 * One of my sites on the map (GetWorkList): id, name, city name, address, cid and intro.
 */
public class MapWork extends BaseUser {
	private String city;
	private String address;
	private String cid;
	private String intro;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
