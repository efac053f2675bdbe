/*
 * A page event that, as each page ends, draws one image underneath that page's content; a missing
 * image is logged and nothing is drawn.
 */
package com.gartavio.imagetocatalogue.slides.task.background

import com.gartavio.imagetocatalogue.utils.LogShow
import com.itextpdf.text.Document
import com.itextpdf.text.DocumentException
import com.itextpdf.text.Image
import com.itextpdf.text.pdf.PdfPageEventHelper
import com.itextpdf.text.pdf.PdfWriter

class ImageBackgroundHelper(private val img: Image?) :
    PdfPageEventHelper() {
    override fun onEndPage(writer: PdfWriter?, document: Document?) {
        super.onEndPage(writer, document)
        try {
            if (img == null) {
                LogShow.e("ImageBackgroundHelper background image is null")
                return
            }
            // Without size arguments the image must already carry an absolute position, or iText
            // throws a DocumentException, which is logged below.
            writer?.directContentUnder?.addImage(img)
        } catch (e: DocumentException) {
            LogShow.e("ImageBackgroundHelper error: ${e.localizedMessage}")
            e.printStackTrace()
        }
    }
}
