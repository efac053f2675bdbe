package com.gartavio.imagetocatalogue.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import java.io.File

object ImageLoadUtils {

    /**
     * Opens the system image picker; more than one image may be picked when maxCount is over 1.
     * The result comes back to the activity under fromCode, in clipData for several images or in
     * data for one.
     */
    fun selectImages(activity: Activity, fromCode: Int, maxCount: Int = 1) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
        activity.startActivityForResult(intent, fromCode)
    }

    fun loadImage(uri: Uri, imageView: ImageView) {
        imageView.setImageURI(uri)
    }

    fun loadImage(filePath: String, imageView: ImageView) {
        loadImage(Uri.fromFile(File(filePath)), imageView)
    }

    fun loadImage(drawable: Int, imageView: ImageView) {
        imageView.setImageResource(drawable)
    }
}
