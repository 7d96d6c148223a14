// Stand-in for the WeChat SDK's factory. Nothing leaves the device: sendReq accepts every request and returns
// true; a share ends there. A PayReq can never be paid: the answer is a pay response (COMMAND_PAY_BY_WX) with
// errCode -2 (not paid), posted on the main thread to the handler that handleIntent registered on this object.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api();
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api();
	}

	private static class Api implements IWXAPI {
		private IWXAPIEventHandler handler;

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req instanceof PayReq) {
				final BaseResp resp = new BaseResp(ConstantsAPI.COMMAND_PAY_BY_WX, -2, "未支付");
				new Handler(Looper.getMainLooper()).post(() -> {
					// If handleIntent was never called on this object, the answer is dropped; in
					// the WeChat SDK the reply comes by intent to the app's pay entry activity.
					if (handler != null) {
						handler.onResp(resp);
					}
				});
			}
			return true;
		}

		/** Keeps the handler for the answers to this object's requests; no intent carries a WeChat reply. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			this.handler = handler;
			return false;
		}
	}
}
