/*
 * Button whose two constructors both set its typeface from CustomFontFamily.getFontBold once the
 * superclass constructor has run.
 */
package com.gartavio.imagetocatalogue.utils.fontviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.gartavio.imagetocatalogue.utils.CustomFontFamily

class ButtonBold : AppCompatButton {
    constructor(context: Context) : super(context) {
        initViewsData()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViewsData()
    }

    private fun initViewsData() {
        // This runs after super has applied the XML attributes, so it replaces any font set in the
        // layout.
        this.typeface = CustomFontFamily.getFontBold(context)
    }
}
