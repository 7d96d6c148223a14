/*
 * Adds a num string to whatever BaseUser carries; num stays null until setNum is called and is
 * kept as text, never parsed.
 */
package com.bravatia.projectcloud.bean;

/**
 * A work type of teams with the number of teams in it; the other kinds that carry a count
 * (LogBeanType, Material) extend it.
 */
public class GroupsType extends BaseUser {
	private String num;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
