/*
 * Offers four fixed grid templates for the images passed in and records the one the user taps. It
 * then forwards the images, the logo and background URLs and the chosen template to
 * SlidesActivity. The adapter calls back into this screen on a tap, which sets chooseTemplatePojo
 * and templateType, and chooseTemplate reads both afterwards. When SlidesActivity returns
 * RESULT_OK for request 200, this screen also returns RESULT_OK and closes, so the success passes
 * back to whatever opened it.
 */
package com.gartavio.imagetocatalogue.template

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.base.BaseActivity
import com.gartavio.imagetocatalogue.model.ChooseTemplatePojo
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.slides.SlidesActivity
import com.gartavio.imagetocatalogue.template.adapter.ChooseTemplateAdapter
import com.gartavio.imagetocatalogue.utils.AlertUtils
import com.gartavio.imagetocatalogue.utils.AutoFitGridLayoutManager
import com.gartavio.imagetocatalogue.utils.ItemDecorationAlbumColumns

class ChooseTemplateActivity : BaseActivity() {
    private var chooseTemplatePojo: ChooseTemplatePojo? = null
    private var imageList: ArrayList<ImageListPojo>? = null
    /**
     * Stays empty until a template is tapped, and chooseTemplate treats empty as no selection.
     */
    private var templateType: String = ""
    private var logoURL: String = ""
    private var backgroundURL: String = ""
    override fun getLayoutResource(): Int = R.layout.activity_choose_template
    override fun getCurrentScreenTitle(): String = "Choose Template"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(true)
        if (intent != null) {
            imageList = intent.getParcelableArrayListExtra("imageList")
            // Both URL extras are required: if either is missing, the !! throws inside onCreate.
            logoURL = intent.getStringExtra("logoUrl")!!
            backgroundURL = intent.getStringExtra("backgroundURL")!!
        }
        val chooseTemplatePojoArrayList = ArrayList<ChooseTemplatePojo>()
        // Builds one entry per size. For i = 3 the title is "3 x 3" and the image is temp_three,
        // and that title later becomes templateType.
        for (i in 1..4) {
            val pojo = ChooseTemplatePojo()
            pojo.title = "$i x $i"
            when (i) {
                1 -> pojo.drawable = R.drawable.temp_one
                2 -> pojo.drawable = R.drawable.temp_two
                3 -> pojo.drawable = R.drawable.temp_three
                4 -> pojo.drawable = R.drawable.temp_four
                else -> pojo.drawable = R.drawable.temp_one
            }
            chooseTemplatePojoArrayList.add(pojo)
        }
        val minimumWidth = resources.getDimension(R.dimen._110sdp)
        val manager = AutoFitGridLayoutManager(this, minimumWidth.toInt())
        findViewById<RecyclerView>(R.id.rvChooseTemplate).addItemDecoration(ItemDecorationAlbumColumns(5, 5))
        findViewById<RecyclerView>(R.id.rvChooseTemplate).layoutManager = manager
        findViewById<RecyclerView>(R.id.rvChooseTemplate).adapter = ChooseTemplateAdapter(
            chooseTemplatePojoArrayList,
            object : ChooseTemplateAdapter.OnItemChangeListener {
                override fun onItemSelect(pojo: ChooseTemplatePojo) {
                    chooseTemplatePojo = pojo
                    // The title cannot be null here, because the loop above gives every entry one.
                    templateType = pojo.title!!
                    Log.e("onItemSelect", "Item: " + pojo.title + " ")
                }

                override fun onItemRemove() {
                    Log.e("onItemRemove", "onItemRemove")
                    chooseTemplatePojo = null
                }
            })
    }

    fun chooseTemplate(view: View) {
        // Blocks launching SlidesActivity until a template has been chosen, and shows a toast
        // instead.
        if (templateType.isEmpty()) {
            toast("Please select a template")
        } else {
            val intent = Intent(this@ChooseTemplateActivity, SlidesActivity::class.java)
            intent.putExtra("pojo", chooseTemplatePojo)
            intent.putParcelableArrayListExtra("imageList", imageList)
            intent.putExtra("backgroundURL", backgroundURL)
            intent.putExtra("logoUrl", logoURL)
            intent.putExtra("templateType", templateType)
            // Request code 200 must match the check in onActivityResult, or the result is ignored.
            startActivityForResult(intent, 200)
        }
    }

    override fun onBackPressed() {
        // Back press does not close the screen directly. finish() runs only from the listener
        // handed to the alert.
        AlertUtils.showAlertYesNo(
            this,
            getString(R.string.msg_back_screen),
            DialogInterface.OnClickListener { _, _ -> finish() })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK leaves this screen open.
        if (resultCode != RESULT_OK) return
        if (requestCode == 200) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
