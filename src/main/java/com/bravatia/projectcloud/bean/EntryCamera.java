/*
 * Gathers one camera purchase application as Strings; being Serializable, it can be carried in an
 * Intent. Each field holds whatever its setter received.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * 购买摄像头的申请
 */
public class EntryCamera implements Serializable {

	private String uid;// 申请人id
	private String mealid;// 套餐id
	private String name;// 购买人姓名
	/**
	 * num is text, so a quantity such as "2" must be parsed before any arithmetic; nothing here
	 * checks that it is a number.
	 */
	private String num;// 个数
	private String tel;// 联系电话
	private String address;// 联系地址

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMealid() {
		return mealid;
	}

	public void setMealid(String mealid) {
		this.mealid = mealid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
