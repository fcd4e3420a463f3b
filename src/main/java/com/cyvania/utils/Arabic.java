package com.cyvania.utils;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/** Joins Arabic letters into their presentation forms for display. */
public class Arabic {

	public static String Convert(String text) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.TEXT_DIRECTION_LOGICAL)
					.shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}
}
