/*
 * Button whose two constructors both set its typeface from CustomFontFamily.getFontRegular after
 * the superclass constructor finishes.
 */
package com.gartavio.imagetocatalogue.utils.fontviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.gartavio.imagetocatalogue.utils.CustomFontFamily

class ButtonRagular : AppCompatButton {
    constructor(context: Context) : super(context) {
        initViewsData()
    }

    /**
     * Layout inflation uses this constructor, so a button declared in XML gets the font from
     * CustomFontFamily.getFontRegular.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViewsData()
    }

    private fun initViewsData() {
        this.typeface = CustomFontFamily.getFontRegular(context)
    }
}
