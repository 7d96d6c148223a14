// Stand-in for the WeChat SDK's base response: what IWXAPIEventHandler.onResp receives (errCode 0 would be
// success, -1 an error, -2 a user cancel).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	public String errStr;
	private final int type;

	/**
	 * Concrete here; WeChat's BaseResp is abstract.
	 */
	public BaseResp(int type, int errCode, String errStr) {
		this.type = type;
		this.errCode = errCode;
		this.errStr = errStr;
	}

	public int getType() {
		return type;
	}
}
