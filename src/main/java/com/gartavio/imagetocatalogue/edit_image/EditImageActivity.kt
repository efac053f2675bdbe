/*
 * Holds the image from the intent in one bitmap field. onCreate fills that field, so it must run
 * first. rotateImage replaces it with a turned copy, and saveImage writes whatever it holds at
 * that moment. A save therefore carries every turn made before it, and the caller's position goes
 * back with the saved path.
 */
package com.gartavio.imagetocatalogue.edit_image

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.base.BaseActivity
import com.gartavio.imagetocatalogue.utils.StorageHelper
import kotlinx.android.synthetic.main.activity_edit_image.*
import java.io.FileOutputStream

/**
 * Turns the image of "filePath" by 90 degrees a tap; save writes it to a new file and returns
 * "savedFilePath" with the "position" it came with. Back returns no result.
 */
class EditImageActivity : BaseActivity() {

    private lateinit var bitmap: Bitmap
    private var position = -1

    override fun getLayoutResource(): Int = R.layout.activity_edit_image

    override fun getCurrentScreenTitle(): String = "Edit Image"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(true)
        position = intent.getIntExtra("position", -1)
        bitmap = BitmapFactory.decodeFile(intent.getStringExtra("filePath"))
        imgEditImage.setImageBitmap(bitmap)
    }

    fun rotateImage(view: View) {
        val matrix = Matrix()
        matrix.postRotate(90f)
        // Each copy is made from the current bitmap, so turns add up: a 40 x 20 image is 20 x 40
        // after one tap and 40 x 20 again after two.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        imgEditImage.setImageBitmap(bitmap)
    }

    fun saveImage(view: View) {
        val file = StorageHelper.appFolderFilePathHidden(this)
        // The format is JPEG at quality 95. use closes the stream even if compress throws, and the
        // result is set only after the write returns.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        val data = Intent()
        data.putExtra("savedFilePath", file.absolutePath)
        data.putExtra("position", position)
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
