// Stand-in for xUtils' request callback; HttpUtils calls it on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Lacks the onStart and onCancelled callbacks that xUtils has.
 */
public abstract class RequestCallBack<T> {
	/** Bytes so far out of total (total is -1 when the server sends no length). */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
