/*
 * Shows the images passed in the launching intent as swipeable pages so the user can write a
 * description and pick a text color for each one, then forwards the edited list, along with the
 * logo, background and template extras, to AdditionalInfoActivity. onCreate fills imageList,
 * resets each item's color from PrefsManager and builds the SimplePagerAdapter.
 * currentSelectedIndex is shared by the pager listener, the Next/Back handlers and the subtitle,
 * and hideShowViews must run after every change to it. Color choices return through
 * onActivityResult with request code 200 for one page or 121 for all pages; code 111 closes this
 * screen after the next one succeeds.
 */
package com.gartavio.imagetocatalogue.slides

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.additionalinfo.AdditionalInfoActivity
import com.gartavio.imagetocatalogue.base.BaseActivity
import com.gartavio.imagetocatalogue.colorpicker.ColorPickerActivity
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.slides.adapter.SimplePagerAdapter
import com.gartavio.imagetocatalogue.slides.adapter.SimplePagerAdapter.OnTextColorChangeListener
import com.gartavio.imagetocatalogue.utils.AlertUtils
import com.gartavio.imagetocatalogue.utils.PrefsManager
import kotlinx.android.synthetic.main.activity_slide.*

class SlidesActivity : BaseActivity(), OnTextColorChangeListener {
    var imageList: ArrayList<ImageListPojo>? = null
    private lateinit var mSimplePagerAdapter: SimplePagerAdapter
    private var currentSelectedIndex: Int = 0
    // Index of the final page, fixed once in onCreate; five images give 4. It clamps Next and
    // decides which buttons are shown.
    private var lastPageIndex: Int = 0
    private var logoUrl: String? = null
    private var backgroundURL: String? = null
    private var templateType: String? = null
    // Page position and item whose color picker was opened in onTextColorChange, read back when
    // request 200 returns; -1 until a pick happens.
    private var selectedItemPosition: Int = -1
    private var selectedItem: ImageListPojo? = null
    override fun getLayoutResource(): Int {
        return R.layout.activity_slide
    }
    override fun getCurrentScreenTitle(): String {
        return getString(R.string.add_description)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(true)
        imageList = ArrayList()
        if (intent != null) {
            imageList = intent.getParcelableArrayListExtra("imageList")
            logoUrl = intent.getStringExtra("logoUrl")
            backgroundURL = intent.getStringExtra("backgroundURL")
            templateType = intent.getStringExtra("templateType")
        }
        // Computed as size - 1, so three images give 2 and an empty list gives -1.
        lastPageIndex=imageList!!.size-1
        if (!imageList.isNullOrEmpty()){
                // Each item's textColor is replaced by the saved default, so any color the item
                // arrived with is dropped.
                for (index in imageList!!.indices) {
                    imageList!![index].textColor=PrefsManager.getDefaultColor(this)
                }
        }
        // Must run before updateSubTitle, which reads the lateinit mSimplePagerAdapter.
        setAdapter()
        hideShowViews()
        updateSubTitle()
        val scale = resources.displayMetrics.density
        // Adds 10dp of left padding converted to pixels; at density 2.0 that is (10 * 2 + 0.5) =
        // 20.5, truncated to 20 px, and the + 0.5 rounds to the nearest pixel.
        cbApplyForAll.setPadding(cbApplyForAll.paddingLeft + (10 * scale + 0.5f).toInt(),
            cbApplyForAll.paddingTop,
            cbApplyForAll.paddingRight,
            cbApplyForAll.paddingBottom)

    }

    private fun updateSubTitle() {
        // Shows a 1-based position, so index 2 of five images reads "Total: 3/5". It then shows
        // the apply-for-all checkbox only when the current page has a description.
        setToolbarSubTitle("Total: ${currentSelectedIndex + 1}/${imageList!!.size}")
        val pojo = mSimplePagerAdapter.getArrayList()[currentSelectedIndex]
        updateApplyCheckbox(pojo)
    }

