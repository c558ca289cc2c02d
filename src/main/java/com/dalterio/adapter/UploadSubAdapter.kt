/*
 * Lists the operation logs of one group, each row showing a name, creation time, selection tick
 * and upload status. Ticking a row toggles it in the select list handed in by the caller, then
 * tells the listener and redraws. setData swaps in new logs, redrawing every row on an empty list
 * or a size change and otherwise notifying the indexes found by JSON comparison. onBindViewHolder
 * picks the status views from uploadProgress, and isUploadSuccess then forces the finished icon.
 */
package com.dalterio.adapter

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ItemSubUploadBinding
import com.dalterio.R
import com.dalterio.model.ComputeOperationLog
import com.dalterio.utils.FileDeleter
import com.dalterio.utils.ext.toJsonString
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val TAG = "UploadSubAdapter"

class UploadSubAdapter(val select: MutableList<ComputeOperationLog>, val listener: onUploadSubAdapterListener) :
    RecyclerView.Adapter<UploadSubAdapter.ViewHolder>() {

    /**
     * Rows are drawn from this list, which setData refills; UploadAdapter's swipe handler also
     * reads it by position.
     */
    val list = mutableListOf<ComputeOperationLog>()

    /**
     * Built once on first use with the default locale; Date(long) reads createTime as milliseconds
     * since the epoch.
     */
    private val dateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss") }

    override fun getItemCount() = list.size

    fun compareItem(oldData: ComputeOperationLog, newData: ComputeOperationLog): Boolean {
        return oldData.toJsonString() == newData.toJsonString()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(logList: List<ComputeOperationLog>) {
        // An empty current list or a size change, e.g. going from 3 logs to 4, skips the
        // comparison and redraws all rows.
        if (list.isEmpty() || list.size != logList.size) {
            list.clear()
            list.addAll(logList)
            notifyDataSetChanged()
        } else {//通过两个list对比找到发生变化的子项position
            // Each old item is compared with each new item, and every unequal pair adds the new
            // item's index from indexOf, so one index can be added more than once.
            val changed = arrayListOf<Int>()
            list.forEach { oldItem ->
                logList.forEach { newItem ->
                    if (!compareItem(oldItem, newItem)) {
                        changed.add(logList.indexOf(newItem))
                    }
                }
            }

            list.clear()
            list.addAll(logList)
            // Reached when every pair had identical JSON, in which case all rows are redrawn.
            if (changed.isEmpty()) notifyDataSetChanged()
            changed.forEach {
                notifyItemChanged(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(ItemSubUploadBinding.inflate(LayoutInflater.from(parent.context)))


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val log = list[position]
        // A number of 0 shows only actualOrder, e.g. "7"; otherwise the two are joined by an
        // underscore, so actualOrder 7 and number 2 give "7_2".
        if (log.number == 0) {
            holder.binding.tvName.text = "" + log.actualOrder
        } else {
            holder.binding.tvName.text = "" + log.actualOrder + "_" + log.number + ""
        }
        holder.binding.tvDate.text = dateFormat.format(Date(log.createTime))
        //选中标识
        if (select.contains(log)) {
            holder.binding.ivCheckbox.setImageResource(R.drawable.ic_select_able)
        } else {
            holder.binding.ivCheckbox.setImageResource(R.drawable.ic_select_normal)
        }
        //上传状态标识
        if (log.uploadProgress == -1) {//待上传
            holder.binding.numberProgressBar.visibility = View.GONE
            holder.binding.uploadImg.setImageResource(R.mipmap.ic_status_normal)
            // A missing local file blanks the status and returns, which also skips the
            // isUploadSuccess check at the end.
            if (!File(log.localFile).exists()) {
                holder.binding.tvStatus.text = ""
                return
            }
            val size = FileDeleter.getFileSize(log.localFile)
            if (size == 0.0) {
                holder.binding.tvStatus.text = ""
            } else {
                // The size from FileDeleter is shown with two decimals, e.g. 1.5 becomes "1.50";
                // Locale.ROOT keeps the dot separator whatever the device locale.
                val fileSize = String.format(Locale.ROOT, "%.2f", size)

                holder.binding.tvStatus.text = fileSize
            }
        } else if (log.uploadProgress == 0) {
            holder.binding.numberProgressBar.visibility = View.GONE
            holder.binding.uploadImg.setImageResource(R.mipmap.ic_status_normal)
        } else if (log.uploadProgress == 100) {
            holder.binding.numberProgressBar.visibility = View.GONE
            holder.binding.uploadImg.setImageResource(R.mipmap.ic_status_finish)
        } else if (log.uploadProgress == -2) {
            holder.binding.numberProgressBar.visibility = View.GONE
            holder.binding.tvStatus.text = ""
            holder.binding.uploadImg.setImageResource(R.mipmap.ic_status_normal)
        } else if (log.uploadProgress in 1..99) {//上传中
            holder.binding.numberProgressBar.setProgress(log.uploadProgress)
            holder.binding.numberProgressBar.visibility = View.VISIBLE
            holder.binding.uploadImg.setImageResource(R.mipmap.ic_status_uploading)
        } else {
            // Reached for values other than -2, -1, 0 and 1 to 100, e.g. 150 or -5.
            holder.binding.tvStatus.text = ""
        }
        // Checked after the progress branches, so a successful upload shows the finished icon
        // whatever uploadProgress holds.
        if (log.isUploadSuccess) {
            holder.binding.uploadImg.setImageResource(R.mipmap.ic_status_finish)
        }
    }

    inner class ViewHolder(val binding: ItemSubUploadBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.ivCheckbox.setOnClickListener(this)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onClick(v: View) {
            Log.i(TAG, "UploadSubAdapter onClick")
            // The select list is the one UploadAdapter passed in, so this toggle shows up in its
            // selectList at once.
            val item = list[bindingAdapterPosition]
            if (select.contains(item)) {
                select.remove(item)
            } else {
                select.add(item)
            }
            listener.onUploadSubAdapterItemSelectChange()
            notifyDataSetChanged()
        }
    }

    interface onUploadSubAdapterListener {
        fun onUploadSubAdapterItemSelectChange()
        fun onSubItemDelete(items: List<ComputeOperationLog>)
    }
}
