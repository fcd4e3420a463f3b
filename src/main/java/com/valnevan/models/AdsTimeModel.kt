/*
 * Holds the interstitial ad timing values read from a JSON array. parseJson turns the response
 * into a list, using a TypeToken so Gson knows the element type.
 */
package com.valnevan.models

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class AdsTimeModel {

    @SerializedName("InterstitialAdDelay")
    @Expose
    var interstitialAdDelay: Int? = 45

    @SerializedName("InterstitialFailedDelay")
    @Expose
    var interstitialFailedDelay: Int? = 15

    @SerializedName("InterstitialFirstAdDelay")
    @Expose
    var interstitialFirstAdDelay: Int? = 15


    companion object {
        fun parseJson(response: String): List<AdsTimeModel> {
            val gson = Gson()
            val token: Type = object : TypeToken<List<AdsTimeModel>>() {}.type
            return gson.fromJson(response, token)
        }
    }

}