    private fun setAdapter() {
        mSimplePagerAdapter = SimplePagerAdapter(this@SlidesActivity)
        mSimplePagerAdapter.setPages(imageList!!)
        viewpager.adapter=mSimplePagerAdapter
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Swipes keep the index in sync, so Next and Back step from the page that is
                // actually visible.
                currentSelectedIndex=position
                updateSubTitle()
                hideShowViews()
            }
        })
    }

    override fun onBackPressed() {
        AlertUtils.showAlertYesNo(this,"Do you want to exit?. All changes will be lost.",DialogInterface.OnClickListener { dialog, which -> finish() })
    }

    // Next is hidden on the last page, Back is hidden on the first, and Create PDF appears only on
    // the last page.
    private fun hideShowViews() {
        // With a single image, index 0 is also lastPageIndex, so only Create PDF is shown.
        if (currentSelectedIndex == 0) {
            if (currentSelectedIndex == lastPageIndex){
                btnNext.visibility = View.GONE
                btnBack.visibility = View.GONE
                btnCreatePDF.visibility = View.VISIBLE
            }else{
                btnNext.visibility = View.VISIBLE
                btnBack.visibility = View.GONE
                btnCreatePDF.visibility = View.GONE
            }
        } else {
            if (currentSelectedIndex == lastPageIndex) {
                btnNext.visibility = View.GONE
                btnBack.visibility = View.VISIBLE
                btnCreatePDF.visibility = View.VISIBLE
            } else {
                btnNext.visibility = View.VISIBLE
                btnBack.visibility = View.VISIBLE
                btnCreatePDF.visibility = View.GONE
            }
        }
    }



    // Next and Back change the index and clamp it to the range 0..lastPageIndex. After the when
    // block the pager jumps to that index, which fires onPageSelected when the page actually
    // changes. For tvClear the index is unchanged, and the dialog callbacks move the pager later
    // on their own.
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnNext -> {
                currentSelectedIndex++
                if (currentSelectedIndex == lastPageIndex || currentSelectedIndex > lastPageIndex) {
                    currentSelectedIndex = lastPageIndex
                }
            }
            R.id.btnBack -> {
                currentSelectedIndex--
                if (currentSelectedIndex == 0 || currentSelectedIndex < 0) {
                    currentSelectedIndex = 0
                }
            }
            R.id.btnCreatePDF -> {
                val intent = Intent(this@SlidesActivity, AdditionalInfoActivity::class.java)
                intent.putParcelableArrayListExtra("imageList", imageList)
                intent.putExtra("logoUrl", logoUrl)
                intent.putExtra("backgroundURL", backgroundURL)
                intent.putExtra("templateType", templateType)
                // Request code 111 is matched in onActivityResult to finish this screen with
                // RESULT_OK.
                startActivityForResult(intent, 111)
            }
            R.id.tvClear -> {
                if (cbApplyForAll.isChecked) {
                    // When the checkbox is checked, the current page's description is copied to
                    // every page; otherwise every description is cleared. Declining either dialog
                    // unchecks the box.
                    AlertUtils.showAlertYesNo(this, "You are about to replace all existing description?",
                        DialogInterface.OnClickListener { dialog, which ->
                            // Copy the current page's description to every page
                            val pojo = mSimplePagerAdapter.getArrayList()[currentSelectedIndex]
                            for (i in 0 until mSimplePagerAdapter.getArrayList().size) {
                                val imageListPojo = mSimplePagerAdapter.getArrayList()[i]
                                imageListPojo.description = pojo.description.toString()
                                // Writes each item back into imageList too, so the list sent to
                                // the next screen carries the change.
                                imageList!![i] = imageListPojo
                            }
                            mSimplePagerAdapter.setPages(imageList!!)
                            mSimplePagerAdapter.notifyDataSetChanged()
                            // Jumps to the last page after copying; onPageSelected then updates
                            // currentSelectedIndex and the buttons.
                            viewpager.currentItem = mSimplePagerAdapter.count - 1
                        },
                        DialogInterface.OnClickListener { dialog, which ->
                            cbApplyForAll.isChecked = false
                        })
                } else {
                    AlertUtils.showAlertYesNo(this, "You are about to clear all descriptions?",
                        DialogInterface.OnClickListener { dialog, which ->
                            for (i in 0 until mSimplePagerAdapter.getArrayList().size) {
                                val imageListPojo = mSimplePagerAdapter.getArrayList()[i]
                                imageListPojo.description = ""
                                imageList!![i] = imageListPojo
                            }
                            mSimplePagerAdapter.setPages(imageList!!)
                            mSimplePagerAdapter.notifyDataSetChanged()
                            // Returns to the first page after clearing, which updates the index
                            // through onPageSelected.
                            viewpager.currentItem = 0
                        },
                        DialogInterface.OnClickListener { dialog, which ->
                            cbApplyForAll.isChecked = false
                        })
                }
            }
        }
        viewpager.currentItem = currentSelectedIndex
        hideShowViews()
    }

    // Remembers the tapped item and its position, then opens the picker in single mode, seeded
    // with the item's current color, under code 200.
    override fun onTextColorChange(model: ImageListPojo, pos: Int) {
        selectedItemPosition=pos
        selectedItem=model
        val intent = Intent(this, ColorPickerActivity::class.java)
        intent.putExtra("isForSingle",true)
        intent.putExtra("initialColor",model.textColor)
        startActivityForResult(intent, 200)
    }

    override fun onDescriptionWrite(model: ImageListPojo) {
        updateApplyCheckbox(model)
    }

    private fun updateApplyCheckbox(model: ImageListPojo) {
        // Called on every description edit and every page change, so the checkbox tracks whether
        // the visible page has text.
        cbApplyForAll.visibility= if (!model.description.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                //If PDF generate
                setResult(RESULT_OK)
                finish()
            }
            else{
                // For any request other than 111, a missing data intent ends handling here.
                data ?: return
                if (requestCode==200){
                    // Falls back to black when the picker returns no color extra.
                    val selectedColor = data.getIntExtra("color",Color.BLACK)
                    if (selectedItem != null && selectedItemPosition>=-1) {
                        selectedItem!!.textColor=selectedColor
                        // Hands the recolored item to the adapter at the remembered position so
                        // that page is redrawn.
                        mSimplePagerAdapter.updateItem(selectedItem!!, selectedItemPosition)
                    }

                }
                if (requestCode==121){
                    //Choose color for all
                    val selectedColor = data.getIntExtra("color",Color.BLACK)
                    if (!imageList.isNullOrEmpty()){
                        // Recolors every item in imageList; the adapter is then told to redraw,
                        // and the pager stays on the current page.
                        for (index in imageList!!.indices){
                            imageList!![index].textColor=selectedColor
                        }
                    }
                    mSimplePagerAdapter.notifyDataSetChanged()
                    viewpager.setCurrentItem(currentSelectedIndex)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId==R.id.action_choose_color){
            //Choose color for all
            val intent = Intent(this, ColorPickerActivity::class.java)
            intent.putExtra("isForSingle",false)
            // Request code 121 is handled in onActivityResult to apply the chosen color to all
            // pages.
            startActivityForResult(intent, 121)
        }
        return super.onOptionsItemSelected(item)
    }
}
