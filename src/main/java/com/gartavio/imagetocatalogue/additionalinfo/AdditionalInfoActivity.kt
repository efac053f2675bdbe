/*
 * Collects an optional header (text plus logo), footer text and a header/footer text color, then
 * passes them to PDFCreateActivity along with the image list and template values from the
 * launching Intent. Input values are read from Intent extras in onCreate. The logo Uri from image
 * selection is resolved through handlePathOz and stored in onRequestHandlePathOz. The color comes
 * back from ColorPickerActivity under request code 200. createPDF validates the inputs and, after
 * a confirmation dialog, starts PDF creation; an OK result from that screen is passed back to this
 * screen's caller.
 */
package com.gartavio.imagetocatalogue.additionalinfo

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import br.com.onimur.handlepathoz.model.PathOz

import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.base.BaseActivity
import com.gartavio.imagetocatalogue.colorpicker.ColorPickerActivity
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.processing.PDFCreateActivity
import com.gartavio.imagetocatalogue.utils.AlertUtils
import com.gartavio.imagetocatalogue.utils.AppUtils
import com.gartavio.imagetocatalogue.utils.ImageLoadUtils
import com.gartavio.imagetocatalogue.utils.PrefsManager
import com.gartavio.imagetocatalogue.utils.RuntimePermissionHelper
import com.gartavio.imagetocatalogue.utils.StorageHelper
import com.gartavio.imagetocatalogue.utils.file_op.FileUtils
import com.gartavio.imagetocatalogue.utils.fontviews.EditTextRagular
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.android.synthetic.main.activity_additional_info.*

import java.io.File

class AdditionalInfoActivity : BaseActivity() {

    /**
     * Request code for the logo image picker, matched against requestCode in onActivityResult.
     */
    private val getImageForLogoCode = 14
    /**
     * An empty value means no logo is chosen. It is set only in onRequestHandlePathOz and reset by
     * removeHeaderLogo, and createPDF refuses a checked header while it is empty.
     */
    private var headerLogoURL = ""
    /**
     * Black is used only until onCreate replaces it with the stored default color; a picker result
     * overwrites it afterwards.
     */
    private var headerFooterTextColor = Color.BLACK

    private var logoUrl: String? = null
    private var imageList: ArrayList<ImageListPojo>? = null
    private var backgroundURL: String? = null
    private var templateType: String? = null

    override fun getLayoutResource() = R.layout.activity_additional_info


