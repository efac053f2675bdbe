/*
 * Builds a PDF from images and layout settings passed in as Intent extras, and shows its progress.
 * startPDFCreations packs the extras and starts this screen for a result. onCreate unpacks them
 * and runs a PDFAsyncTask, which reports back through the PDFTaskListener callbacks:
 * showHideProgress, progressUpdate, onCreated and onError. createdFilePath stays empty until
 * onCreated. It gates the open, share and create-another buttons, and on back RESULT_OK is set
 * only once a file exists. An empty or missing image list closes the screen before any task
 * starts.
 */
package com.gartavio.imagetocatalogue.processing

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.base.BaseActivity
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.slides.task.PDFAsyncTask
import com.gartavio.imagetocatalogue.slides.task.PDFTaskListener
import com.gartavio.imagetocatalogue.utils.AlertUtils
import com.gartavio.imagetocatalogue.utils.PrefsManager
import com.gartavio.imagetocatalogue.utils.StorageHelper
import com.gartavio.imagetocatalogue.utils.file_op.FileUtils
import kotlinx.android.synthetic.main.activity_pdf_create.*
import java.io.File

class PDFCreateActivity : BaseActivity(), PDFTaskListener {

    /**
     * Filled from the extras in onCreate. The nullable ones go to the task unchanged.
     */
    private var logoUrl: String? = null
    private var backgroundURL: String? = null
    private var templateType: String? = null
    private var headerText: String? = null
    private var footerText: String? = null
    private var imageList: ArrayList<ImageListPojo>? = null
    private var headerLogoURL = ""
    private var headerFooterTextColor = Color.BLACK
    /**
     * Empty until onCreated runs; every button and the back handler test it to know whether the
     * PDF is finished.
     */
    private var createdFilePath = ""
    override fun getCurrentScreenTitle(): String {
        return "Processing"
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_pdf_create
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(true)

        if (intent != null) {
            imageList = intent.getParcelableArrayListExtra("imageList")
            logoUrl = intent.getStringExtra("logoUrl")
            backgroundURL = intent.getStringExtra("backgroundURL")
            templateType = intent.getStringExtra("templateType")
            headerText = intent.getStringExtra("headerText")
            footerText = intent.getStringExtra("footerText")
            headerLogoURL = intent.getStringExtra("headerLogoURL") ?: ""
        }
        // The colour chosen on the previous screen, else the one from PrefsManager.
        headerFooterTextColor = intent.getIntExtra("headerFooterTextColor", PrefsManager.getDefaultColor(this))
        // Each button below checks createdFilePath, so taps before the task reports a file only
        // show a wait message.
        createPDFProcess()


        btnOpen.setOnClickListener {
            if (createdFilePath.isEmpty())
                toast(getString(R.string.msg_in_progress_pls_wait))
            else
                FileUtils.openFile(this, createdFilePath)

        }
        btnSharePDF.setOnClickListener {
            if (createdFilePath.isEmpty())
                toast(getString(R.string.msg_in_progress_pls_wait))
            else
                FileUtils.shareFile(this, createdFilePath)
        }
        btnCreateAnother.setOnClickListener {
            if (createdFilePath.isEmpty())
                toast(getString(R.string.msg_in_progress_pls_wait))
            else
            {
                // RESULT_OK tells the activity that started this with REQUEST_CODE that a PDF was
                // made.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // On the dialog's callback the screen closes. The result is RESULT_OK only if a file was
        // already created, otherwise it stays at the default cancelled result.
        AlertUtils.showAlertYesNo(this, getString(R.string.msg_back_screen)) { dialog, which ->
            if (createdFilePath.length > 0)
                setResult(Activity.RESULT_OK)
            finish()
        }
    }


    private fun createPDFProcess() {

        // Keeps PDFAsyncTask from ever getting a null or empty list. Because of the return,
        // proceedPDF never runs and no listener callbacks follow.
        if (imageList == null || imageList!!.isEmpty()) {
            toast("Can't create empty pdf.")
            finish()
            return
        }

        proceedPDF()
    }


    private fun proceedPDF() {
        // The output location comes from StorageHelper. The path of the file actually written
        // arrives later through onCreated.
        val file = StorageHelper.appFolderFilePath(this)
        // The activity passes itself first and implements PDFTaskListener. The arguments are
        // positional, so their order must match the task's constructor.
        PDFAsyncTask(
            this,
            imageList!!,
            file,
            logoUrl,
            backgroundURL,
            headerLogoURL,
            headerText,
            footerText,
            headerFooterTextColor,
            templateType
        ).execute()
    }


    /**
     * The spinner and the tick mark are always in opposite states: true shows progress, false
     * shows the finished tick.
     */
    override fun showHideProgress(show: Boolean) {
        progress_layout.visibility = if (show) View.VISIBLE else View.GONE
        imgTickMark.visibility = if (show) View.GONE else View.VISIBLE
    }

    override fun onCreated(createdFile: File) {
        // Storing the path unlocks open, share and create-another, and makes back return
        // RESULT_OK.
        createdFilePath = createdFile.absolutePath
    }

    override fun onError(message: String) {
        // The toast from BaseActivity, then back to the previous screen to try again.
        super.onError(message)
        finish()
    }

    override fun progressUpdate(progress: Int) {
        // Posted to the UI thread so the task may report from any thread. A value of 45 shows as
        // "45%" and sets the bar to 45.
        runOnUiThread() {
            progress_text.text = progress.toString() + "%"
            progress_bar.setProgress(progress)
        }
    }

    companion object {
        /**
         * Passed to startActivityForResult so the starting activity can tell this screen's result
         * apart.
         */
        const val REQUEST_CODE = 170

        /**
         * The extra keys here must match those read in onCreate. headerFooterTextColor is always
         * put here, so the PrefsManager default in onCreate applies only when this screen is
         * started some other way.
         */
        fun startPDFCreations(
            context: Activity,
            imageList: ArrayList<ImageListPojo>?,
            logoUrl: String?,
            backgroundURL: String?,
            templateType: String?,
            headerText: String,
            footerText: String,
            headerLogoURL: String,
            headerFooterTextColor: Int
        ) {

            val intent = Intent(context, PDFCreateActivity::class.java)
            intent.putParcelableArrayListExtra("imageList", imageList)
            intent.putExtra("logoUrl", logoUrl)
            intent.putExtra("backgroundURL", backgroundURL)
            intent.putExtra("templateType", templateType)
            intent.putExtra("headerText", headerText)
            intent.putExtra("footerText", footerText)
            intent.putExtra("headerLogoURL", headerLogoURL)
            intent.putExtra("headerFooterTextColor", headerFooterTextColor)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
