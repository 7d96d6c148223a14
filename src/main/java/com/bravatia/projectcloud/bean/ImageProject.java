/*
 * Adds only getID, which returns the same value as the inherited getId.
 */
package com.bravatia.projectcloud.bean;

/**
 * A picture of a profile or a site: a server path, or a picked file with its bitmap.
 */
public class ImageProject extends Image {

	/** The profile screens write the id into their picture JSON under this name. */
	public String getID() {
		return getId();
	}
}
