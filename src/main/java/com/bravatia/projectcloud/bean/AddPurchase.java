/*
 * Holds the fields of one material purchase posting as plain Strings, with a getter and setter per
 * field and no checks. Being Serializable lets the whole object travel as an Intent extra.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * A material need being posted (url_addPurchase form), handed to MaterialAddressActivity as "purchas".
 */
public class AddPurchase implements Serializable {
	/**
	 * Every field, ids and times included, is a String that stays null until its setter runs;
	 * setters store the value unchanged, so empty text and null stay distinct.
	 */
	private String uid;
	private String siteid;
	private String endtime;
	private String title;
	private String goodtpid;
	private String paymode;
	private String arrivaltime;
	private String postpone;
	private String purarr;
	/**
	 * Serializable requires every field to be serializable too, and keeping them all String meets
	 * that.
	 */
	private String invoice;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGoodtpid() {
		return goodtpid;
	}

	public void setGoodtpid(String goodtpid) {
		this.goodtpid = goodtpid;
	}

	public String getPaymode() {
		return paymode;
	}

	public void setPaymode(String paymode) {
		this.paymode = paymode;
	}

	public String getArrivaltime() {
		return arrivaltime;
	}

	public void setArrivaltime(String arrivaltime) {
		this.arrivaltime = arrivaltime;
	}

	public String getPostpone() {
		return postpone;
	}

	public void setPostpone(String postpone) {
		this.postpone = postpone;
	}

	public String getPurarr() {
		return purarr;
	}

	public void setPurarr(String purarr) {
		this.purarr = purarr;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}
}
