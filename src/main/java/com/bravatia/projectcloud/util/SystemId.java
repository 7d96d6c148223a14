/*
 * Holds default project and user id strings.
 */
package com.bravatia.projectcloud.util;

/*******************************
* 功能：系统默认的ID
*******************************
*/
public class SystemId {

	public static final String projectId ="1";
	public static final String userId = "3";


}
