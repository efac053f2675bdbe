/*
 * Writes error-level messages to logcat under one fixed tag.
 */
package com.gartavio.imagetocatalogue.utils

import android.util.Log

object LogShow {
    private const val TAG = "ImageToCatalogue"

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
