/*
 * Adds title and addtime to BaseUser's id and name; GetDatumListAdapter shows the title, the name
 * and the addtime, the last formatted by DateUtil.timesOnes.
 */
package com.bravatia.projectcloud.bean;

/**
 * One row of a library list (GetDatumListJson): id, name, title and the time in seconds.
 */
public class GetDatumList extends BaseUser {
	private String title;
	private String addtime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
