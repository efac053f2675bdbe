/*
 * Draws a header, with an optional logo and optional text, and a footer, with optional text, on
 * every page of a PDF as iText finishes it. onOpenDocument prepares a small template wrapped as an
 * artifact image. Then onEndPage calls addHeader and addFooter, and each builds a fixed-width
 * table and writes its rows at absolute coordinates on the page's direct content. Header and
 * footer text share a 17-point normal font tinted with textColor, and checked iText errors are
 * rethrown wrapped in ExceptionConverter.
 */
package com.gartavio.imagetocatalogue.slides.task.headerfooter

import com.itextpdf.text.BaseColor
import com.itextpdf.text.Document
import com.itextpdf.text.DocumentException
import com.itextpdf.text.Element
import com.itextpdf.text.ExceptionConverter
import com.itextpdf.text.Font
import com.itextpdf.text.Image
import com.itextpdf.text.PageSize
import com.itextpdf.text.Phrase
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.PdfName
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfPageEventHelper
import com.itextpdf.text.pdf.PdfTemplate
import com.itextpdf.text.pdf.PdfWriter
import java.io.IOException
import java.net.MalformedURLException

/**
 * Description: Header footer class helper for the pdf page.
 */

class HeaderFooterPageEvent(private val headerLogoUrl: String, private val headerTextString: String, private val footerTextString: String, val textColor: Int) : PdfPageEventHelper() {
    /**
     * Created in onOpenDocument with a 30 by 16 point size; templateImage wraps it as an image.
     */
    private var template: PdfTemplate? = null
    // and we create a reference to the image of the template
    private var templateImage: Image? = null

    override fun onOpenDocument(writer: PdfWriter, document: Document?) {
        // Needs the writer's direct content, so it is made when the document opens, before any
        // page ends.
        template = writer.directContent.createTemplate(30f, 16f)
        try {
            templateImage = Image.getInstance(template!!)
            // The ARTIFACT role marks the image as page decoration rather than content in tagged
            // output.
            templateImage!!.role = PdfName.ARTIFACT
        } catch (de: DocumentException) {
            throw ExceptionConverter(de)
        }
    }

    override fun onEndPage(writer: PdfWriter?, document: Document?) {
        // The writer is assumed non-null here; the !! throws otherwise.
        addHeader(writer!!)
        addFooter(writer)
    }

    override fun onCloseDocument(writer: PdfWriter, document: Document?) {
    }

    private fun addHeader(writer: PdfWriter) {
        // An empty URL means no logo and selects the one-column layout.
        val isNoLogo = headerLogoUrl.isEmpty()
        // With a logo the 2:24 widths split the 565-point table (A4's 595 minus 30) into about
        // 43.5 points for the logo and 521.5 for the text.
        val pdfPTable = PdfPTable(if (isNoLogo) 1 else 2)
        try {
            // columnwidth
            pdfPTable.setWidths(if (isNoLogo) intArrayOf(24) else intArrayOf(2, 24))
            // Totalwidth
            pdfPTable.totalWidth = PageSize.A4.width - 30
            // Locking the width makes the table use totalWidth, which writeSelectedRows needs to
            // lay out rows at absolute coordinates.
            pdfPTable.isLockedWidth = true
            // Fixedheight
            pdfPTable.defaultCell.fixedHeight = 40f
            // Bottom border
            pdfPTable.defaultCell.border = Rectangle.BOTTOM
            pdfPTable.defaultCell.borderColor = BaseColor.LIGHT_GRAY

            var paddingLeft = 0f
            // Image
            if (!isNoLogo) {
                val cell = PdfPCell()
                cell.border = Rectangle.NO_BORDER
                cell.horizontalAlignment = Element.ALIGN_CENTER
                cell.verticalAlignment = Element.ALIGN_MIDDLE
                // The string is loaded as a URL or path, which is why MalformedURLException and
                // IOException are caught below.
                val image = Image.getInstance(headerLogoUrl)
                image.setBorderWidth(0f) // Image
                cell.addElement(image)
                pdfPTable.addCell(cell)
            }
            // Text, an empty cell beside a logo alone so that its row is complete
            if (headerTextString.isNotEmpty() || !isNoLogo) {
                val cell = PdfPCell()
                if (!isNoLogo) {
                    // Padding is added only beside a logo, to separate the text from the image.
                    paddingLeft = 10f
                }
                cell.paddingLeft = paddingLeft
                cell.border = Rectangle.NO_BORDER
                val headerText = Phrase(headerTextString)
                headerText.font = getFontStyle(textColor)
                cell.addElement(headerText)
                pdfPTable.addCell(cell)
                // Rows are written only when header text or a logo is present. The table's top
                // edge is at x=20, y=820, near the top of A4 (842).
                pdfPTable.writeSelectedRows(0, -1, 20f, 820f, writer.directContent)
            }

        } catch (de: DocumentException) {
            // onEndPage cannot declare checked exceptions, so each one is wrapped in the unchecked
            // ExceptionConverter.
            throw ExceptionConverter(de)
        } catch (ioe: MalformedURLException) {
            throw ExceptionConverter(ioe)
        } catch (ioe: IOException) {
            throw ExceptionConverter(ioe)
        }

    }

    /**
     * Adds a footer to the document
     */
    private fun addFooter(writer: PdfWriter) {
        val pdfPTable = PdfPTable(1)
        val cell: PdfPCell
        try {
            pdfPTable.setWidths(intArrayOf(24))
            // Totalwidth
            pdfPTable.totalWidth = PageSize.A4.width
            pdfPTable.isLockedWidth = true
            // Fixedheight
            pdfPTable.defaultCell.fixedHeight = 40f
            pdfPTable.defaultCell.borderWidth = 0f
            // With empty footer text no row is added, so the write below draws nothing.
            if (footerTextString.isNotEmpty()) {
                cell = PdfPCell()
                val footerText = Phrase(footerTextString) //Text
                footerText.font = getFontStyle(textColor)
                cell.borderWidth = 0f
                cell.addElement(footerText)
                pdfPTable.addCell(cell)
            }
            pdfPTable.defaultCell.horizontalAlignment = Element.ALIGN_RIGHT
            val canvas = writer.directContent
            // Wrapping the footer in an artifact sequence keeps it out of the tagged content
            // structure.
            canvas.beginMarkedContentSequence(PdfName.ARTIFACT)
            // y=50 is the table's top edge, so the rows are drawn downward into the bottom margin.
            pdfPTable.writeSelectedRows(0, -1, 20f,50f, canvas)
            canvas.endMarkedContentSequence()
        } catch (de: DocumentException) {
            throw ExceptionConverter(de)
        }

    }

    /**
     * The int is a packed ARGB value, the same form as an Android color int; null falls back to
     * black.
     */
    private fun getFontStyle(textColor: Int?): Font? {
        val font = Font()
        font.style = Font.NORMAL
        font.size = 17f
        if (textColor != null) {
            font.color = BaseColor(textColor)
        } else {
            font.color = BaseColor.BLACK
        }
        return font
    }
}
