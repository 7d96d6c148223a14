package com.bravatia.projectcloud.ipcamera.util;

/**Custom protocol information head*/
public class CustomBufferHead {
	/**
	 * Both fields are plain ints and stay zero until assigned.
	 */
	public int startcode;
	public int length;
}
