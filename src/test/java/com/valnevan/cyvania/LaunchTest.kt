/*
 * Checks start-up. The splash screen measures the screen, loads all lesson data and opens Title
 * about a second later. The first Title stores the default settings. The launch counter raises the
 * rate prompt at ten, and each answer to the prompt resets the counter to its own value.
 */
package com.valnevan.cyvania

import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import com.cyvania.utils.Constants
import com.cyvania.utils.DataDictionaries
import com.cyvania.utils.Utils
import com.cyvania.utils.autofitText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LaunchTest : AppTest() {

    @Test
    fun splashMeasuresLoadsAndOpensTitleOneSecondLater() {
        DataDictionaries.shapesBitmaps = null
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // The configured 800 x 480 dp at mdpi density gives 800 x 480 px.
        assertEquals(800, Constants.DEVICE_WIDTH)
        assertEquals(480, Constants.DEVICE_HEIGHT)
        assertEquals(480, SplashScreen.Height)
        assertEquals(800, SplashScreen.Width)
        // Loaded, and Title's start is waiting on the main looper's clock.
        waitFor { shadowOf(splash.mainLooper).nextScheduledTaskTime.toMillis() > SystemClock.uptimeMillis() }
        val count = context.resources.getStringArray(R.array.shapes_array).size
        assertEquals(count, DataDictionaries.shapesBitmaps.size)
        assertEquals(count, DataDictionaries.thumbsBitmaps.size)
        // The key at index 2 of Shape_title must map to the expected word, and the last clip must
        // hold more than a header's worth of bytes.
        assertEquals("مثلث", DataDictionaries.getString(DataDictionaries.Shape_title[2]))
        assertTrue(DataDictionaries.getSoundByteArray(count - 1).size > 100)
        // Nothing is started after 900 ms but Title is started after 1100 ms, which places the
        // delay between the two.
        advance(900)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        advance(200)
        assertEquals(Title::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstLaunchStoresDefaultsAndCounts() {
        val title = title().get()
        assertEquals("Kindergarten", Utils.getFromSharedPref(title, Constants.FONT_OTHER))
        assertEquals(Constants.SOUND_LOW, Utils.getFromSharedPref(title, Constants.SOUND_SETTINGS))
        val start = title.findViewById<autofitText>(R.id.start)
        assertSame(DashBoardDialog.font, start.typeface)
        assertEquals("Start", start.text.toString())
        // The first title() run leaves the stored count at 2.
        assertEquals(2, Utils.getIntFromSharedPref(title, Constants.Launch_Count))
        assertEquals(View.VISIBLE, title.findViewById<View>(R.id.buyButton).visibility)
    }

    @Test
    fun tenthLaunchShowsRatePrompt() {
        title()
        // Eight more Title creations bring the count from 2 to 10 with no dialog; the next one
        // shows the prompt and leaves the count at 10.
        for (launch in 2..9) {
            Robolectric.buildActivity(Title::class.java).setup()
            assertNull(ShadowDialog.getLatestDialog())
        }
        assertEquals(10, Utils.getIntFromSharedPref(context, Constants.Launch_Count))
        Robolectric.buildActivity(Title::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog() is RateAppCustomDialogue)
        assertEquals(10, Utils.getIntFromSharedPref(context, Constants.Launch_Count))
    }

    @Test
    fun ratePromptYesWaitsForTheTickThenOpensTheStore() {
        // Seeding 10 makes the first Title show the prompt.
        Utils.saveIntToSharedPref(context, Constants.Launch_Count, 10)
        val title = title().get()
        val dialog = ShadowDialog.getLatestDialog() as RateAppCustomDialogue
        // Yes without the tick keeps the dialog open and opens nothing. Once ticked, the yes text
        // turns black, and a second yes closes the dialog and opens the store page.
        tap(dialog.yes)
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(title).peekNextStartedActivity())
        tap(dialog.unchecked_icon)
        assertEquals(View.VISIBLE, dialog.checked_icon.visibility)
        assertEquals(Color.BLACK, dialog.yes.currentTextColor)
        tap(dialog.yes)
        assertFalse(dialog.isShowing)
        val store = shadowOf(title).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.startsWith("https://play.google.com/store/apps/details"))
        // Answering yes leaves the stored count at 6.
        assertEquals(6, Utils.getIntFromSharedPref(title, Constants.Launch_Count))
    }

    @Test
    fun ratePromptNoStoresOne() {
        Utils.saveIntToSharedPref(context, Constants.Launch_Count, 10)
        title()
        val dialog = ShadowDialog.getLatestDialog() as RateAppCustomDialogue
        tap(dialog.no)
        assertFalse(dialog.isShowing)
        // No resets the count to 1, both in storage and in Title's static copy.
        assertEquals(1, Utils.getIntFromSharedPref(context, Constants.Launch_Count))
        assertEquals(1, Title.LuanchCount)
    }
}
