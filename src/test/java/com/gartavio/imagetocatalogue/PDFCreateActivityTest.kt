/*
 * Runs PDFCreateActivity with native graphics on solid yellow images described as Item 1, Item 2
 * and so on in red, then reads back the one PDF it writes to filesDir/PDF. start builds the intent
 * and lets each test add extras. waitForPdf waits for the tick mark and 100% progress before it
 * returns the file. The tests check page count, text colours, the drawn images and where they sit,
 * the buttons before and after the PDF is ready, and the refusal of an empty list.
 */
package com.gartavio.imagetocatalogue

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.processing.PDFCreateActivity
import com.gartavio.imagetocatalogue.utils.Constants
import com.itextpdf.text.BaseColor
import com.itextpdf.text.PageSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PDFCreateActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Starts the PDF screen as AdditionalInfoActivity does, with count images of 80 x height. */
    private fun start(count: Int, template: String, height: Int = 60, extras: Intent.() -> Unit): PDFCreateActivity {
        val list = ArrayList((1..count).map { i ->
            ImageListPojo().also {
                it.filePath = imageFile("item$i.png", 80, height, Color.YELLOW).path
                it.description = "Item $i"
                it.textColor = Color.RED
            }
        })
        // Header and footer text start empty, and the extras block runs afterwards so a test can
        // overwrite them.
        val intent = Intent().putParcelableArrayListExtra("imageList", list).putExtra("templateType", template)
            .putExtra("headerText", "").putExtra("footerText", "")
        intent.extras()
        return Robolectric.buildActivity(PDFCreateActivity::class.java, intent).setup().get()
    }

    private fun waitForPdf(screen: PDFCreateActivity): File {
        waitFor("the PDF") { screen.findViewById<View>(R.id.imgTickMark).visibility == View.VISIBLE }
        assertEquals("100%", screen.findViewById<TextView>(R.id.progress_text).text.toString())
        // single fails unless the folder holds exactly one file, so each test must produce one
        // PDF; the isFile filter skips subfolders.
        return File(app.filesDir, "PDF").listFiles()!!.single { it.isFile }
    }

    @Test
    fun fiveImagesOnFourByFourWithLogoBackgroundHeaderAndFooter() {
        val logo = imageFile("logo.png", 20, 20, Color.GREEN)
        val screen = start(5, "4 x 4") {
            putExtra("logoUrl", logo.path)
            putExtra("backgroundURL", imageFile("background.png", 30, 40, Color.LTGRAY).path)
            putExtra("headerText", "Spring catalogue")
            putExtra("headerLogoURL", imageFile("header.png", 90, 90, Color.CYAN).path)
            putExtra("footerText", "Call 555 0100")
            putExtra("headerFooterTextColor", Color.BLUE)
        }
        val pdf = PdfContent(waitForPdf(screen))

        assertEquals(1, pdf.pages)
        for (i in 1..5) assertEquals(BaseColor(Color.RED), pdf.colourOf("Item $i"))
        assertEquals(BaseColor(Color.BLUE), pdf.colourOf("Spring catalogue"))
        assertEquals(BaseColor(Color.BLUE), pdf.colourOf("Call 555 0100"))
        // five cells with the logo on their bottom right corner, the background stretched over
        // the page, and the header logo resized to 30 x 30
        val drawn = pdf.images.map { it.image.imageAsBytes.let { b -> BitmapFactory.decodeByteArray(b, 0, b.size) } }
        // 7 is 5 cells plus the background plus the header logo, so the corner logo never appears
        // as an image of its own.
        assertEquals(7, drawn.size)
        // Cells are told apart by their yellow top-left pixel, which the bottom-right logo does
        // not reach.
        val cells = drawn.filter { it.getPixel(0, 0) == Color.YELLOW }
        assertEquals(5, cells.size)
        for (cell in cells) assertEquals(Color.GREEN, cell.getPixel(cell.width - 2, cell.height - 2))
        val background = pdf.images[drawn.indexOfFirst { it.getPixel(0, 0) == Color.LTGRAY }]
        // Entries 0 and 4 of the image matrix are the drawn width and height, here the full A4
        // page.
        assertEquals(PageSize.A4.width to PageSize.A4.height, background.imageCTM[0] to background.imageCTM[4])
        val header = drawn.single { it.getPixel(0, 0) == Color.CYAN }
        assertEquals(30 to 30, header.width to header.height)
    }

    @Test
    fun oneImageOnOneByOneWithAHeaderLogoButNoHeaderText() {
        // An 80 x 2000 image is far taller than its cell, yet the page count must stay one.
        val screen = start(1, "1 x 1", 2000) {
            putExtra("headerLogoURL", imageFile("header.png", 90, 90, Color.CYAN).path)
        }
        val pdf = PdfContent(waitForPdf(screen))
        assertEquals(1, pdf.pages)
        // the logo is drawn in the header's own room, above the image that fills its cell
        val drawn = pdf.images.associateBy { it.image.imageAsBytes.let { b -> BitmapFactory.decodeByteArray(b, 0, b.size).getPixel(0, 0) } }
        val cell = drawn.getValue(Color.YELLOW).imageCTM
        val header = drawn.getValue(Color.CYAN).imageCTM
        // Index 7 is the image's bottom y and index 4 its height, so the header logo's bottom must
        // be at or above the top of the cell image.
        assertTrue(header[7] >= cell[7] + cell[4])
    }

    @Test
    fun threeImagesOnTwoByTwoOnAPlainPageThenOpenShareAndCreateAnother() {
        val screen = start(3, "2 x 2") {}
        // Before the PDF is ready, each button only shows the please-wait toast, and none of them
        // finishes the screen or starts another.
        for (button in listOf(R.id.btnOpen, R.id.btnSharePDF, R.id.btnCreateAnother)) {
            ShadowToast.reset()
            screen.findViewById<View>(button).performClick()
            assertEquals(screen.getString(R.string.msg_in_progress_pls_wait), ShadowToast.getTextOfLatestToast())
        }
        assertTrue(!screen.isFinishing && shadowOf(screen).nextStartedActivity == null)

        val file = waitForPdf(screen)
        val pdf = PdfContent(file)
        assertEquals(3, pdf.images.size)
        // With empty header and footer text, the page text is just the three descriptions in
        // order.
        assertEquals("Item 1|Item 2|Item 3", pdf.text())

        for (button in listOf(R.id.btnOpen, R.id.btnSharePDF)) {
            screen.findViewById<View>(button).performClick()
            val uri = chooserUri(screen)
            assertEquals(Constants.AUTHORITY_APP to file.name, uri.authority to uri.lastPathSegment)
        }
        // Create another finishes with RESULT_OK, the result HomeActivityTest uses to clear its
        // grid.
        screen.findViewById<View>(R.id.btnCreateAnother).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun anEmptyListMakesNoPdf() {
        val screen = start(0, "2 x 2") {}
        // An empty list stops before any PDF work, with a toast and a finish.
        assertEquals("Can't create empty pdf.", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }
}
