/*
 * Lists distance sessions in a RecyclerView, each row showing title, start-to-end span, distance
 * and sent state, with view, send and delete buttons. Each button hands the row's entity to one of
 * the three callbacks the owner gives. The owner replaces the whole list through submit.
 */
package com.talrevio.neooffice.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talrevio.neooffice.data.DistanceSessionEntity
import com.talrevio.neooffice.databinding.RowDistanceSessionBinding

/**
 * A sent or still running session can't be sent; delete stays open for every session.
 */
class DistanceSessionAdapter(
    private val onView: (DistanceSessionEntity) -> Unit,
    private val onSend: (DistanceSessionEntity) -> Unit,
    private val onDelete: (DistanceSessionEntity) -> Unit
) : RecyclerView.Adapter<DistanceSessionAdapter.VH>() {
    private val items = mutableListOf<DistanceSessionEntity>()

    /**
     * Copies the given list into its own and redraws every row, so later changes to the caller's
     * list show only after submit is called again.
     */
    fun submit(list: List<DistanceSessionEntity>) { items.clear(); items.addAll(list); notifyDataSetChanged() }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(RowDistanceSessionBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    inner class VH(private val binding: RowDistanceSessionBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: DistanceSessionEntity) {
            binding.titleText.text = item.title
            // Example: a running session of 1234.5 m reads "<start> → Running" and then "1234.50 m
            // • Not sent"; the distance always has two decimals.
            binding.subtitleText.text = "${item.startedAt} → ${item.endedAt ?: "Running"}\n${"%.2f".format(item.totalDistanceMeters)} m • ${if (item.synced) "Sent" else "Not sent"}"
            // Send is enabled only for an ended, unsent session. A running one has a null endedAt
            // and stays disabled even though its label reads "Send".
            binding.sendButton.isEnabled = !item.synced && item.endedAt != null
            binding.sendButton.text = if (item.synced) "Sent" else "Send"
            // Listeners are set again on every bind, so a recycled row acts on the item it now
            // shows and not on the one it showed before.
            binding.viewButton.setOnClickListener { onView(item) }
            binding.sendButton.setOnClickListener { onSend(item) }
            binding.deleteButton.setOnClickListener { onDelete(item) }
        }
    }
}
