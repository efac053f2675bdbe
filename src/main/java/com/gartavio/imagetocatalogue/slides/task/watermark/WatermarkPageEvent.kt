/*
 * Draws a text watermark at the centre of every page as iText finishes it. setWatermark must be
 * called with a non-null Watermark before any page ends, because onEndPage dereferences it.
 */
package com.gartavio.imagetocatalogue.slides.task.watermark

import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Phrase
import com.itextpdf.text.pdf.ColumnText
import com.itextpdf.text.pdf.PdfPageEventHelper
import com.itextpdf.text.pdf.PdfWriter

class WatermarkPageEvent : PdfPageEventHelper() {
    // internal member
    private var mPhrase: Phrase? = null
    private var mWatermark: Watermark? = null
    fun getWatermark(): Watermark? {
        return mWatermark
    }

    fun setWatermark(pWatermark: Watermark?) {
        mWatermark = pWatermark
        // The phrase is built only once, here, so later edits to watermarkText appear only after
        // setWatermark is called again.
        mPhrase = Phrase(mWatermark!!.watermarkText)
    }

    override fun onEndPage(writer: PdfWriter, document: Document) {
        val over = writer.directContent
        // This is the midpoint of the page box: a 595 by 842 point page gives x 297.5 and y 421.
        val x = (document.pageSize.left + document.pageSize.right) / 2
        val y = (document.pageSize.top + document.pageSize.bottom) / 2
        ColumnText.showTextAligned(
            over,
            Element.ALIGN_CENTER,
            mPhrase,
            x,
            y,
            mWatermark!!.rotationAngle.toFloat()
        )
    }

}
