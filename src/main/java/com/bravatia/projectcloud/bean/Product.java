/*
 * Holds one product row as four strings: id, pic, title and price. price is the text given, not a
 * number, and pic is kept exactly as set.
 */
package com.bravatia.projectcloud.bean;

/**
 * A brand or product row (url_getBrandList).
 */
public class Product {
	private String id;
	private String pic;
	private String title;
	private String price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
