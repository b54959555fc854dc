/*
 * Turns a camera or gallery result into a file path. For the camera, it checks that the expected
 * file exists. For the gallery, it takes the path straight from a file Uri or reads the DATA
 * column through a content query. Every miss gives null.
 */
package com.qx.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 取得相机拍摄或相册选择的图片路径
 */
public class GetpicManager {

	/**
	 * requestCode 1 为相机：图片是 saveDir（为 null 时外部存储根目录）下的 takeFileName；
	 * 其他为相册：图片在 data 的 Uri 中。没有图片时返回 null。
	 */
	public String getPic(Activity activity, int requestCode, Intent data, String saveDir,
			String takeFileName) {
		if (requestCode == 1) {
			if (takeFileName == null) {
				return null;
			}
			// A null saveDir falls back to the external storage root, so saveDir and takeFileName
			// must name the place where the picture was written, or null comes back.
			File file = new File(saveDir == null ? Environment.getExternalStorageDirectory() : new File(saveDir),
					takeFileName);
			return file.exists() ? file.getPath() : null;
		}
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			return null;
		}
		// A file Uri already holds the path, so only other schemes go through the content
		// resolver.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		// The finally closes the cursor on every path, including an empty result where moveToFirst
		// is false and null is returned.
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
