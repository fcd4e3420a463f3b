/*
 * Lets the user pick a sound level (off, low or high), switch text on or off, and choose a font
 * from a spinner; each choice is saved to shared preferences through Utils, and text and font are
 * also pushed into static fields (Title.text, font, Title.title_start). onCreate sizes the rows
 * from the device width, builds the views, restores the saved states, then wires listeners. All
 * button taps go to one onClick, which picks the action by comparing view tags.
 */
package com.valnevan.cyvania;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvania.utils.Constants;
import com.cyvania.utils.Utils;
import com.cyvania.utils.autofitText2;

public class DashBoardDialog extends Activity implements View.OnClickListener {

	private autofitText2 soundOff, soundLow, soundHigh;
	public autofitText2 textswitch, ts1, ts2;
	private String[] teacherList;
	private FontAdopter fontAdapter;
	private Context context;
	public static Typeface font;
	private Spinner fontSpinner;
	int Width, Height;
	public static boolean isRussianLanguage = true;
	int clanguageid, fontratio;
	LinearLayout.LayoutParams layout1;
	LinearLayout.LayoutParams layout2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dashboard_dialog);
		context = this;
		// Utils.CalculateDeviceDimensions must run before the next lines, which read
		// Constants.DEVICE_WIDTH.
		super.onCreate(savedInstanceState);
		Utils.CalculateDeviceDimensions(getWindowManager());
		// Both sides are half the device width, and fontratio is one percent of it. For a width of
		// 1080: Width = Height = 540 and fontratio = 10, so each row below is 540 by 108 and each
		// button gets 10 px margins.
		Height = (int) ((Constants.DEVICE_WIDTH) * 0.5f);
		Width = (int) ((Constants.DEVICE_WIDTH) * 0.5f);
		fontratio = (int) (Constants.DEVICE_WIDTH * 0.01);

		getWindow().setBackgroundDrawableResource(
				R.drawable.container_dropshadow);
		// Views must exist before soundsicons and ClickListeners touch them, so InitializeViews
		// runs first.
		InitializeViews();
		fontSpinner();
		soundsicons();
		ClickListeners();
	}

	/**
	 * Initializing the views and sub views
	 * */
	void InitializeViews() {
		LinearLayout ll3 = findViewById(R.id.ll3);
		LinearLayout ll4 = findViewById(R.id.ll4);
		LinearLayout ll5 = findViewById(R.id.ll5);
		ll3.setLayoutParams(new LayoutParams(Width, Height / 5));
		ll4.setLayoutParams(new LayoutParams(Width, Height / 5));
		ll5.setLayoutParams(new LayoutParams(Width, Height / 5));

		row3 = findViewById(R.id.row3);
		row4 = findViewById(R.id.row4);
		row5 = findViewById(R.id.row5);

		// The three sound buttons share one LayoutParams with weight 1 and zero width, so they
		// split row3 into equal thirds.
		soundOff = new autofitText2(this, fontratio * 5);
		soundLow = new autofitText2(this, fontratio * 5);
		soundHigh = new autofitText2(this, fontratio * 5);
		LayoutParams parms = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		parms.setMargins(fontratio, fontratio, fontratio, fontratio);
		parms.weight = 1;
		parms.gravity = Gravity.CENTER;
		soundOff.setLayoutParams(parms);
		soundLow.setLayoutParams(parms);
		soundHigh.setLayoutParams(parms);
		soundOff.setGravity(Gravity.CENTER);
		soundHigh.setGravity(Gravity.CENTER);
		soundLow.setGravity(Gravity.CENTER);

		// onClick identifies a button only by these tags, so every view given this listener needs
		// a distinct tag.
		soundOff.setTag("sound_off");
		soundHigh.setTag("sound_high");
		soundLow.setTag("sound_low");

		row3.addView(soundOff);
		row3.addView(soundLow);
		row3.addView(soundHigh);

		textswitch = new autofitText2(this, fontratio * 5);
		ts1 = new autofitText2(this, fontratio * 5);
		ts2 = new autofitText2(this, fontratio * 5);

		LayoutParams parms1 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		parms1.setMargins(fontratio, fontratio, fontratio, fontratio);
		parms1.weight = 1;
		parms1.gravity = Gravity.CENTER;
		textswitch.setLayoutParams(parms1);
		textswitch.setTag("textswitch");
		textswitch.setGravity(Gravity.CENTER);
		ts1.setLayoutParams(parms1);
		ts2.setLayoutParams(parms1);
		textswitch.setLayoutParams(parms1);
		ts1.setGravity(Gravity.CENTER);
		ts2.setGravity(Gravity.CENTER);

		row4.addView(textswitch);
		row4.addView(ts1);
		row4.addView(ts2);

		// Shows ON when IS_TEXT_OFF reads false, else OFF. The value read is written straight
		// back, so the preference holds an explicit entry afterwards, and Title.text is always the
		// inverse of IS_TEXT_OFF.
		if (!Utils.getBooleanFromSharedPref(context, Constants.IS_TEXT_OFF)) {
			textswitch.setText(" " + getResources().getString(R.string.on)
					+ " ");
			textswitch.setTextColor(Color.WHITE);
			textswitch.setBackgroundResource(R.drawable.green_button);
			Title.text = true;
			Utils.saveToSharedPref(context, Constants.IS_TEXT_OFF, false);

		} else {
			textswitch.setText(" " + getResources().getString(R.string.off)
					+ " ");
			textswitch.setTextColor(Color.BLACK);
			textswitch.setBackgroundResource(R.drawable.gray_button);
			Title.text = false;
			Utils.saveToSharedPref(context, Constants.IS_TEXT_OFF, true);
		}
		// equals is called on the constant, so a missing preference (null) does not throw. Any
		// value other than SOUND_HIGH or SOUND_LOW, including none, falls through to soundIsOFF,
		// which also stores SOUND_OFF.
		if (Constants.SOUND_HIGH.equals(Utils.getFromSharedPref(this, Constants.SOUND_SETTINGS))) {
			soundIsHigh();
		} else {
			if (Constants.SOUND_LOW.equals(Utils.getFromSharedPref(this, Constants.SOUND_SETTINGS))) {
				soundIsLow();
			} else {
				soundIsOFF();
			}
		}

	}

	/**
	 * Filled in InitializeViews. Only row3 and row4 receive children; row5 is looked up but left
	 * as is.
	 */
	LinearLayout row3, row4, row5;

	/** Custom FontAdopter Class **/
	public class FontAdopter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;

		public FontAdopter(Context context, int textViewResourceId) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return Title.fontList.length;
		}

		@Override
		public String getItem(int i) {
			return Title.fontList[i];
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		/**
		 * Shared by closed and drop-down views. A recycled convertView reuses the ViewHolder
		 * stored in its tag; only a new view is inflated. The text size is overridden only when
		 * R.bool.is_large_device is true.
		 */
		private View getCustomView(int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.spinner_font, parent, false);
				holder.fontName = convertView
						.findViewById(R.id.spinner_font_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.fontName.setText(Title.fontName[position]);
			if (context.getResources().getBoolean(R.bool.is_large_device)) {
				holder.fontName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
						.getDimension(R.dimen.spinner_text_size));
			}
			return convertView;
		}

		public class ViewHolder {
			TextView fontName;
		}
	}

	/** Sets up the font spinner and restores the saved font selection **/
	public void fontSpinner() {
		fontSpinner = findViewById(R.id.font_spinner);
		fontAdapter = new FontAdopter(context, R.layout.spinner_font);
		fontSpinner.setAdapter(fontAdapter);
		// The saved font name is compared with each entry. A match selects that row and loads its
		// typeface into the static font. With no saved name, or no match, nothing is selected
		// here.
		for (int i = 0; i < Title.fontName.length; i++) {
			if (Utils.getFromSharedPref(this, Constants.FONT_OTHER) == null) {
				continue;
			}
			if (Utils.getFromSharedPref(this, Constants.FONT_OTHER).equals(
					Title.fontName[i])) {
				fontSpinner.setSelection(i);
				font = Typeface.createFromAsset(getAssets(), Title.fontList[i]);
			}

		}
		// Attached after the saved selection is restored. Each selection loads the typeface, saves
		// its name, and applies it to Title.title_start, which must already exist.
		fontSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) {
				font = Typeface.createFromAsset(getAssets(),
						Title.fontList[position]);
				Utils.saveToSharedPref(context, Constants.FONT_OTHER,
						Title.fontName[position]);
				Title.title_start.setTypeface(font);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	public void soundsicons() {
		// The speaker strings below are drawn in this icon font asset.
		Typeface face = Typeface.createFromAsset(getAssets(), "Icomoon.ttf");
		soundOff.setTypeface(face);
		soundLow.setTypeface(face);
		soundHigh.setTypeface(face);
		soundHigh.setText(R.string.speaker_high);
		soundLow.setText(R.string.speaker_low);
		soundOff.setText(R.string.speaker_off);
	}

	public void ClickListeners() {
		soundLow.setOnClickListener(this);
		soundHigh.setOnClickListener(this);
		soundOff.setOnClickListener(this);

		textswitch.setOnClickListener(this);
	}

	/**
	 * The three sound setters each make exactly one button green and the other two gray, then
	 * persist the matching SOUND_* constant.
	 */
	private void soundIsOFF() {

		soundHigh.setBackgroundResource(R.drawable.gray_button);
		soundLow.setBackgroundResource(R.drawable.gray_button);
		soundOff.setBackgroundResource(R.drawable.green_button);
		Utils.saveToSharedPref(context, Constants.SOUND_SETTINGS,
				Constants.SOUND_OFF);

	}

	private void soundIsHigh() {
		soundHigh.setBackgroundResource(R.drawable.green_button);
		soundLow.setBackgroundResource(R.drawable.gray_button);
		soundOff.setBackgroundResource(R.drawable.gray_button);
		Utils.saveToSharedPref(context, Constants.SOUND_SETTINGS,
				Constants.SOUND_HIGH);

	}

	private void soundIsLow() {
		soundHigh.setBackgroundResource(R.drawable.gray_button);
		soundLow.setBackgroundResource(R.drawable.green_button);
		soundOff.setBackgroundResource(R.drawable.gray_button);
		Utils.saveToSharedPref(context, Constants.SOUND_SETTINGS,
				Constants.SOUND_LOW);

	}

	/**
	 * Flips Title.text and updates label, colors and IS_TEXT_OFF to match, using the same on/off
	 * display as InitializeViews.
	 */
	public void settext() {
		if (Title.text == true) {
			Title.text = false;
			textswitch.setText(" " + getResources().getString(R.string.off)
					+ " ");
			textswitch.setTextColor(Color.BLACK);
			textswitch.setBackgroundResource(R.drawable.gray_button);
			Utils.saveToSharedPref(context, Constants.IS_TEXT_OFF, true);
		} else {
			Title.text = true;
			textswitch.setText(" " + getResources().getString(R.string.on)
					+ " ");
			textswitch.setTextColor(Color.WHITE);
			textswitch.setBackgroundResource(R.drawable.green_button);
			Utils.saveToSharedPref(context, Constants.IS_TEXT_OFF, false);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** On Click listener for all views **/
	@Override
	public void onClick(View view) {
		// Only the four tagged views registered in ClickListeners reach here. A tag matching none
		// of them does nothing.
		String buttonName = view.getTag().toString();
		if (buttonName.equals(soundHigh.getTag())) {
			soundIsHigh();
		} else if (buttonName.equals(soundLow.getTag())) {
			soundIsLow();
		} else if (buttonName.equals(soundOff.getTag())) {
			soundIsOFF();
		} else if (buttonName.equals(textswitch.getTag())) {
			settext();
		}
	}

}
