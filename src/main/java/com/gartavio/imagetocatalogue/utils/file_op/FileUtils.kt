/*
 * Hands PDF files to other apps through Android intents. openFile and shareFile both turn the path
 * into a content URI through FileProvider under Constants.AUTHORITY_APP, grant read permission on
 * it and show a system chooser. getFormattedSize gives a file's length in megabytes for display.
 */
package com.gartavio.imagetocatalogue.utils.file_op

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.gartavio.imagetocatalogue.utils.Constants
import com.gartavio.imagetocatalogue.utils.ToastUtils
import java.io.File
import java.util.Locale

object FileUtils {
    /*Opening file using Intent*/
    fun openFile(context: Context, path: String?) {
        // A null path returns silently, with no toast.
        if (path == null) return
        val url = File(path)
        val intent = Intent()
        try {
            intent.action = Intent.ACTION_VIEW
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths; that error, or having no app to handle the intent, ends in the
            // toast below.
            val fileUri = FileProvider.getUriForFile(
                context,
                Constants.AUTHORITY_APP, url
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(fileUri, "application/pdf")
            intent.putExtra(Intent.EXTRA_STREAM, fileUri)
            context.startActivity(Intent.createChooser(intent, "Open File"))
        } catch (e: Exception) {
            ToastUtils.showToast(context, "Error in opening file")
        }
    }

    /*Sharing file*/
    fun shareFile(context: Context, filePath: String) {
        val file = File(filePath)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "application/pdf"
        // Unlike openFile, there is no try/catch here, so a provider or activity error reaches the
        // caller.
        val fileUri = FileProvider.getUriForFile(context, Constants.AUTHORITY_APP, file)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_STREAM, fileUri)
        context.startActivity(Intent.createChooser(intent, "Share File."))
    }

    /*Getting file size in MB*/
    fun getFormattedSize(file: File): String {
        // Bytes are divided by 1048576 as a Double; for example, 1572864 bytes gives "1.50 MB",
        // with the decimal separator taken from the default locale.
        return String.format(Locale.getDefault(), "%.2f MB", file.length() / (1024 * 1024).toDouble())
    }
}
