/*
 * Lets the user pick an optional background image for the images received in the "imageList"
 * extra, then passes both on to the logo screen. The pick starts in selectImages through
 * ImageLoadUtils with request code 15, and the returned Uri goes to handlePathOz in
 * onActivityResult. The path arrives later in onRequestHandlePathOz, which stores it in
 * backgroundURL and shows it. onNext forwards imageList and backgroundURL with request code 200,
 * and when that screen returns RESULT_OK this one finishes with RESULT_OK too.
 */
package com.gartavio.imagetocatalogue.background

import android.content.Intent
import android.os.Bundle
import android.view.View

import br.com.onimur.handlepathoz.model.PathOz

import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.base.BaseActivity
import com.gartavio.imagetocatalogue.logo.ChooseLogoActivity
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.utils.AlertUtils
import com.gartavio.imagetocatalogue.utils.ImageLoadUtils
import com.gartavio.imagetocatalogue.utils.RuntimePermissionHelper

import kotlinx.android.synthetic.main.activity_choose_background.*

class ChooseBackgroundActivity : BaseActivity() {
    // Request code matched in onActivityResult; it must differ from 200, which is used for the
    // logo screen.
    private val getImageForBackgroundCode = 15
    // An empty string means no background is chosen; onNext checks this before moving on.
    private var backgroundURL = ""
    // Stays null if the extra is absent, and is then passed on as null to the logo screen.
    private var imageList: ArrayList<ImageListPojo>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(true)
        if (intent != null) {
            imageList = intent.getParcelableArrayListExtra("imageList")
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_choose_background
    }

    override fun getCurrentScreenTitle(): String {
        return "Choose Background"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick or a cancelled logo screen is ignored, so the current background stays.
        if (resultCode != RESULT_OK)
            return

        when (requestCode) {
            // the logo screen finished the whole flow
            200 -> {
                setResult(RESULT_OK)
                finish()
            }

            getImageForBackgroundCode -> {
                data ?: return

                // Path lookup runs through HandlePathOz and reports back in onRequestHandlePathOz,
                // so nothing is updated here.
                data.data?.let { handlePathOz.getRealPath(it) }

            }


        }
    }

    override fun onBackPressed() {
        // Back only leaves after the user confirms, and finish without setResult gives the caller
        // RESULT_CANCELED.
        AlertUtils.showAlertYesNo(
            this,
            getString(R.string.msg_back_screen)
        ) { dialog, which -> finish() }
    }

    fun selectImages(view: View) {
        // The picker opens only when both checks return true, and the camera check is reached only
        // after the storage check passes.
        if (RuntimePermissionHelper.checkAndGrantPermission(
                this,
                RuntimePermissionHelper.PERMISSION_WRITE_EXTERNAL,
                RuntimePermissionHelper.CODE_STORAGE
            )
        ) {

            if (RuntimePermissionHelper.checkAndGrantPermission(
                    this,
                    RuntimePermissionHelper.PERMISSION_CAMERA,
                    RuntimePermissionHelper.CODE_CAMERA
                )
            ) {
                ImageLoadUtils.selectImages(
                    activity = this,
                    fromCode = getImageForBackgroundCode
                )
            }
        }


    }

    fun removeBackground(view: View) {
        // Returns the screen to the empty state, the reverse of what onRequestHandlePathOz sets
        // up.
        tvTextBackground.visibility = View.VISIBLE
        imgBackground.setImageResource(R.drawable.tap_icon)
        backgroundURL = ""
        tvRemoveBackground.visibility = View.GONE

    }

    fun onNext(view: View?) {
        // Only the Next button needs a chosen background; any other view, or null, counts as
        // skipping.
        if (view != null && view.id == R.id.btnNextBackground) {
            if (backgroundURL.isEmpty()) {
                toast("Please select background image")
                return
            }
        } else {
            // skipping the step continues without a background
            backgroundURL = ""
        }


        val intent = Intent(this, ChooseLogoActivity::class.java)
        intent.putParcelableArrayListExtra("imageList", imageList)
        intent.putExtra("backgroundURL", backgroundURL)
        startActivityForResult(intent, 200)


    }

    override fun onRequestHandlePathOz(pathOz: PathOz, tr: Throwable?) {
        super.onRequestHandlePathOz(pathOz, tr)
        // BaseActivity shows an error, and the background stays as it was.
        if (tr != null) return
        // The path is stored before the views change, so onNext sees it as soon as the image is
        // shown.
        backgroundURL = pathOz.path
        tvRemoveBackground.visibility = View.VISIBLE
        tvTextBackground.visibility = View.GONE
        ImageLoadUtils.loadImage(backgroundURL, imgBackground)

    }

}
