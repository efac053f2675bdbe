/*
 * Base for the app's screens, covering layout, toolbar, progress, errors and file path lookup.
 * onCreate inflates the layout from getLayoutResource, makes the view with id toolbar the action
 * bar, and creates handlePathOz with this activity as both context and listener. Subclasses
 * therefore call super.onCreate before using handlePathOz or the toolbar helpers. BaseView calls
 * go to ProgressDialogUtils for progress and to LogShow plus ToastUtils for errors. HandlePathOz
 * results for single and multiple Uris come back here, and any failure is routed through onError.
 */
package com.gartavio.imagetocatalogue.base

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import br.com.onimur.handlepathoz.HandlePathOz
import br.com.onimur.handlepathoz.HandlePathOzListener
import br.com.onimur.handlepathoz.model.PathOz

import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.utils.AlertUtils
import com.gartavio.imagetocatalogue.utils.LogShow
import com.gartavio.imagetocatalogue.utils.ProgressDialogUtils
import com.gartavio.imagetocatalogue.utils.ToastUtils
import com.gartavio.imagetocatalogue.utils.fontviews.TextViewBold
import com.gartavio.imagetocatalogue.utils.fontviews.TextViewRagular

abstract class BaseActivity : AppCompatActivity(),
    BaseView,
    HandlePathOzListener.MultipleUri,
    HandlePathOzListener.SingleUri {

    /**
     * Set only in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var handlePathOz:HandlePathOz
    override fun onLoading(i: Int) {
        // Both listener interfaces provide onLoading, so Kotlin requires naming one super; the
        // MultipleUri version is used.
        super<HandlePathOzListener.MultipleUri>.onLoading(i)
    }

    override fun onError(message: String) {
        e("Error: $message")
        toast(message)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content must be set first, because the toolbar lookup on the next line searches the
        // inflated layout.
        setContentView(getLayoutResource())
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        handlePathOz=HandlePathOz(this,this)
    }

    /**
     * Window features have to be requested before content is added, which means before
     * BaseActivity.onCreate calls setContentView.
     */
    fun makeFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

    }

    abstract fun getCurrentScreenTitle(): String
    abstract fun getLayoutResource(): Int


    fun setToolbarTitle(enableBack: Boolean = false) {
        // The title and subtitle views are looked up with safe calls, so layouts without them are
        // skipped quietly.
        findViewById<TextViewBold>(R.id.tvToolbarTitle)?.let {
            it.text = getCurrentScreenTitle()
        }

        if (enableBack) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        findViewById<TextViewRagular>(R.id.tvToolbarSubTitle)?.let {
            it.visibility = View.GONE
        }

    }

    fun setToolbarSubTitle(text: String) {
        findViewById<TextViewRagular>(R.id.tvToolbarSubTitle)?.let {
            it.visibility = View.VISIBLE
            it.text = text
        }


    }

    fun makeCenterTitle() {
        // LinearLayout params are used, so the title's parent is expected to be a LinearLayout.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER
        findViewById<TextViewBold>(R.id.tvToolbarTitle).layoutParams = params
    }


    override fun showProgress(show: Boolean) {
        e("progress $show")
        if (show) {
            ProgressDialogUtils.showLoader(this)
        } else {
            ProgressDialogUtils.hideLoader()
        }

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The toolbar up arrow is sent to onBackPressed, so a screen's back confirmation also
            // applies here.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun toast(msg: String) {

        ToastUtils.showToast(this, msg)
    }

    fun e(message: String) {

        LogShow.e(message)
    }


    fun showSettingOpenDialog(msg: String) {

        AlertUtils.showAlert(this, msg, "Allow",
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // Opens this app's details page in system settings; the package name is fixed
                // here. Request code 223 is not handled in this class.
                val uri: Uri = Uri.fromParts("package", "com.gartavio.imagetocatalogue", null)
                intent.data = uri
                startActivityForResult(intent, 223)

            })

    }

    override fun onRequestHandlePathOz(pathOz: PathOz, tr: Throwable?) {
        // A failed path lookup is shown here; the screens then keep the image they had.
        tr?.let { onError(it.localizedMessage ?: it.toString()) }
    }

    override fun onRequestHandlePathOz(listPathOz: List<PathOz>, tr: Throwable?) {
        // Errors are reported first, and then every path that came back is logged whether or not
        // an error occurred.
        tr?.let { onError(it.localizedMessage ?: it.toString()) }
        listPathOz.forEach { path->
            Log.e("TAG", "onRequestHandlePathOz: "+path.path, )
        }
    }
}
