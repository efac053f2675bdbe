/*
 * Checks parts shared by the screens, using HistoryActivity and the application context. It covers
 * the progress dialog from showProgress and its message, the font weights on the toolbar title and
 * empty-state text, and StorageHelper's file naming and cleanup.
 */
package com.gartavio.imagetocatalogue

import android.view.View
import android.widget.TextView
import com.gartavio.imagetocatalogue.history.HistoryActivity
import com.gartavio.imagetocatalogue.utils.ProgressDialogUtils
import com.gartavio.imagetocatalogue.utils.StorageHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SharedPartsTest {

    @Test
    fun loaderShowsItsMessageOnlyWhenGivenOneAndHides() {
        val screen = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        screen.showProgress(true)
        val loader = ShadowDialog.getLatestDialog()
        val message = loader.findViewById<TextView>(R.id.tvMessage)
        assertTrue(loader.isShowing)
        // With no message given the text view is hidden, and updateMessage both fills it and
        // reveals it on the dialog already showing.
        assertEquals(View.GONE, message.visibility)
        ProgressDialogUtils.updateMessage("Reading files")
        assertEquals(View.VISIBLE to "Reading files", message.visibility to message.text.toString())
        screen.showProgress(false)
        assertTrue(!loader.isShowing)
    }

    @Test
    fun fontViewsUseTheAppFonts() {
        val screen = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        // Typeface weight 700 marks the bold font on the toolbar title, and 400 the regular one on
        // the empty-state text.
        assertEquals(700, screen.findViewById<TextView>(R.id.tvToolbarTitle).typeface.weight)
        assertEquals(400, screen.findViewById<TextView>(R.id.tvNoDataFound).typeface.weight)
    }

    @Test
    fun storageNamesFilesByTimeAndEmptiesOnlyTheHiddenFolder() {
        val context = RuntimeEnvironment.getApplication()
        val pdf = StorageHelper.appFolderFilePath(context)
        assertEquals(File(context.filesDir, "PDF"), pdf.parentFile)
        // The file name is passed as the assertion message so that a mismatch shows it.
        assertTrue(pdf.name, pdf.name.matches(Regex("\\d{4}-\\d\\d-\\d\\d_\\d{6}\\.pdf")))
        pdf.writeText("kept")

        val hidden = StorageHelper.appFolderFilePathHidden(context)
        assertEquals(File(context.filesDir, "PDF/Compress"), hidden.parentFile)
        assertTrue(hidden.name.endsWith(".jpeg"))
        hidden.writeText("resized copy")
        StorageHelper.deleteHiddenFolder(context)
        // deleteHiddenFolder removes the files in PDF/Compress but keeps the folder itself and
        // leaves the PDFs in PDF untouched.
        assertTrue(!hidden.exists() && hidden.parentFile!!.isDirectory && pdf.exists())
    }
}
