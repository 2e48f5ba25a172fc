/*
 * Displays saved pins with edit, delete and send buttons, and each button hands the row's
 * SavedPinEntity to its own callback. The synced flag drives the row: it picks the meta string
 * resource and, for synced pins, disables editing and sending while delete stays available. submit
 * must receive the complete list because it replaces the contents and redraws every row.
 */
package com.talrevio.neooffice.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talrevio.neooffice.R
import com.talrevio.neooffice.data.SavedPinEntity
import com.talrevio.neooffice.databinding.RowPinBinding

class PinAdapter(
    private val onEdit:(SavedPinEntity)->Unit,
    private val onDelete:(SavedPinEntity)->Unit,
    private val onSend:(SavedPinEntity)->Unit
):RecyclerView.Adapter<PinAdapter.VH>(){
    private val items=mutableListOf<SavedPinEntity>()
    fun submit(list:List<SavedPinEntity>){items.clear();items.addAll(list);notifyDataSetChanged()}
    override fun onCreateViewHolder(parent:ViewGroup,viewType:Int)=VH(RowPinBinding.inflate(LayoutInflater.from(parent.context),parent,false))
    override fun getItemCount()=items.size
    override fun onBindViewHolder(holder:VH,position:Int)=holder.bind(items[position])

    inner class VH(private val binding:RowPinBinding):RecyclerView.ViewHolder(binding.root){
        fun bind(item:SavedPinEntity){
            val ctx=binding.root.context
            binding.titleText.text=item.title
            // Both resources get the same arguments in the order latitude, longitude, createdAt;
            // only the wording differs between synced and local pins.
            binding.metaText.text=
                if(item.synced){
                    ctx.getString(
                        R.string.pin_synced_meta,
                        item.latitude,
                        item.longitude,
                        item.createdAt
                    )
                }else{
                    ctx.getString(
                        R.string.pin_local_meta,
                        item.latitude,
                        item.longitude,
                        item.createdAt
                    )
                }
            // Trims the address and description, drops empty parts and joins the rest with a
            // newline. For example, address "  Gate 3 " with a blank description gives "Gate 3",
            // and two blank fields give the no_details text.
            binding.descText.text=listOf(item.addressText.trim(),item.description.trim()).filter{it.isNotEmpty()}.joinToString("\n").ifEmpty { ctx.getString(R.string.no_details) }

            // Enabled state is set both ways on every bind because a recycled row may still hold
            // the state of a pin with a different synced value.
            binding.editButton.isEnabled=!item.synced
            binding.deleteButton.isEnabled=true
            binding.sendButton.isEnabled=!item.synced
            binding.sendButton.text=
                if(item.synced) ctx.getString(R.string.sent_text)
                else ctx.getString(R.string.send_to_server)

            // Listeners are attached even to disabled buttons, but a disabled button delivers no
            // clicks, so onEdit and onSend fire only for unsynced pins.
            binding.editButton.setOnClickListener{ onEdit(item) }
            binding.deleteButton.setOnClickListener{ onDelete(item) }
            binding.sendButton.setOnClickListener{ onSend(item) }
        }
    }
}
