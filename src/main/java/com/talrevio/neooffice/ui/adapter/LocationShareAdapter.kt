/*
 * Shows shared locations as RecyclerView rows, one per LocationShare, and passes the item whose
 * map button was tapped to onViewMap.
 */
package com.talrevio.neooffice.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talrevio.neooffice.databinding.RowLocationShareBinding
import com.talrevio.neooffice.model.LocationShare

/**
 * submit replaces the whole list and redraws every row, so callers pass the full current set each
 * time. bind rewrites every view on each call because recycled holders keep the previous item's
 * text, tint and listener. A blank note shows a fallback line, and isSeen picks both the SEEN/NEW
 * label and its tint.
 */
class LocationShareAdapter(private val onViewMap:(LocationShare)->Unit):RecyclerView.Adapter<LocationShareAdapter.VH>(){private val items=mutableListOf<LocationShare>();fun submit(list:List<LocationShare>){items.clear();items.addAll(list);notifyDataSetChanged()};override fun onCreateViewHolder(parent:ViewGroup,viewType:Int)=VH(RowLocationShareBinding.inflate(LayoutInflater.from(parent.context),parent,false));override fun getItemCount()=items.size;override fun onBindViewHolder(holder:VH,position:Int)=holder.bind(items[position]);inner class VH(private val binding:RowLocationShareBinding):RecyclerView.ViewHolder(binding.root){fun bind(item:LocationShare){binding.titleText.text=item.title;binding.noteText.text=item.note.ifBlank{"No additional notes provided"};binding.metaText.text="Sent: ${item.sentAt}\nCoords: ${item.latitude}, ${item.longitude}";binding.statusText.text=if(item.isSeen)"SEEN" else "NEW";binding.statusText.backgroundTintList=android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor(if(item.isSeen)"#94A3B8" else "#22C55E"));binding.viewMapButton.setOnClickListener{onViewMap(item)}}}}
