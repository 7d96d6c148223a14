// Stand-in for the WeChat SDK's share message: a web page with a title, a description and a thumbnail.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumb;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * Keeps the Bitmap; WeChat's fills thumbData bytes.
	 */
	public void setThumbImage(Bitmap bitmap) {
		thumb = bitmap;
	}
}
