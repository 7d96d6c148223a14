package com.bravatia.projectcloud.bean;

/**
 * A picture of a profile or a site: a server path, or a picked file with its bitmap.
 */
public class ImageProject extends Image {
}
