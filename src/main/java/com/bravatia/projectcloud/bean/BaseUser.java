/*
 * Base of many beans: subclasses inherit id and name with their getters and setters, both Strings
 * left null until set.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

/**
 * Id and name, which every kind of user in the app has.
 */
public class BaseUser implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
