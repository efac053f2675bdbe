package com.gartavio.imagetocatalogue.slides.task

import java.io.File

/**
 * Callbacks for a PDF build: the finished file, progress visibility and the progress value.
 */
interface PDFTaskListener {
    fun onCreated(createdFile: File)
    fun showHideProgress(show: Boolean)
    fun progressUpdate(progress: Int)
}
