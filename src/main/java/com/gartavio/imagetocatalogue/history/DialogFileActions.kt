/*
 * Shows a bottom sheet with open, share, delete and close controls and passes the chosen action to
 * one registered callback. A caller creates it with newInstance, registers an OnFileActionListener
 * with setListener, then shows it. Each action button asks the sheet to dismiss and then calls the
 * matching callback. The listener lives only in a field, not in the arguments bundle.
 */
package com.gartavio.imagetocatalogue.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartavio.imagetocatalogue.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DialogFileActions : BottomSheetDialogFragment() {

    /**
     * Null until setListener is called; every callback goes through a safe call, so with no
     * listener the action buttons only dismiss the sheet.
     */
    private var listener: OnFileActionListener? = null

    interface OnFileActionListener {
        fun onOpenFile()
        fun onShareFile()
        fun onDeleteFile()
    }

    fun setListener(listener: OnFileActionListener) {
        this.listener = listener
    }

    companion object {

        /**
         * Attaches an empty arguments bundle, so the listener still has to be set separately
         * before showing.
         */
        fun newInstance(): DialogFileActions {
            val fragment = DialogFileActions()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with attachToRoot false because the framework attaches the view that
        // onCreateView returns.
        val view = inflater.inflate(R.layout.dialog_pdf_actions, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Closing dismisses without notifying the listener.
        view.findViewById<ImageView>(R.id.imgCloseAction).setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.tvOpenFileButton).setOnClickListener {
            dismiss()
            listener?.onOpenFile()
        }
        view.findViewById<TextView>(R.id.tvShareFileButton).setOnClickListener {
            dismiss()
            listener?.onShareFile()
        }

        // Delete forwards straight to the listener; any confirmation step is up to the listener.
        view.findViewById<TextView>(R.id.tvDeletePDFFile).setOnClickListener {
            dismiss()
            listener?.onDeleteFile()
        }
    }

}
