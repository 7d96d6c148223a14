/*
 * Adds a site's place, owner, start, duration, category, system, intro, budget, city id and
 * pictures to what BaseUser carries. All scalar fields are strings stored as given, with no checks
 * or conversion.
 */
package com.bravatia.projectcloud.bean;

import java.util.List;

/**
 * One site's details (ProjectInfoParser).
 */
public class ProjectBean extends BaseUser {
	private String city;
	private String address;
	private String owner_name;
	/**
	 * worktime is a String here, while HomePageProject uses long and MaterialProjectInfo Long, so
	 * moving a value between them needs parsing or toString.
	 */
	private String worktime;
	private String days;
	private String catname;
	private String system;
	private String intro;
	private String budget;
	private String cityid;
	/**
	 * image is a list of Image, each of which may hold a decoded Bitmap; the setter keeps the
	 * caller's list itself and the getter returns it, so changes through either reference are
	 * shared.
	 */
	private List<Image> image;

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

	public String getOwner_name() {
		return owner_name;
	}

	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}

	public String getWorktime() {
		return worktime;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getBudget() {
		return budget;
	}

	public void setBudget(String budget) {
		this.budget = budget;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public List<Image> getImage() {
		return image;
	}

	public void setImage(List<Image> image) {
		this.image = image;
	}
}
