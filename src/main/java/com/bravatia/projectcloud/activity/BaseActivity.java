/*
 * Gives every screen one life cycle and one way to call the server. Each instance registers with
 * ExitApplication when created and unregisters when destroyed. getDataFromServer pairs a BaseTask,
 * run on the shared ThreadPoolManager, with a BaseHandler. The task sends exactly one Message, and
 * the handler turns its what code into either the caller's DataCallback or a toast.
 */
package com.bravatia.projectcloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.bravatia.projectcloud.util.ExitApplication;
import com.bravatia.projectcloud.util.NetUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.ThreadPoolManager;

/**
 * Base of the app's screens: onCreate runs the layout, view lookups, listeners and logic hooks in
 * that order. Requests run on the thread pool and their parsed reply reaches a DataCallback on the
 * main thread.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected Context context;

	public interface DataCallback<T> {

		void processData(T paramObject);
	}

	private ThreadPoolManager threadPoolManager = ThreadPoolManager
			.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the hooks run, so subclasses and their callbacks can use context from
		// loadViewLayout on.
		context = this;
		// 将创建的Activity加入集合中，便于统一退出
		ExitApplication.getInstance().addActivity(this);
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}

	@Override
	protected void onDestroy() {
		ExitApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic();

	/**
	 * 点击事件处理方法
	 */
	protected abstract void onClickEvent(View v);

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	@SuppressWarnings({ "rawtypes" })
	public void getDataFromServer(RequestModel reqVo, DataCallback callBack) {
		// The handler is built here, on the calling thread, so it is bound to that thread's
		// looper; when this is called from the UI thread, replies come back there. Every request
		// gets a new task and a new handler.
		BaseHandler handler = new BaseHandler(this, callBack);
		threadPoolManager.addTask(new BaseTask(this, reqVo, handler));
	}

	class BaseTask implements Runnable {

		private Context context;
		private RequestModel reqVo;
		private Handler handler;

		public BaseTask(Context context, RequestModel reqVo, Handler handler) {
			this.context = context;
			this.reqVo = reqVo;
			this.handler = handler;
		}

		@Override
		public void run() {
			// what: 1 a parsed reply, -1 the server failed, 0 no network
			Message msg = new Message();
			if (NetUtil.hasNetwork(context)) {
				msg.obj = NetUtil.post(reqVo);
				// Only the exact string "-1" marks a failure; any other result, null included, is
				// passed on as a parsed reply.
				msg.what = "-1".equals(msg.obj) ? -1 : 1;
			} else {
				msg.what = 0;
			}
			handler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	class BaseHandler extends Handler {
		private Context context;
		@SuppressWarnings("rawtypes")
		private DataCallback callBack;

		@SuppressWarnings("rawtypes")
		public BaseHandler(Context context, DataCallback callBack) {
			this.context = context;
			this.callBack = callBack;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Message codes other than 1, 0 and -1 are dropped without any feedback.
			if (msg.what == 1) {
				callBack.processData(msg.obj);
			} else if (msg.what == 0) {
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			} else if (msg.what == -1) {
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
