/*
 * Fixes an int id, an int img and a title in its constructor; with no setters, an instance never
 * changes afterwards.
 */
package com.bravatia.projectcloud.bean;

/**
 * 左侧菜单的一项：编号、图标、标题
 */
public class SetBean {
	private int id;
	private int img;
	private String title;

	public SetBean(int id, int img, String title) {
		this.id = id;
		this.img = img;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public int getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}
}
