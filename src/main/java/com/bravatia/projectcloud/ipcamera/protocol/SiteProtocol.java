/*
 * Declares an empty protocol class with no fields or methods.
 */
package com.bravatia.projectcloud.ipcamera.protocol;

public class SiteProtocol {

}
