package com.cyvania.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A TextView whose text size shrinks until its text fits the view. */
public class autofitText extends TextView {

	/** The largest text size in pixels; 0 lets the text grow to the view's height. */
	protected float maxTextSize;

	public autofitText(Context context) {
		super(context);
	}

	public autofitText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit(w, h);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		fit(getWidth(), getHeight());
	}

	private void fit(int w, int h) {
		int width = w - getPaddingLeft() - getPaddingRight();
		int height = h - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		float size = maxTextSize > 0 ? Math.min(maxTextSize, height) : height;
		String text = getText().toString();
		getPaint().setTextSize(size);
		while (size > 2 && getPaint().measureText(text) > width) {
			size -= 1;
			getPaint().setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
