package com.gartavio.imagetocatalogue

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.itextpdf.text.BaseColor
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.ImageRenderInfo
import com.itextpdf.text.pdf.parser.LineSegment
import com.itextpdf.text.pdf.parser.PdfReaderContentParser
import com.itextpdf.text.pdf.parser.RenderListener
import com.itextpdf.text.pdf.parser.TextRenderInfo
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A PNG of one colour in the app's cache folder; needs Robolectric's native graphics. */
fun imageFile(name: String, width: Int, height: Int, color: Int): File {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(color)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

fun grantPermissions() {
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
}

/** The view of one row, after laying the list out as a screen would. */
fun RecyclerView.row(position: Int): View {
    measure(0, 0)
    layout(0, 0, 2000, 2000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The content URI that the system chooser, started last, is offered. */
fun chooserUri(activity: Activity): Uri {
    val chooser = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra(Intent.EXTRA_STREAM)!!
}

/** A private field of the app's own code, for state that no view shows. */
fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(this)

/** Runs the main looper until the condition holds, for work that other threads post back. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

fun AlertDialog.message(): String = findViewById<TextView>(android.R.id.message)!!.text.toString()

/** Clicks a button of the latest dialog and runs what it posts. */
fun answerLatestDialog(which: Int) {
    latestDialog().getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** What the pages of a PDF draw: each image, and each piece of text with its fill colour. */
class PdfContent(file: File) : RenderListener {
    val images = ArrayList<ImageRenderInfo>()
    private val texts = ArrayList<Pair<String, BaseColor?>>()
    val baselines = ArrayList<LineSegment>()
    val pages: Int

    init {
        val reader = PdfReader(file.path)
        pages = reader.numberOfPages
        for (page in 1..pages) PdfReaderContentParser(reader).processContent(page, this)
    }

    fun text() = texts.joinToString("|") { it.first }

    fun colourOf(text: String) = texts.first { it.first.contains(text) }.second

    override fun renderText(info: TextRenderInfo) {
        texts.add(info.text to info.fillColor)
        baselines.add(info.baseline)
    }

    override fun renderImage(info: ImageRenderInfo) {
        images.add(info)
    }

    override fun beginTextBlock() {}

    override fun endTextBlock() {}
}
