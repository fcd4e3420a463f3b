/*
 * Checks the ad timing that the app gets from the test server. Title stores the server's initial,
 * fail and secondary times, which read 5, 3 and 7 here, and keeps earlier times when the answer is
 * empty, the fetch fails or there is no network. The lesson shows interstitials only once those
 * delays have passed on the looper clock. A failed banner is hidden and retried after the fail
 * time, and retrying stops once the activity stops. Counts of loads and shows come from
 * InterstitialAd's test hooks, which AppTest resets.
 */
package com.valnevan.cyvania

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import com.cyvania.utils.AdTimer
import com.cyvania.utils.Network
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.io.File

class AdsTest : AppTest() {

    /**
     * Each read builds a new AdTimer over the context, so the values seen are the ones it holds at
     * that moment.
     */
    private val timer get() = AdTimer(context)

    private fun times() = listOf(timer.initialTime, timer.failTime, timer.secondaryTime)

    /** Lets background requests finish and their answers reach the main thread. */
    private fun settle() = repeat(50) { Thread.sleep(20); idle() }

    private fun lesson(): ActivityController<Shapes> {
        val title = title().get()
        tap(title.findViewById(R.id.start))
        return next(title, Shapes::class.java)
    }

    // The banner's fade moves the looper's clock on by about half a second after each load, so
    // each delay is checked a second before and after it ends.
    private fun swipe(shapes: Shapes) = drag(shapes, 200f, 240f, 600f, 250f)

    @Test
    fun titleStoresTheServersAdTimes() {
        title()
        waitFor { times() == listOf(5, 3, 7) }
    }

    @Test
    fun storedAdTimesStayOnEmptyListFailedFetchOrNoNetwork() {
        timer.initialTime = 11
        timer.failTime = 12
        timer.secondaryTime = 13
        val data = TemporaryFolder().apply { create() }
        // Restarted on the same port over a fresh folder, the server answers with an empty JSON
        // array.
        File(data.root, "adstimer.json").writeText("[]")
        server!!.stop()
        server = StubServer(data.root, StubServer.PORT)
        val title = Robolectric.buildActivity(Title::class.java)
        val before = title.get().list
        title.setup()
        // Title swaps its list once the answer has been handled, which shows the fetch finished
        // before the times are checked.
        waitFor { title.get().list !== before }
        assertEquals(listOf(11, 12, 13), times())

        server!!.stop()
        title()
        settle()
        assertEquals(listOf(11, 12, 13), times())

        server = StubServer.start()
        // Third case: with no active network info, Network.isAvailable reports false.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertFalse(Network.isAvailable(context))
        title()
        settle()
        assertEquals(listOf(11, 12, 13), times())
    }

    @Test
    fun lessonShowsInterstitialsOnlyAfterTheirDelays() {
        val shapes = lesson().get()
        waitFor { times() == listOf(5, 3, 7) }
        assertEquals(View.VISIBLE, shapes.findViewById<View>(R.id.bannerAd).visibility)
        assertEquals(1, InterstitialAd.getLoads())
        // 4 s plus 1 s reach the 5 s initial time. Later, 6 s plus 1 s after the first show reach
        // the 7 s secondary time, when the second interstitial loads.
        advance(4000)
        swipe(shapes)
        assertEquals(0, InterstitialAd.getShows())
        advance(1000)
        swipe(shapes)
        assertEquals(1, InterstitialAd.getShows())
        advance(6000)
        swipe(shapes)
        assertEquals(1, InterstitialAd.getShows())
        assertEquals(1, InterstitialAd.getLoads())
        advance(1000)
        assertEquals(2, InterstitialAd.getLoads())
        swipe(shapes)
        assertEquals(2, InterstitialAd.getShows())
    }

    @Test
    fun failedAdsHideAndRetryAfterTheFailTimeAndStoppingCancelsTimers() {
        timer.initialTime = 5
        timer.failTime = 3
        // With failing loads and a 3 s fail time, the banner stays gone until 3 s have passed and
        // the retried load succeeds.
        MobileAds.setTestLoadsFail(true)
        val lesson = lesson()
        val banner = lesson.get().findViewById<View>(R.id.bannerAd)
        assertEquals(View.GONE, banner.visibility)
        assertEquals(1, InterstitialAd.getLoads())
        MobileAds.setTestLoadsFail(false)
        advance(2000)
        assertEquals(View.GONE, banner.visibility)
        assertEquals(1, InterstitialAd.getLoads())
        advance(1000)
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(2, InterstitialAd.getLoads())

        MobileAds.setTestLoadsFail(true)
        val stopped = Robolectric.buildActivity(Shapes::class.java).setup()
        idle()
        assertEquals(3, InterstitialAd.getLoads())
        // After stop, ten seconds of succeeding loads add no load and leave the banner gone, so
        // stopping cancelled the retry.
        stopped.pause().stop()
        MobileAds.setTestLoadsFail(false)
        advance(10_000)
        assertEquals(3, InterstitialAd.getLoads())
        assertEquals(View.GONE, stopped.get().findViewById<View>(R.id.bannerAd).visibility)
    }

    @Test
    fun consentFormShowsWhileRequiredAndTheLoopEndsOnceObtained() {
        val consent = UserMessagingPlatform.getConsentInformation(context)
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN, consent.consentStatus)
        title()
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.consentStatus)
        // An idle main looper once the status is OBTAINED shows that no further consent step is
        // left waiting.
        assertTrue(shadowOf(android.os.Looper.getMainLooper()).isIdle)
    }
}
