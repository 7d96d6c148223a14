/*
 * Adds an isRead string to what GroupsType carries, including its num count.
 */
package com.bravatia.projectcloud.bean;

/**
 * 类型（日志、财务、班组圈）：id、名称，以及该类型下的未读（新）条数。
 */
public class LogBeanType extends GroupsType {
	private String isRead;

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
