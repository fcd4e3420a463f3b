package com.cyvania.utils;

import android.content.Context;
import android.util.TypedValue;

/** An autofitText made in code, whose text is never larger than the given size in pixels. */
public class autofitText2 extends autofitText {

	public autofitText2(Context context, int maxTextSize) {
		super(context);
		this.maxTextSize = maxTextSize;
		setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
	}
}
