/*
 * Holds one catalogue product as six Strings with getters and setters, each null until set. Being
 * Serializable, a product can be put into an Intent whole.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * A supplier's product in the catalogue (url_getGoodsList).
 */
public class Good implements Serializable {
	private String id;
	private String name;
	private String norms;
	private String pic;
	/**
	 * price is text and must be parsed before any calculation; norms is stored exactly as given.
	 */
	private String price;
	private String intro;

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

	public String getNorms() {
		return norms;
	}

	public void setNorms(String norms) {
		this.norms = norms;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
