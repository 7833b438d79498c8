/*
 * Applies one text size to both the closed spinner's view and each drop-down row by resizing the
 * TextView the base adapter returns.
 */
package com.calteRel.star;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 下拉框适配器，文字大小为textSize（sp）；数组为null时为空列表
 */
public class SpinnerArrayAdapter extends ArrayAdapter<String> {

	private float textSize;

	public SpinnerArrayAdapter(Context context, String[] items, float textSize) {
		super(context, android.R.layout.simple_spinner_item, items == null ? new String[0] : items);
		// Rows in the open list use the platform's drop-down item layout, while the closed spinner
		// uses simple_spinner_item.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.textSize = textSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setTextSize(textSize);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getDropDownView(position, convertView, parent);
		view.setTextSize(textSize);
		return view;
	}
}
