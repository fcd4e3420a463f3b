/*
 * Reads the lesson assets named by R.array.shapes_array into static fields that the app reads
 * without an instance. The constructor only captures the asset manager and the names. LoadImages
 * fills the image and thumbnail arrays, and InitializeDictionary fills the words, the clips and
 * Shape_title, so each must run before the getters it feeds are used. Both build into locals and
 * publish only after every entry has loaded, so a missing asset throws IllegalStateException and
 * leaves the earlier values in place. Index i of every array matches names[i].
 */
package com.cyvania.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valnevan.cyvania.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The lesson data: for each item of R.array.shapes_array, its image and thumbnail
 * (assets/shapes/NAME.png), its word (assets/shapes/words.properties) and its clip
 * (assets/shapes/NAME.wav).
 */
public class DataDictionaries {

	private static final String DIR = "shapes/";
	private static final int THUMB_HEIGHT = 96;

	public static Bitmap[] shapesBitmaps;
	public static Bitmap[] thumbsBitmaps;
	public static String[] Shape_title;
	private static Properties words = new Properties();
	private static byte[][] sounds;

	private final AssetManager assets;
	private final String[] names;

	public DataDictionaries(Context context) {
		assets = context.getAssets();
		names = context.getResources().getStringArray(R.array.shapes_array);
	}

	public void LoadImages() {
		Bitmap[] images = new Bitmap[names.length];
		Bitmap[] thumbs = new Bitmap[names.length];
		for (int i = 0; i < names.length; i++) {
			try (InputStream in = assets.open(DIR + names[i] + ".png")) {
				images[i] = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				throw new IllegalStateException("Missing image of " + names[i], e);
			}
			// Thumbnails keep the aspect ratio at 96 px high: a 400 x 200 image gives 400 * 96 /
			// 200 = 192 px wide, and max(1, ...) keeps a very tall image from reaching zero width.
			int width = Math.max(1, images[i].getWidth() * THUMB_HEIGHT / images[i].getHeight());
			thumbs[i] = Bitmap.createScaledBitmap(images[i], width, THUMB_HEIGHT, true);
		}
		shapesBitmaps = images;
		thumbsBitmaps = thumbs;
	}

	public void InitializeDictionary() {
		Properties loaded = new Properties();
		byte[][] clips = new byte[names.length][];
		try (Reader reader = new InputStreamReader(assets.open(DIR + "words.properties"), StandardCharsets.UTF_8)) {
			loaded.load(reader);
			for (int i = 0; i < names.length; i++) {
				clips[i] = read(assets.open(DIR + names[i] + ".wav"));
			}
		} catch (IOException e) {
			throw new IllegalStateException("Missing lesson data", e);
		}
		words = loaded;
		sounds = clips;
		Shape_title = names.clone();
	}

	/** The word of the entry named by the key. */
	public static String getString(String key) {
		return words.getProperty(key);
	}

	public static byte[] getSoundByteArray(int index) {
		return sounds[index];
	}

	private static byte[] read(InputStream in) throws IOException {
		// Closes the stream it is given, so the stream opened for each clip needs no other close.
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies until read returns -1 at the end of the stream, so the whole clip is held in
			// memory.
			for (int n; (n = input.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
