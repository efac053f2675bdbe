/*
 * Keeps one blocking progress dialog for the whole app, held in the object's two shared fields.
 * Each showLoader call goes through initLoaderView. It first dismisses any dialog still showing,
 * then builds a new one from the app_progress_bar layout. It also keeps that layout's message view
 * so updateMessage can change the text while the dialog is up. hideLoader dismisses the current
 * dialog but keeps both references.
 */
package com.gartavio.imagetocatalogue.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.gartavio.imagetocatalogue.R

object ProgressDialogUtils {
    private var mLoader: AlertDialog? = null
    private var tvMessage: TextView? = null

    private fun initLoaderView(context: Context, message: String?) {
        // The old dialog is dismissed before mLoader is replaced; otherwise it would stay on
        // screen with nothing left to dismiss it.
        hideLoader()
        val mBuilder = AlertDialog.Builder(context)
        val mInflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
        val mView = mInflater.inflate(R.layout.app_progress_bar, null)
        tvMessage = mView.findViewById(R.id.tvMessage)
        // The message view shows the given message, and stays hidden without one.
        tvMessage?.text = message ?: ""
        tvMessage?.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        mBuilder.setView(mView)
        // Back presses and outside taps do not close it, so hideLoader must be called.
        mBuilder.setCancelable(false)
        mLoader = mBuilder.create()
        try {
            // A transparent window background shows only the inflated layout instead of the
            // default dialog frame.
            if (mLoader!!.window != null) mLoader!!.window?.setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
            if (!mLoader!!.isShowing) mLoader!!.show()
        } catch (e: Exception) {
            // Showing can fail, for instance when the context's activity is gone; the error is
            // only printed, so the caller gets no signal.
            e.printStackTrace()
        }
    }

    fun showLoader(context: Context) {
        initLoaderView(context, null)
    }

    fun showLoader(context: Context, message: String) {
        initLoaderView(context, message)
    }

    /**
     * Has an effect only after a showLoader call has set tvMessage, and it reveals the message
     * even if the loader started without one.
     */
    fun updateMessage(msg: String) {
        if (tvMessage != null) {
            tvMessage?.visibility = View.VISIBLE
            tvMessage?.text = msg
        }
    }

    fun hideLoader() {
        if (mLoader != null) {
            if (mLoader!!.isShowing) mLoader!!.dismiss()
        }
    }
}
