/*
 * Wraps one shared AsyncHttpClient in static helpers. The timeout from setTimeout affects all
 * later requests, and cancel interrupts even running requests started with that Context.
 */
package com.cyvania.utils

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

        @JvmStatic
        operator fun get(context: Context, url: String, params: RequestParams, responseHandler: AsyncHttpResponseHandler) {

            client.get(context, url, params, responseHandler)

            Log.e("Url", "$url?$params")
        }

        fun post(context: Context, url: String, params: RequestParams, responseHandler: AsyncHttpResponseHandler) {


            client.post(context, url, params, responseHandler)

            Log.e("Url", "$url?$params")


        }

        fun cancel(context: Context) {
            client.cancelRequests(context, true)
        }
    }


}
