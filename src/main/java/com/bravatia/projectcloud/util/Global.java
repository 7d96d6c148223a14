package com.bravatia.projectcloud.util;

import android.app.Application;

import com.bravatia.projectcloud.bean.User;

/**
 * The app's Application: holds the user who logged in.
 */
public class Global extends Application {
	private User user;

	public void setUser(User user) {
		this.user = user;
	}
}
