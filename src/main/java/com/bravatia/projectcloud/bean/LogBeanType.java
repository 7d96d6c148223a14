package com.bravatia.projectcloud.bean;

/**
 * 类型（日志、财务）：id、名称，以及该类型下的未读条数。
 */
public class LogBeanType extends BaseUser {
	private String isRead;

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
