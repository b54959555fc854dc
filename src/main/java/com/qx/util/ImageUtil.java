/*
 * Bitmap helpers that decode a file, scale to an exact size with a matrix, clip to rounded corners
 * and convert dp to pixels by screen density. The rounded-corner method calls dip2px for its
 * radius.
 */
package com.qx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * 图片工具：读取、缩放、圆角、dp 转 px
 */
public class ImageUtil {

	public static Bitmap readBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 缩放到 w x h */
	public static Bitmap PicZoom(Bitmap bitmap, int w, int h) {
		Matrix matrix = new Matrix();
		// X and y use separate factors, so the aspect ratio is not kept. For example, 120x60
		// scaled to 60x60 uses 0.5 on x and 1.0 on y.
		matrix.postScale((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 圆角图片，圆角半径 5dp */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, Context context) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float radius = dip2px(context, 5);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		// Drawing the rounded rect first and then the bitmap with SRC_IN keeps source pixels only
		// inside the rect, so the corners of the ARGB_8888 output stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 5dp at density 1.5 gives 7.5 + 0.5 = 8.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
