package com.gartavio.imagetocatalogue.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid with as many columns of at least columnWidth pixels as the width holds, and at least one.
 */
class AutoFitGridLayoutManager(context: Context, private val columnWidth: Int) : GridLayoutManager(context, 1) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val totalSpace = width - paddingRight - paddingLeft
        if (totalSpace > 0 && columnWidth > 0) {
            spanCount = maxOf(1, totalSpace / columnWidth)
        }
        super.onLayoutChildren(recycler, state)
    }
}
