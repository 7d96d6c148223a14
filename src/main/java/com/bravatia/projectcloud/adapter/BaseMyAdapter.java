/*
 * Gives adapters a way to fetch server data off the UI thread and get the result back on the
 * thread that asked. getDataFromServer wraps the callback in a BaseHandler and submits a BaseTask
 * to the shared ThreadPoolManager. The task checks connectivity, posts the request through
 * NetUtil, and sends the handler a message coded 1 for data, 0 for no network or -1 for a server
 * error. The handler then calls processData or shows a toast.
 */
package com.bravatia.projectcloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.bravatia.projectcloud.util.NetUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.ThreadPoolManager;

public abstract class BaseMyAdapter extends BaseAdapter {

	private BaseHandler handler;
	private ThreadPoolManager threadPoolManager = ThreadPoolManager
			.getInstance();
	private BaseTask taskThread;

	/**
	 * Each call replaces the handler and taskThread fields, so they always point at the latest
	 * request. Because Handler's no-argument constructor binds to the current thread's Looper,
	 * this must be called from a thread that has one, usually the main thread.
	 */
	protected <T> void getDataFromServer(RequestModel reqVo,
			DataCallback<T> callBack) {
		handler = new BaseHandler(reqVo.context, callBack);

		taskThread = new BaseTask(reqVo.context, reqVo, handler);
		threadPoolManager.addTask(taskThread);
	}

	@SuppressLint("HandlerLeak")
	class BaseHandler extends Handler {

		private DataCallback callBack;
		private Context context;

		public BaseHandler(Context context, DataCallback callBack) {
			this.context = context;
			this.callBack = callBack;
		}

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Message codes come from BaseTask.run: 1 passes the server result to the callback, 0
			// means no network and -1 means the server returned "-1". Any other code is ignored.
			// processData's boolean result is not used.
			if (msg.what == 1) {
				callBack.processData(msg.obj);
			} else if (msg.what == 0) {

				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			} else if (msg.what == -1) {
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}

		};
	}

	class BaseTask implements Runnable {

		private Handler handler;
		private RequestModel reqVo;
		private Context context;

		public BaseTask(Context context, RequestModel reqVo, Handler handler) {
			this.context = context;
			this.reqVo = reqVo;
			this.handler = handler;
		}

		@Override
		public void run() {
			// obj stays null when there is no network, so a what-0 message always carries a null
			// obj.
			Object obj = null;
			Message msg = new Message();
			if (NetUtil.hasNetwork(context)) {
				obj = NetUtil.post(reqVo);
				// A server reply equal to the string "-1" counts as a server failure; any other
				// result is passed on as data with code 1.
				if (obj.equals("-1")) {

					msg.what = -1;
					msg.obj = obj;
					handler.sendMessage(msg);
				} else {

					msg.what = 1;
					msg.obj = obj;
					handler.sendMessage(msg);
				}
			} else {

				msg.what = 0;
				msg.obj = obj;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Callers get the server result already cast to T. The unchecked cast in handleMessage means a
	 * wrong T surfaces only when processData uses the value.
	 */
	public interface DataCallback<T> {
		public boolean processData(T paramObject);
	}
}
