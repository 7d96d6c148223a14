/*
 * Loads images into ImageViews from a local file path, a disk cache in the app cache directory, or
 * the network. Cache files are named by MD5.getMD5Str of the URL, so a URL maps to the same file
 * on every lookup. Network downloads run on a pool of five threads; each one saves the image to
 * the cache and then hands it to the UI thread. The view is set only if urlImageViewDatas still
 * maps it to that URL, so a view reused for another image shows only its latest request.
 */
package com.bravatia.projectcloud.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bravatia.projectcloud.activity.HelpWizardActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 图片加载工具类
public class BitmapCacheUtils {
	private Context mainActivity;
	private ExecutorService threadPool;
	private File cacheDir;
	/**
	 * Maps each view to the URL it last asked for; display writes it and the UI-thread callbacks
	 * read it.
	 */
	private Map<ImageView, String> urlImageViewDatas = new HashMap<ImageView, String>();
	private HelpWizardActivity activity;
	/**
	 * 0 (the first constructor) delivers results through View.post; any other value uses
	 * runOnUiThread of the HelpWizardActivity passed to the second constructor.
	 */
	private int tage=0; 
	public BitmapCacheUtils(Context activity) {
		this.mainActivity = activity;
		cacheDir = mainActivity.getCacheDir();
		threadPool = Executors.newFixedThreadPool(5);
	}
	public BitmapCacheUtils(HelpWizardActivity activity,int tage) {
		this.tage=tage;
		this.activity = activity;
		cacheDir = activity.getCacheDir();
		threadPool = Executors.newFixedThreadPool(5);
	}
	// 绑定数据
	public void display(ImageView iv, String ivUrl) {
		// 获取缓存图像
		Bitmap bitmap = new File(ivUrl).isFile() ? BitmapFactory.decodeFile(ivUrl) : getCacheFile(ivUrl);
		if (bitmap != null) {
			System.out.println("从文件获取数据");
			// 有缓存数据
			urlImageViewDatas.put(iv, ivUrl);
			iv.setImageBitmap(bitmap);
		} else {
			// 没有缓存数据-从网络获取
			urlImageViewDatas.put(iv, ivUrl);
			getBitmapFromNet(iv, ivUrl);
		}
	}

	// 获取缓存图像
	public Bitmap getBitmap(String ivUrl) {
		// Reads only the disk cache and never starts a download; a miss returns null.
		Bitmap bitmap = getCacheFile(ivUrl);
		if (bitmap != null) {
			// 有缓存数据
			System.out.println("从文件获取数据");

		}else{
			bitmap=null;
		}
		return bitmap;
	}

	

	// 从网络获取数据
	private void getBitmapFromNet(ImageView iv, String ivUrl) {
		System.out.println("dizhi11>>>" + ivUrl);
		threadPool.submit(new DownLoadUrl(iv, ivUrl));
	}

	private class DownLoadUrl implements Runnable {

		private ImageView iv;
		private String ivUrl;

		public DownLoadUrl(ImageView iv, String ivUrl) {
			this.iv = iv;
			this.ivUrl = ivUrl;
		}

		@Override
		public void run() {
			try {
				System.out.println("dizhi2222>>>" + ivUrl);
				URL url = new URL(ivUrl);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();

				// Connection timeout of 6 seconds; any response other than 200 leaves the view as
				// it is and writes no cache file.
				con.setConnectTimeout(6000);
				con.setRequestMethod("GET");

				int responseCode = con.getResponseCode();
				if (responseCode == 200) {

					InputStream inputStream = con.getInputStream();
					final Bitmap bitmap = BitmapFactory
							.decodeStream(inputStream);
					// Saving before display means a later display call for the same URL finds it
					// in the cache.
					saveBitmapToCacheFile(bitmap, ivUrl);
					if(tage==0){
						iv.post(new Runnable() {
							@Override
							public void run() {
								if (ivUrl.equals(urlImageViewDatas.get(iv))) {
									if (ivUrl.equals(urlImageViewDatas.get(iv))) {
										iv.setImageBitmap(bitmap);
									}
								}
							}
						});
					}else{
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								System.out.println("从网络获取数据");

								if (ivUrl.equals(urlImageViewDatas.get(iv)))
									iv.setImageBitmap(bitmap);
							}
						});	
					}
					
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	// 保存bitmap到缓存文件
	public void saveBitmapToCacheFile(Bitmap bitmap, String url) {
		// Stored as JPEG at quality 100 whatever the source format, overwriting any earlier file
		// for the same URL.
		File file = new File(cacheDir, MD5.getMD5Str(url));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	// 从缓存文件中获取bitmap
	public Bitmap getCacheFile(String url) {
		File file = new File(cacheDir, MD5.getMD5Str(url));
		if (file != null && file.exists()) {
			// decodeFile returns null when the file cannot be decoded, so callers treat that like
			// a cache miss.
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return null;

	}

}
