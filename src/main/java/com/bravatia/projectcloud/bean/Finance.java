/*
 * Holds one finance entry as fourteen String fields with a getter and setter each, all null until
 * a setter runs, so a field a response did not carry reads back as null. Being Serializable, an
 * entry can be passed in an Intent.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * 一条财务记录（开支、转款），由 getFinanceListParser 与 getFinanceInfojsonParser 填写。
 */
public class Finance implements Serializable {
	private String id;
	private String title;
	private String addtime;
	/**
	 * isRead and status are Strings, not a boolean or a number, so any check on them must compare
	 * text.
	 */
	private String isRead;
	private String typeid;
	/**
	 * money is text as well, so parse it before adding amounts together.
	 */
	private String money;
	private String pic;
	private String status;
	private String reason;
	/**
	 * uid and siteid are set independently of id and of each other.
	 */
	private String uid;
	private String siteid;
	private String reasontime;
	private String content;
	/**
	 * names is a single String field, not a collection.
	 */
	private String names;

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

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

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

	public String getReasontime() {
		return reasontime;
	}

	public void setReasontime(String reasontime) {
		this.reasontime = reasontime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}
}
