/*
 * Pairs a custom protocol head with its raw byte payload.
 */
package com.bravatia.projectcloud.ipcamera.util;

/**Custom protocol information*/
public class CustomBufferData {
	
	public CustomBufferHead head;
	public byte[] data;
	
}
