/*
 * Starts the camera or gallery and then turns the chosen file into an Image whose Bitmap is
 * bounded in size. The caller keeps the path from getCameraImage and, on request code 1, passes it
 * to cameraCamera or cameraCameraFinancial; on request code 2 it passes its cursor and Uri to
 * getImg or getImgFinance. All four end in load, which returns null for a missing or undecodable
 * file.
 */
package com.bravatia.projectcloud.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravatia.projectcloud.bean.Image;

import java.io.File;

/**
 * Takes or picks a picture for a form: request code 1 is the camera, 2 the gallery.
 */
public class Create {

	/**
	 * Opens the gallery; the picked picture comes back to onActivityResult with request code 2.
	 */
	public static void systemPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * Opens the camera on a new file and returns its path; the result comes with request code 1.
	 */
	public static String getCameraImage(Activity activity) {
		File dir = activity.getExternalFilesDir("camera");
		// getExternalFilesDir returns null when external storage is unavailable, so the app's
		// internal files directory is used instead.
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 1);
		return file.getAbsolutePath();
	}

	/**
	 * The picture the camera wrote to path, or null when there is none.
	 */
	public static Image cameraCamera(String path) {
		return load(path, 800);
	}

	/**
	 * The picture a gallery pick points at, or null.
	 */
	public static Image getImg(Cursor cursor, Uri uri) {
		return load(pathOf(cursor, uri), 800);
	}

	/**
	 * As cameraCamera, kept larger so that a receipt stays readable.
	 */
	public static Image cameraCameraFinancial(String path) {
		return load(path, 1600);
	}

	/**
	 * As getImg, kept larger so that a receipt stays readable.
	 */
	public static Image getImgFinance(Cursor cursor, Uri uri) {
		return load(pathOf(cursor, uri), 1600);
	}

	/**
	 * Reads the DATA column of the cursor's first row; with no cursor, no rows or no such column
	 * it falls back to the Uri's own path. The cursor is moved but never closed here, so closing
	 * it stays with the caller.
	 */
	private static String pathOf(Cursor cursor, Uri uri) {
		if (cursor != null && cursor.moveToFirst()) {
			int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (index >= 0) {
				return cursor.getString(index);
			}
		}
		return uri == null ? null : uri.getPath();
	}

	private static Image load(String path, int maxSide) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until the longer side fits: a 4000x3000 photo with maxSide 800 goes
		// 4000, 2000, 1000, 500, giving sample 8 and about 500x375; with 1600 it stops at sample
		// 4, about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A file that is not a decodable image fails here; the bounds pass left its sizes
		// negative, so the loop above did not run.
		if (bitmap == null) {
			return null;
		}
		Image image = new Image();
		image.setPath(path);
		image.setName(new File(path).getName());
		image.setBitmap(bitmap);
		return image;
	}
}
