/*
 * Receives downloaded bitmaps, keyed like the requested addresses.
 */
package com.qx.m_interface;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * 图片加载回调，下载失败的图片不在 map 中
 */
public interface LoadPhotoCallbackInterface {
	public void onLoadPhotoDone(Map<Integer, Bitmap> map);
}
