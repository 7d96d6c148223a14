package com.bravatia.projectcloud.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Posts form fields and files as multipart/form-data on a background thread and reports to an
 * OnUploadProcessListener: initUpload, onUploadProcess, then onUploadDone(1, body) on success.
 */
public class UploadUtil {
	private static final int UPLOAD_SUCCESS_CODE = 1;
	private static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		return new UploadUtil();
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.onUploadProcessListener = listener;
	}

	/**
	 * Sends each file at paths.get(i) under the field name names.get(i), with params as fields.
	 */
	public void uploadFilestr(final List<String> paths, final List<String> names,
			final String url, final Map<String, ?> params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(paths, names, url, params);
			}
		}).start();
	}

	private void upload(List<String> paths, List<String> names, String url, Map<String, ?> params) {
		String boundary = UUID.randomUUID().toString();
		try {
			long total = 0;
			for (String path : paths) {
				total += new File(path).length();
			}
			onUploadProcessListener.initUpload((int) total);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, ?> entry : params.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			int sent = 0;
			for (int i = 0; i < paths.size(); i++) {
				File file = new File(paths.get(i));
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i)
						+ "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					sent += n;
					onUploadProcessListener.onUploadProcess(sent);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				onUploadProcessListener.onUploadDone(UPLOAD_SUCCESS_CODE, NetUtil.read(conn.getInputStream()));
			} else {
				onUploadProcessListener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：" + conn.getResponseCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			onUploadProcessListener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：" + e.getMessage());
		}
	}

	public interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}
}
