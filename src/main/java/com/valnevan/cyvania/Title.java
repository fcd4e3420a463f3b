/*
 * Runs the title menu. It lays out the buttons, restores saved settings, counts launches, fetches
 * ad timings, listens for app-wide events and asks for ad consent. onCreate calls these steps in a
 * set order. Layout must run before InitStates, because InitStates writes to the title_start view
 * that Layout looks up, and Layout sizes everything from the static screen height that
 * SplashScreen stored. Clicks are routed through onClick, and some of them are gated by a captcha.
 * BillingManager reports purchases back through the listener methods, which can hide the buy
 * button. onDestroy releases the billing connection and the event subscriptions that onCreate set
 * up.
 */
package com.valnevan.cyvania;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cyvania.utils.AdTimer;
import com.cyvania.utils.Constants;
import com.cyvania.utils.MyHttpClient;
import com.cyvania.utils.Network;
import com.cyvania.utils.Utils;
import com.cyvania.utils.autofitText;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.valnevan.billing.BillingManager;
import com.valnevan.dialogs.SettingsDialog;
import com.valnevan.models.AdsTimeModel;
import com.galvivia.captchadialog.CaptchaDialog;
import com.alvilix.moreapps.MoreApps;
import com.alvilix.moreapps.events.RxBus;
import com.alvilix.moreapps.events.RxEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class Title extends AppCompatActivity implements View.OnClickListener, BillingManager.BillingUpdatesListener {

	/**
	 * Static flag read from the IS_TEXT_OFF preference in InitStates, so it holds that
	 * preference's value as the flag.
	 */
	public static Boolean text = true;
	/**
	 * fontName and fontList are parallel arrays: the display name at index i matches the asset
	 * file at index i, and InitStates relies on this pairing.
	 */
	public static String[] fontName;
	public static String[] fontList;
	/**
	 * Static flag set just before Shapes is launched. It tells the start and auto-play buttons
	 * apart, since both open the same screen.
	 */
	public static Boolean isAutoPlayEnabled ;

	static autofitText title_start;

	LinearLayout buttons;
	LinearLayout leftPane;
	LinearLayout rightPane;
	// Main app caption
	ImageView title_caption;

	// Settings button
	ImageView title_settings;

	ImageView title_moreapps;

	// Auto Play button
	ImageView title_autoplay;


	ImageView title_buy;

	// Counts the number of times application is launched
	public static int LuanchCount = 0;

	/**
	 * One percent of the screen height (or width), in pixels. All margins and padding in Layout
	 * are multiples of h_ratio.
	 */
	int h_ratio;
	int w_ratio;

	private ConsentInformation consentInformation;

	private BillingManager billingManager;

	private CompositeDisposable disposables;

	List<AdsTimeModel> list = new ArrayList<>();
	/**
	 * Sticky: once any update reports the unlock product this stays true, so later updates without
	 * it do not bring the buy button back.
	 */
	private boolean isPurchased = false;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Bars are hidden before the content view is set, so the layout is drawn full-screen from
		// the start.
		hideSystemBars();
		setContentView(R.layout.title);
		// Created before Layout so purchase callbacks have a listener; this activity is passed as
		// that listener.
		billingManager = new BillingManager(this,this);
		disposables = new CompositeDisposable();
		//Layout all the components
		Layout();

		//Initialize all the states
		InitStates();

		getAdTimer();

		listenEvents();

		initConsent();
	}

	/**
	 * Hides the status and navigation bars; a swipe shows them briefly. If no insets controller is
	 * available, the bars are left as they are.
	 */
	private void hideSystemBars() {
		WindowInsetsControllerCompat windowInsetsController =
				ViewCompat.getWindowInsetsController(getWindow().getDecorView());
		if (windowInsetsController == null) {
			return;
		}
		windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
		windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
	}

	private void initConsent() {

		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();

		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		// The update callback is asynchronous. A form is loaded only when one is available, and
		// errors are dropped, so the screen keeps working without consent info.
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				() -> {
					// If a consent form is available, load it.
					if (consentInformation.isConsentFormAvailable()){

						loadForm();
					}
				},
				requestConsentError -> {
					// Errors are ignored.
				});
	}

	public void loadForm(){
		UserMessagingPlatform.loadConsentForm(
				this,
				new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
					@Override
					public void onConsentFormLoadSuccess(ConsentForm consentForm) {
						if (consentInformation.getConsentStatus()== ConsentInformation.ConsentStatus.REQUIRED){
							// The form is shown only while consent is still REQUIRED. After it is
							// dismissed, loadForm runs again and re-checks the status, so the form
							// keeps coming back until the status changes.
							consentForm.show(Title.this, formError -> {
								if (consentInformation.getConsentStatus()== ConsentInformation.ConsentStatus.OBTAINED){
									// App can start requesting ads.
								}

								// Handle dismissal by reloading form.
								loadForm();
							});
						}


					}
				},
				formError -> {
					// Errors are ignored.
				}
		);
	}

	private void analayticsEvent(String name){
		Bundle bundle = new Bundle();
		bundle.putString("app_name", name);
	}

	private void purchaseEvent(String name){
		Bundle bundle = new Bundle();
		bundle.putString("purchase_details", name);
	}

	private void listenEvents() {
		// Each subscription is added to disposables so onDestroy can dispose of all of them at
		// once. The two subscriptions listen on different RxBus instances.
		Disposable disposable = RxBus.INSTANCE.listen(RxEvent.AppClickEvent.class).subscribe(clickEvent -> analayticsEvent(clickEvent.getName()));
		disposables.add(disposable);

		Disposable disposable2 = com.valnevan.events.RxBus.INSTANCE.listen(com.valnevan.events.RxEvent.AppPurchaseEvent.class).subscribe(purchaseEvent -> {
			purchaseEvent(purchaseEvent.getName());
		});
		disposables.add(disposable2);
	}

	void Layout()
	{
		// Truncated to an int, so on a 1080-pixel-high screen h_ratio is 10, and the button
		// margins below become 80, 150, 80 and 80 pixels.
		h_ratio = (int) (SplashScreen.Height * 0.01);
		w_ratio = (int) (SplashScreen.Width * 0.01);


		/* Fetch the reference of all interface components */

		buttons = findViewById(R.id.buttons);
		leftPane = findViewById(R.id.left_pane);
		rightPane = findViewById(R.id.right_pane);


		title_caption = findViewById(R.id.title_caption);

		title_start = findViewById(R.id.start);

		title_autoplay = findViewById(R.id.autoplay);

		title_settings = findViewById(R.id.settings);

		title_moreapps = findViewById(R.id.moreapps);
		title_buy = findViewById(R.id.buyButton);


		/* Resize and place the caption image */

		title_caption.setImageDrawable(Utils.ResizeImage(getResources(), R.drawable.ar_sfk_title_caption, 40));

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		// Inset the button area from the screen edges, with a larger top margin that leaves room
		// for the caption above.
		frameParams.setMargins(8*h_ratio, 15*h_ratio,8*h_ratio,8*h_ratio);
		buttons.setLayoutParams(frameParams);

		frameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		frameParams.gravity = Gravity.CENTER|Gravity.CENTER_HORIZONTAL;
		frameParams.setMargins(0, 0, 0, 15*h_ratio);

		title_caption.setLayoutParams(frameParams);


		/* Initialize Autoplay button */
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// With a width of 0 and weight 1, the auto-play and start buttons share the free width of
		// their row equally.
		linearParams.weight = 1;
		linearParams.setMargins(3*h_ratio,4*h_ratio,0,3*h_ratio);
		title_autoplay.setLayoutParams(linearParams);


		/* Initialize Start button */
		linearParams = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.MATCH_PARENT);

		linearParams.weight = 1;
		linearParams.setMargins(8*h_ratio,8*h_ratio,0,5*h_ratio);
		title_start.setLayoutParams(linearParams);

		// Setting the click listener here, before InitStates, means every button is live as soon
		// as onCreate returns.
		title_start.setPadding(2*h_ratio, h_ratio, 2*h_ratio, h_ratio);
		title_start.setOnClickListener(this);

		title_settings.setOnClickListener(this);
		title_autoplay.setOnClickListener(this);
		title_moreapps.setOnClickListener(this);
		title_buy.setOnClickListener(this);


	}

	/* Method to initialize all the states */
	void InitStates()
	{
		// Fetch the names and font files list in the directory
		fontName = getResources().getStringArray(R.array.font_name);
		// If no font name is stored, the default name is saved and Sassoon_primary.ttf is loaded.
		// Otherwise the stored name is looked up in fontName and the file at the same index is
		// loaded. If the stored name matches no entry, the typeface is left unchanged.
		fontList = getResources().getStringArray(R.array.fontfiles_name);

		/* If the font is not set in default application setting (Settings) then it is by default set to Kindergarten.*/
		if(Utils.getFromSharedPref(this, Constants.FONT_OTHER)== null)
		{
			Utils.saveToSharedPref(this,Constants.FONT_OTHER,"Kindergarten");

			DashBoardDialog.font = Typeface.createFromAsset(getAssets(), "Sassoon_primary.ttf");
			title_start.setTypeface(DashBoardDialog.font);
		}
		/* Set the selected font to the stored in default application settings */
		else
		{
			for(int i=0;i<fontName.length;i++)
			{
				// The stored value is read from preferences again on each pass of the loop, and it
				// is re-checked for null, although the else branch already implies it is not null.
				if((Utils.getFromSharedPref(this, Constants.FONT_OTHER)!=null) && (Utils.getFromSharedPref(this, Constants.FONT_OTHER).equals(fontName[i])))
				{
					DashBoardDialog.font = Typeface.createFromAsset(getAssets(), fontList[i]);
					title_start.setTypeface(DashBoardDialog.font);
				}
			}
		}

		// Gives the sound setting a default of SOUND_LOW only on first use, so a saved choice is
		// never overwritten.
		if(Utils.getFromSharedPref(this, Constants.SOUND_SETTINGS)==null){
			Utils.saveToSharedPref(this, Constants.SOUND_SETTINGS, Constants.SOUND_LOW);
		}

		/* Initialize the text state */
		text = Utils.getBooleanFromSharedPref(this, Constants.IS_TEXT_OFF);

		/* Initialize launch count state */
		if(Utils.getIntFromSharedPref(this, Constants.Launch_Count) == 0){
			// A stored count of 0 means the app has not been launched before, so the count is
			// started at 1.
			LuanchCount = Utils.saveIntToSharedPref(this, Constants.Launch_Count, 1);
		}else{
			LuanchCount = Utils.getIntFromSharedPref(this, Constants.Launch_Count);
		}

		/* Show the rate dialog on the tenth launch, otherwise increment the launch count */
		if (LuanchCount == 10) {
			// On the tenth launch the rate dialog is shown and the count is not incremented. On
			// every other launch the stored count goes up by one.
			RateAppCustomDialogue rateApp = new RateAppCustomDialogue(Title.this);
			rateApp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			rateApp.show();

		} else {
			Utils.saveIntToSharedPref(this, Constants.Launch_Count,Utils.getIntFromSharedPref(this, Constants.Launch_Count) + 1);
		}

		title_start.setText(getResources().getString(R.string.title_text));


	}


	// Method to open the alert box - for showing in-app alert dialogue.
	void ShowInAppdialog() {

		// The dialog cannot be dismissed by tapping outside or pressing back, so the user must
		// choose one of the two buttons. The purchase screen opens only after the captcha is
		// matched.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				Title.this, R.style.AlertDialogTheme));
		builder.setTitle(getResources().getString(R.string.InAppAlert_title1));
		builder.setMessage(getResources().getString(R.string.InAppAlert_message))
				.setCancelable(false)

				.setPositiveButton(getResources().getString(R.string.InAppAlert_PostiveButton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// call for captcha dialogue
								new CaptchaDialog(Title.this, new CaptchaDialog.CapchaDialogInterface() {
									@Override
									public void captchaMatched(boolean matched) {
										if (!matched) {
											return;
										}
										Intent inapp_purchase = new Intent(Title.this, InApp.class);
										startActivity(inapp_purchase);
									}
								}).show();

							}
						})
				.setNegativeButton(getResources().getString(R.string.InAppAlert_NegativeButton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.create();
		builder.show();

	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id because a single listener handles all five of them.
		int id = v.getId();
		if (id == R.id.start) {
			// The start and auto-play branches differ only in the value they give
			// isAutoPlayEnabled before launching Shapes.
			isAutoPlayEnabled = false;
			Intent Shapes_Lang = new Intent(Title.this,
					Shapes.class);
			startActivity(Shapes_Lang);

		} else if (id == R.id.autoplay) {
			isAutoPlayEnabled = true;
			Intent Shapes_Lang = new Intent(Title.this, Shapes.class);
			startActivity(Shapes_Lang);

		} else if (id == R.id.settings) {
			SettingsDialog.Companion.show(this);

		} else if (id == R.id.buyButton) {
			ShowInAppdialog();

		} else if (id == R.id.moreapps) {

			// call for captcha dialogue
			new CaptchaDialog(Title.this, new CaptchaDialog.CapchaDialogInterface() {
				@Override
				public void captchaMatched(boolean matched) {
					if (!matched) {
						return;
					}

					Intent intent = new Intent(Title.this, MoreApps.class);
					// Restricting the intent to this app's package makes sure it resolves to the
					// MoreApps activity bundled with the app. The langCode extra passes "ar" to
					// it.
					intent.setPackage(getPackageName());
					intent.putExtra("langCode", "ar");
					startActivity(intent);
				}
			}).show();

		}
	}


	@Override
	public void onBillingClientSetupFinished() {

	}

	@Override
	public void onConsumeFinished(String token, int result) {

	}

	@Override
	public void onPurchasesUpdated(List<? extends Purchase> purchases) {
		// Checks every purchase for the unlock product id. INVISIBLE hides the buy button but
		// keeps its space, so the layout does not shift.
		for (Purchase purchase : purchases) {
			if (purchase.getProducts().contains("com.valnevan.cyvania.unlock")) {
				isPurchased = true;
			}
		}
		if (isPurchased) {
			title_buy.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onProductsUpdated(List<ProductDetails> productDetailsList) {

	}



	private void getAdTimer() {


			// The request is made only when the network is available. Failures are ignored, and a
			// parsing error is printed, so the ad timer keeps whatever timings it had before.
			if (Network.INSTANCE.isAvailable(this)) {

				RequestParams params = new RequestParams();

				MyHttpClient.get(this, getString(R.string.ads_timer_url), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					try {
						list = AdsTimeModel.Companion.parseJson(new String(response));
						// Only the first parsed entry is applied, and an empty list applies
						// nothing.
						if (list.size() > 0) {
							doAction(list.get(0));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Billing is closed and the subscriptions are disposed before super.onDestroy, so no
		// callback reaches this activity once it is gone.
		billingManager.terminateBillingConnection();
		disposables.dispose();
		super.onDestroy();
	}

	private void doAction(AdsTimeModel adTimer) {
		try {
			// Copies the three interstitial delays from the server model into AdTimer: the failure
			// delay, the delay before the first ad and the delay between later ads.
			AdTimer timer = new AdTimer(this);

			timer.setFailTime(adTimer.getInterstitialFailedDelay());
			timer.setInitialTime(adTimer.getInterstitialFirstAdDelay());
			timer.setSecondaryTime(adTimer.getInterstitialAdDelay());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
