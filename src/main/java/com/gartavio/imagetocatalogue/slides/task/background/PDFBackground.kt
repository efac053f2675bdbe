/*
 * As each page ends, stretches an image across the whole page beneath its content; with no image,
 * nothing happens.
 */
package com.gartavio.imagetocatalogue.slides.task.background

import com.itextpdf.text.Document
import com.itextpdf.text.DocumentException
import com.itextpdf.text.Image
import com.itextpdf.text.pdf.PdfPageEventHelper
import com.itextpdf.text.pdf.PdfWriter

/**
 * Page set background helper in PDF pages
 */
class PDFBackground(private val image: Image?) : PdfPageEventHelper() {
    override fun onEndPage(writer: PdfWriter?, document: Document?) {
        if (image == null) return

        val width = document!!.pageSize.width
        val height = document.pageSize.height
        try {
            // The matrix width,0,0,height,0,0 scales the image to exactly the page size from the
            // bottom-left corner, e.g. A4 gives 595 by 842, ignoring aspect ratio.
            writer!!.directContentUnder.addImage(image, width, 0f, 0f, height, 0f, 0f)

        } catch (e: DocumentException) {
            e.printStackTrace()
        }
    }
}
