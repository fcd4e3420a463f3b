/*
 * Shows a splash image, records the screen size and loads shared data in the background before
 * opening the Title screen. onCreate has Utils compute the device dimensions and copies them into
 * the static Height and Width, which Title reads later to size its layout. It then starts
 * LoadDataDictionaries. That task builds and fills a DataDictionaries off the main thread, and
 * when it finishes it waits one second, starts Title and closes this screen.
 */
package com.valnevan.cyvania;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.cyvania.utils.Constants;
import com.cyvania.utils.DataDictionaries;
import com.cyvania.utils.Utils;

public class SplashScreen extends Activity{
	public static int Height ;
	public static int Width ;
	
	ImageView splashImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideSystemBars();
		setContentView(R.layout.splashscreen);
		
		// This must run before Height and Width are read, because the two lines below copy the
		// values it leaves in Constants.
		Utils.CalculateDeviceDimensions(getWindowManager());
		
		Height = Constants.DEVICE_HEIGHT;
		
		Width = Constants.DEVICE_WIDTH;
		
		// The splash image takes half the screen in each direction, centred. For example, a
		// 1920x1080 screen gives a 960x540 image.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Width/2, Height/2);
		lp.gravity = Gravity.CENTER;
		
		splashImage = findViewById(R.id.splashImage);
		
		splashImage.setLayoutParams(lp);
		
		new LoadDataDictionaries().execute();
		
	}

	private void hideSystemBars() {
		WindowInsetsControllerCompat windowInsetsController =
				ViewCompat.getWindowInsetsController(getWindow().getDecorView());
		if (windowInsetsController == null) {
			return;
		}
		windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
		windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
	}

	private class LoadDataDictionaries extends AsyncTask<String, String, DataDictionaries>
	{


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DataDictionaries doInBackground(String... params) {

			// Create new instance of DataDictionaries. DataDictionaries is used to
			// load images and the dictionary in the background before we
			// invoke the actual activity.

			DataDictionaries dataDictionaries = new DataDictionaries(SplashScreen.this);
			dataDictionaries.LoadImages();
			dataDictionaries.InitializeDictionary();

			return dataDictionaries;
		}

		@Override
		protected void onPostExecute(DataDictionaries result) {
			// The one-second delay keeps the splash visible even when loading finishes at once.
			// The guard inside the Runnable stops a stale task from opening Title.
			new Handler().postDelayed(
					new Runnable() {
						public void run() {

							// A splash that was left or recreated meanwhile opens nothing.
							if (SplashScreen.this.isFinishing() || SplashScreen.this.isDestroyed()) return;
							// Start Actual Activity
							Intent strIntent = new Intent(SplashScreen.this, Title.class);
							SplashScreen.this.startActivity(strIntent);

							SplashScreen.this.finish();
						}
					},
					1000
			);
		}
	}
}
