/*
 * Reports connectivity in two ways: getConnectivityStatus maps the active network to one of three
 * integer codes, and isAvailable tells whether a usable connection exists, choosing an API by
 * platform level. Both refresh the shared cm field from the given context, so neither depends on
 * the other being called first.
 */
package com.cyvania.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

object Network {
    lateinit var cm: ConnectivityManager
    var TYPE_WIFI = 1
    var TYPE_MOBILE = 2
    var TYPE_NOT_CONNECTED = 0

    fun getConnectivityStatus(context: Context): Int {
        cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return if (null != activeNetwork) {
            // Only Wi-Fi and mobile get their own code; any other active type falls back to
            // TYPE_NOT_CONNECTED.
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) TYPE_WIFI else if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) TYPE_MOBILE else {
                TYPE_NOT_CONNECTED
            }
        } else TYPE_NOT_CONNECTED
    }

    fun isAvailable(context: Context): Boolean {
        cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val network = cm.activeNetwork
            // From Q on, only the active network counts; no active network gives null capabilities
            // and false.
            val capabilities = cm.getNetworkCapabilities(network) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below Q, any connected network is enough, not just the active one.
            for (network in cm.allNetworks) {
                val networkInfo = cm.getNetworkInfo(network)
                if (networkInfo != null && networkInfo.isConnected) {
                    return true
                }
            }
        } else {
            for (networkInfo in cm.allNetworkInfo) {
                if (networkInfo != null && networkInfo.isConnected) {
                    return true
                }
            }
        }
        return false
    }
}
