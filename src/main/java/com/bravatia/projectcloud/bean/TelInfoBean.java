/*
 * Holds a contact's name and phone, fixed at construction, and a selected flag that starts false.
 */
package com.bravatia.projectcloud.bean;

/**
 * 手机通讯录中的一个联系人（ShareActivity 邀请用），istrue 为是否选中。
 */
public class TelInfoBean {
	private String name;
	private String tel;
	private boolean istrue;

	public TelInfoBean(String name, String tel) {
		this.name = name;
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public boolean getIstrue() {
		return istrue;
	}

	/**
	 * 切换选中状态
	 */
	public void setIstrue() {
		// Flips rather than sets: false becomes true, and a second call returns it to false.
		istrue = !istrue;
	}
}
