package com.gartavio.imagetocatalogue.slides.task.watermark

import com.itextpdf.text.BaseColor

/**
 * Settings for one watermark; WatermarkPageEvent draws its text at its rotation angle.
 */
class Watermark {

    // Watermark text
    var watermarkText: String? = null

    // Angle of rotation
    var rotationAngle = 0

    // Watermark color
    var textColor: BaseColor? = null

    // Text size
    var textSize = 0

}
