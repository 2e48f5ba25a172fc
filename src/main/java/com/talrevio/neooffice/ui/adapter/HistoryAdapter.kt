/*
 * Feeds HistoryItem rows to a ListView. It keeps each row's binding in the row view's tag, so a
 * recycled view is inflated only once and later calls just rebind its text, colours and the
 * visibility of the duration line.
 */
package com.talrevio.neooffice.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.talrevio.neooffice.databinding.RowHistoryItemBinding

class HistoryAdapter(private val items: List<HistoryItem>) : BaseAdapter() {
    override fun getCount() = items.size
    override fun getItem(position: Int) = items[position]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view already carries its binding in the tag. A new view is inflated and
        // stores its binding there for the next reuse.
        val binding = (convertView?.tag as? RowHistoryItemBinding)
            ?: RowHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).also { it.root.tag = it }
        val item = items[position]
        binding.itemIndex.text = item.index
        binding.itemTitle.text = item.primary
        binding.itemSubtitle.text = item.secondary
        binding.itemExtra.text = item.duration
        // A blank duration hides the extra line, so rows without one take less height.
        binding.itemExtra.visibility = if (item.duration.isBlank()) View.GONE else View.VISIBLE
        // A colour is applied only when the item gives one; a null colour leaves the view's
        // current text colour untouched.
        item.indexColor?.let { binding.itemIndex.setTextColor(it) }
        item.primaryColor?.let { binding.itemTitle.setTextColor(it) }
        item.secondaryColor?.let { binding.itemSubtitle.setTextColor(it) }
        return binding.root
    }
}
