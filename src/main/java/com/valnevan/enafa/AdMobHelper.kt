/*
 * Static helpers that each build a fresh default AdRequest and start loading a banner into a given
 * AdView or an interstitial ad.
 */
package com.valnevan.enafa

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.valnevan.cyvania.R

class AdMobHelper {
    companion object {

        fun loadBanner(adView: AdView) {
            adView.loadAd(AdRequest.Builder().build())
        }

        fun loadBanner(adView: AdView, listener: AdListener) {
            adView.loadAd(AdRequest.Builder().build())
            adView.adListener = listener
        }

        /**
         * The ad unit id comes from the interAdKey string resource. The loaded ad, or the failure,
         * reaches the caller only through the callback, asynchronously.
         */
        fun loadInterstitial(context: Context, listener: InterstitialAdLoadCallback){
            InterstitialAd.load(context, context.getString(R.string.interAdKey),
                AdRequest.Builder().build(), listener)
        }

    }
}
