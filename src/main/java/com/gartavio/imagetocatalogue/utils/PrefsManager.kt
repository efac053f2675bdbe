/*
 * Keeps one colour int in a private SharedPreferences file, read and written under the same file
 * name and key.
 */
package com.gartavio.imagetocatalogue.utils

import android.content.Context
import android.graphics.Color

object PrefsManager {
    private const val PREFS_NAME = "image_to_catalogue"
    private const val KEY_DEFAULT_COLOR = "default_color"

    /**
     * The text colour chosen for all pages; black until one is stored.
     */
    fun getDefaultColor(context: Context): Int {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_DEFAULT_COLOR, Color.BLACK)
    }

    fun setDefaultColor(context: Context, color: Int) {
        // apply writes to disk in the background, but a later get in this process already sees the
        // new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_DEFAULT_COLOR, color).apply()
    }
}
