package com.valnevan.cyvania

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The README's start example: Robolectric hosts the app from SplashScreen to Title. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class StartApp {
    @Test
    fun start() {
        // Each turn sleeps 50 ms of real time and moves the main looper 100 ms, until the splash
        // has started an activity. That intent then builds Title, so its extras reach it.
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        var next = shadowOf(splash).nextStartedActivity
        while (next == null) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            next = shadowOf(splash).nextStartedActivity
        }
        val title = Robolectric.buildActivity(Title::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("On top: ${title.javaClass.simpleName}")
        print(title.window.decorView, "")
    }

    private fun print(view: View, indent: String) {
        // Returning here skips the whole subtree, so children of an INVISIBLE or GONE view are
        // never printed.
        if (view.visibility != View.VISIBLE) return
        // Only ids above 0 get a name; a view without an id has View.NO_ID, which is -1.
        val id = if (view.id > 0) view.resources.getResourceEntryName(view.id) else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        // Views with neither a name nor text print nothing, but their children are still visited
        // with a deeper indent.
        if (id.isNotEmpty() || text.isNotEmpty())
            println("$indent${view.javaClass.simpleName} $id$text ${view.width}x${view.height}")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
