package com.bravatia.projectcloud.bean;

/**
 * A log group (url_getIdentLog): id, name and isRead, the number of its logs that the user has not
 * read yet ("0" when none).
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
