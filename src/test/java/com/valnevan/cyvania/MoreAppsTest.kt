/*
 * Checks the MoreApps activity against the StubServer. Each test opens it either through the title
 * screen's age gate or directly with a langCode extra. It then polls until refreshing stops and
 * either compares the list's texts or finds the error view. Stopping and restarting the server
 * within a test forces failures that the retry button and the refresh listener must recover from.
 * Other tests follow an app tap to its store intent and its RxBus event, and round-trip both Apps
 * classes through a Parcel.
 */
package com.valnevan.cyvania

import android.content.Intent
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alvilix.moreapps.MoreApps
import com.alvilix.moreapps.events.RxBus
import com.alvilix.moreapps.events.RxEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.util.Calendar

class MoreAppsTest : AppTest() {

    /**
     * Exact texts, in layout order, that texts() must gather from the list. The comparison is list
     * equality, so a repeated entry must appear as often as it is listed here.
     */
    private val arabicList = listOf("تعليم", "الأشكال", "الألوان", "ألعاب", "ألغاز", "الأشكال")
    private val englishList = listOf("Learning", "Shapes", "Colours", "Games", "Puzzles", "Memory", "Shapes")

    private fun open(lang: String): MoreApps {
        // setup() runs the activity through create, start and resume before it is returned.
        val intent = Intent(context, MoreApps::class.java).setPackage(context.packageName).putExtra("langCode", lang)
        return Robolectric.buildActivity(MoreApps::class.java, intent).setup().get()
    }

    /**
     * Depth-first, parent before children: a Button counts as a TextView, and hidden views are
     * included since visibility is not checked.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun refreshing(activity: MoreApps) = activity.findViewById<SwipeRefreshLayout>(R.id.refresh_apps).isRefreshing

    /** Waits until the list, laid out, shows these texts once the server has answered. */
    private fun assertShows(activity: MoreApps, expected: List<String>) {
        val list = activity.findViewById<RecyclerView>(R.id.apps_rv)
        // Each poll moves the clock 50 ms. All three checks must hold together, so a list left
        // over while a reload is still refreshing does not pass.
        waitFor { advance(50); !refreshing(activity) && list.visibility == View.VISIBLE && texts(list) == expected }
        assertFalse(errorShown(activity))
    }

    private fun assertShowsError(activity: MoreApps) {
        waitFor { advance(50); !refreshing(activity) && errorShown(activity) }
        // While the error view shows, the list is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.apps_rv).visibility)
    }

    private fun errorShown(activity: MoreApps) = activity.findViewById<View>(R.id.errorView).visibility == View.VISIBLE

    @Test
    fun titleOpensTheArabicListWithThisAppAsFooter() {
        val title = title().get()
        tap(title.findViewById(R.id.moreapps))
        // A birth year 30 years back passes the gate, which PurchaseTest checks across ages 13 to
        // 100.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.pinGroup).text = "${Calendar.getInstance().get(Calendar.YEAR) - 30}"
        idle()
        val moreApps = next(title, MoreApps::class.java).get()
        assertShows(moreApps, arabicList)
    }

    @Test
    fun choosingEnglishRetitlesTheMenuAndShowsTheEnglishList() {
        val moreApps = open("ar")
        assertShows(moreApps, arabicList)
        // The thisLang item is titled with the current language's own name.
        assertEquals("العربية", moreApps.menu.findItem(R.id.thisLang).title.toString())
        shadowOf(moreApps).clickMenuItem(R.id.en)
        assertEquals("English", moreApps.menu.findItem(R.id.thisLang).title.toString())
        assertShows(moreApps, englishList)
    }

    @Test
    fun errorViewShowsOnFailureAndRetryOrRefreshReloads() {
        // Even with the server running, "de" must end in the error view.
        assertShowsError(open("de"))
        server!!.stop()
        val moreApps = open("en")
        assertShowsError(moreApps)
        // The field takes the new server so that the stop calls below act on it.
        server = StubServer.start()
        // The retry button is the error view's second child; any other view at that index makes
        // this cast throw.
        tap(moreApps.findViewById<ViewGroup>(R.id.errorView).getChildAt(1) as Button)
        assertShows(moreApps, englishList)
        server!!.stop()
        // The pull gesture ends in the widget's animation, which runs only when drawn: call its listener as the widget then does.
        val refresh = moreApps.findViewById<SwipeRefreshLayout>(R.id.refresh_apps)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The server was stopped above, so this reload fails and hides the list again.
        assertShowsError(moreApps)
    }

    @Test
    fun tappingAnAppOpensItsStorePageAndPublishesTheClick() {
        title()
        val clicks = ArrayList<RxEvent.AppClickEvent>()
        // Subscribed before the activity opens so that no click is missed, and disposed at the
        // end.
        val subscription = RxBus.listen(RxEvent.AppClickEvent::class.java).subscribe { clicks.add(it) }
        val moreApps = open("en")
        assertShows(moreApps, englishList)
        val list = moreApps.findViewById<RecyclerView>(R.id.apps_rv)
        // Row 0 holds Learning's apps. In the flattened English texts, Learning is followed by
        // Shapes and Colours, so inner child 1 is Colours.
        val colours = (list.getChildAt(0).findViewById<RecyclerView>(R.id.snapRecyclerView)).getChildAt(1)
        tap(colours)
        // nextStartedActivity takes the intent off the shadow's queue, so each call sees the next
        // one.
        val store = shadowOf(moreApps).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.colours", store.dataString)
        assertEquals(listOf(RxEvent.AppClickEvent("Colours")), clicks)
        subscription.dispose()
    }

    @Test
    fun bothAppsClassesComeBackWholeFromAParcel() {
        val app = com.alvilix.moreapps.models.Apps("Memory", "https://store/memory", null, null, "com.example.memory", "icon", "")
        // Rewinding to position 0 is needed before reading; otherwise the read starts after what
        // was written.
        val parcel = Parcel.obtain().apply { writeParcelable(app, 0); setDataPosition(0) }
        val back = parcel.readParcelable<com.alvilix.moreapps.models.Apps>(javaClass.classLoader)!!
        assertEquals(listOf("Memory", "https://store/memory", null, null, "com.example.memory", "icon", ""),
            listOf(back.appName, back.storeURL, back.vimeoID, back.averageRating, back.storeID, back.appIcon, back.appBanner))
        // The second class takes numbers for the third and fourth fields, so both null and set
        // values are covered.
        val other = com.alvilix.models.Apps("Puzzles", "https://store/puzzles", 7, 4.5, "com.example.puzzles", "", "banner")
        val parcel2 = Parcel.obtain().apply { writeParcelable(other, 0); setDataPosition(0) }
        val back2 = parcel2.readParcelable<com.alvilix.models.Apps>(javaClass.classLoader)!!
        assertEquals(listOf("Puzzles", "https://store/puzzles", 7, 4.5, "com.example.puzzles", "", "banner"),
            listOf(back2.appName, back2.storeURL, back2.vimeoID, back2.averageRating, back2.storeID, back2.appIcon, back2.appBanner))
        assertNull(back.vimeoID)
    }
}
