/*
 * Keeps one shared wrapper around the system AudioManager, bound to the application context.
 * getInstance replaces it when called with a different application context. Levels use each
 * stream's own scale, from 0 to getMaxLevel.
 */
package com.cyvania.utils;

import android.content.Context;
import android.media.AudioManager;

/** Reads and sets the volume of an audio stream. */
public class VolumeControl {

	private static VolumeControl instance;
	private final Context context;
	private final AudioManager audioManager;

	private VolumeControl(Context context) {
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static VolumeControl getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new VolumeControl(app);
		}
		return instance;
	}

	public int getMaxLevel(int streamType) {
		return audioManager.getStreamMaxVolume(streamType);
	}

	public float getLevel(int streamType) {
		return audioManager.getStreamVolume(streamType);
	}

	public void setVolumeLevel(int streamType, int level) {
		// Flags of 0 change the level without showing the volume UI or playing a sound.
		audioManager.setStreamVolume(streamType, level, 0);
	}
}
