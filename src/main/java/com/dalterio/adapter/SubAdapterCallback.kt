/*
 * Supplies DiffUtil with two operation-log lists, matching items by id and counting an item
 * unchanged only when its JSON text equals the new one.
 */
package com.dalterio.adapter

import androidx.recyclerview.widget.DiffUtil
import com.dalterio.model.ComputeOperationLog
import com.dalterio.utils.ext.toJsonString

class SubAdapterCallback(
    var oldData: List<ComputeOperationLog> = arrayListOf(),
    var newData: List<ComputeOperationLog> = arrayListOf()
) :
    DiffUtil.Callback() {
    override fun getOldListSize() = oldData.size
    override fun getNewListSize() = newData.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldData[oldItemPosition].id == newData[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldData[oldItemPosition].toJsonString() == newData[newItemPosition].toJsonString()
}
