/*
 * Checks that the settings dialog on the title screen and the DashBoardDialog activity store each
 * choice through Utils. Each choice must also reach the shared static state in Title.text and
 * DashBoardDialog.font. The settings slider must follow the alarm stream volume in both
 * directions. Each tap is checked against the stored preference and against the view's look.
 */
package com.valnevan.cyvania

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.cyvania.utils.Constants
import com.cyvania.utils.Utils
import com.rey.material.widget.Slider
import com.valnevan.dialogs.SettingsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

class SettingsTest : AppTest() {

    /**
     * A getter, so the service is looked up on each use.
     */
    private val audio get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @Test
    fun settingsDialogTogglesTextChoosesFontAndSetsVolume() {
        val title = title().get()
        // Set before the dialog opens so that the slider starts from 2.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0)
        tap(title.findViewById(R.id.settings))
        val settings = title.supportFragmentManager.findFragmentByTag(SettingsDialog.TAG) as SettingsDialog
        val dialog = settings.dialog!!

        val text = dialog.findViewById<View>(R.id.text_visible)
        tap(text)
        assertTrue(Utils.getBooleanFromSharedPref(title, Constants.IS_TEXT_OFF))
        assertTrue(text.isSelected)
        assertTrue(Title.text)
        // A second tap undoes all three effects of the first.
        tap(text)
        assertFalse(Utils.getBooleanFromSharedPref(title, Constants.IS_TEXT_OFF))
        assertFalse(text.isSelected)
        assertFalse(Title.text)

        val fontButton = dialog.findViewById<AppCompatButton>(R.id.font_button)
        assertEquals("Kindergarten", fontButton.text.toString())
        val before = com.valnevan.cyvania.DashBoardDialog.font
        tap(fontButton)
        assertTrue(settings.fontMenu!!.isShowing)
        // performItemClick gets no view and id 0; only position 1, which is Serif, matters to this
        // check.
        settings.fontMenu!!.menuListView.performItemClick(null, 1, 0)
        assertEquals("Serif", Utils.getFromSharedPref(title, Constants.FONT_OTHER))
        assertEquals("Serif", fontButton.text.toString())
        // A new typeface object replaces the one saved before the choice.
        assertNotSame(before, DashBoardDialog.font)

        val slider = dialog.findViewById<Slider>(R.id.volume_slider)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), slider.maxValue)
        assertEquals(2, slider.value)
        // Passing false skips the slider's animation, and the alarm volume must follow at once.
        slider.setValue(3f, false)
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM))
    }

    /**
     * Reads the fill colour of the view's GradientDrawable background. 0xFF2E7D32 is a Long in
     * Kotlin, so toInt() gives the signed ARGB int that the colour holds.
     */
    private fun isGreen(view: View) = (view.background as GradientDrawable).color!!.defaultColor == 0xFF2E7D32.toInt()

    @Test
    @Config(qualifiers = "w960dp-h600dp-land-xhdpi")
    fun dashBoardSetsSoundTextAndFont() {
        title()
        // A value read back from disk is a new String, equal to the constant but not the same object.
        Utils.saveToSharedPref(context, Constants.SOUND_SETTINGS, String(Constants.SOUND_HIGH.toCharArray()))
        val dash = Robolectric.buildActivity(DashBoardDialog::class.java).setup().get()
        idle()
        val sounds = dash.findViewById<LinearLayout>(R.id.row3)
        // The first three children of row3 are taken as off, low and high, in that order.
        val (off, low, high) = (0..2).map { sounds.getChildAt(it) }
        // Only the stored setting's button is green, even though the stored value is a different
        // String object.
        assertEquals(listOf(false, false, true), listOf(off, low, high).map(::isGreen))
        tap(low)
        assertEquals(Constants.SOUND_LOW, Utils.getFromSharedPref(dash, Constants.SOUND_SETTINGS))
        tap(off)
        assertEquals(Constants.SOUND_OFF, Utils.getFromSharedPref(dash, Constants.SOUND_SETTINGS))
        assertEquals(listOf(true, false, false), listOf(off, low, high).map(::isGreen))

        assertEquals(" On ", dash.textswitch.text.toString())
        tap(dash.textswitch)
        assertEquals(" Off ", dash.textswitch.text.toString())
        assertFalse(isGreen(dash.textswitch))
        assertTrue(Utils.getBooleanFromSharedPref(dash, Constants.IS_TEXT_OFF))
        assertFalse(Title.text)

        val spinner = dash.findViewById<Spinner>(R.id.font_spinner)
        assertEquals("Kindergarten", (spinner.selectedView as TextView).text.toString())
        assertEquals(dash.resources.getDimension(R.dimen.spinner_text_size), (spinner.selectedView as TextView).textSize)
        spinner.setSelection(2)
        // Lets the spinner's selection callback run before the preference is read.
        idle()
        assertEquals("Mono", Utils.getFromSharedPref(dash, Constants.FONT_OTHER))
        // The same object, so the title's start text really uses the chosen typeface.
        assertSame(DashBoardDialog.font, Title.title_start.typeface)
    }
}
