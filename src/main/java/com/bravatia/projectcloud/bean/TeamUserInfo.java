/*
 * Adds intro and sign strings to what BaseUser carries; sign is text, not a boolean, so a tick is
 * tested by comparing strings.
 */
package com.bravatia.projectcloud.bean;

/**
 * A team member (or a roster row) with its note or day count, and whether it is ticked for signing in.
 */
public class TeamUserInfo extends BaseUser {
	private String intro;
	private String sign;

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
