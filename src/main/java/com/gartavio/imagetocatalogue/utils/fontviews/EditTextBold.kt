/*
 * Editable text field that takes its typeface from CustomFontFamily.getFontBold in both
 * constructors, right after super.
 */
package com.gartavio.imagetocatalogue.utils.fontviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.gartavio.imagetocatalogue.utils.CustomFontFamily

class EditTextBold : AppCompatEditText {
    constructor(context: Context) : super(context) {
        initViewsData()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViewsData()
    }

    private fun initViewsData() {
        // This assignment follows super, so it overrides any fontFamily or textStyle from
        // attributes for this field.
        this.typeface = CustomFontFamily.getFontBold(context)
    }
}
