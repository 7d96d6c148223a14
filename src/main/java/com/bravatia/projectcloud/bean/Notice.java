/*
 * Holds a notice both as a list row and as its full details: ids, title, times, site, status, type
 * name, invoice flag, the two parties, goods type, payment, arrival and postponement, plus its
 * NoticeInfo lines. Every scalar is a string stored as given. Since NoticeInfo is also
 * Serializable, a whole notice with its lines can go into an Intent extra, as long as the list set
 * on it is itself serializable.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A notice (purchase or team demand): the list row and its details with the material lines.
 */
public class Notice implements Serializable {
	private String id;
	/**
	 * encryptID is a second identifier beside id; the two are set and read independently, and
	 * nothing here keeps them in step.
	 */
	private String encryptID;
	private String title;
	private String addtime;
	private String endtime;
	private String siteid;
	private String status;
	private String typeName;
	private String invoice;
	private String jid;
	private String uid;
	private String goodtpid;
	private String jnames;
	private String paymode;
	private String arrivaltime;
	private String postpone;
	/**
	 * noticeInfos is null until setNoticeInfos is called, so a notice built only for a list row
	 * has no lines.
	 */
	private List<NoticeInfo> noticeInfos;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEncryptID() {
		return encryptID;
	}

	public void setEncryptID(String encryptID) {
		this.encryptID = encryptID;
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

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGoodtpid() {
		return goodtpid;
	}

	public void setGoodtpid(String goodtpid) {
		this.goodtpid = goodtpid;
	}

	public String getJnames() {
		return jnames;
	}

	public void setJnames(String jnames) {
		this.jnames = jnames;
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

	public List<NoticeInfo> getNoticeInfos() {
		return noticeInfos;
	}

	/**
	 * Stores the given list itself, not a copy, and getNoticeInfos hands back that same list, so
	 * adding or removing lines through either reference changes this notice.
	 */
	public void setNoticeInfos(List<NoticeInfo> noticeInfos) {
		this.noticeInfos = noticeInfos;
	}
}
