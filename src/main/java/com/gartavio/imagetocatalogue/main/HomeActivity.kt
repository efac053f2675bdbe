/*
 * Collects images picked from the gallery into a grid, lets the user edit each image or set its
 * text color, and passes the list on to ChooseBackgroundActivity. handlePathOz resolves the picked
 * URIs to file paths asynchronously, and onRequestHandlePathOz turns each path into an
 * ImageListPojo and rebuilds the adapter. Whenever imageList is non-empty, it keeps one trailing
 * placeholder entry (empty path, null uri) after the real images. Every method that adds, drops or
 * forwards items works around that last slot. Results arrive in onActivityResult by request code:
 * 13 for picks, 121 for a color, 251 for an edited image, and 786 when the background screen
 * finishes, which resets to the empty chooser.
 */
package com.gartavio.imagetocatalogue.main

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.app.ActivityCompat
import br.com.onimur.handlepathoz.model.PathOz
import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.background.ChooseBackgroundActivity
import com.gartavio.imagetocatalogue.base.BaseActivity
import com.gartavio.imagetocatalogue.edit_image.EditImageActivity
import com.gartavio.imagetocatalogue.history.HistoryActivity
import com.gartavio.imagetocatalogue.main.adapter.ImageListAdapter
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.utils.AlertUtils
import com.gartavio.imagetocatalogue.utils.AutoFitGridLayoutManager
import com.gartavio.imagetocatalogue.utils.ImageLoadUtils
import com.gartavio.imagetocatalogue.utils.ItemDecorationAlbumColumns
import com.gartavio.imagetocatalogue.utils.PrefsManager
import com.gartavio.imagetocatalogue.utils.RuntimePermissionHelper
import kotlinx.android.synthetic.main.activity_home.*
import java.io.File

class HomeActivity : BaseActivity(), ImageListAdapter.OnItemChangeListener {

    /**
     * Request code handed to ImageLoadUtils.selectImages and matched in onActivityResult to
     * resolve the picked URIs.
     */
    private val getImageCode = 13
    private val getImageForLogoCode = 14

    /**
     * Holds only the paths from the latest resolve; it is cleared on each pick and in each
     * handlePathOz callback, so earlier picks are never in it.
     */
    lateinit var imagePaths : ArrayList<String>

    private var imageList: ArrayList<ImageListPojo>? = null

    lateinit var adapter: ImageListAdapter

    /**
     * Text color given to new items; it is reread from PrefsManager on resume and on reset, and
     * replaced when a color result comes back.
     */
    private var selectedColorInt: Int = Color.BLACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(false)

        imageList = ArrayList()
        imagePaths = ArrayList()
        setAdapter()

