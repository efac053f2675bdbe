/*
 * Decodes an image file and scales it to a target box, either stretched to the exact size or
 * fitted inside it with its shape kept.
 */
package com.gartavio.imagetocatalogue.imageresizer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.gartavio.imagetocatalogue.imageresizer.operations.ResizeMode
import java.io.File
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object ImageResizer {

    /**
     * Decodes the image file and scales it to width x height as the mode says.
     */
    fun resize(file: File, width: Int, height: Int, mode: ResizeMode = ResizeMode.AUTOMATIC): Bitmap {
        val source = BitmapFactory.decodeFile(file.absolutePath)
        if (mode == ResizeMode.FIT_EXACT) return Bitmap.createScaledBitmap(source, width, height, true)
        // The smaller ratio decides. For 80 x 60 into 30 x 30 it is min(0.375, 0.5) = 0.375,
        // giving 30 x 23 after rounding, and max(1, …) stops a side from rounding to zero.
        val scale = min(width.toFloat() / source.width, height.toFloat() / source.height)
        return Bitmap.createScaledBitmap(
            source,
            max(1, (source.width * scale).roundToInt()),
            max(1, (source.height * scale).roundToInt()),
            true
        )
    }
}
