package com.talrevio.neooffice.ui.adapter

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talrevio.neooffice.databinding.RowTodoBinding
import com.talrevio.neooffice.model.TodoItem

class TodoAdapter(
    private val onComplete:(TodoItem)->Unit
):RecyclerView.Adapter<TodoAdapter.VH>(){

    private val items=mutableListOf<TodoItem>()

    fun submit(list:List<TodoItem>){
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent:ViewGroup,viewType:Int)=
        VH(RowTodoBinding.inflate(LayoutInflater.from(parent.context),parent,false))

    override fun getItemCount()=items.size

    override fun onBindViewHolder(holder:VH,position:Int)=holder.bind(items[position])

    inner class VH(private val binding:RowTodoBinding):RecyclerView.ViewHolder(binding.root){
        fun bind(item:TodoItem){
            binding.serialText.text="#${item.sequenceNo}"
            binding.customerText.text=item.customerName.ifBlank{"Customer"}
            binding.addressText.text=item.address
            binding.phoneText.text=item.phone
            binding.problemText.text=item.problemDetails
            // visitAt may hold the literal text "null", so it is treated like a blank value and
            // shows the dash placeholder.
            binding.visitText.text=if(item.visitAt.isNotBlank()&&item.visitAt!="null") "Visit: ${item.visitAt}" else "Visit time: -"
            // Only a status of exactly "completed" counts as done. With a non-blank completedAt
            // such as "10:30" the row shows "Completed at 10:30"; without one it shows just
            // "Completed". Any other status shows Pending.
            binding.statusText.text=if(item.status=="completed") "Completed" + (item.completedAt?.takeIf{it.isNotBlank()}?.let{" at $it"} ?: "") else "Pending"

            val completed=item.status=="completed"
            // Visibility is set both ways on each bind so that a row recycled from a completed
            // item does not hide the button for a pending one.
            binding.completeButton.visibility=if(completed) View.GONE else View.VISIBLE
            binding.completeButton.setOnClickListener{onComplete(item)}

            // The map button appears only when both coordinates are present and non-zero; a zero
            // on either axis counts as no location and hides the button.
            if(item.latitude!=null&&item.longitude!=null&&item.latitude!=0.0&&item.longitude!=0.0){
                binding.mapButton.visibility=View.VISIBLE
                binding.mapButton.setOnClickListener{
                    // The coordinates become the destination of a directions link, so latitude
                    // 23.8 and longitude 90.4 give destination=23.8,90.4.
                    val uri=Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${item.latitude},${item.longitude}")
                    it.context.startActivity(Intent(Intent.ACTION_VIEW,uri))
                }
            }else binding.mapButton.visibility=View.GONE
        }
    }
}
