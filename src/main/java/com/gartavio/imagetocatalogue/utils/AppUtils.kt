/*
 * Closes the on-screen keyboard for the window that holds the given view; the activity only
 * supplies the input service.
 */
package com.gartavio.imagetocatalogue.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object AppUtils {
    fun hideSoftKeyBoard(activity: Activity, view: View) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
