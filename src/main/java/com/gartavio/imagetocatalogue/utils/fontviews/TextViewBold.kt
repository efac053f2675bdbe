/*
 * Text label that assigns itself the typeface from CustomFontFamily.getFontBold in each
 * constructor after super.
 */
package com.gartavio.imagetocatalogue.utils.fontviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.gartavio.imagetocatalogue.utils.CustomFontFamily

class TextViewBold : AppCompatTextView {
    constructor(context: Context) : super(context) {
        initViewsData()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViewsData()
    }

    private fun initViewsData() {
        // Setting the typeface here, after super, means a font given in XML attributes does not
        // stay in effect.
        this.typeface = CustomFontFamily.getFontBold(context)
    }
}
