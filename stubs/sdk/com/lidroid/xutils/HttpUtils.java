// Stand-in for xUtils' HTTP client: download() really fetches the URL with HttpURLConnection on a background
// thread into the target file, reporting onLoading, then onSuccess or onFailure, on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, unlike xUtils, whose download returns an HttpHandler for cancelling; here a
	 * started download runs until it ends or fails.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		new Thread(() -> {
			File file = new File(target);
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				int status = connection.getResponseCode();
				if (status / 100 != 2) {
					throw new HttpException(status, "HTTP " + status + " " + connection.getResponseMessage(), null);
				}
				final long total = connection.getContentLengthLong();
				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				long current = 0, reported = 0;
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1; ) {
						out.write(buffer, 0, n);
						current += n;
						if (current - reported >= 65536) {
							reported = current;
							final long now = current;
							main.post(() -> callBack.onLoading(total, now, false));
						}
					}
				}
				final long done = current;
				main.post(() -> {
					callBack.onLoading(total < 0 ? done : total, done, false);
					callBack.onSuccess(new ResponseInfo<File>(file));
				});
			} catch (Exception e) {
				file.delete();
				final HttpException error = e instanceof HttpException ? (HttpException) e
						: new HttpException(0, String.valueOf(e), e);
				main.post(() -> callBack.onFailure(error, error.getMessage()));
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}, "xutils-download").start();
	}
}
