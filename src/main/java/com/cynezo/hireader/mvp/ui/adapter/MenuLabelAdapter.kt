/*
 * Shows a book's labels as one flat list in which String entries are chapter headers and
 * LabelTable entries are labels. getItemViewType picks the row kind from each entry's type, and
 * both onCreateViewHolder and onBindViewHolder follow that choice. Deleting a label removes it
 * from the database and from the list passed in, so the caller's list changes too, and then every
 * row is redrawn.
 */
package com.cynezo.hireader.mvp.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hi.commonlib.db.DBManager
import com.hi.commonlib.db.LabelTable
import com.hi.commonlib.utils.TimeUtil
import com.hi.commonlib.widget.DragDeleteItem
import com.cynezo.hireader.R
import com.cynezo.hireader.common.ReaderInform

class MenuLabelAdapter(val list: MutableList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var HEADER_TYPE = 0
    private val ITEM_TYPE = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == ITEM_TYPE) {
                ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_label_item, parent, false))
            } else {
                HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_label_header_item, parent, false))
            }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        val t = list[position]
        if (type == HEADER_TYPE)
            (holder as HeaderViewHolder).tvContent.text = t as? String ?: ""
        else {
            val label = t as? LabelTable
            holder as ItemViewHolder
            if (label != null) {
                holder.tvContent.text = label.content
                holder.tvTime.text = TimeUtil.formatDate(label.date)
                holder.tvDelete.setOnClickListener {
                    DBManager.deleteLabel(label)
                    // The position captured at bind time is used here, and notifyDataSetChanged
                    // rebinds every row so later clicks see fresh positions. Example: deleting l1
                    // from [A, l1, B, l2] leaves [A, B, l2]. Index 0 is a String and index 1 is
                    // not a LabelTable, so A is dropped, leaving [B, l2].
                    list.removeAt(position)
                    // A chapter title left with no labels beneath it goes too.
                    if (list.getOrNull(position - 1) is String && list.getOrNull(position) !is LabelTable) list.removeAt(position - 1)
                    notifyDataSetChanged()
                }
            }
            // This listener is set even when the entry is not a LabelTable, in which case null is
            // passed on.
            holder.tvContent.setOnClickListener { ReaderInform.informLabelClickEvent(label) }
            val item = holder.itemView as? DragDeleteItem
            // Rows are recycled, so the item is reset on every bind instead of keeping the state
            // from its previous entry.
            item?.reset()
        }
    }

    override fun getItemViewType(position: Int): Int {
        val t = list[position]
        // Any entry that is not a String, whatever its type, is bound as a label row.
        return if (t is String)
            HEADER_TYPE
        else
            ITEM_TYPE
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTime = itemView.findViewById<TextView>(R.id.tv_label_time)
        val tvContent = itemView.findViewById<TextView>(R.id.tv_label_content)
        val tvDelete = itemView.findViewById<TextView>(R.id.tv_label_delete)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent = itemView.findViewById<TextView>(R.id.tv_chapter_name)
    }

}
