/*
 * Pairs a picture's file path and file name with its decoded Bitmap, plus an id; Create.load fills
 * path, name and bitmap together and leaves id unset.
 */
package com.bravatia.projectcloud.bean;

import android.graphics.Bitmap;

/**
 * A picked or taken picture: the file that is uploaded and the bitmap that is shown.
 */
public class Image {
	private String id;
	private String name;
	/**
	 * path starts as "", so a path that was never set reads as empty, not null.
	 */
	private String path = "";
	private Bitmap bitmap;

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
