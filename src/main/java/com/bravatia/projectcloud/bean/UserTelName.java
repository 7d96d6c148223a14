/*
 * Adds a tel string to what BaseUser carries, null until setTel is called.
 */
package com.bravatia.projectcloud.bean;

/**
 * The user that a phone number belongs to.
 */
public class UserTelName extends BaseUser {
	private String tel;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
