/*
 * Base for the app tests. Before each test it starts the server and puts billing, ads, the media
 * player, the Shapes statics and the network back into a known state; after each test it stops
 * whatever server is set. Helpers move the paused main looper and its clock, wait on background
 * work and dispatch synthetic touches. They also walk the activities in the order the app starts
 * them: splash, then Title, then whatever each one asks for by intent.
 */
package com.valnevan.cyvania

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.android.billingclient.api.BillingClient
import com.cyvania.utils.DataDictionaries
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer
import java.time.Duration

/** Runs the app as a user does, on a landscape screen of 800 x 480 pixels. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
abstract class AppTest {

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** The stand-in server, up for every test; a test may stop it or start another. */
    var server: StubServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    @Before
    fun resetStandIns() {
        server = StubServer.start()
        BillingClient.setTestPurchase(null)
        BillingClient.setTestFlowResponse(BillingClient.BillingResponseCode.USER_CANCELED)
        MobileAds.setTestLoadsFail(false)
        InterstitialAd.resetCounts()
        // Every media source reports 60 000 ms long with no preparation delay, so players can
        // prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // Shapes.indexcount and Shapes.IsHomePressed are static and outlive a single activity, so
        // they are reset before each test.
        Shapes.indexcount = 0
        Shapes.IsHomePressed = false
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        // The active network gets the internet capability, so the app sees a connection unless a
        // test removes it.
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Moves the looper clock forward and runs every task that falls due; for example,
     * advance(1000) runs a task posted with a 1 s delay.
     */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until the condition holds, while background threads work. */
    fun waitFor(condition: () -> Boolean) {
        // The deadline uses wall-clock time, since background threads run in real time while the
        // looper clock stands still between calls.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    /** SplashScreen, run until it opens Title; returns the intent it started Title with. */
    fun splash(): ActivityController<SplashScreen> {
        DataDictionaries.shapesBitmaps = null
        val controller = Robolectric.buildActivity(SplashScreen::class.java).setup()
        // Title is started after a delay on the looper clock, so each pass moves that clock 100 ms
        // as well as running due tasks.
        waitFor { advance(100); shadowOf(controller.get()).peekNextStartedActivity() != null }
        return controller
    }

    fun title(): ActivityController<Title> {
        // nextStartedActivity takes the intent off the splash activity's record, so each splash
        // start is consumed once.
        val next = shadowOf(splash().get()).nextStartedActivity
        return Robolectric.buildActivity(Title::class.java, next).setup().also { idle() }
    }

    /** Starts the activity that the given one has just asked for. */
    fun <T : Activity> next(from: Activity, type: Class<T>): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("nothing started", intent)
        check(intent.component!!.className == type.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(type, intent).setup().also { idle() }
    }

    fun tap(view: View) {
        // Taps at the view's centre in window coordinates, sending down and up 50 ms apart through
        // the root view so normal hit testing picks the target.
        val location = IntArray(2).also { view.getLocationInWindow(it) }
        val x = location[0] + view.width / 2f
        val y = location[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** A quick drag across the activity's window from (x1, y1) to (x2, y2). */
    fun drag(activity: Activity, x1: Float, y1: Float, x2: Float, y2: Float) {
        // Five moves 20 ms apart, then the up at 100 ms. Going from 200,240 to 600,250 passes
        // 280,242 first and covers 400 px in 100 ms, far above the 100 px and 100 px per second a
        // swipe needs.
        val time = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, y1, 0))
        for (i in 1..5) {
            val t = time + i * 20L
            activity.dispatchTouchEvent(MotionEvent.obtain(time, t, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0))
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x2, y2, 0))
        idle()
    }
}
