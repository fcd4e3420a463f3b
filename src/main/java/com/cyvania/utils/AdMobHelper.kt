/*
 * Loads Google Mobile Ads banners and interstitials using ad keys read from string resources. Each
 * banner call initializes MobileAds with the AdView's context before requesting an ad. The
 * interstitial call returns its ad so the caller can show it later.
 */
package com.cyvania.utils

import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.valnevan.cyvania.R

class AdMobHelper {

    companion object {

        fun loadBanner(adView: AdView) {
            MobileAds.initialize(adView.context, adView.context.getString(R.string.bannerAdKey))
            adView.loadAd(AdRequest.Builder().build())
        }

        /**
         * The listener is attached only after loadAd has been called, not before.
         */
        fun loadBanner(view: View, adView: AdView, listener: AdListener) {
            MobileAds.initialize(adView.context, adView.context.getString(R.string.bannerAdKey))
            adView.loadAd(AdRequest.Builder().build())
            adView.adListener = listener
        }

        /**
         * Returns as soon as loading starts, so the ad may not be ready to show yet.
         */
        fun loadInterstitial(context: Context, listener: AdListener): InterstitialAd {
            val interstitialAd = InterstitialAd(context)
            interstitialAd.adUnitId = context.getString(R.string.interAdKey)
            interstitialAd.loadAd(AdRequest.Builder().build())
            interstitialAd.adListener = listener
            return interstitialAd
        }

    }

}
