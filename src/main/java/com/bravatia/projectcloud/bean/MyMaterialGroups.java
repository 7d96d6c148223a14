/*
 * Holds one address book entry for a team or supplier as eleven strings: contact, company,
 * headcount, address, work type name, brands, token, place and average score. Nothing is parsed,
 * so avgscore and people are text and must be converted before arithmetic or sorting.
 */
package com.bravatia.projectcloud.bean;

/**
 * A cooperating team or supplier in my address book, with its work type and score.
 */
public class MyMaterialGroups {
	private String id;
	private String tel;
	private String name;
	private String com;
	private String people;
	private String address;
	private String tpname;
	private String brands;
	private String token;
	private String nativePplace;
	private String avgscore;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTpname() {
		return tpname;
	}

	public void setTpname(String tpname) {
		this.tpname = tpname;
	}

	public String getBrands() {
		return brands;
	}

	public void setBrands(String brands) {
		this.brands = brands;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * The accessors are spelt getnativePplace and setnativePplace, with a lowercase n, so callers
	 * and any bean-style mapping must use those exact names; UserGrouMareInfo spells its field
	 * nativePlace.
	 */
	public String getnativePplace() {
		return nativePplace;
	}

	public void setnativePplace(String nativePplace) {
		this.nativePplace = nativePplace;
	}

	public String getAvgscore() {
		return avgscore;
	}

	public void setAvgscore(String avgscore) {
		this.avgscore = avgscore;
	}
}
