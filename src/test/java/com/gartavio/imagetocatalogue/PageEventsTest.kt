/*
 * twoPages attaches one event to a PdfWriter, writes a paragraph on each of two A4 pages into a
 * temp file and parses it back. Each test then sees what the event added to both pages: an image
 * stretched over the page, or rotated text placed at the centre.
 */
package com.gartavio.imagetocatalogue

import com.gartavio.imagetocatalogue.slides.task.background.PDFBackground
import com.gartavio.imagetocatalogue.slides.task.watermark.Watermark
import com.gartavio.imagetocatalogue.slides.task.watermark.WatermarkPageEvent
import com.itextpdf.text.Document
import com.itextpdf.text.Image
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.pdf.PdfPageEventHelper
import com.itextpdf.text.pdf.PdfWriter
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

/** The page events on a small two-page iText document, as a PdfWriter runs them. */
class PageEventsTest {

    private fun twoPages(event: PdfPageEventHelper): PdfContent {
        val file = File.createTempFile("events", ".pdf")
        file.deleteOnExit()
        val document = Document(PageSize.A4)
        // The event is attached before open so that it is called from the first page on.
        PdfWriter.getInstance(document, file.outputStream()).pageEvent = event
        document.open()
        document.add(Paragraph("First"))
        document.newPage()
        document.add(Paragraph("Second"))
        document.close()
        return PdfContent(file)
    }

    @Test
    fun backgroundIsStretchedOverEveryPage() {
        // A 1 x 1 image with three 8-bit components holds three bytes for its one pixel; its size
        // does not matter because it is expected to be scaled to the page.
        val pixel = Image.getInstance(1, 1, 3, 8, byteArrayOf(0, 0, -1))
        val pdf = twoPages(PDFBackground(pixel))
        assertEquals(2, pdf.images.size)
        for (image in pdf.images) assertEquals(PageSize.A4.width to PageSize.A4.height, image.imageCTM[0] to image.imageCTM[4])
    }

    @Test
    fun watermarkIsDrawnRotatedAtTheCentreOfEveryPage() {
        val event = WatermarkPageEvent()
        event.setWatermark(Watermark().also { it.watermarkText = "DRAFT"; it.rotationAngle = 90 })
        val pdf = twoPages(event)
        // Text comes out page by page, with each page's paragraph before its watermark.
        assertEquals(listOf("First", "DRAFT", "Second", "DRAFT"), pdf.text().split("|"))
        val start = pdf.baselines.last().startPoint
        val end = pdf.baselines.last().endPoint
        // turned a quarter, the text runs up the page through its middle
        assertEquals(PageSize.A4.width / 2, start[0], 10f)
        // The same x at both ends and a rising y mean the baseline is vertical and runs upward, as
        // a 90 degree turn gives.
        assertEquals(0f, end[0] - start[0], 0.01f)
        assertEquals(true, end[1] > start[1])
    }
}
