/*
 * Shows the template entries as rows and highlights the one chosen row. selectedPos holds that
 * row's index. A tap stores the row's position, reports the entry to the listener, and then
 * rebinds every row. The rebind clears the old highlight border and draws the new one.
 */
package com.gartavio.imagetocatalogue.template.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartavio.imagetocatalogue.R
import com.gartavio.imagetocatalogue.model.ChooseTemplatePojo

class ChooseTemplateAdapter(
    private val templateList: ArrayList<ChooseTemplatePojo>,
    private val listener: OnItemChangeListener
) : RecyclerView.Adapter<ChooseTemplateAdapter.Holder>() {
    /**
     * -1 means no row is highlighted, which holds until the first tap.
     */
    private var selectedPos = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.row_choose_template_adapter, parent, false)
        return Holder(v)
    }

    override fun getItemCount(): Int {
        return if (templateList.size == 0) 0 else templateList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearList() {
        templateList.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val drawable = templateList[position].drawable
        // With no drawable, the ImageView keeps whatever image it already showed.
        if (drawable != null) {
            holder.imgProduct.setImageResource(drawable)
        }
        holder.lyProductParent.setBackgroundResource(if (selectedPos == position) R.drawable.accent_color_border_shape else R.drawable.white_border_shape)
        holder.lyProductParent.setOnClickListener {
            // position is captured at bind time. The full rebind below refreshes it together with
            // the borders.
            selectedPos = position
            listener.onItemSelect(templateList[position])
            notifyDataSetChanged()
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imgProduct: ImageView = view.findViewById(R.id.imgProduct)
        val lyProductParent: FrameLayout = view.findViewById(R.id.lyProductParent)

    }

    interface OnItemChangeListener {
        fun onItemSelect(pojo: ChooseTemplatePojo)
        fun onItemRemove()
    }
}
