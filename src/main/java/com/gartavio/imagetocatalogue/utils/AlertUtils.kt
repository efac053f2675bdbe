/*
 * Builds and shows AlertDialogs with one or two buttons. The Yes/No and OK/Cancel forms end in
 * showAlertWithCancelListener and only choose the labels and listeners.
 */
package com.gartavio.imagetocatalogue.utils

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Confirmation dialogs; each button closes its dialog after its listener runs.
 */
object AlertUtils {

    fun showAlert(context: Context, msg: String, positiveText: String, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context)
            .setMessage(msg)
            .setPositiveButton(positiveText, listener)
            .show()
    }

    fun showAlertYesNo(context: Context, msg: String, yes: DialogInterface.OnClickListener) {
        // No listener is given for No, so tapping No runs none of the caller's code.
        showAlertYesNo(context, msg, yes, null)
    }

    fun showAlertYesNo(context: Context, msg: String, yes: DialogInterface.OnClickListener, no: DialogInterface.OnClickListener?) {
        showAlertWithCancelListener(context, msg, "Yes", yes, no, "No")
    }

    fun showAlertOKCancel(context: Context, msg: String, ok: DialogInterface.OnClickListener) {
        // Cancel keeps its default label and gets a null listener.
        showAlertWithCancelListener(context, msg, "OK", ok, null)
    }

    fun showAlertWithCancelListener(
        context: Context,
        msg: String,
        positiveText: String,
        positive: DialogInterface.OnClickListener,
        negative: DialogInterface.OnClickListener?,
        negativeText: String = "Cancel"
    ) {
        // The dialog is shown at once and not returned, so callers cannot dismiss it themselves.
        AlertDialog.Builder(context)
            .setMessage(msg)
            .setPositiveButton(positiveText, positive)
            .setNegativeButton(negativeText, negative)
            .show()
    }
}
