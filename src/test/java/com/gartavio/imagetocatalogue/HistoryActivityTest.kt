/*
 * Drives HistoryActivity under Robolectric against real files in the app's filesDir/PDF folder.
 * start builds the screen and waits for its list adapter, rows reads every row, and fileActions
 * taps a row and returns the view of the DialogFileActions fragment it opens. One test covers
 * names, sizes, open, share and delete, and the other the empty state.
 */
package com.gartavio.imagetocatalogue

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartavio.imagetocatalogue.history.DialogFileActions
import com.gartavio.imagetocatalogue.history.HistoryActivity
import com.gartavio.imagetocatalogue.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {

    private fun start(): HistoryActivity {
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        waitFor("the list") { history.findViewById<RecyclerView>(R.id.rvHistory).adapter != null }
        return history
    }

    private fun rows(history: HistoryActivity): List<View> {
        val list = history.findViewById<RecyclerView>(R.id.rvHistory)
        return (0 until list.adapter!!.itemCount).map { list.row(it) }
    }

    private fun fileActions(history: HistoryActivity, row: View): View {
        row.findViewById<View>(R.id.lyProductParent).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The looper is idled first so that the fragment transaction started by the click has run
        // and the tag "DialogShow" can be found.
        return (history.supportFragmentManager.findFragmentByTag("DialogShow") as DialogFileActions).requireView()
    }

    @Test
    fun listsThePdfsOpensSharesAndDeletesOne() {
        val folder = File(RuntimeEnvironment.getApplication().filesDir, "PDF").also { it.mkdirs() }
        // 1572864 bytes is 1.5 × 1048576, shown as "1.50 MB", while 10 bytes rounds down to "0.00
        // MB".
        File(folder, "first.pdf").writeBytes(ByteArray(1572864))
        File(folder, "second.pdf").writeBytes(ByteArray(10))
        // A subfolder sits beside the two files, yet only the two PDFs are expected as rows in the
        // map below.
        File(folder, "Compress").mkdirs()
        val history = start()

        val shown = rows(history).associate {
            it.findViewById<TextView>(R.id.tvFileName).text.toString() to it.findViewById<TextView>(R.id.tvFileSize).text.toString()
        }
        assertEquals(mapOf("first.pdf" to "Size: 1.50 MB", "second.pdf" to "Size: 0.00 MB"), shown)
        assertEquals(View.GONE, history.findViewById<View>(R.id.tvNoDataFound).visibility)

        val row = rows(history).first { it.findViewById<TextView>(R.id.tvFileName).text == "first.pdf" }
        // Open and share each reopen the actions dialog from the same row, and both must end in a
        // chooser whose URI comes from the app's FileProvider authority and names first.pdf.
        for (action in listOf(R.id.tvOpenFileButton, R.id.tvShareFileButton)) {
            fileActions(history, row).findViewById<View>(action).performClick()
            val uri = chooserUri(history)
            assertEquals(Constants.AUTHORITY_APP to "first.pdf", uri.authority to uri.lastPathSegment)
        }

        fileActions(history, row).findViewById<View>(R.id.tvDeletePDFFile).performClick()
        assertEquals("Do you want to delete?", latestDialog().message())
        // Confirming removes the file, and the list is then expected to reload down to the one
        // remaining row.
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(!File(folder, "first.pdf").exists())
        waitFor("the reloaded list") { rows(history).size == 1 }
        assertEquals("second.pdf", rows(history)[0].findViewById<TextView>(R.id.tvFileName).text.toString())
    }

    @Test
    fun anEmptyFolderShowsNoData() {
        val history = start()
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.tvNoDataFound).visibility)
        assertEquals(0, rows(history).size)
    }
}