        imgHistory.visibility = View.VISIBLE
        imgHistory.setOnClickListener {
            startActivity(Intent(this, HistoryActivity::class.java))
        }

    }
    
    private fun setAdapter() {
        val columnWidthInPixels = resources.getDimension(R.dimen._80sdp).toInt()
        val gridLayoutManager = AutoFitGridLayoutManager(this,columnWidthInPixels)
        // This runs again after a 786 result, so the decoration is added only once.
        if (rvImageList.itemDecorationCount == 0) rvImageList.addItemDecoration(ItemDecorationAlbumColumns(5,3))
        rvImageList.layoutManager = gridLayoutManager
        adapter = ImageListAdapter(imageList!!,this)
        rvImageList.adapter = adapter
    }

    override fun getCurrentScreenTitle(): String {
       return  getString(R.string.app_name)
    }

    fun selectImages(view: View?) {
        if (RuntimePermissionHelper.checkAndGrantPermission(this, RuntimePermissionHelper.PERMISSION_WRITE_EXTERNAL, RuntimePermissionHelper.CODE_STORAGE) &&
                RuntimePermissionHelper.checkAndGrantPermission(this, RuntimePermissionHelper.PERMISSION_CAMERA, RuntimePermissionHelper.CODE_CAMERA)) {

            ImageLoadUtils.selectImages(this,getImageCode, 1000)

        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_home
    }

    override fun onResume() {
        super.onResume()
        // Reading the default here means a color changed on another screen applies to images added
        // after returning.
        selectedColorInt = PrefsManager.getDefaultColor(this)
    }

    override fun onBackPressed() {
        AlertUtils.showAlertYesNo(this, getString(R.string.msg_exit_app)) { dialog, which ->
            finishAffinity()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This runs before the result-code check, so a 223 result reopens the picker whatever its
        // result code.
        if(requestCode == 223){
            selectImages(null)
        }

        if (resultCode != Activity.RESULT_OK) return
        // 786 is the code onNextScreen uses. A successful return clears the list and shows the
        // chooser, and setAdapter then binds a fresh adapter to the emptied list.
        if (requestCode == 786) {
            showChooseImage()
            setAdapter()
        }

        if (data == null) return

        //Resolve the real paths of the picked images
        if (requestCode == getImageCode) {
            imagePaths.clear()
            var pickedUris :ArrayList<Uri> = ArrayList()

            // ClipData holds a multi-select result, while data.data holds a single pick. Either
            // way the URIs are collected into pickedUris.
            if (data.clipData != null) {
                val count = data.clipData!!.itemCount
                var currentItem = 0
                while (currentItem < count) {
                    pickedUris.add(data.clipData!!.getItemAt(currentItem).uri)
                    currentItem += 1
                }
            } else if (data.data != null) {
                pickedUris.add(data.data!!)
            }

            if(pickedUris.size>0){
                // The paths come back in onRequestHandlePathOz, which fills imagePaths and
                // rebuilds the list.
                handlePathOz.getListRealPath(pickedUris, 1)
            }else{
                toast("No image selected")
            }

            e("getting request size: " + imagePaths.size)

        }else if (requestCode == 121) {
            // The color is kept for later images and applied to every current item, placeholder
            // included.
            selectedColorInt = data.getIntExtra("color", Color.BLACK)
            if(imageList==null)
                return

            if(imageList!!.isNotEmpty()){
                for (pojo in imageList!!) pojo.textColor = selectedColorInt
            }

        }else if(requestCode == 251){
            // savedFilePath and position come back from EditImageActivity. position is the index
            // editImage sent, so the edited file replaces the path and URI of that same item.
            val filePath = data.getStringExtra("savedFilePath")
            val position = data.getIntExtra("position", -1)
            var pojo:ImageListPojo?=null
            if (filePath != null && filePath.isNotEmpty()) {

                if(imageList!=null) pojo = imageList!![position]
                if(pojo!=null) pojo.filePath = filePath
                if(pojo!=null) pojo.uri = Uri.fromFile(File(filePath))
                adapter.updateItem(pojo, position)
            }
        }
    }


    override fun showEmptyView(list: ArrayList<ImageListPojo>) {
        e("Size: "+list.size)
        // A size of 1 means only the placeholder is left, so the grid is swapped for the chooser,
        // which also clears the list.
        if(list.size == 1){
            showChooseImage()
        }
    }


    private fun showListView() {
        lyChoose.visibility = View.GONE
        lyImageAdapter.visibility = View.VISIBLE

        // A new adapter is built over the same list, so newly appended items are drawn without
        // notifying the adapter item by item.
        adapter = ImageListAdapter(imageList!!, this)
        rvImageList.adapter = adapter
    }

    private fun showChooseImage() {
        lyChoose.visibility = View.VISIBLE
        lyImageAdapter.visibility = View.GONE

        // Clearing also drops the placeholder, so the next resolve starts from an empty list and
        // adds the placeholder back.
        imageList!!.clear()
        selectedColorInt = PrefsManager.getDefaultColor(this)
    }

    fun onNextScreen(view: View) {

        val intent = Intent(this, ChooseBackgroundActivity::class.java)
        // Nothing happens when the list is empty.
        if(imageList!=null && imageList!!.isNotEmpty()){
            // Example: three images plus the placeholder give size 4, so indices 0 to 2 are copied
            // and the placeholder stays behind.
            var listNew: ArrayList<ImageListPojo> = ArrayList()
            // The last item is the trailing empty entry and is left out
            for (i in 0 until imageList!!.size-1) {
                listNew.add(imageList!![i])
            }
            intent.putParcelableArrayListExtra("imageList",  listNew)
            startActivityForResult(intent, 786)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == RuntimePermissionHelper.CODE_CAMERA) {
            // On a grant, selection restarts and checks the other permission in turn. On a denial
            // with no rationale to show, as after a permanent denial, showSettingOpenDialog is
            // called instead.
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImages(rvImageList)
            }else{
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, RuntimePermissionHelper.PERMISSION_CAMERA)) {
                    showSettingOpenDialog(getString(R.string.msg_denied))
                }
            }
        }else{
            if (requestCode == RuntimePermissionHelper.CODE_STORAGE) {
                if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImages(rvImageList)
                }else{
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, RuntimePermissionHelper.PERMISSION_WRITE_EXTERNAL)) {
                        showSettingOpenDialog(getString(R.string.msg_denied))
                    }
                }
            }
        }
    }

    override fun editImage(pojo: ImageListPojo, pos: Int) {
        val intent = Intent(this, EditImageActivity::class.java)
        intent.putExtra("filePath", pojo.filePath)
        intent.putExtra("position",pos)
        startActivityForResult(intent, 251)
    }

    override fun addMoreImage(pojo: ImageListPojo, pos: Int) {
        // pojo and pos are not used; asking for more images just reopens the picker.
        selectImages(rvImageList)
    }

    override fun onRequestHandlePathOz(listPathOz: List<PathOz>, tr: Throwable?) {

        // BaseActivity logs each path and shows a failed lookup.
        super.onRequestHandlePathOz(listPathOz, tr)
        imagePaths.clear()
        listPathOz.forEach {
            imagePaths.add(it.path)
        }

        // Drop the trailing empty entry before appending the new images
        if(imageList!=null){
            if(imageList!!.isNotEmpty()){
                imageList!!.removeAt(imageList!!.size-1)
            }
        }
        // Example: two images plus the placeholder (size 3) and one new path. The placeholder is
        // removed (size 2), the new item is appended (3), and a fresh placeholder is added below
        // (4).
        var size = imagePaths.size
        if(size>0){
            for(i in 0 until size){
                var filePath = imagePaths[i]

                var pojo = ImageListPojo()
                pojo.filePath = filePath
                pojo.uri = Uri.fromFile(File(filePath))
                pojo.textColor = selectedColorInt
                imageList!!.add(pojo)
            }
        }

        if(imageList!=null){
            if(imageList!!.isNotEmpty()){
                var pojo = ImageListPojo()
                pojo.filePath = ""
                pojo.uri = null
                // The placeholder has transparent text color and no file. It is appended only once
                // the list holds an image, so it always follows the real items.
                pojo.textColor = 0x00000000
                imageList!!.add(pojo)
                showListView()
            }
        }

        // The scroll back to the top of the nested scroll view is posted to the main looper and
        // runs 300 ms later, after the list has been rebuilt.
        Handler(Looper.getMainLooper()).postDelayed({ lyNested.scrollTo(0,0)  }, 300)
    }
}
