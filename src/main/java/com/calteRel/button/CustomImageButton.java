/*
 * Builds a clickable vertical layout with an image stacked above centered text. Each setter stores
 * its value and applies it to a child view or the layout at once; the stored fields are read only
 * in the constructor.
 */
package com.calteRel.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义按钮
 *
 */
public class CustomImageButton extends LinearLayout {
	private ImageView imageViewbutton = null;
	private TextView textView = null;
	private String text;
	private int imageRes;
	private float textSize;

	private int backgroundColor;
	private int backgroundPicRes;

	/**
	 * When this runs the fields still hold Java defaults (0 or null), so the image starts as
	 * resource 0, the text as null, and the size and background branches are skipped. The same
	 * attrs reach both child views as well as the layout.
	 */
	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.imageViewbutton = new ImageView(context, attrs);
		this.imageViewbutton.setImageResource(imageRes);
		this.imageViewbutton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.imageViewbutton.setPadding(0, 0, 0, 0);

		this.textView = new TextView(context, attrs);
		this.textView.setGravity(Gravity.CENTER_HORIZONTAL);
		this.textView.setPadding(0, 0, 0, 0);
		this.textView.setText(this.text);
		if (this.textSize != 0) {
			this.textView.setTextSize( this.textSize);
		}

		this.setClickable(true);
		this.setFocusable(true);

		if (this.backgroundPicRes != 0) {
			this.setBackgroundResource(this.backgroundPicRes);
		}

		// Checked after the picture, so if both were set the color would replace the picture.
		if (this.backgroundColor != 0) {
			this.setBackgroundColor(backgroundColor);
		}

		this.setOrientation(LinearLayout.VERTICAL);
		this.addView(imageViewbutton);
		this.addView(textView);
	}

	public void setCIBImage(int id) {
		this.imageRes = id;
		this.imageViewbutton.setImageResource(id);
	}

	public void setCIBText(String text) {
		this.text = text;
		this.textView.setText(text);
	}

	public void setCIBTextSize(float textsize) {
		this.textSize = textsize;
		this.textView.setTextSize(textsize);
	}

	public void setCIBbgpic(int picroute) {
		this.backgroundPicRes = picroute;
		this.setBackgroundResource(picroute);

	}

	/**
	 * Replaces any picture set by setCIBbgpic; whichever background setter runs last wins.
	 */
	public void setCIBbgcolor(int color) {
		this.backgroundColor = color;
		this.setBackgroundColor(color);

	}

}
