/*
 * Text label that assigns itself the typeface from CustomFontFamily.getFontRegular in each
 * constructor after super.
 */
package com.gartavio.imagetocatalogue.utils.fontviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.gartavio.imagetocatalogue.utils.CustomFontFamily

class TextViewRagular : AppCompatTextView {
    constructor(context: Context) : super(context) {
        initViewsData()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViewsData()
    }

    private fun initViewsData() {
        // The context passed to CustomFontFamily is the view's own, which is available once super
        // has returned.
        this.typeface = CustomFontFamily.getFontRegular(context)
    }
}
