/*
 * Renders notices as rows of title, body and creation time, and reports a row tap through onClick.
 */
package com.talrevio.neooffice.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talrevio.neooffice.databinding.RowNoticeBinding
import com.talrevio.neooffice.model.NoticeItem

class NoticeAdapter(
    private val onClick:(NoticeItem)->Unit
):RecyclerView.Adapter<NoticeAdapter.VH>(){
    private val items=mutableListOf<NoticeItem>()
    /**
     * Clears and refills the backing list, then redraws all rows, so an empty list leaves the view
     * empty.
     */
    fun submit(data:List<NoticeItem>){items.clear();items.addAll(data);notifyDataSetChanged()}
    override fun onCreateViewHolder(parent:ViewGroup,viewType:Int)=VH(RowNoticeBinding.inflate(LayoutInflater.from(parent.context),parent,false))
    override fun getItemCount()=items.size
    override fun onBindViewHolder(holder:VH,position:Int)=holder.bind(items[position])
    inner class VH(private val binding:RowNoticeBinding):RecyclerView.ViewHolder(binding.root){
        fun bind(item:NoticeItem){
            binding.titleText.text=item.title
            binding.bodyText.text=item.body
            binding.metaText.text=item.createdAt
            // The listener is set on every bind so that a recycled row always reports the item it
            // currently shows.
            binding.root.setOnClickListener{onClick(item)}
        }
    }
}
