/*
 * Lets the user pick a color and returns it to the caller as the "color" extra with RESULT_OK. The
 * starting color comes from the intent's "initialColor" extra, falling back to the stored default
 * color. Unless "isForSingle" is set, confirming also saves the choice as the new default. Each
 * picker change reaches onColorChanged, which shows it on a second panel while the first panel
 * keeps the starting color.
 */
package com.gartavio.imagetocatalogue.colorpicker

import android.app.Activity
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.utils.LogShow
import com.gartavio.imagetocatalogue.utils.PrefsManager
import com.gartavio.imagetocatalogue.utils.fontviews.ButtonBold
import com.jaredrummler.android.colorpicker.ColorPanelView
import com.jaredrummler.android.colorpicker.ColorPickerView

class ColorPickerActivity : AppCompatActivity(), ColorPickerView.OnColorChangedListener, View.OnClickListener {
    /**
     * True means the picked color is only returned, never stored as the default.
     */
    private var isForSingle = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFormat(PixelFormat.RGBA_8888)
        setContentView(R.layout.activity_color_picker)

        var initialColor: Int = PrefsManager.getDefaultColor(this)
        if (intent != null) {
            isForSingle = intent.getBooleanExtra("isForSingle", false)
            initialColor = intent.getIntExtra("initialColor", PrefsManager.getDefaultColor(this))
        }

        // Gives the panel row the picker's left and right padding so both panels line up with the
        // picker's edges.
        val panelParent = findViewById<ColorPanelView>(R.id.colorPanelView).parent as LinearLayout
        panelParent.setPadding(
            findViewById<ColorPickerView>(R.id.colorPickerView).getPaddingLeft(),
            0, findViewById<ColorPickerView>(R.id.colorPickerView).getPaddingRight(), 0
        )


        // The listener is registered before setColor so that the notifying call below can already
        // fill the new-color panel.
        findViewById<ColorPickerView>(R.id.colorPickerView).setOnColorChangedListener(this)
        findViewById<ColorPickerView>(R.id.colorPickerView).setColor(initialColor, true)
        findViewById<ColorPanelView>(R.id.colorPanelView).setColor(initialColor)

        findViewById<ButtonBold>(R.id.okButton).setOnClickListener(this)
        findViewById<ButtonBold>(R.id.cancelButton).setOnClickListener(this)
    }


    public override fun onColorChanged(newColor: Int) {
        findViewById<ColorPanelView>(R.id.newColorPanelView).setColor(findViewById<ColorPickerView>(R.id.colorPickerView).getColor())
    }


    public override fun onClick(v: View) {
        when (v.id) {
            R.id.okButton -> {
                val color = findViewById<ColorPickerView>(R.id.colorPickerView).getColor()
                // Saved before the result is set, so the default changes even if the caller
                // ignores the result.
                if (!isForSingle) PrefsManager.setDefaultColor(this, color)

                LogShow.e("Selected color: " + color)

                val returnData = Intent()
                returnData.putExtra("color", color)
                setResult(Activity.RESULT_OK, returnData)
                finish()
            }

            // No result is set here, so the caller receives Activity.RESULT_CANCELED with no data.
            R.id.cancelButton -> finish()
        }
    }


}
