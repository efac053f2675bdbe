/*
 * Supplies the app's file locations and storage checks: a PDF folder and a nested Compress folder
 * under the app's internal files directory, plus free space on external storage. The file-name
 * helpers first create their folder if it is missing. They then name the file after the current
 * time from AppDateUtils, with colons removed. The readable and writable flags are shared fields
 * refreshed from Environment on every property read, so each read reflects the current mount
 * state. deleteHiddenFolder empties Compress but keeps the folder.
 */
package com.gartavio.imagetocatalogue.utils

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.util.Log
import java.io.File

object StorageHelper {
    private var externalStorageReadable = false
    private var externalStorageWritable = false
    private var appPath = "/PDF/"
    private var hiddenFolderPath = "/PDF/" + "Compress"

    /**
     * MEDIA_MOUNTED gives read and write, MEDIA_MOUNTED_READ_ONLY gives read only, and any other
     * state gives neither.
     */
    private fun checkStorage() {
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED == state) {
            externalStorageWritable = true
            externalStorageReadable = true
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY == state) {
            externalStorageReadable = true
            externalStorageWritable = false
        } else {
            externalStorageWritable = false
            externalStorageReadable = externalStorageWritable
        }
    }

    val isExternalStorageReadable: Boolean
        get() {
            checkStorage()
            return externalStorageReadable
        }
    val isExternalStorageWritable: Boolean
        get() {
            checkStorage()
            return externalStorageWritable
        }
    val isExternalStorageReadableAndWritable: Boolean
        get() {
            checkStorage()
            return externalStorageReadable && externalStorageWritable
        }

    fun appFolderFilePath(context: Context): File {
        val filePath = appFolderPath(context)
        var time = AppDateUtils.convertLongToAppDateFormatWithSeconds(System.currentTimeMillis())
        // Colons are stripped from the file name; for example, a time part 10:15:30 becomes
        // 101530.
        time = time.replace(":", "")
        Log.d("TAG", "File Name: $time")
        return File(
            filePath,
            "$time.pdf"
        )
    }

    /**
     * Unlike appFolderPath, this returns the File without creating the directory.
     */
    fun getAppFolder(context: Context): File {
        return File(context.filesDir, appPath)
    }

    fun appFolderPath(context: Context): File {
        val file = File(context.filesDir, appPath)
        // mkdirs also creates missing parent folders; a failure is only logged, and the File is
        // returned either way.
        if (!file.exists()) {
            if (file.mkdirs()) Log.d("getAppFolderPath", "Folder created")
            else Log.d("getAppFolderPath", "Folder not created")
        } else Log.d("getAppFolderPath", "Folder exists")
        return file
    }

    fun mbBytesAvailable(): Long {
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        // Free bytes are block size times available blocks, divided by 1048576 and rounded down to
        // whole MB; for example, 4096-byte blocks times 300000 is 1,228,800,000 bytes, which gives
        // 1171.
        val avail = stat.blockSizeLong * stat.availableBlocksLong / 1048576
        Log.e("TAG", "Available MB : $avail")
        return avail
    }

    fun appFolderPathForHidden(context: Context): File {
        // Compress sits inside the PDF folder, so this directory lives under the one appFolderPath
        // returns.
        val file = File(context.filesDir, hiddenFolderPath)
        if (!file.exists()) {
            if (file.mkdirs()) Log.d("appFolderPathForHidden", "Folder Hidden created")
            else Log.d("appFolderPathForHidden", "Folder Hidden not created")
        } else Log.d("appFolderPathForHidden", "Folder Hidden exists")
        return file
    }

    fun deleteHiddenFolder(context: Context) {
        val file = File(context.filesDir, hiddenFolderPath)
        // Only direct children are removed; File.delete does not remove a non-empty subdirectory,
        // and the Compress folder itself stays.
        if (file.isDirectory) {
            val children = file.list()
            for (i in children!!.indices) {
                val currentFile = File(file, children[i])
                LogShow.e("File deleted: " + currentFile.absolutePath)
                currentFile.delete()
            }
        }
    }

    fun appFolderFilePathHidden(context: Context): File {
        val filePath = appFolderPathForHidden(context)
        var time = AppDateUtils.convertLongToAppDateFormatWithSeconds(System.currentTimeMillis())
        time = time.replace(":", "")
        Log.d("TAG", "File Name: $time")
        // Uses the same timestamp naming as appFolderFilePath, but in the Compress folder with a
        // .jpeg extension.
        return File(filePath, "$time.jpeg")
    }
}
