package com.gartavio.imagetocatalogue.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing between the cells of a grid of gridSize columns, and above every row but the first.
 */
class ItemDecorationAlbumColumns(private val spacing: Int, private val gridSize: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % gridSize
        outRect.left = column * spacing / gridSize
        outRect.right = spacing - (column + 1) * spacing / gridSize
        if (position >= gridSize) outRect.top = spacing
    }
}
