/*
 * Holds one app listing that Gson fills from JSON using the serialized keys, and that Android
 * components pass between each other as a Parcelable. writeToParcel and the private Parcel
 * constructor must handle the seven fields in the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.alvilix.moreapps.models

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

	constructor(appName: String, storeURL: String, vimeoID: Int?, averageRating: Double?, storeID: String, appIcon: String, appBanner: String) {
		this.appName = appName
		this.storeURL = storeURL
		this.vimeoID = vimeoID
		this.averageRating = averageRating
		this.storeID = storeID
		this.appIcon = appIcon
		this.appBanner = appBanner
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
	 * shifts every later field.
	 */
	private constructor(`in`: Parcel) {
		this.appName = `in`.readString()
		this.storeURL = `in`.readString()
		this.vimeoID = `in`.readValue(Int::class.java.classLoader) as Int?
		this.averageRating = `in`.readValue(Double::class.java.classLoader) as Double?
		this.storeID = `in`.readString()
		this.appIcon = `in`.readString()
		this.appBanner = `in`.readString()
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(appName)
		dest.writeString(storeURL)
		// writeValue records the value's type, so a null Int or Double survives and readValue
		// gives back null.
		dest.writeValue(vimeoID)
		dest.writeValue(averageRating)
		dest.writeString(storeID)
		dest.writeString(appIcon)
		dest.writeString(appBanner)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Apps> = object : Parcelable.Creator<Apps> {
			override fun createFromParcel(source: Parcel): Apps {
				return Apps(source)
			}

			override fun newArray(size: Int): Array<Apps?> {
				return arrayOfNulls(size)
			}
		}
	}
}
