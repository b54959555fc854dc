/*
 * Downloads a batch of images by GET through RequestTask's shared client on a background thread,
 * decodes each body into a bitmap, and on the UI thread hands the callback the bitmaps under the
 * same keys as the input. The callback is passed to execute and kept for onPostExecute.
 */
package com.qx.asynctask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.qx.m_interface.LoadPhotoCallbackInterface;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;

/**
 * 下载 map 中的每个图片地址，结果放在同一个 key 下；下载失败的图片不在结果中，结果总不为 null
 */
public class LoadImageTask extends AsyncTask<LoadPhotoCallbackInterface, Void, Map<Integer, Bitmap>> {
	private Map<Integer, String> urls;
	private LoadPhotoCallbackInterface callback;

	public LoadImageTask(Map<Integer, String> urls) {
		// The caller's map is copied, so changes to it after construction don't alter this batch.
		this.urls = new HashMap<Integer, String>(urls);
	}

	@Override
	protected Map<Integer, Bitmap> doInBackground(LoadPhotoCallbackInterface... callbacks) {
		callback = callbacks[0];
		Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
		for (Map.Entry<Integer, String> url : urls.entrySet()) {
			try {
				byte[] body = RequestTask.fetch(new HttpGet(url.getValue()));
				// A failed fetch or an undecodable body leaves that key out; the loop goes on with
				// the rest.
				Bitmap bitmap = body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
				if (bitmap != null) {
					bitmaps.put(url.getKey(), bitmap);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return bitmaps;
	}

	@Override
	protected void onPostExecute(Map<Integer, Bitmap> bitmaps) {
		callback.onLoadPhotoDone(bitmaps);
	}
}
