/*
 * Shows operation logs grouped under string keys, one header row per key holding a nested list run
 * by its own UploadSubAdapter. Every nested adapter gets the same selectList object, so ticks made
 * in any group land here and survive rebinding. Header clicks toggle the key in openKeyList and
 * redraw all rows. setNewData replaces the map and clears the selection. Swipe actions inside a
 * group go to the listener.
 */
package com.dalterio.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemUploadBinding
import com.dalterio.R
import com.dalterio.controller.SwipeController
import com.dalterio.controller.SwipeListener
import com.dalterio.model.ComputeOperationLog

class UploadAdapter(val context: Context, val listener: UploadSubAdapter.onUploadSubAdapterListener) : RecyclerView.Adapter<UploadAdapter.ViewHolder>() {

    /**
     * Row positions follow this HashMap's key iteration order, read again through keys.toList() on
     * every bind and header click.
     */
    private var map: HashMap<String, List<ComputeOperationLog>> = hashMapOf()
    /**
     * Keys listed here are drawn collapsed, with the ic_arrow3 arrow and the nested list hidden;
     * keys not listed are drawn expanded.
     */
    private val openKeyList: MutableList<String> = mutableListOf()
    /**
     * Shared by reference with every UploadSubAdapter, which adds and removes entries itself; the
     * methods below only reset or trim it and then redraw.
     */
    val selectList = mutableListOf<ComputeOperationLog>()

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelectList() {
        selectList.clear()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectList(list: List<ComputeOperationLog>) {
        selectList.clear()
        selectList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Reassigned in each ViewHolder's init, so it ends up pointing at the nested adapter of the
     * most recently created row holder.
     */
    lateinit var subAdapter: UploadSubAdapter

    @SuppressLint("NotifyDataSetChanged")
    fun setNewData(newMap: HashMap<String, List<ComputeOperationLog>>) {
        this.map = newMap
        selectList.clear()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeSelect(item: ComputeOperationLog) {
        selectList.remove(item)
        notifyDataSetChanged()
    }

    override fun getItemCount() = map.keys.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(ItemUploadBinding.inflate(LayoutInflater.from(parent.context)))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val key = map.keys.toList()[position]
        val adapter = holder.adapter
        // The holder keeps one nested adapter for its lifetime, so rebinding to another key
        // refills that adapter rather than creating a new one.
        adapter.setData(map[key]!!)
        holder.binding.tvTitle.text = key
        if (!openKeyList.contains(key)) {
            holder.binding.ivArrow.setImageResource(R.mipmap.ic_arrow2)
            holder.binding.rvSub.visibility = View.VISIBLE
        } else {
            holder.binding.ivArrow.setImageResource(R.mipmap.ic_arrow3)
            holder.binding.rvSub.visibility = View.GONE
        }
    }

    inner class ViewHolder(val binding: ItemUploadBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        val adapter = UploadSubAdapter(selectList, listener)

        init {
            binding.llHeader.setOnClickListener(this)
            binding.rvSub.setHasFixedSize(false)
            binding.rvSub.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding.rvSub.adapter = adapter
            subAdapter = adapter
            val swipeController = SwipeController(object : SwipeListener() {
                override fun onRightClicked(position: Int) {
                    // Hands the swiped log to the listener as a one-item list; nothing is removed
                    // from the nested list here.
                    adapter.listener.onSubItemDelete(arrayListOf(adapter.list[position]))
                }
            })
            val itemTouchHelper = ItemTouchHelper(swipeController)
            itemTouchHelper.attachToRecyclerView(binding.rvSub)
            // Lets the swipe controller paint onto the nested list's canvas on every decoration
            // draw pass.
            binding.rvSub.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    swipeController.drawPendingButton(c)
                }
            })
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onClick(v: View) {
            val key = map.keys.toList()[bindingAdapterPosition]
            if (openKeyList.contains(key)) {
                openKeyList.remove(key)
            } else {
                openKeyList.add(key)
            }

            notifyDataSetChanged()
        }
    }
}
