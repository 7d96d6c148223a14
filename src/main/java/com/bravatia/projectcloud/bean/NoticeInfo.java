/*
 * Holds one line of a notice as six strings, stored as given; being Serializable lets it travel
 * inside a serialized Notice.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * One line of a notice: the material or work, its unit, quantity, brand and quoted price.
 */
public class NoticeInfo implements Serializable {
	private String id;
	private String name;
	private String units;
	/**
	 * num and price are text, so a line total needs both parsed, and an empty or non-numeric
	 * string would make that parse fail.
	 */
	private String num;
	private String brand;
	private String price;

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

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
