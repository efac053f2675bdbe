/*
 * Lets the user pick an optional logo image and passes it on to ChooseTemplateActivity, together
 * with the image list and background path received from the previous screen. Picking goes through
 * ImageLoadUtils under request code 14, and handlePathOz turns the returned URI into a file path.
 * Its callback, onRequestHandlePathOz, stores that path in logoURL and shows it. logoURL is the
 * only state the buttons change: removeBackground clears it, and so does any onNext call not made
 * by btnNextLogo. When the template screen returns RESULT_OK under code 200, this screen also
 * returns RESULT_OK and closes.
 */
package com.gartavio.imagetocatalogue.logo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import br.com.onimur.handlepathoz.model.PathOz
import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.base.BaseActivity
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.template.ChooseTemplateActivity
import com.gartavio.imagetocatalogue.utils.AlertUtils
import com.gartavio.imagetocatalogue.utils.ImageLoadUtils
import com.gartavio.imagetocatalogue.utils.RuntimePermissionHelper
import kotlinx.android.synthetic.main.activity_choose_logo.*

class ChooseLogoActivity : BaseActivity() {

    // Request code for the gallery pick; onActivityResult matches results against this same value.
    private val getImageForLogoCode = 14

    // Path of the chosen logo file, or empty when none is chosen; empty is what onNext rejects for
    // the next button and what it forwards when the logo is skipped.
    private var logoURL = ""
    private var backgroundURL = ""

    var imageList: ArrayList<ImageListPojo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(true)

        if (intent != null) {
            imageList = intent.getParcelableArrayListExtra("imageList")

            // The previous screen must supply backgroundURL; without that extra the non-null
            // assertion throws here.
            backgroundURL = intent.getStringExtra("backgroundURL")!!
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) return

        // 200 is the code onNext uses for the template screen, so its success makes this screen
        // return RESULT_OK as well, and the result moves back down the chain of screens.
        if (requestCode == 200) {
            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        if (data == null) return

        //Resolve the real path of the picked logo image
        if (requestCode == getImageForLogoCode) {

            if (data.data != null) {
                handlePathOz.getRealPath(data.data!!)
            }
        }

    }

    override fun onBackPressed() {
        AlertUtils.showAlertYesNo(this, getString(R.string.msg_back_screen)) { dialog, which ->
            finish()
        }
    }

    override fun getCurrentScreenTitle(): String {
        return "Choose Logo"
    }

    fun selectImages(view: View) {
        if (RuntimePermissionHelper.checkAndGrantPermission(this, RuntimePermissionHelper.PERMISSION_WRITE_EXTERNAL, RuntimePermissionHelper.CODE_STORAGE) &&
                RuntimePermissionHelper.checkAndGrantPermission(this, RuntimePermissionHelper.PERMISSION_CAMERA, RuntimePermissionHelper.CODE_CAMERA)) {

            ImageLoadUtils.selectImages(this,getImageForLogoCode)

        }
    }

    fun removeBackground(view: View?) {
        tvTextBackground.visibility = View.VISIBLE
        imgBackgroundLogo.setImageResource(R.drawable.tap_icon)
        logoURL = ""
        tvRemoveBackground.visibility = View.GONE
    }

    fun onNext(view: View?) {
        // Only btnNextLogo requires a logo; any other view, or null, goes on without one. For
        // example, a skip tap after a logo was chosen still sends an empty logoUrl.
        if (view != null && view.id == R.id.btnNextLogo) {
            if (logoURL.length == 0) {
                toast("Please select logo image")
                return
            }
        }else{
            logoURL= ""
        }

        val intent = Intent(this, ChooseTemplateActivity::class.java)
        intent.putParcelableArrayListExtra("imageList", imageList)
        intent.putExtra("backgroundURL", backgroundURL)
        intent.putExtra("logoUrl", logoURL)
        startActivityForResult(intent, 200)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_choose_logo
    }

    override fun onRequestHandlePathOz(pathOz: PathOz, tr: Throwable?) {
        super.onRequestHandlePathOz(pathOz, tr)

        // BaseActivity shows an error, and the logo stays as it was.
        if (tr != null) return
        logoURL = pathOz.path
        ImageLoadUtils.loadImage(logoURL,imgBackgroundLogo)
        tvRemoveBackground.visibility = View.VISIBLE
        tvTextBackground.visibility = View.GONE
    }
}
