/*
 * Holds a template title and an optional drawable id, and can be passed through a Parcel. The
 * Parcel constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.gartavio.imagetocatalogue.model

import android.os.Parcel
import android.os.Parcelable

class ChooseTemplatePojo() :Parcelable{
    var title: String? = null
    var drawable: Int? = null

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        // readValue pairs with writeValue, so a null drawable comes back as null. The as? cast
        // turns any other type into null.
        drawable = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeValue(drawable)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs this CREATOR to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ChooseTemplatePojo> {
        override fun createFromParcel(parcel: Parcel): ChooseTemplatePojo {
            return ChooseTemplatePojo(parcel)
        }

        override fun newArray(size: Int): Array<ChooseTemplatePojo?> {
            return arrayOfNulls(size)
        }
    }
}
