/*
 * Holds one quote's nine text fields with a getter and setter each, all null until set. Unlike
 * most beans here, it neither extends BaseUser nor implements Serializable. It therefore declares
 * its own id and name and cannot be put into an Intent as a Serializable extra.
 */
package com.bravatia.projectcloud.bean;

/**
 * A quote on a notice: who priced it, where they come from, the number of lines priced.
 */
public class GetOfferList {
	private String id;
	private String status;
	private String name;
	private String tel;
	private String addtime;
	private String nativePlace;
	private String cityname;
	private String address;
	/**
	 * nums is the line count as text; parse it before comparing or summing.
	 */
	private String nums;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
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

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}
}
