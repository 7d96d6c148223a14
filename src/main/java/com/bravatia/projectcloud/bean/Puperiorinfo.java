/*
 * Adds an iden_id string to what BaseUser carries; it is null until setIden_id is called.
 */
package com.bravatia.projectcloud.bean;

/**
 * The superior (manager) of a site staff user.
 */
public class Puperiorinfo extends BaseUser {
	private String iden_id;

	public String getIden_id() {
		return iden_id;
	}

	public void setIden_id(String iden_id) {
		this.iden_id = iden_id;
	}
}
