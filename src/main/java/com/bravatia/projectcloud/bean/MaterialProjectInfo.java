/*
 * Holds a site's id, place, owner, start time, duration and picture for a notice; being
 * Serializable, it can be passed whole between screens in an Intent extra.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * The site a notice is about: place, owner, start and duration, floor-plan picture.
 */
public class MaterialProjectInfo implements Serializable {
	private String id;
	private String city;
	private String address;
	/**
	 * worktime is a boxed Long, so it stays null until set, and unboxing it into a long before
	 * then throws a NullPointerException.
	 */
	private Long worktime;
	private String ownerName;
	/**
	 * days is a string here, while HomePageProject keeps it as an int.
	 */
	private String days;
	private String pic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public Long getWorktime() {
		return worktime;
	}

	public void setWorktime(Long worktime) {
		this.worktime = worktime;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
