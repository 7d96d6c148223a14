/*
 * Holds one category as id, title and del strings, each null until set; del is text, so it is
 * tested by string comparison.
 */
package com.bravatia.projectcloud.bean;

/**
 * A product category (url_getGoodsCatList).
 */
public class Type {
	private String id;
	private String title;
	private String del;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDel() {
		return del;
	}

	public void setDel(String del) {
		this.del = del;
	}
}
