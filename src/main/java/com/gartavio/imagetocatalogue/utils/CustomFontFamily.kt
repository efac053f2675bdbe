package com.gartavio.imagetocatalogue.utils

import android.content.Context
import android.graphics.Typeface

/**
 * The app's two fonts, in assets; Typeface keeps each one after its first load.
 */
object CustomFontFamily {
    fun getFontBold(context: Context): Typeface = Typeface.createFromAsset(context.assets, "fonts/DejaVuSans-Bold.ttf")

    fun getFontRegular(context: Context): Typeface = Typeface.createFromAsset(context.assets, "fonts/DejaVuSans.ttf")
}
