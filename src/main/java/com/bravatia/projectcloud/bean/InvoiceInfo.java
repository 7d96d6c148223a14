/*
 * Holds a company's invoice details and the details of the person who receives the invoice as ten
 * strings, each null until set and stored without checks. Loan5Bean carries the same kind of
 * values but names the account field bank_num, so copying between the two maps getBankNum to
 * setBank_num by hand.
 */
package com.bravatia.projectcloud.bean;

/**
 * 企业发票信息，由 InvoiceInfoJson 填充（url_GetInvoiceInfo 的 info）。
 */
public class InvoiceInfo {
	/**
	 * 发票信息id
	 */
	private String id;
	/**
	 * 公司名称
	 */
	private String com;
	/**
	 * 税号
	 */
	private String num;
	/**
	 * 注册地址
	 */
	private String address;
	/**
	 * 注册电话
	 */
	private String phone;
	/**
	 * 开户行
	 */
	private String bank;
	/**
	 * 开户帐号（bank_num）
	 */
	private String bankNum;
	/**
	 * 收票人姓名
	 */
	private String name;
	/**
	 * 收票人电话
	 */
	private String tel;
	/**
	 * 收票人地址
	 */
	private String address1;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getBankNum() {
		return bankNum;
	}

	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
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

	/**
	 * address1 is the receiver's address, while getAddress returns the company's registered one,
	 * so the two must not be swapped when a form is filled.
	 */
	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}
}
