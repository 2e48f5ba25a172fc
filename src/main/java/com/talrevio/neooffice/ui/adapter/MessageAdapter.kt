/*
 * Lists admin messages as tappable rows and passes the tapped message to onOpen; the row never
 * shows the message body.
 */
package com.talrevio.neooffice.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talrevio.neooffice.databinding.RowMessageBinding
import com.talrevio.neooffice.model.AdminMessage

/**
 * submit swaps in the full list and redraws every row. bind hides messageText on every row, so
 * only the title, sent time and status appear. Seen messages get the SEEN label, the other tint
 * and a row dimmed to 0.8 alpha, while new ones stay fully opaque.
 */
class MessageAdapter(private val onOpen:(AdminMessage)->Unit):RecyclerView.Adapter<MessageAdapter.VH>(){private val items=mutableListOf<AdminMessage>();fun submit(list:List<AdminMessage>){items.clear();items.addAll(list);notifyDataSetChanged()};override fun onCreateViewHolder(parent:ViewGroup,viewType:Int)=VH(RowMessageBinding.inflate(LayoutInflater.from(parent.context),parent,false));override fun getItemCount()=items.size;override fun onBindViewHolder(holder:VH,position:Int)=holder.bind(items[position]);inner class VH(private val binding:RowMessageBinding):RecyclerView.ViewHolder(binding.root){fun bind(item:AdminMessage){binding.titleText.text=item.title; binding.messageText.visibility=View.GONE; binding.metaText.text="Sent: ${item.sentAt}"; binding.statusText.text=if(item.isSeen) "SEEN" else "NEW"; binding.statusText.backgroundTintList=android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor(if(item.isSeen)"#94A3B8" else "#22C55E")); binding.root.alpha=if(item.isSeen) 0.8f else 1f; binding.root.setOnClickListener{onOpen(item)}}}}
