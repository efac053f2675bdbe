/*
 * Editable text field that takes its typeface from CustomFontFamily.getFontRegular in both
 * constructors, right after super.
 */
package com.gartavio.imagetocatalogue.utils.fontviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.gartavio.imagetocatalogue.utils.CustomFontFamily

class EditTextRagular : AppCompatEditText {
    constructor(context: Context) : super(context) {
        initViewsData()
    }

    /**
     * Inflation from XML calls this constructor; the attributes are applied first, then
     * initViewsData replaces the font.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViewsData()
    }

    private fun initViewsData() {
        this.typeface = CustomFontFamily.getFontRegular(context)
    }
}
