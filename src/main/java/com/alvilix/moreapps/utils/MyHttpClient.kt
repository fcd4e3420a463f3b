/*
 * Wraps one shared AsyncHttpClient in static helpers. A timeout set through setTimeout applies to
 * every later get and post, and cancel drops requests tied to a Context.
 */
package com.alvilix.moreapps.utils

import android.content.Context
import android.util.Log
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams

class MyHttpClient {

    companion object {
        private val client = AsyncHttpClient()

        fun setTimeout(timeout: Int) {
            client.setTimeout(timeout)
        }

        operator fun get(context: Context, url: String, params: RequestParams, responseHandler: AsyncHttpResponseHandler) {

            client.get(context, url, params, responseHandler)

            // The request is asynchronous, so this log runs before any response arrives.
            Log.e("Url", "$url?$params")
        }

        fun post(context: Context, url: String, params: RequestParams, responseHandler: AsyncHttpResponseHandler) {


            client.post(context, url, params, responseHandler)

            Log.e("Url", "$url?$params")


        }

        fun cancel(context: Context) {
            // Passing true also interrupts requests already running.
            client.cancelRequests(context, true)
        }
    }


}
