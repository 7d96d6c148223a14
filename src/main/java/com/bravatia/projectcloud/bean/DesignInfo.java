/*
 * Holds every field of one design, budget or bid request as Strings, each with a setter and most
 * with a getter; nothing is parsed or checked here. Being Serializable, the object can be put into
 * an Intent whole.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * One design, budget or bid request (DesignInfoJson); price in fen, endtime and addtime in seconds.
 */
public class DesignInfo implements Serializable {
	private String uid;
	private String username;
	/**
	 * tel and phone are separate fields; setting one leaves the other untouched.
	 */
	private String tel;
	private String com;
	/**
	 * name and username are separate fields, each read and written on its own.
	 */
	private String name;
	private String address;
	/**
	 * com, com1 and com2 are three independent Strings; none is derived from another.
	 */
	private String com1;
	private String com2;
	private String phone;
	/**
	 * price, endtime and addtime are text, so any sum or comparison must parse them first.
	 */
	private String price;
	private String endtime;
	private String intro;
	private String remark;
	private String type;
	private String addtime;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCom1() {
		return com1;
	}

	public void setCom1(String com1) {
		this.com1 = com1;
	}

	public String getCom2() {
		return com2;
	}

	public void setCom2(String com2) {
		this.com2 = com2;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
