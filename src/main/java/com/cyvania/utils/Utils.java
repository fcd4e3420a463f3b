/*
 * Static helpers that store the screen size in Constants, scale images against that stored height,
 * and read and write typed values in one private preferences file. ResizeImage depends on
 * CalculateDeviceDimensions having run first; until then DEVICE_HEIGHT is 0 and the height falls
 * back to 1 px.
 */
package com.cyvania.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Utils {

	private static final String PREF_NAME = "cyvania_settings";

	/** Stores the screen's size in pixels in Constants.DEVICE_WIDTH and DEVICE_HEIGHT. */
	public static void CalculateDeviceDimensions(WindowManager windowManager) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		Constants.DEVICE_WIDTH = metrics.widthPixels;
		Constants.DEVICE_HEIGHT = metrics.heightPixels;
	}

	/** The image scaled to the given percent of the screen height, keeping its proportions. */
	public static Drawable ResizeImage(Resources res, int id, int percent) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, id);
		// Example: DEVICE_HEIGHT 480 and percent 25 give 120 px high, so a 200 x 100 bitmap
		// becomes 240 x 120.
		int height = Math.max(1, Constants.DEVICE_HEIGHT * percent / 100);
		int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
		return new BitmapDrawable(res, Bitmap.createScaledBitmap(bitmap, width, height, true));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getFromSharedPref(Context context, String key) {
		// A missing key reads as null here, as false for booleans and as 0 for ints.
		return prefs(context).getString(key, null);
	}

	public static void saveToSharedPref(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static boolean getBooleanFromSharedPref(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void saveToSharedPref(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static int getIntFromSharedPref(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	/** Stores the value and returns it. */
	public static int saveIntToSharedPref(Context context, String key, int value) {
		// apply updates the in-memory preferences at once and writes to disk later, so a read
		// straight after sees the new value.
		prefs(context).edit().putInt(key, value).apply();
		return value;
	}
}
