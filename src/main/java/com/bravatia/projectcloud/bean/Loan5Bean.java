/*
 * Carries one finance application as fourteen strings: an applicant's name1 and tel1, the
 * company's invoice details, a receiver's name, tel and address1, plus addtime, money and content.
 * Being Serializable, it can travel whole in an Intent extra or Bundle; no value is checked or
 * converted.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * One project finance (invoice) application (getStewardInfo5Parse); money in yuan.
 */
public class Loan5Bean implements Serializable {
	private String name1;
	private String tel1;
	private String com;
	private String num;
	private String address;
	private String phone;
	private String bank;
	/**
	 * bank_num keeps an underscore in its field and accessor names, where InvoiceInfo calls the
	 * same kind of value bankNum, so copying between them is done field by field.
	 */
	private String bank_num;
	/**
	 * name, tel and address1 follow the order of InvoiceInfo's receiver fields and are kept apart
	 * from name1 and tel1.
	 */
	private String name;
	private String tel;
	private String address1;
	private String addtime;
	private String money;
	private String content;

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public void setTel1(String tel1) {
		this.tel1 = tel1;
	}

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBank_num() {
		return bank_num;
	}

	public void setBank_num(String bank_num) {
		this.bank_num = bank_num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
