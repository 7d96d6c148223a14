/*
 * Holds a tid, an addtime and an intro, each a string stored as given and null until set; none is
 * parsed or checked.
 */
package com.bravatia.projectcloud.bean;

/**
 * One sign-in day of a team member.
 */
public class SelManHourInfo {
	private String tid;
	private String addtime;
	private String intro;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