    override fun getCurrentScreenTitle(): String = "Additional Info"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(true)
        intent?.let {
            // Any absent extra leaves its field null; a null or empty image list is rejected later
            // in createPDF.
            imageList = it.getParcelableArrayListExtra("imageList")
            logoUrl = it.getStringExtra("logoUrl")
            backgroundURL = it.getStringExtra("backgroundURL")
            templateType = it.getStringExtra("templateType")
        }
        headerFooterTextColor = PrefsManager.getDefaultColor(this)
        // The checkbox state also decides whether the logo is required and whether headerLogoURL
        // is sent to the PDF screen.
        cbAddHeader.setOnCheckedChangeListener { _, isChecked ->
            AppUtils.hideSoftKeyBoard(this, edHeaderText)
            showHeaderLogoLayout(isChecked)
        }
        viewTextColor.setOnClickListener {
            val intent = Intent(this, ColorPickerActivity::class.java)
            intent.putExtra("isForSingle", true)
            intent.putExtra("initialColor", headerFooterTextColor)
            // Request code 200 is matched by the branch in onActivityResult that reads the "color"
            // extra.
            startActivityForResult(intent, 200)
        }
        // Shift the checkbox label by 10dp
        val scale = resources.displayMetrics.density
        // Converts 10dp to pixels and rounds to nearest; at density 2.0 it adds (20 + 0.5).toInt()
        // = 20 px, and at 1.5 it adds 15.5 truncated to 15 px.
        cbAddHeader.setPadding(cbAddHeader.paddingLeft + (10.0f * scale + 0.5f).toInt(),
                cbAddHeader.paddingTop,
                cbAddHeader.paddingRight,
                cbAddHeader.paddingBottom)
    }

    private fun showHeaderLogoLayout(show: Boolean) {
        if (show) {
            lyAddHeaderLogo.visibility = View.VISIBLE
        } else {
            lyAddHeaderLogo.visibility = View.GONE
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is dropped here, so a cancelled picker or a cancelled
        // PDF screen leaves this screen unchanged.
        if (resultCode != Activity.RESULT_OK)
            return
        // The PDF screen's request needs no returned data, so it is handled before the null-data
        // check. Its OK result is passed back to the caller and this screen closes too.
        if (requestCode == PDFCreateActivity.REQUEST_CODE) {
            setResult(Activity.RESULT_OK)
            finish()
            return
        } else if (data == null) return
        else if (requestCode == getImageForLogoCode) {
            // A null Uri is ignored; otherwise the resolution result arrives through
            // onRequestHandlePathOz.
            val uri = data.data
            if (uri != null)
                handlePathOz.getRealPath(uri)
        } else if (requestCode == 200) {
            // Falls back to black when the extra is absent. The cast requires the swatch's
            // background to be a GradientDrawable, or it throws ClassCastException.
            headerFooterTextColor = data.getIntExtra("color", Color.BLACK)
            Log.e("Selected color", "Selected Color: $headerFooterTextColor")
            val background = viewTextColor.background as GradientDrawable
            background.setColor(headerFooterTextColor)
        }
    }

    override fun onBackPressed() {
        // Only the positive answer closes the screen, and no result is set, so the caller sees a
        // cancelled result.
        AlertUtils.showAlertYesNo(this, getString(R.string.msg_back_screen), { dialog, which ->
            finish()
        })
    }

    fun createPDF(view: View) {
        // Stops before any dialog when the list is null or empty.
        if (imageList.isNullOrEmpty()) {
            toast("Can't create empty pdf.")
            return
        }
        val headerText = edHeaderText.text.toString()
        val footerText = edFooterText.text.toString()
        // A logo is required only while the header box is checked.
        if (cbAddHeader.isChecked && headerLogoURL.isEmpty()) {
            toast("Please select header logo")
            return
        }
        // When the header box is unchecked, an empty logo path is sent even if a logo was chosen
        // earlier; header and footer text may be empty.
        AlertUtils.showAlertOKCancel(this, "You are about to create pdf?", { dialog, _ ->
            PDFCreateActivity.startPDFCreations(
                this, imageList, logoUrl, backgroundURL, templateType,
                headerText, footerText, if (cbAddHeader.isChecked) headerLogoURL else "", headerFooterTextColor
            )
        })

    }

    /**
     * Only the first grant result is inspected. Either grant retries addLogo, which re-runs both
     * checks, so the picker opens only once both return true.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == RuntimePermissionHelper.CODE_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                addLogo(edHeaderText)
        } else if (requestCode == RuntimePermissionHelper.CODE_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                addLogo(edHeaderText)
        }
    }

    fun addLogo(view: View) {
        // The && short-circuits, so the camera check runs only after the storage check returns
        // true.
        if (RuntimePermissionHelper.checkAndGrantPermission(this, RuntimePermissionHelper.PERMISSION_WRITE_EXTERNAL, RuntimePermissionHelper.CODE_STORAGE) &&
                RuntimePermissionHelper.checkAndGrantPermission(this, RuntimePermissionHelper.PERMISSION_CAMERA, RuntimePermissionHelper.CODE_CAMERA))
            ImageLoadUtils.selectImages(this, getImageForLogoCode)
    }

    fun removeHeaderLogo(view: View) {
        // Resetting the path as well as the preview means a checked header again triggers the
        // "select header logo" prompt in createPDF.
        imgProductLogo.setImageResource(R.drawable.placeholder)
        headerLogoURL = ""
    }

    private fun proceedPDF(headerText: String, footerText: String) {
        StorageHelper.appFolderFilePath(this)
    }

    fun showHideProgress(show: Boolean) {
        showProgress(show)
    }

    /**
     * Both buttons set RESULT_OK and close the screen; "Open" first opens the file at its absolute
     * path.
     */
    fun onCreated(createdFile: File) {
        val path = createdFile.absolutePath
        AlertUtils.showAlertWithCancelListener(this, "PDF created: $path", "Open", { dialog, which ->
            FileUtils.openFile(this, path)
            setResult(Activity.RESULT_OK)
            finish()
        }, { dialog, which ->
            setResult(Activity.RESULT_OK)
            finish()
        })
    }

    override fun onRequestHandlePathOz(pathOz: PathOz, tr: Throwable?) {
        super.onRequestHandlePathOz(pathOz, tr)
        // BaseActivity shows an error, and the header logo stays as it was.
        if (tr != null) return
        // The stored path is the value createPDF checks and forwards; the preview is then loaded
        // from that same path.
        headerLogoURL = pathOz.path
        ImageLoadUtils.loadImage(headerLogoURL, imgProductLogo)
    }
}
