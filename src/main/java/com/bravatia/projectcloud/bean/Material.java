package com.bravatia.projectcloud.bean;

/**
 * A material type with its count (url_GetMaterialIdent).
 */
public class Material {
	private String id;
	private String name;
	private String num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
}
