/*
 * Adds addtime and username to BaseUser's id and name, all Strings left null until set, so a row
 * carries both the entry name and the applicant's.
 */
package com.bravatia.projectcloud.bean;

/**
 * One row of a design, budget or bid list (GetDesignListJson): id, name, applicant and the time in seconds.
 */
public class GetDesignList extends BaseUser {
	private String addtime;
	private String username;

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
