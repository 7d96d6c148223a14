/*
 * Carries one loan application as thirteen strings, with amounts and dates kept as the text they
 * were set with, so any sum or date comparison must parse them first. Being Serializable, an
 * instance can be put whole into an Intent extra or Bundle and read back on another screen.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * One loan application of types 1 to 4 (getStewardInfoParse); money and cost in yuan.
 */
public class Loan1Bean implements Serializable {
	/**
	 * money and cost are strings, not numbers; an empty or non-numeric value reaches callers
	 * unchanged.
	 */
	private String money;
	private String tel;
	private String proname;
	private String address;
	/**
	 * com1, com2 and com3 are three separate strings; no order between them and no rule on which
	 * may be empty is enforced here.
	 */
	private String com1;
	private String com2;
	private String com3;
	private String cost;
	private String startdate;
	private String enddate;
	private String intro;
	private String part;
	private String addtime;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCom1() {
		return com1;
	}

	public void setCom1(String com1) {
		this.com1 = com1;
	}

	public String getCom2() {
		return com2;
	}

	public void setCom2(String com2) {
		this.com2 = com2;
	}

	public String getCom3() {
		return com3;
	}

	public void setCom3(String com3) {
		this.com3 = com3;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
