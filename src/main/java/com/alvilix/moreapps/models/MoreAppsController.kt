/*
 * Holds one group that Gson reads from JSON, with GroupName filling groupName and Apps filling
 * apps; parseJson turns a JSON array into a list of these groups.
 */
package com.alvilix.moreapps.models

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/** One group of apps in the more-apps list. */
class MoreAppsController {

    @SerializedName("GroupName")
    @Expose
    var groupName: String = ""

    @SerializedName("Apps")
    @Expose
    var apps: List<Apps> = ArrayList()

    companion object {
        fun parseJson(response: String): List<MoreAppsController> {
            // The anonymous TypeToken keeps the list's element type, which erasure would otherwise
            // lose.
            val token: Type = object : TypeToken<List<MoreAppsController>>() {}.type
            return Gson().fromJson(response, token)
        }
    }
}
