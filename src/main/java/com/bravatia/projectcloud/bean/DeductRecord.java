/*
 * Holds one deduction entry; only addtime is numeric and everything else is text.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * 消费记录：扣款人、工地、扣款原因、金额（分）、时间（秒）
 */
public class DeductRecord implements Serializable {

	/**
	 * addtime is a primitive long, so a record whose time was never set reads 0, while the String
	 * fields read null.
	 */
	private long addtime;// 扣款时间
	private String cost;// 扣款金额
	private String name;// 姓名
	private String sec;// 扣款原因
	private String workname;// 工区

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSec() {
		return sec;
	}

	public void setSec(String sec) {
		this.sec = sec;
	}

	public String getWorkname() {
		return workname;
	}

	public void setWorkname(String workname) {
		this.workname = workname;
	}
}
