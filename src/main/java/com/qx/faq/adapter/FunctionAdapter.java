/*
 * Feeds a grid of cells, each pairing images[i] with texts[i]; the two arrays are kept by
 * reference and matched by position.
 */
package com.qx.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qx.R;

/**
 * 首页功能表格：每格图标在上，文字在下
 */
public class FunctionAdapter extends BaseAdapter {
	private Context context;
	private int[] images;
	private String[] texts;

	public FunctionAdapter(Context context, int[] images, String[] texts) {
		this.context = context;
		this.images = images;
		this.texts = texts;
	}

	@Override
	public int getCount() {
		// The count comes from images, so texts needs at least as many entries or getView fails on
		// later cells.
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the cell's text, not its image.
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused and both its image and text are reset below, so no old content
		// remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.function_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(images[position]);
		((TextView) convertView.findViewById(R.id.item_text)).setText(texts[position]);
		return convertView;
	}
}
