package com.valnevan.cyvania;

/**
 * 
 * Defines constant fields that contain the name of the application package and
 * the build type (release or debug), as well as the version name and version
 * code for the release apk.
 * 
 * 
 */
public final class BuildConfig {
	public final static boolean DEBUG = false;
	public final static String APPLICATION_ID = "com.valnevan.cyvania";
	public final static String BUILD_TYPE = "release";
	public final static int VERSION_CODE = 13;
	public final static String VERSION_NAME = "1.1.3";
}
