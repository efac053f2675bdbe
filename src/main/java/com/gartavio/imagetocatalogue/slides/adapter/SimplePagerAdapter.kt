/*
 * Feeds a ViewPager with one page per image, each showing the picture, an editable description
 * with a count of characters left, and a color swatch button. The adapter keeps its own list:
 * setPages refills it, typing writes each change into the held model and reports it through the
 * listener, and updateItem swaps in a model and rebuilds the pages. Because getItemPosition
 * returns POSITION_NONE, each notifyDataSetChanged makes the pager destroy and re-inflate its
 * pages, so every page reads its values fresh from mPages.
 */
package com.gartavio.imagetocatalogue.slides.adapter

import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.utils.ImageLoadUtils
import com.gartavio.imagetocatalogue.utils.LogShow

class SimplePagerAdapter(val listener: OnTextColorChangeListener) : PagerAdapter() {

    /**
     * Callbacks for description edits and text color picker clicks
     */
    interface OnTextColorChangeListener {
        fun onTextColorChange(model: ImageListPojo, pos: Int)
        fun onDescriptionWrite(model: ImageListPojo)
    }

    /**
     * Owned by the adapter; setPages copies the given elements in, so later adds or removes on the
     * caller's list do not reach it.
     */
    private val mPages: ArrayList<ImageListPojo> = ArrayList() //Get current list here

    /**
     * Returns the live list rather than a copy, so the caller sees descriptions written by the
     * text watchers.
     */
    fun getArrayList(): ArrayList<ImageListPojo> = mPages
    /**
     * Budget shown in textRemaining as this minus the current length, e.g. 150 typed characters
     * shows 50.
     */
    private val maxTextLength = 200


    /**
     * Replaces the adapter's pages with the given images
     */
    fun setPages(pages: ArrayList<ImageListPojo>) {
        // Cleared and refilled in place, so a reference obtained from getArrayList stays current.
        mPages.clear()
        mPages.addAll(pages)

    }


    override fun getCount(): Int {
        return mPages.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view: View =
            LayoutInflater.from(container.context)
                .inflate(R.layout.row_slide_image_adapter, container, false)

        // The uri must be set; the !! throws for a model without one.
        ImageLoadUtils.loadImage(mPages[position].uri!!, view.findViewById(R.id.imgProduct))

        //Get views of imageView and set text color and edit description here
        val edDescription = view.findViewById<EditText>(R.id.edDescription)
        val btnColorPicker = view.findViewById<View>(R.id.btnColorPicker)
        val textRemaining = view.findViewById<TextView>(R.id.textRemaining)

        //Show previous saved things here.
        edDescription.setText(mPages[position].description)

        //Provide listener
        btnColorPicker.setOnClickListener {
            // The position is captured when the page is built; it stays valid because any data
            // change rebuilds every page.
            listener.onTextColorChange(mPages[position], position)
        }

        // The swatch is tinted only when a color was chosen; the cast expects the button
        // background to be a GradientDrawable.
        if (mPages[position].textColor != null) {
            LogShow.e("Text color: ${mPages[position].textColor}")
            (btnColorPicker.background as GradientDrawable).setColor(mPages[position].textColor!!)
        }

        textRemaining.text = (maxTextLength - edDescription.text.length).toString()
        // The watcher is added after setText, so restoring the saved description does not fire it
        // or report a change.
        edDescription.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val modelToBeUpdated = mPages[position]
                modelToBeUpdated.description = s.toString()
                mPages[position] = modelToBeUpdated
                //Get the values here
                textRemaining.text = (maxTextLength - edDescription.text.length).toString()
                // Called on every keystroke with the updated model.
                listener.onDescriptionWrite(modelToBeUpdated)

            }

        })


        // The view is both added and returned, so isViewFromObject can match the pager's key to
        // its page.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * A null model is ignored; pos must be inside the list or the assignment throws.
     */
    fun updateItem(model: ImageListPojo?, pos: Int) {
        if (model != null) {
            mPages[pos] = model
            notifyDataSetChanged()
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }


}
