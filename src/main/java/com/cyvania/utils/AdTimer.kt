/*
 * Persists three ad-timing integers in a private SharedPreferences file, read with defaults of 15,
 * 15 and 45, and written through one shared editor; clearTimer wipes them so each getter falls
 * back to its default.
 */
package com.cyvania.utils

import android.content.Context
import android.content.SharedPreferences

open class AdTimer(val _context: Context) {
    private val pref: SharedPreferences
    private val editor: SharedPreferences.Editor
    private val PRIVATE_MODE = 0

    init {
        pref = _context.getSharedPreferences(
            PREF_NAME,
            PRIVATE_MODE
        )
        editor = pref.edit()
        editor.apply()
    }

    var initialTime: Int
        get() = pref.getInt(INITIAL_TIME, 15)
        set(time) {
            editor.putInt(INITIAL_TIME, time)
            // commit() blocks until the value is written to disk and returns only then.
            editor.commit()
        }

    var failTime: Int
        get() = pref.getInt(FAIL_TIMER, 15)
        set(time) {
            editor.putInt(FAIL_TIMER, time)
            editor.commit()
        }

    var secondaryTime: Int
        get() = pref.getInt(SECONDARY_TIME, 45)
        set(time) {
            editor.putInt(SECONDARY_TIME, time)
            editor.commit()
        }

    fun clearTimer() {
        // Removes every key in this preferences file, not only the three timer keys.
        editor.clear()
        editor.commit()
    }

    companion object {
        private const val PREF_NAME = "ARA-Ads-Timer"
        private const val INITIAL_TIME = "initial_time"
        private const val FAIL_TIMER = "fail_time"
        private const val SECONDARY_TIME = "secondary_time"
    }
}
