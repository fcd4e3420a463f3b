/* Stand-in for the mobile ads SDK, which no registry here serves: see the README. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

/**
 * A placeholder interstitial: loads answer on the main thread, and a shown ad is dismissed at
 * once. getLoads and getShows count them, so that a test can see what the app asked for.
 */
public class InterstitialAd {
    private static int loads;
    private static int shows;

    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        loads++;
        LoadAdError error = MobileAds.testLoadError();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        shows++;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
        }
    }

    public static int getLoads() {
        return loads;
    }

    public static int getShows() {
        return shows;
    }

    /** For tests: start counting again. */
    public static void resetCounts() {
        loads = 0;
        shows = 0;
    }
}
