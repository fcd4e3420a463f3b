/*
 * Holds one app entry that Gson fills from JSON keys and that Android passes between components as
 * a Parcelable. The private Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them. CREATOR exposes that constructor to the Android runtime. Every field is nullable,
 * so a JSON key that is absent leaves its field null.
 */
package com.alvilix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Apps : Parcelable {
    @SerializedName("AppName")
    @Expose
    var appName: String? = null

    @SerializedName("StoreURL")
    @Expose
    var storeURL: String? = null

    @SerializedName("VimeoID")
    @Expose
    var vimeoID: Int? = null

    @SerializedName("AverageRating")
    @Expose
    var averageRating: Double? = null

    @SerializedName("StoreID")
    @Expose
    var storeID: String? = null

    @SerializedName("AppIcon")
    @Expose
    var appIcon: String? = null

    @SerializedName("AppBanner")
    @Expose
    var appBanner: String? = null

    constructor() {}
    /**
     * The strings are declared non-null here, while the id and rating may be null, matching what
     * the Gson-filled fields allow.
     */
    constructor(appName: String, storeURL: String, vimeoID: Int?, averageRating: Double?, storeID: String, appIcon:String,appBanner:String) {
        this.appName = appName
        this.storeURL = storeURL
        this.vimeoID = vimeoID
        this.averageRating = averageRating
        this.storeID = storeID
        this.appIcon = appIcon
        this.appBanner = appBanner
    }

    private constructor(`in`: Parcel) {
        appName = `in`.readString()
        storeURL = `in`.readString()
        // The id and rating use readValue, matching writeValue, which stores a type tag with each
        // value so that a null survives the round trip where readInt or readDouble could not hold
        // it.
        vimeoID = `in`.readValue(Int::class.java.classLoader) as Int?
        averageRating = `in`.readValue(Double::class.java.classLoader) as Double?
        storeID = `in`.readString()
        appIcon = `in`.readString()
        appBanner = `in`.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must stay identical to the read order in the Parcel constructor; adding or
     * moving a field in only one place shifts every later field on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appName)
        dest.writeString(storeURL)
        dest.writeValue(vimeoID)
        dest.writeValue(averageRating)
        dest.writeString(storeID)
        dest.writeString(appIcon)
        dest.writeString(appBanner)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Apps> = object : Parcelable.Creator<Apps> {
            override fun createFromParcel(parcel: Parcel): Apps {
                return Apps(parcel)
            }

            // This is required by Parcelable.Creator so Android can build typed arrays of entries.
            override fun newArray(size: Int): Array<Apps?> {
                return arrayOfNulls(size)
            }
        }
    }

}
