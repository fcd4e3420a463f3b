/*
 * Drives the lesson screen through taps and swipes. Manual mode shows each shape's image and
 * shaped word and plays clips on tap, and swipes stop at both ends. The background song follows
 * the sound setting. Autoplay steps through every shape, and the panel either picks a shape or
 * closes the lesson.
 */
package com.valnevan.cyvania

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.cyvania.utils.Arabic
import com.cyvania.utils.Constants
import com.cyvania.utils.DataDictionaries
import com.cyvania.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

class LessonTest : AppTest() {

    private fun lesson(button: Int): Shapes {
        val title = title().get()
        tap(title.findViewById(button))
        return next(title, Shapes::class.java).get()
    }

    private fun assertShows(shapes: Shapes, index: Int) {
        assertEquals(index, Shapes.indexcount)
        // The shown image must be the very bitmap that DataDictionaries loaded, and the text must
        // be its word after Arabic.Convert.
        assertSame(DataDictionaries.shapesBitmaps[index], (shapes.im.drawable as BitmapDrawable).bitmap)
        assertEquals(Arabic.Convert(DataDictionaries.getString(DataDictionaries.Shape_title[index])), shapes.tv.text.toString())
    }

    /**
     * 4 matches SWIPE_RIGHT and drags left to right; any other value drags right to left.
     */
    private fun swipe(shapes: Shapes, direction: Int) = when (direction) {
        4 -> drag(shapes, 200f, 240f, 600f, 250f)
        else -> drag(shapes, 600f, 240f, 200f, 250f)
    }

    private fun assertPlaying(player: android.media.MediaPlayer?) {
        assertNotNull(player)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
    }

    @Test
    fun manualLessonSwipesTapsAndPlays() {
        // As written, Title.text follows the stored IS_TEXT_OFF value, and the word shows only while it is true.
        Utils.saveToSharedPref(context, Constants.IS_TEXT_OFF, true)
        val shapes = lesson(R.id.start)
        assertFalse(Title.isAutoPlayEnabled)
        assertShows(shapes, 0)
        assertSame(DashBoardDialog.font, shapes.tv.typeface)
        // Every character lies in the presentation-forms range checked here, which shows the word
        // went through Arabic.Convert.
        assertTrue(shapes.tv.text.all { it in '\uFE70'..'\uFEFF' })
        assertPlaying(shapes.songmp)
        // SOUND_LOW, the default stored at first launch, picks the low song.
        assertTrue(R.raw.song_1_low == shadowOf(shapes.songmp).sourceResId)
        // Right moves forward: two rights reach index 2 and one left returns to 1.
        swipe(shapes, 4)
        swipe(shapes, 4)
        swipe(shapes, 3)
        assertShows(shapes, 1)
        tap(shapes.im)
        assertPlaying(shapes.mp)
        // Stopping the clip first shows that tapping the word starts it again.
        shapes.mp.stop()
        tap(shapes.tv)
        assertPlaying(shapes.mp)
    }

    @Test
    fun swipesStopAtBothEnds() {
        val shapes = lesson(R.id.start)
        // A left swipe at the first shape keeps the index at 0.
        swipe(shapes, 3)
        assertShows(shapes, 0)
        val last = Shapes.shapesArray.size - 1
        // Extra right swipes past the last shape leave the index at the last one.
        repeat(last + 2) { swipe(shapes, 4) }
        assertShows(shapes, last)
    }

    @Test
    fun backgroundSongFollowsTheSoundSetting() {
        // title() runs first so the defaults exist. Each lesson then reads the setting stored just
        // before it: off leaves the song player idle, and high plays song_1.
        title()
        Utils.saveToSharedPref(context, Constants.SOUND_SETTINGS, Constants.SOUND_OFF)
        val silent = org.robolectric.Robolectric.buildActivity(Shapes::class.java).setup().get()
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(silent.songmp).state)
        Utils.saveToSharedPref(context, Constants.SOUND_SETTINGS, Constants.SOUND_HIGH)
        val loud = org.robolectric.Robolectric.buildActivity(Shapes::class.java).setup().get()
        assertPlaying(loud.songmp)
        assertTrue(R.raw.song_1 == shadowOf(loud.songmp).sourceResId)
    }

    @Test
    fun autoplayPlaysEachShapeAndStopsAtTheLast() {
        val shapes = lesson(R.id.autoplay)
        assertTrue(Title.isAutoPlayEnabled)
        val last = Shapes.shapesArray.size - 1
        var clip: android.media.MediaPlayer? = null
        for (index in 0..last) {
            assertShows(shapes, index)
            // Each 4 s step brings a new clip player for the next shape; after the last shape, 20
            // s more stay on it.
            advance(4000)
            assertNotSame(clip, shapes.mp)
            clip = shapes.mp
            assertPlaying(clip)
        }
        advance(20_000)
        assertShows(shapes, last)
        // Tapping the flower in autoplay finishes the lesson and turns autoplay off.
        tap(shapes.pflower)
        assertTrue(shapes.isFinishing)
        assertFalse(Title.isAutoPlayEnabled)
    }

    @Test
    fun panelThumbnailChoosesTheShapeAndHomeCloses() {
        val title = title().get()
        tap(title.findViewById(R.id.start))
        val lesson = next(title, Shapes::class.java)
        tap(lesson.get().pflower)
        // Pausing and resuming the lesson around the panel mirrors the lesson going behind it and
        // coming back.
        lesson.pause()
        val panel = next(lesson.get(), ScrollPanel::class.java).get()
        val thumbs = panel.findViewById<HorizontalScrollView>(R.id.panelContent).getChildAt(0) as LinearLayout
        assertEquals(Shapes.shapesArray.size, thumbs.childCount)
        // The panel has one thumbnail per shape; choosing the one with id 3 closes the panel, and
        // the lesson shows shape 3 once resumed.
        tap(thumbs.findViewById<ImageView>(3))
        assertTrue(panel.isFinishing)
        lesson.resume()
        assertShows(lesson.get(), 3)

        tap(lesson.get().pflower)
        lesson.pause()
        val again = next(lesson.get(), ScrollPanel::class.java).get()
        // Home closes the panel, and the lesson finishes when it resumes.
        tap(again.findViewById<View>(R.id.home))
        assertTrue(again.isFinishing)
        lesson.resume()
        assertTrue(lesson.get().isFinishing)
    }
}
