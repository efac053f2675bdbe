/*
 * Shows a list of images in a RecyclerView, drawing each row's image or a tap-icon placeholder
 * when the item has no uri. Remove and edit buttons appear only for items with a uri. User actions
 * go to the OnItemChangeListener. Removal changes the list passed into the constructor in place,
 * then hands that list to showEmptyView. A tap on the image calls addMoreImage, and edit calls
 * editImage. updateItem lets the host swap in a changed item and redraw just that row.
 */
package com.gartavio.imagetocatalogue.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.utils.ImageLoadUtils

class ImageListAdapter(private val imageList: ArrayList<ImageListPojo>, private val listener:OnItemChangeListener) : RecyclerView.Adapter<ImageListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imgProduct = view.findViewById<ImageView>(R.id.imgProduct)
        val imgRemove = view.findViewById<ImageView>(R.id.imgRemove)
        val imgEdit = view.findViewById<ImageView>(R.id.imgEdit)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_image_adapter, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return if (imageList.size == 0)
            0
        else
            imageList.size
    }

    /**
     * A pos of -1 or one past the end is ignored. When pos is in range, pojo must be non-null,
     * because the !! throws otherwise.
     */
    fun updateItem(pojo: ImageListPojo?, pos: Int) {
        if (pos!=-1 && pos < imageList.size) {
            imageList[pos] = pojo!!
            notifyItemChanged(pos)
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val pojo = imageList[position]
        if (pojo.uri != null)
            ImageLoadUtils.loadImage(pojo.uri!!, holder.imgProduct)
        else
            ImageLoadUtils.loadImage(R.drawable.tap_icon, holder.imgProduct)
        // Only rows holding an image get remove and edit, so the placeholder row can only be
        // tapped to add.
        holder.imgRemove.visibility = if (pojo.uri != null) View.VISIBLE else View.GONE
        holder.imgEdit.visibility = if (pojo.uri != null) View.VISIBLE else View.GONE
        holder.imgRemove.setOnClickListener {
            // The list is the caller's own ArrayList, so the host sees the removal as well.
            // notifyDataSetChanged rebinds every row, which refreshes the position each click
            // listener captured.
            imageList.removeAt(position)
            notifyDataSetChanged()
            listener.showEmptyView(imageList)

        }
        holder.imgProduct.setOnClickListener {
            listener.addMoreImage(pojo,position)
        }

        holder.imgEdit.setOnClickListener {
            listener.editImage(imageList[position], position)
        }


    }

    /**
     * Callbacks the host implements to react to row actions.
     */
    interface OnItemChangeListener {
        fun showEmptyView(list: ArrayList<ImageListPojo>)
        fun addMoreImage(pojo: ImageListPojo, pos: Int)
        fun editImage(pojo: ImageListPojo, pos: Int)
    }



}
