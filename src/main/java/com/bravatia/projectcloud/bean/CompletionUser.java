/*
 * Adds three fields to BaseUser's id and name for a rating row; bl is a primitive boolean, so a
 * new instance starts closed (false) until setBl(true).
 */
package com.bravatia.projectcloud.bean;

/**
 * A site member to rate (getCompletionPeopleParser): iscompletion "0" until rated, type the role
 * name, bl whether the row is opened.
 */
public class CompletionUser extends BaseUser {
	private String iscompletion;
	private String type;
	private boolean bl;

	public String getIscompletion() {
		return iscompletion;
	}

	public void setIscompletion(String iscompletion) {
		this.iscompletion = iscompletion;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean getBl() {
		return bl;
	}

	public void setBl(boolean bl) {
		this.bl = bl;
	}
}
