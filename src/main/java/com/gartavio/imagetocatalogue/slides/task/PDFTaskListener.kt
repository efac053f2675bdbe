package com.gartavio.imagetocatalogue.slides.task

import java.io.File

/**
 * Callbacks for a PDF build: the finished file or an error, progress visibility and the progress
 * value.
 */
interface PDFTaskListener {
    fun onCreated(createdFile: File)
    fun onError(message: String)
    fun showHideProgress(show: Boolean)
    fun progressUpdate(progress: Int)
}
