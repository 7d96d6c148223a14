/*
 * Extends GetDatumList, so it also has id, name, title and addtime and can stand wherever a
 * GetDatumList is expected, such as in GetDatumListAdapter's list.
 */
package com.bravatia.projectcloud.bean;

/**
 * One library entry in full (GetDatumInfoJson, InforStoreroomInforJson): a list row with its HTML
 * content and, for an article, its city's name.
 */
public class GetDatumInfo extends GetDatumList {
	private String content;
	private String cityname;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
}
