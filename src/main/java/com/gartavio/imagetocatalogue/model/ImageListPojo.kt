/*
 * One image entry with its uri, description, file path and optional text colour. It is Parcelable,
 * so a list of entries can travel in an Intent extra, as PDFCreateActivity does with
 * putParcelableArrayListExtra.
 */
package com.gartavio.imagetocatalogue.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class ImageListPojo() : Parcelable {
    var uri: Uri? = null
    var description: String? = null
    var filePath: String? = null
    var textColor: Int? = null

    /**
     * Reads uri, description, filePath, then textColor, exactly the order writeToParcel writes
     * them. Changing one side alone would shift every later field.
     */
    constructor(parcel: Parcel) : this() {
        uri = parcel.readParcelable(Uri::class.java.classLoader)
        description = parcel.readString()
        filePath = parcel.readString()
        textColor = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeString(description)
        parcel.writeString(filePath)
        // writeValue, unlike writeInt, keeps a missing colour as null through the round trip.
        parcel.writeValue(textColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageListPojo> {
        override fun createFromParcel(parcel: Parcel): ImageListPojo {
            return ImageListPojo(parcel)
        }

        override fun newArray(size: Int): Array<ImageListPojo?> {
            return arrayOfNulls(size)
        }
    }
}
