/*
 * Shows a transparent strip at the bottom of the screen, Shapes.h pixels tall, holding a home
 * button and a horizontally scrolling row of shape thumbnails. Tapping a thumbnail stores its
 * index in Shapes.indexcount and closes the strip. Home sets Shapes.IsHomePressed and finishes.
 * When Title.isAutoPlayEnabled is set, no thumbnails are added. Open and close use slide-up and
 * slide-down transitions.
 */
package com.valnevan.cyvania;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvania.utils.DataDictionaries;

public class ScrollPanel extends Activity {

	HorizontalScrollView scrollview;
	Shapes shape;
	Boolean onclickup = false;
	Boolean animationup = false;
	private String THUMB_ = "thumb_";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.panel);
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, Shapes.h);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		scrollview = findViewById(R.id.panelContent);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		shape = new Shapes();
		panel();
	}

	public void setPanelShapeContainerVisibility(int visibility) {
		scrollview.setVisibility(visibility);
	}

	public void panel() {

		LinearLayout ll4 = new LinearLayout(this);
		ll4.setOrientation(LinearLayout.HORIZONTAL);
		// The home view and every thumbnail share this one params object, filling the strip's
		// height at their natural width.
		LinearLayout.LayoutParams lparms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		scrollview.addView(ll4, 0);
		ImageView home = findViewById(R.id.home);
		home.setImageDrawable(getResources().getDrawable(R.drawable.mixed_home));
		home.setLayoutParams(lparms);
		home.setPadding(5, 0, 8, 0);
		home.setAdjustViewBounds(true);
		// In autoplay the container is only made visible; the loop below is skipped, so no
		// thumbnails appear.
		if (Title.isAutoPlayEnabled) {
			setPanelShapeContainerVisibility(View.VISIBLE);
		}
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Shapes.IsHomePressed = true;
				finish();
				overridePendingTransition(R.anim.slide_in_down,
						R.anim.slide_out_down);
			}
		});
		if (!Title.isAutoPlayEnabled) {
			// One thumbnail per entry of Shapes.shapesArray, taken from
			// DataDictionaries.thumbsBitmaps, which must be at least as long. Each ImageView id is
			// its index, so the tap handler reads the index back from getId.
			for (int i = 0; i < Shapes.shapesArray.length; i++) {
				ImageView image = new ImageView(this);
				image.setLayoutParams(lparms);
				image.setAdjustViewBounds(true);
				image.setPadding(8, 0, 8, 0);
				image.setId(i);
				image.setImageBitmap(DataDictionaries.thumbsBitmaps[i]);
				// Inserting at position 0 reverses the order. With three shapes the row reads 2,
				// 1, 0, so shape 0 is at the right end.
				ll4.addView(image, 0);

				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Shapes.indexcount = view.getId();
						onBackPressed();
					}
				});
			}
		}
		// The scroll is delayed 100 ms so the row has been laid out and has a width. Scrolling
		// fully right then shows shape 0 first.
		scrollview.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollview.fullScroll(View.FOCUS_RIGHT);
			}
		}, 100);
	}

	/**
	 * The slide-down transition is applied on every exit, including thumbnail taps, which route
	 * through here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	/**
	 * Each return to the foreground replays the slide-up entry animation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}

}
