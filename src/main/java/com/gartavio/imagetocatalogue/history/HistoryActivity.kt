/*
 * Lists the files directly inside the app folder returned by StorageHelper and lets the user open,
 * share or delete each one. getFiles scans the folder on a background AsyncTask, then on the main
 * thread toggles the empty-state text and installs a fresh HistoryAdapter. Tapping a row shows a
 * DialogFileActions whose callbacks act on that row's path. A confirmed, successful delete calls
 * getFiles again, so the list is rebuilt from disk rather than edited in place.
 */
package com.gartavio.imagetocatalogue.history

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.base.BaseActivity
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.utils.AlertUtils
import com.gartavio.imagetocatalogue.utils.StorageHelper
import com.gartavio.imagetocatalogue.utils.file_op.FileUtils
import com.gartavio.imagetocatalogue.utils.fontviews.TextViewRagular
import java.io.File

class HistoryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(true)
        getFiles()
    }

    override fun getLayoutResource(): Int = R.layout.activity_history

    override fun getCurrentScreenTitle(): String = "History"


    /**
     * Each call starts a new scan and replaces the adapter wholesale, so it serves both the first
     * load from onCreate and the refresh after a delete.
     */
    fun getFiles() {
        object : AsyncTask<Void, Void, ArrayList<ImageListPojo>>() {
            override fun doInBackground(vararg voids: Void): ArrayList<ImageListPojo> {
                val list = ArrayList<ImageListPojo>()

                val folder = StorageHelper.getAppFolder(this@HistoryActivity)
                // listFiles returns null if the folder is not a readable directory; the null check
                // turns that into an empty list, which shows the no-data text.
                val files = folder.listFiles()
                if (null != files && files.isNotEmpty()) {
                    for (fileEntry in files) {
                        // Only regular files become rows; subfolders are skipped, and order is
                        // whatever listFiles returns, which java.io.File leaves unspecified.
                        if (fileEntry.isFile) {
                            val pojo = ImageListPojo()
                            // The File's toString is its path as built from the folder, which the
                            // actions later reopen with File(path).
                            pojo.filePath = fileEntry.toString()
                            list.add(pojo)
                        }
                    }
                }


                return list
            }

            override fun onPostExecute(result: ArrayList<ImageListPojo>) {
                super.onPostExecute(result)
                // onPostExecute runs on the main thread, where views may be touched.
                findViewById<TextViewRagular>(R.id.tvNoDataFound).visibility =
                    if (result.isEmpty()) View.VISIBLE else View.GONE
                findViewById<RecyclerView>(R.id.rvHistory).adapter =
                    HistoryAdapter(result, object : HistoryAdapter.OnItemChangeListener {
                        override fun onClickItem(item: ImageListPojo) {
                            // A new dialog is made per tap, and its listener captures this row's
                            // item, so each action targets the tapped file.
                            val actions: DialogFileActions = DialogFileActions.newInstance()
                            actions.setListener(object : DialogFileActions.OnFileActionListener {
                                override fun onOpenFile() {
                                    FileUtils.openFile(this@HistoryActivity, item.filePath)
                                }

                                override fun onShareFile() {
                                    FileUtils.shareFile(this@HistoryActivity, item.filePath!!)
                                }

                                override fun onDeleteFile() {
                                    // Deletion waits for the Yes choice, and the list reloads only
                                    // when File.delete returns true, so a failed delete leaves the
                                    // shown list as it was.
                                    AlertUtils.showAlertYesNo(this@HistoryActivity, "Do you want to delete?",
                                        { _, _ ->

                                            if (File(item.filePath!!).delete()){
                                                getFiles()
                                            }

                                        })
                                }
                            })
                            actions.show(supportFragmentManager, "DialogShow")

                        }
                    })


            }
        }.execute()
    }


}
