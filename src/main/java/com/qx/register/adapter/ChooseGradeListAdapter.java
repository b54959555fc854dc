/*
 * Lists grade names with a radio icon on each row, where only the row at the checked position
 * shows as selected.
 */
package com.qx.register.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qx.R;

/**
 * 年级列表，标出选中的一行
 */
public class ChooseGradeListAdapter extends BaseAdapter {
	private Context context;
	private String[] grades;
	/**
	 * -1 marks no selection, so no row matches it until setChecked is called.
	 */
	private int checked = -1;

	public ChooseGradeListAdapter(Context context, String[] grades) {
		this.context = context;
		this.grades = grades;
	}

	public void setChecked(int position) {
		// Only stores the position; rows change only when the list redraws them, for example after
		// notifyDataSetChanged.
		checked = position;
	}

	@Override
	public int getCount() {
		return grades.length;
	}

	@Override
	public Object getItem(int position) {
		return grades[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row has both its text and its icon reset below, so an earlier selection mark
		// does not carry over.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_identity_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(grades[position]);
		((ImageView) convertView.findViewById(R.id.check)).setImageResource(
				position == checked ? R.drawable.radio_check : R.drawable.radio_nomal);
		return convertView;
	}
}
