/*
 * Installs MultiDex as the base context attaches, before onCreate runs.
 */
package com.valnevan.cyvania

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex

class App : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
    }
}
