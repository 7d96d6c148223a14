package com.bravatia.projectcloud.bean;

/**
 * A category of a board (the team board's kinds of lists) with the number of new items in it.
 */
public class LogBeanType extends BaseUser {
	private String num;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
