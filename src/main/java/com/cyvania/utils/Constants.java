package com.cyvania.utils;

/**
 * Screen size measured by Utils.CalculateDeviceDimensions, and the keys and values of the
 * settings kept in shared preferences.
 */
public class Constants {
	public static int DEVICE_WIDTH;
	public static int DEVICE_HEIGHT;

	public static final String FONT_OTHER = "font_other";
	public static final String SOUND_SETTINGS = "sound_settings";
	public static final String IS_TEXT_OFF = "is_text_off";
	public static final String Launch_Count = "launch_count";

	public static final String SOUND_OFF = "off";
	public static final String SOUND_LOW = "low";
	public static final String SOUND_HIGH = "high";
}
