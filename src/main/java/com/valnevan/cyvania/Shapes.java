/*
 * Shows a series of shape pictures with spoken names, one at a time, indexed by the static
 * indexcount. Swipes or a timed autoplay chain move through the series. takevalues is the hub: it
 * sets the picture and label, hooks tap-to-play listeners, and in autoplay posts the delayed sound
 * and advance tasks. onPause and onResume save and restore the position around the panel activity.
 * Separately, billing results decide whether banner and interstitial ads are loaded, and
 * shouldShowAds, toggled by timers on adHandler, gates when an interstitial may show.
 */
package com.valnevan.cyvania;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cyvania.utils.AdTimer;
import com.cyvania.utils.Arabic;
import com.cyvania.utils.Constants;
import com.cyvania.utils.DataDictionaries;
import com.cyvania.utils.Utils;
import com.cyvania.utils.autofitText;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valnevan.billing.BillingManager;
import com.valnevan.enafa.AdMobHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class Shapes extends Activity implements SimpleGestureFilter.SimpleGestureListener, BillingManager.BillingUpdatesListener{


    /**
     * Supplies the initial, fail and secondary ad delays in seconds; every use multiplies by 1000L
     * to get the milliseconds postDelayed expects.
     */
    private AdTimer adTimer;
    private Handler adHandler = new Handler();

    @Override
    protected void onStop() {
        // Drops every pending ad timer posted through scheduleAdTimer; nothing in this class posts
        // them again when the activity returns.
        adHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    //Views
    ImageView im;
    LinearLayout ContentArea;
    public ImageButton panel;
    public TextView panelanim;
    autofitText tv;
    ViewFlipper viewFlipper;

    //Animations
    Animation animFlipInForeward,animFlipOutForeward,animFlipInBackward,animFlipOutBackward;
    ImageButton pflower;
    ObjectAnimator FlowerToPositive, flowerToNegative;


    AdView banner;
    Runnable AdsRunner;
    Handler AdsHandler;
    int handletime;
    public Handler handlertime;
    public MediaPlayer mp, songmp;
    public Handler handlerloop, soundhandler;
    public Runnable valuesrunable;
    public Runnable looprunner, soundrunable;
    int soundloadtime;
    public static String packname;
    private SimpleGestureFilter detector;
    public static int h;
    public static String[] shapesArray;
    /**
     * Set when the panel handle opens ScrollPanel; onPause then keeps the song playing, and
     * onResume plays the hide animation and flips toward the new index.
     */
    public Boolean thumbnailActivityStart = false;
    /**
     * Index saved on the first onPause; onResume compares indexcount with it to choose the flip
     * direction or to restore the position.
     */
    public int PausedIndex = 0;
    Boolean animationup = false, onclickup = false;
    /**
     * Current position in shapesArray, read by sound() and the autoplay tasks; being static it
     * outlives an instance until onDestroy resets it to 0.
     */
    public static int indexcount;
    /**
     * Makes onPause act only once until onResume clears it, so repeated pauses don't overwrite
     * PausedIndex.
     */
    Boolean IsPause =false;
    /**
     * When set, the next onResume clears it and finishes the activity.
     */
    public static Boolean IsHomePressed = false;
    float h_ratio;
    public Handler adshHandler;


    private BillingManager billingManager;
    /**
     * Only onPurchasesUpdated sets this and nothing here clears it; while true no ad is loaded or
     * shown from this class.
     */
    private boolean isPurchased = false;

    @Override
    public void onBillingClientSetupFinished() {

    }
    @Override
    public void onPurchasesUpdated(List<? extends Purchase> purchases) {
        // Any purchase listing the unlock product sets the flag; a later purchase without it can't
        // reset it, and an empty list leaves it unchanged.
        for (Purchase purchase : purchases) {
            List<String> skusocTest = purchase.getProducts();
            if (skusocTest.contains("com.valnevan.cyvania.unlock")) {
                isPurchased = true;
            }
        }
        if (!isPurchased) {
            // Ad loading touches views and adHandler, so it is run on the main thread whichever
            // thread delivered this callback.
            runOnUiThread(()->{
                loadBannerAd();
                loadIntersitialAd();
                // Interstitials stay blocked until the initial delay passes; if getInitialTime()
                // returned 30, shouldShowAds would turn true after 30000 ms.
                scheduleAdTimer(adTimer.getInitialTime() * 1000L, () -> shouldShowAds = true);
            });
        }
    }
    private void loadBannerAd() {
        // On close or failure the banner container is hidden and a reload is scheduled after the
        // fail delay; only a successful load fades it back in.
        AdMobHelper.Companion.loadBanner(banner, new AdListener(){
            @Override
            public void onAdClosed() {
                hideBanner(bannerAdView);
                scheduleAdTimer(adTimer.getFailTime() * 1000L, () -> retryBannerAdLoad());
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                hideBanner(bannerAdView);
                scheduleAdTimer(adTimer.getFailTime() * 1000L, () -> retryBannerAdLoad());
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                showBanner(bannerAdView);
                super.onAdLoaded();
            }
        });
    }


    private void retryBannerAdLoad() {
        // The retry reuses the same AdView, requesting a fresh ad into it.
        banner.loadAd(new AdRequest.Builder().build());
    }

    private void initializeAdsTask() {
        // Shows the loaded interstitial, if any. On dismissal ads are blocked for the secondary
        // delay, after which they are re-enabled and a new ad is loaded.
        if(mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                public void onAdDismissedFullScreenContent(){
                    shouldShowAds = false;
                    scheduleAdTimer(adTimer.getSecondaryTime() * 1000L, () -> {
                        shouldShowAds = true;
                        retryAdLoad();
                    });
                    super.onAdDismissedFullScreenContent();
                }
                public void onAdFailedToShowFullScreenContent(AdError adError){
                    // Dropping the reference makes later calls skip showing until a load stores a
                    // new ad.
                    mInterstitialAd=null;
                }
            });
            mInterstitialAd.show(Shapes.this);
        }
    }

    private void retryAdLoad() {
        loadIntersitialAd();
    }

    private void loadIntersitialAd() {
        // A loaded ad is kept for initializeAdsTask. A failure blocks showing and retries after
        // the fail delay, re-enabling shouldShowAds at the same moment.
        AdMobHelper.Companion.loadInterstitial(this,new InterstitialAdLoadCallback() {
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when the interstitial ad fails to load.
                shouldShowAds = false;
                scheduleAdTimer(adTimer.getFailTime() * 1000L, () -> {
                    shouldShowAds = true;
                    retryAdLoad();
                });
                super.onAdFailedToLoad(loadAdError);
            }
            public void onAdLoaded(InterstitialAd loadedInterstitialAd) {
                mInterstitialAd = loadedInterstitialAd;
            }
        });
    }
    private InterstitialAd mInterstitialAd;


    private void scheduleAdTimer(long delay, Runnable task) {
        // All ad timers share adHandler so onStop can cancel them together.
        adHandler.postDelayed(task, delay);
    }


    /**
     * Gate checked together with !isPurchased before each interstitial attempt; false until the
     * initial timer fires.
     */
    private boolean shouldShowAds=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before takevalues sets the first picture. StopMediaPlayer runs before
        // playbackgroundsong so no earlier clip keeps playing. The billing manager reports to this
        // activity, and its purchase callback starts the ads.
        super.onCreate(savedInstanceState);
        hideSystemBars();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.shapes);

        billingManager=new BillingManager(this,this);
        adTimer = new AdTimer(this);

        MobileAds.initialize(this);

        InitializeViews();
        takevalues(indexcount);
        StopMediaPlayer();
        playbackgroundsong();
    }


    private void hideSystemBars() {
        // Returns early when no insets controller is available. Hidden bars come back briefly on a
        // swipe from the edge.
        WindowInsetsControllerCompat windowInsetsController =
                ViewCompat.getWindowInsetsController(getWindow().getDecorView());
        if (windowInsetsController == null) {
            return;
        }
        // Configure the behavior of the hidden system bars
        windowInsetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        );
        // Hide both the status bar and the navigation bar
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
    }
    View bannerAdView;
    void InitializeViews(){
        // All sizes scale with SplashScreen.Height. For a height of 1000, h_ratio is 10, the label
        // text size is 30, and each margin is 20 px.
        h = SplashScreen.Height/7;
        h_ratio = (float) (SplashScreen.Height*0.01);
        detector = new SimpleGestureFilter(this, this);
        packname = getApplicationContext().getPackageName();
        shapesArray =  getResources().getStringArray(R.array.shapes_array);

        pflower = findViewById(R.id.panelHandle);
        bannerAdView=findViewById(R.id.bannerAd);
        ContentArea= findViewById(R.id.contentview);

        im=findViewById(R.id.shape);
        tv=new autofitText(this);
        tv.setTextSize((h_ratio*3));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#aaaaaa"));


        // Zero height with weight 1 lets the LinearLayout size the label from leftover space; the
        // picture below gets weight 3.
        LinearLayout.LayoutParams textparams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        textparams.weight=1;
        textparams.setMargins((int)(SplashScreen.Height*0.02),(int)(SplashScreen.Height*0.02),(int)(SplashScreen.Height*0.02),(int)(SplashScreen.Height*0.02));
        tv.setLayoutParams(textparams);

        LinearLayout.LayoutParams shapeparams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        shapeparams.weight=3;
        shapeparams.setMargins((int)(SplashScreen.Height*0.02),(int)(SplashScreen.Height*0.02),(int)(SplashScreen.Height*0.02),(int)(SplashScreen.Height*0.02));
        im.setLayoutParams(shapeparams);
        ContentArea.addView(tv);

        viewFlipper = findViewById(R.id.flipper);
        banner = findViewById(R.id.adView);


        // The handle slides up by 23% of the screen height and back; for a height of 1000 that is
        // 230 px. The return waits 50 ms before moving.
        FlowerToPositive=ObjectAnimator.ofFloat(pflower, "translationY", 0, -(SplashScreen.Height * 0.23f));
        FlowerToPositive.setDuration(500);

        flowerToNegative = ObjectAnimator.ofFloat(pflower, "translationY", -(SplashScreen.Height * 0.23f),0);
        flowerToNegative.setDuration(500);
        flowerToNegative.setStartDelay(50);

        // NextPage uses the Foreward pair and Previouspage the Backward pair.
        animFlipInForeward = AnimationUtils.loadAnimation(this, R.anim.flipin_reverse);
        animFlipOutForeward = AnimationUtils.loadAnimation(this, R.anim.flipout_reverse);
        animFlipInBackward = AnimationUtils.loadAnimation(this, R.anim.flipin);
        animFlipOutBackward = AnimationUtils.loadAnimation(this, R.anim.flipout);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // For a height of 1000 the content area is inset 150 px left and right and 50 px top and
        // bottom.
        params.setMargins((int)(SplashScreen.Height*0.15),(int)(SplashScreen.Height*0.05),(int)(SplashScreen.Height*.15),(int)(SplashScreen.Height*.05));
        ContentArea.setLayoutParams(params);

        // In autoplay the screen stays on and the handle shows a home icon; tapping it ends
        // autoplay instead of opening the panel.
        if (Title.isAutoPlayEnabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            pflower.setImageDrawable(Utils.ResizeImage(getResources(),R.drawable.mixed_home,8));
        }
        else
            pflower.setImageDrawable(Utils.ResizeImage(getResources(),R.drawable.flower_small,6));
        // The first autoplay sound waits 2000 ms; takevalues then lowers this to 1000 for later
        // items.
        soundloadtime = 2000;
        handletime = 1000;
        soundhandler = new Handler();
        handlerloop = new Handler();
        handlertime = new Handler();
        // INVISIBLE hides the label but keeps its space in the layout.
        if (!Title.text)
            tv.setVisibility(View.INVISIBLE);
        pflower.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (!Title.isAutoPlayEnabled) {
                    // AnimationOnShowPanel also sets thumbnailActivityStart, which changes how
                    // onPause and onResume treat the switch to ScrollPanel.
                    AnimationOnShowPanel();
                    Intent passintent=new Intent(Shapes.this,ScrollPanel.class);
                    passintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(passintent);

                }
                else {
                    if (!isPurchased && shouldShowAds)
                        Shapes.this.initializeAdsTask();
                    // Clears the shared autoplay flag before finishing, so whatever reads it next
                    // sees manual mode.
                    Title.isAutoPlayEnabled = false;
                    finish();
                }

            }
        });
    }


    public void scaleView(View v, float startScaleX, float endScaleX, float startScaleY, float endScaleY) {
        // Scales around the view's centre from normal size to the end values over 250 ms, then
        // reverses once, ending at normal size after 500 ms. With 1.2 and 0.5 the view briefly
        // grows 20% wider and shrinks to half height.
        Animation anim = new ScaleAnimation(
                1f, endScaleX, // Start and end values for the X axis scaling
                1f, endScaleY, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setDuration(250); // duration - a quarter of a second
        anim.setRepeatCount(1); // Repeat animation 1 times
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }

    public void AnimationOnShowPanel(){
        FlowerToPositive.start();
        thumbnailActivityStart=true;
        // Moves the content up by 10% of the screen height, 100 px for a height of 1000. fillAfter
        // keeps it there while the panel is open.
        Animation slidedown = new TranslateAnimation(0, 0, 0, -(SplashScreen.Height * .1f));
        slidedown.setFillAfter(true);
        slidedown.setDuration(500);
        ContentArea.setAnimation(slidedown);
        ContentArea.startAnimation(slidedown);
    }
    public void AnimationOnHidePanel(){
        flowerToNegative.start();
        // Starts from the same offset and returns to zero, undoing AnimationOnShowPanel.
        Animation slideup = new TranslateAnimation(0, 0, -(SplashScreen.Height * .1f),0);
        slideup.setFillAfter(true);
        slideup.setDuration(500);
        ContentArea.setAnimation(slideup);
        ContentArea.startAnimation(slideup);
    }
        void NextPage() {
        // Stops the current clip before flipping. The flipper only changes which child is shown;
        // the picture and label come from the takevalues call that follows.
        stopMP();
        viewFlipper.setInAnimation(animFlipInForeward);
        viewFlipper.setOutAnimation(animFlipOutForeward);
        viewFlipper.showNext();
    }
    void Previouspage() {
        stopMP();
        viewFlipper.setInAnimation(animFlipInBackward);
        viewFlipper.setOutAnimation(animFlipOutBackward);
        viewFlipper.showPrevious();
    }
    public void playbackgroundsong() {
        // The song starts only when the stored setting is low or high, each with its own track.
        // Any other value leaves songmp as a new, unstarted player.
        songmp =new MediaPlayer();
        songmp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (Utils.getFromSharedPref(Shapes.this, Constants.SOUND_SETTINGS)
                .equals(Constants.SOUND_LOW)) {
            songmp.release();
            songmp = MediaPlayer.create(this, R.raw.song_1_low);
            songmp.setLooping(true);
            songmp.start();

        } else if (Utils.getFromSharedPref(Shapes.this, Constants.SOUND_SETTINGS)
                .equals(Constants.SOUND_HIGH)) {
            songmp.release();
            songmp = MediaPlayer.create(this, R.raw.song_1);
            songmp.seekTo(0);
            songmp.setLooping(true);
            songmp.start();
        }
    }
    public void takevalues(int currentposition) {
        // In autoplay this posts the sound after soundloadtime and, after 2000 ms, handler(),
        // which advances after another 2000 ms. Trace: takevalues(0) at 0 ms plays at 2000 and
        // moves to item 1 at 4000, whose sound plays at 5000. At the last index looprunner calls
        // nothing, so the chain stops.
        im.setImageBitmap(DataDictionaries.shapesBitmaps[currentposition]);
        if (Title.isAutoPlayEnabled) {
            soundrunable = new Runnable() {
                @Override
                public void run() {
                    soundhandler.removeCallbacksAndMessages(soundrunable);
                    stopMP();
                    try {
                        sound();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            soundhandler.postDelayed(soundrunable, soundloadtime);

            looprunner = new Runnable() {
                @Override
                public void run() {
                    handlerloop.removeCallbacksAndMessages(looprunner);
                    if (indexcount < shapesArray.length - 1) {
                        handler();
                    }
                }
            };
            handlerloop.postDelayed(looprunner, 2000);
        } else {
            // In manual mode each call replaces the picture's listener: a tap stops the clip,
            // pulses the picture and plays the clip for indexcount.
            im.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mp != null) {
                        mp.stop();
                        mp.release();
                        mp = null;
                    }
                    scaleView(im, 1.2f, 1.2f, 0.5f, 0.5f);
                    try {
                        sound();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Set after scheduling, so only the first item in this activity waits the longer 2000 ms.
        soundloadtime = 1000;
        try {
            ChangeLabel(currentposition);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    void ChangeLabel(int k) throws UnsupportedEncodingException {
        // The label text is the title for k passed through Arabic.Convert. Tapping it stops any
        // clip, pulses the label and replays the sound.
        tv.setTypeface(DashBoardDialog.font);
        tv.setText(Arabic.Convert(DataDictionaries.getString(DataDictionaries.Shape_title[k])));
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopMP();
                scaleView(tv, 1.2f, 1.2f, 0.5f, 0.5f);
                try {
                    sound();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    public void sound() {

        try {
            // The clip bytes for indexcount, not for any argument, are written to a temporary file
            // in the cache directory and played through its file descriptor.
            File mediaFile = File.createTempFile("kurchina", "mp3", getCacheDir());
            mediaFile.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(mediaFile);
            fos.write(DataDictionaries.getSoundByteArray(indexcount));
            fos.close();
            // Callers stop and release the previous player first, because this field is
            // overwritten here.
            mp = new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            FileInputStream fis = new FileInputStream(mediaFile);
            mp.setDataSource(fis.getFD());
            // prepare() is synchronous, so playback starts before the temporary file is deleted
            // and the stream is closed.
            mp.prepare();
            mp.start();
            mediaFile.delete();
            fis.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Every touch goes to the gesture detector before normal dispatch, so swipes are seen even
        // over views that handle taps.
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }
    @Override
    public void onDoubleTap() {}
    @Override
    public void onSwipe(int direction) {
        // Any swipe may show a due interstitial, even in autoplay, where the swipe otherwise does
        // nothing.
        if(!isPurchased && shouldShowAds)
            this.initializeAdsTask();
        Log.e("Index", ":" + indexcount);
            if (!Title.isAutoPlayEnabled) {
                switch (direction) {
                    // A left swipe moves back and a right swipe moves forward, each kept within
                    // 0..shapesArray.length - 1.
                    case SimpleGestureFilter.SWIPE_LEFT:
                        // Pre-decrement and pre-increment update indexcount before takevalues
                        // runs, so sound() reads the new position.
                        if (indexcount > 0) {
                            Previouspage();
                            takevalues(--indexcount);
                        }
                        break;
                    case SimpleGestureFilter.SWIPE_RIGHT:
                        if (indexcount < (shapesArray.length - 1)) {
                            NextPage();
                            takevalues(++indexcount);
                        }
                        break;
                }
            }
    }
    void showInAppdialog() {
        // The dialog can't be dismissed by back or an outside touch; the positive button opens
        // InApp and the negative one closes it.
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.AlertDialogTheme ));
        dlgAlert.setTitle(getResources().getString(R.string.InAppAlert_title));
        dlgAlert.setMessage(getResources().getString(R.string.InAppAlert_message))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.InAppAlert_PostiveButton), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int i) {
                        startActivity(new Intent(Shapes.this, InApp.class));
                    }
                })
                .setNegativeButton(getResources().getString(R.string.InAppAlert_NegativeButton), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                });
        dlgAlert.create();
        dlgAlert.show();
    }
    public void handler() {
        // Posts an advance 2000 ms later only while autoplay is on. It moves to the next index and
        // reloads it, or at the last index stops all autoplay handlers.
        handlertime.removeCallbacksAndMessages(valuesrunable);
        if (Title.isAutoPlayEnabled) {
            valuesrunable = new Runnable() {
                @Override
                public void run() {
                    if (indexcount < shapesArray.length - 1) {
                        indexcount++;
                        takevalues(indexcount);
                    }
                    else {
                        StopAutoplayHandler();
                    }
                }
            };
            handlertime.postDelayed(valuesrunable, 2000);
        }
    }
    public void StopMediaPlayer(){
        // Stops the clip and the song; fields are nulled after release, so a repeated call does
        // nothing.
        stopMP();
        if (songmp != null) {
            songmp.stop();
            songmp.release();
            songmp = null;
        }
    }
    void stopMP(){
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }
    public void PauseMediaPlayer(){
        // pause and start keep the song's position, so resuming continues where it stopped.
        if (songmp != null) songmp.pause();
    }
    public void ResumeMediaPlayer(){
        if (songmp != null)
            songmp.start();
    }
    public void StopAutoplayHandler(){
        // Acts only while autoplay is on. It clears keep-screen-on, and a null token removes every
        // pending task on the three handlers.
        if (Title.isAutoPlayEnabled) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            soundhandler.removeCallbacksAndMessages(null);
            handlerloop.removeCallbacksAndMessages(null);
            handlertime.removeCallbacksAndMessages(null);
        }
    }
    @Override
    protected void onPause() {
        // Saves the position and stops autoplay timers. The song keeps playing when the pause
        // comes from opening the panel.
        super.onPause();
        if (!IsPause) {
            PausedIndex = indexcount;
            StopAutoplayHandler();
            if (!thumbnailActivityStart)
                PauseMediaPlayer();

            IsPause = true;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // finish() doesn't return early, so the restore steps below still run on this call.
        if (IsHomePressed) {
            IsHomePressed = false;
            finish();
        }
        if (IsPause) {
            if (!Title.isAutoPlayEnabled) {
                // Without the panel, the song resumes and the saved index is reloaded,
                // re-attaching listeners.
                if (!thumbnailActivityStart) {
                    ResumeMediaPlayer();
                    takevalues(indexcount = PausedIndex);
                }

                else {
                    // After the panel, the content slides back. If the index changed, the page
                    // flips toward it. Example: paused at 3 with the panel choosing 5 runs
                    // NextPage, then takevalues(5). An unchanged index skips reloading.
                    AnimationOnHidePanel();
                    if (indexcount > PausedIndex) {
                        NextPage();
                        takevalues(indexcount);
                    }
                    else if (indexcount < PausedIndex) {
                        Previouspage();
                        takevalues(indexcount);
                    }
                    thumbnailActivityStart = false;
                }
            }
            else {
                ResumeMediaPlayer();
                // Restarts the autoplay chain from the saved index; indexcount itself is not
                // reassigned here.
                takevalues(PausedIndex);
            }
            IsPause = false;
        }
    }
    @Override
    protected void onDestroy() {
        // Ends the billing connection and resets the shared index so the next launch starts at the
        // first shape, then stops timers and players.
        billingManager.terminateBillingConnection();
        if(AdsHandler != null)
            AdsHandler.removeCallbacksAndMessages(null);
        indexcount = 0;
        StopAutoplayHandler();
        StopMediaPlayer();
        super.onDestroy();
    }
    @Override
    public void onConsumeFinished(String token, int result) {}

    @Override
    public void onProductsUpdated(List<ProductDetails> productDetailsList) {

    }

    //Utility function for showing ads
    void showBanner(View v){
        // Fades the view in over 500 ms; visibility is set straight away, so the fade starts from
        // transparent.
        ObjectAnimator b=ObjectAnimator.ofFloat(v, "Alpha", 0,  1);
        b.setDuration(500);
        b.start();
        v.setVisibility(View.VISIBLE);
    }
    void hideBanner(View v){
        // Starts a 500 ms fade out, and visibility is set to GONE at once.
        ObjectAnimator b=ObjectAnimator.ofFloat(v, "Alpha",1, 0);
        b.setDuration(500);
        b.start();
        v.setVisibility(View.GONE);
    }
}
