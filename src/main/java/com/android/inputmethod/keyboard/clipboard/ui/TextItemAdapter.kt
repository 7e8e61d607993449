/*
 * Binds each string of items to a TextView row, and sends a tap or long press as the row's
 * position to the callbacks. Callers edit items directly and then notify the adapter.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobbleapp.R

/**
 * The rows of the clipboard panel's lists: one text each, tapped or long-pressed by position.
 */
class TextItemAdapter(
    val items: MutableList<String>,
    private val onClick: (Int) -> Unit,
    private val onLongClick: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<TextItemAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.clipboard_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = items[position]
        /**
         * adapterPosition is read when the tap happens, so a row that shifted after insertions or
         * removals reports its current index.
         */
        holder.text.setOnClickListener { onClick(holder.adapterPosition) }
        /**
         * The long press is consumed only when a handler exists.
         */
        holder.text.setOnLongClickListener { onLongClick?.invoke(holder.adapterPosition); onLongClick != null }
    }

    override fun getItemCount() = items.size
}
