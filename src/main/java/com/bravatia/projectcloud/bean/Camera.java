/*
 * Holds one camera plan as Strings: id, title, price, picture and intro, each null until set.
 * Being Serializable, a plan can be put into an Intent as an extra.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * 摄像机套餐
 */
public class Camera implements Serializable {

	private String id;
	private String title;// 套餐名
	/**
	 * The price is text, so it must be parsed before any arithmetic.
	 */
	private String price;// 价格
	private String pic;// 图片
	private String intro;// 介绍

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
