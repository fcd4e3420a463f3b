/*
 * Drives the title screen's age gate and purchase flow against the billing stub. typeBirthYear
 * types into whichever dialog is latest and idles so the gate can act. buy taps the buy button,
 * confirms the alert and passes the gate at age 30, which starts InApp. The static test setters on
 * BillingClient, called before InApp is built, choose whether the flow is cancelled, fails with a
 * code or delivers a purchase.
 */
package com.valnevan.cyvania

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.alvilix.moreapps.MoreApps
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase
import com.broooapps.otpedittext2.OtpEditText
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.valnevan.events.RxBus
import com.valnevan.events.RxEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

class PurchaseTest : AppTest() {

    /**
     * Birth years are computed from this, so year - 13 means an age of exactly 13 by year.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)

    private fun typeBirthYear(birthYear: Int): Dialog {
        val gate = ShadowDialog.getLatestDialog()
        gate.findViewById<OtpEditText>(R.id.pinGroup).setText(birthYear.toString())
        idle()
        return gate
    }

    private fun buy(title: Title) {
        tap(title.findViewById(R.id.buyButton))
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE))
        typeBirthYear(year - 30)
    }

    @Test
    fun ageGateLetsThirteenToHundredPass() {
        val title = title().get()
        // The limits are inclusive: ages 13 and 100 open MoreApps, while 12 and 101 do not.
        for ((birthYear, passes) in listOf(year - 13 to true, year - 12 to false, year - 100 to true, year - 101 to false)) {
            tap(title.findViewById(R.id.moreapps))
            // The gate closes whether the age passes or not.
            assertFalse(typeBirthYear(birthYear).isShowing)
            val started = shadowOf(title).nextStartedActivity
            // When nothing was started, the ?. chain gives false; the message names the failing
            // birth year.
            assertEquals("born $birthYear", passes, started?.component?.className == MoreApps::class.java.name)
        }
        tap(title.findViewById(R.id.moreapps))
        val gate = ShadowDialog.getLatestDialog()
        tap(gate.findViewById(R.id.captcha_cancel))
        assertFalse(gate.isShowing)
        assertNull(shadowOf(title).nextStartedActivity)
    }

    @Test
    fun buyingUnpaidClosesInAppAndKeepsTheBuyButton() {
        val title = title().get()
        buy(title)
        // The stub's default answer is USER_CANCELED, so InApp finishes without starting anything.
        val inApp = next(title, InApp::class.java).get()
        assertTrue(inApp.isFinishing)
        assertNull(shadowOf(inApp).nextStartedActivity)
        assertEquals(View.VISIBLE, title.findViewById<View>(R.id.buyButton).visibility)
    }

    @Test
    fun boughtUnlockRestartsWithoutBuyButtonOrAds() {
        val title = title().get()
        val events = ArrayList<RxEvent.AppPurchaseEvent>()
        val subscription = RxBus.listen(RxEvent.AppPurchaseEvent::class.java).subscribe { events.add(it) }
        buy(title)
        val purchase = Purchase(listOf("com.valnevan.cyvania.unlock"), Purchase.PurchaseState.PURCHASED, "token-1")
        // Set before InApp is built so that both its purchase query and its flow return this
        // purchase.
        BillingClient.setTestPurchase(purchase)
        val inApp = next(title, InApp::class.java).get()
        // The stub marks the purchase acknowledged only when InApp acknowledges it with token-1.
        assertTrue(purchase.isAcknowledged)
        val restart = shadowOf(inApp).nextStartedActivity
        assertEquals(SplashScreen::class.java.name, restart.component!!.className)
        // Exactly these two flags, so the restart begins a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
        assertTrue(events.isNotEmpty())
        subscription.dispose()

        val again = title().get()
        assertEquals(View.INVISIBLE, again.findViewById<View>(R.id.buyButton).visibility)
        tap(again.findViewById(R.id.start))
        val shapes = next(again, Shapes::class.java).get()
        // A minute of clock time gives any interstitial load time to happen, yet none may.
        advance(60_000)
        assertEquals(0, InterstitialAd.getLoads())
        assertEquals(View.GONE, shapes.findViewById<View>(R.id.bannerAd).visibility)
    }

    @Test
    fun billingErrorsShowTheirMessageAndCloseInApp() {
        val errors = mapOf(
            BillingResponseCode.SERVICE_UNAVAILABLE to R.string.billing_error2,
            BillingResponseCode.ITEM_UNAVAILABLE to R.string.billing_error4,
            BillingResponseCode.DEVELOPER_ERROR to R.string.billing_error5,
            BillingResponseCode.ERROR to R.string.billing_error6)
        for ((code, message) in errors) {
            // No purchase is set in this test, so the flow answers with this code.
            BillingClient.setTestFlowResponse(code)
            val inApp = Robolectric.buildActivity(InApp::class.java).setup().get()
            // Runs the stub's posted answers so the toast and the finish happen before the checks.
            idle()
            assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast())
            assertTrue(inApp.isFinishing)
        }
    }
}
