/*
 * Runs a screen that lists apps in groups, fetched over HTTP for a chosen language, and requires
 * the launching intent to name a package. getApps builds the request URL from lang. The response
 * is parsed into MoreAppsController groups, and doAction rebuilds snapAdapter with one Snap per
 * non-empty group plus a footer entry whose storeID equals appPackage. Swipe-to-refresh, the error
 * view's retry and every language menu item call getApps again, so lang and appPackage act as
 * shared state read at each fetch. menu must be set by onCreateOptionsMenu before any language
 * item is handled.
 */
package com.alvilix.moreapps

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alvilix.moreapps.models.Apps
import com.alvilix.moreapps.models.MoreAppsController
import com.alvilix.moreapps.utils.MyHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import cz.msebera.android.httpclient.Header
import tr.xip.errorview.ErrorView

class MoreApps : AppCompatActivity() {

    /**
     * Holds the groups from the latest successful parse and is replaced on each one.
     */
    private var controller: List<MoreAppsController>? = ArrayList<MoreAppsController>()
    var snapAdapter = SnapAdapter()
    lateinit var thisApp: Apps
    lateinit var menu: Menu

    companion object {
        /**
         * Companion fields are shared by every instance and are set in onCreate before the first
         * fetch reads them.
         */
        lateinit var appPackage: String
        lateinit var lang: String
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_apps)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(getString(R.string.more_apps))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // If the intent was started without a package, this throws before the refresh and retry
        // listeners are attached.
        if(intent.getPackage() == null) {
            throw Exception(   "Package not defined to used for More Apps feature.")
        }else{
             appPackage = intent.getPackage()!!
        }

        // Without a "langCode" extra, lang falls back to "en". The value fills the URL and also
        // names a string resource in onCreateOptionsMenu.
        lang = if(intent.getStringExtra("langCode") == null) "en" else intent.getStringExtra("langCode").toString()

        getApps()

        findViewById<SwipeRefreshLayout>(R.id.refresh_apps).setOnRefreshListener {
            getApps()
        }
        findViewById<ErrorView>(R.id.errorView).setRetryListener {
            getApps()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_more_apps, menu)

        // Kept so menuSelected can retitle the thisLang item later.
        this.menu = menu

        // Looks up a string resource whose name is the current lang, so lang must match an
        // existing resource name for getString to find it.
        menu.findItem(R.id.thisLang).title = getString(getResID(lang, "string", this))

        return true
    }

    /**
     * The string behind code becomes lang and the string behind title becomes the item label, then
     * the list is fetched again in that language.
     */
    fun menuSelected(menu: Menu, code: Int, title: Int){
        menu.findItem(R.id.thisLang).title = getString(title)
        lang = getString(code)
        getApps()
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in this package.
     */
    fun getResID(rawName: String, type: String, context: Context): Int {
        val pkgName = context.getPackageName()
        return context.getResources().getIdentifier(rawName, type, pkgName)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Selecting the language item itself is consumed with no change.
            R.id.thisLang -> true
            R.id.en -> {
                menuSelected(menu, R.string.english, R.string.en)
                true
            }
            R.id.ar -> {
                menuSelected(menu, R.string.arabic, R.string.ar)
                true
            }
            R.id.de -> {
                menuSelected(menu, R.string.german, R.string.de)
                true
            }
            R.id.it -> {
                menuSelected(menu, R.string.italian, R.string.it)
                true
            }
            R.id.es -> {
                menuSelected(menu, R.string.spanish, R.string.es)
                true
            }
            R.id.fr-> {
                menuSelected(menu, R.string.french, R.string.fr)
                true
            }
            R.id.zh -> {
                menuSelected(menu, R.string.chinese, R.string.cn)
                true
            }
            R.id.ja -> {
                menuSelected(menu, R.string.japanese, R.string.jp)
                true
            }
            R.id.ru -> {
                menuSelected(menu, R.string.russian, R.string.ru)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun getApps(){

        val params = RequestParams()

        // R.string.url is used as a format string, with lang passed as its only argument.
        val url = String.format(resources.getString(R.string.url), lang)

        MyHttpClient.get(this, url, params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?) {
                // A null body, a parse error or a failure inside doAction all end in this catch,
                // which swaps the list for the error view.
                try {
                    controller = MoreAppsController.parseJson(String(responseBody!!, Charsets.UTF_8))

                    doAction(controller)
                } catch (e: Exception) {
                    e.printStackTrace()
                    findViewById<ErrorView>(R.id.errorView).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.apps_rv).visibility = View.INVISIBLE
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {
                Log.e("Response", "$responseBody $error")
                findViewById<ErrorView>(R.id.errorView).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.apps_rv).visibility = View.INVISIBLE
            }

            // Before the request goes out, the spinner is shown, any earlier error view is hidden
            // and the list is made visible again.
            override fun onStart() {
                findViewById<SwipeRefreshLayout>(R.id.refresh_apps).isRefreshing = true
                if (findViewById<ErrorView>(R.id.errorView).visibility == View.VISIBLE) {
                    findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
                }
                findViewById<RecyclerView>(R.id.apps_rv).visibility = View.VISIBLE
                super.onStart()
            }

            // Clears the spinner after success and failure alike.
            override fun onFinish() {
                findViewById<SwipeRefreshLayout>(R.id.refresh_apps).isRefreshing = false
                super.onFinish()
            }
        })
    }

    fun doAction(controllers: List<MoreAppsController>?){
        // Clearing first keeps a refresh or language change from appending duplicate groups.
        // setupAdapter then reattaches the adapter with a new layout manager.
        snapAdapter.clearAdapter()
        setupAdapter()
        // A null list throws here, which the catch in onSuccess handles like any other parse
        // failure.
        controllers!!.listIterator().forEach(){
            addToAdapter(it)
        }

        // thisApp is only assigned through getThisApp. If no listed app matches appPackage, this
        // throws, and the catch in onSuccess shows the error view.
        snapAdapter.setFooter(thisApp)
        snapAdapter.notifyDataSetChanged()
    }

    fun setupAdapter(){
        findViewById<RecyclerView>(R.id.apps_rv).adapter = snapAdapter
        findViewById<RecyclerView>(R.id.apps_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.apps_rv).setHasFixedSize(true)

    }

    fun addToAdapter(controller: MoreAppsController){
        // Empty groups are skipped, so they add no Snap and are not searched for thisApp.
        if(controller.apps.size > 0) {

            val apps = controller.apps
            getThisApp(apps)
            snapAdapter.addSnap(
                Snap(
                    Gravity.START,
                    controller.groupName,
                    controller.apps
                )
            )
        }
    }

    /**
     * Checks every entry without stopping, so the last match wins. With no match, thisApp keeps
     * any value left from an earlier fetch.
     */
    fun getThisApp(list: List<Apps>){
        list.forEach{
            if(it.storeID == appPackage){
                thisApp = it
            }
        }
    }


}
