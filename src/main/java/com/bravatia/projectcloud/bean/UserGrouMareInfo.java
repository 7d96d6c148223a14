/*
 * Holds a team or supplier's id, name, phone, native place, city name, address, intro and scale
 * name as eight strings, each null until set and stored without checks. Its field is nativePlace
 * with standard accessor names, while MyMaterialGroups uses nativePplace, so copying between the
 * two maps getNativePlace to setnativePplace by hand.
 */
package com.bravatia.projectcloud.bean;

/**
 * A team or supplier profile shown with a quote.
 */
public class UserGrouMareInfo {
	private String id;
	private String name;
	private String tel;
	private String nativePlace;
	private String cityname;
	private String address;
	private String intro;
	private String scalename;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getScalename() {
		return scalename;
	}

	public void setScalename(String scalename) {
		this.scalename = scalename;
	}
}
