/*
 * Binds a list of file entries to rows showing each file's name and formatted size, and reports
 * row taps to a listener the caller supplies. The adapter keeps the list it was given and does not
 * change it; HistoryActivity refreshes by building a new adapter. Holder looks up the row views
 * once per inflated row, so binding only sets text and a click handler. A private helper can
 * render the first page of a PDF into a bitmap with PdfiumCore.
 */
package com.gartavio.imagetocatalogue.history

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.utils.file_op.FileUtils
import com.shockwave.pdfium.PdfiumCore
import java.io.File

class HistoryAdapter internal constructor(private val fileList: ArrayList<ImageListPojo>, private val listener: OnItemChangeListener) : RecyclerView.Adapter<HistoryAdapter.Holder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {

        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_history_adapter, parent, false)

        return Holder(itemView)
    }

    override fun getItemCount(): Int {
        // Both branches give fileList.size, so an empty list yields 0 rows.
        return if (fileList.size == 0) 0 else fileList.size

    }


    override fun onBindViewHolder(holder: Holder, position: Int) {

        val model = fileList[position]

        // The model's path is nullable; the !! means each entry must carry a path or binding
        // throws, and rows built by HistoryActivity set one.
        val filePath = model.filePath!!

        val file = File(filePath)
        // Only the last path segment is shown, e.g. "/x/report.pdf" shows "report.pdf".
        holder.tvFileName.text = (file.name)
        holder.tvFileSize.text = ("Size: ${FileUtils.getFormattedSize(file)}")


        // The click handler is set again on every bind, so a recycled holder reports the model for
        // its current position rather than an earlier one.
        holder.lyProductParent.setOnClickListener { v -> listener.onClickItem(model) }


    }


    /**
     * Renders page 0 at its size in PDF points, one pixel per point, so a 612 by 792 point page
     * gives a 612 by 792 bitmap; any exception is printed and the result is null.
     */
    private fun generateImageFromPdf(context: Context, pdfUri: Uri): Bitmap? {
        val pageNumber = 0
        val pdfiumCore = PdfiumCore(context)
        try {
            val fd = context.contentResolver.openFileDescriptor(pdfUri, "rw")
            val pdfDocument = pdfiumCore.newDocument(fd)

            pdfiumCore.openPage(pdfDocument, pageNumber)

            val width = pdfiumCore.getPageWidthPoint(pdfDocument, pageNumber)
            val height = pdfiumCore.getPageHeightPoint(pdfDocument, pageNumber)

            // ARGB_8888 - best quality, high memory usage, higher possibility of OutOfMemoryError
            // RGB_565 - little worse quality, twice less memory usage
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            pdfiumCore.renderPageBitmap(pdfDocument, bitmap, pageNumber, 0, 0,
                    width, height)

            pdfiumCore.closeDocument(pdfDocument) // important!
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    class Holder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The whole row layout is the tap target.
         */
        val lyProductParent: LinearLayout = view.findViewById(R.id.lyProductParent)
        val tvFileName: TextView = view.findViewById(R.id.tvFileName)
        val tvFileSize: TextView = view.findViewById(R.id.tvFileSize)
        val imgProduct: ImageView = view.findViewById(R.id.imgProduct)
    }

    interface OnItemChangeListener {
        fun onClickItem(item: ImageListPojo)
    }

}
