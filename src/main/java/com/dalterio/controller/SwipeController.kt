/*
 * Turns a left swipe on a RecyclerView row into a fixed-width button reveal instead of a
 * dismissal, and reports taps on that button through SwipeListener. onChildDraw drives a two-state
 * machine: while GONE it installs a touch listener that, on release past the button width,
 * switches to RIGHT_VISIBLE. Later touches swap in listeners that wait for the next press and then
 * its release, which closes the row and checks the release point against rightButtonRect.
 */
package com.dalterio.controller

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

class SwipeController(private var listener: SwipeListener?) : ItemTouchHelper.Callback() {

    // 松开手指后是否正在回弹
    private var isSwiping = false

    // 最近一次绘制的viewHolder
    private var pendingViewHolder: RecyclerView.ViewHolder? = null

    // 当前滑动的状态
    private var swipeState  = SwipeState.GONE

    // 右边按钮矩形区域
    private var rightButtonRect: RectF? = null


    companion object {
        /**
         * Button width in pixels and also the release threshold, e.g. releasing at dX -250 opens
         * the button while -150 does not.
         */
        private const val RIGHT_BUTTON_WIDTH = 200f
    }

    // 绘制右边按钮
    private fun drawRightButton(c: Canvas, viewHolder: RecyclerView.ViewHolder) {
        val itemView = viewHolder.itemView
        val paint = Paint()
        // The button spans the rightmost 200 pixels of the row at full row height, whatever the
        // row's current offset.
        val rightButton = RectF(itemView.right.toFloat() - RIGHT_BUTTON_WIDTH,
            itemView.top.toFloat(), itemView.right
                .toFloat(), itemView.bottom.toFloat()
        )

        paint.color = Color.RED
        c.drawRect(rightButton, paint)

        drawButtonText("删除", c, rightButton, paint)

        // Cleared on every draw so a rect from an earlier open row never survives into the GONE
        // state.
        rightButtonRect=null
        // 只有当前状态是右侧按钮可见时才记录按钮区域。
        if (swipeState  == SwipeState.RIGHT_VISIBLE) {
            rightButtonRect = rightButton//设置按钮点击坐标
        }
    }

    // 将文字绘制到按钮上
    private fun drawButtonText(text: String, canvas: Canvas, rect: RectF, paint: Paint) {
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.textSize = 40f

        val measureText = paint.measureText(text)
        // The label is centered horizontally; its baseline sits half the 40px text size below the
        // rect center, e.g. a row from 0 to 100 gets baseline 70.
        canvas.drawText(text, rect.centerX() - measureText / 2, rect.centerY() + 40 / 2, paint)
    }

    // 绘制按钮。注意这里是通过pendingViewHolder来判定绘制的哪个按钮。
    fun drawPendingButton(c: Canvas){
        // Draws nothing once a closing release has set pendingViewHolder to null.
        pendingViewHolder?.let { viewHolder->
            drawRightButton(c, viewHolder)
        }
    }


    private fun setChildrenClickable(rv: RecyclerView, clickable: Boolean) {
        // Only rows currently attached as children change; disabling them keeps the tap that
        // closes an open row from also clicking a row.
        for (i in 0 until rv.childCount) {
            rv.getChildAt(i).isClickable = clickable
        }
    }

    // 按钮显示后，等待下一次按下再监听松开
    @SuppressLint("ClickableViewAccessibility")
    private fun attachSwipeTouchListener(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Replaces any earlier RecyclerView touch listener; returning false lets events still
        // reach ItemTouchHelper and the rows.
        recyclerView.setOnTouchListener { _, e ->
            if (e.action==MotionEvent.ACTION_DOWN )
            { // 当手指按下时意味着之前已经处于滑动状态
                attachReleaseTouchListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }
            false
        }
    }

    // 监听处于滑动状态的ItemView的触摸事件。
    @SuppressLint("ClickableViewAccessibility")
    private fun attachIdleTouchListener(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        recyclerView.setOnTouchListener { _, event ->
            Log.i("SwipeController", "setTouchListener")
            // Any release sets isSwiping, so the next convertToAbsoluteDirection returns 0 and the
            // row is not dismissed.
            isSwiping = event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP
            if (isSwiping){
                // dX is the offset captured by the last onChildDraw in the GONE state, since each
                // such draw reinstalls this listener.
                if (dX < -RIGHT_BUTTON_WIDTH) swipeState = SwipeState.RIGHT_VISIBLE
                // A short swipe leaves the state GONE, so no further listeners are installed and
                // the row springs back normally.
                if (swipeState != SwipeState.GONE){
                    attachSwipeTouchListener(c,recyclerView,viewHolder,dX,dY,actionState,isCurrentlyActive)
                    setChildrenClickable(recyclerView, false)
                }
            }
            false
        }
    }

    //作用是监听松开手指恢复位置。
    @SuppressLint("ClickableViewAccessibility")
    private fun attachReleaseTouchListener(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        recyclerView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Redraws the row at zero horizontal offset before the state is reset.
                super.onChildDraw(c, recyclerView, viewHolder, 0f, dY, actionState,
                    isCurrentlyActive)
                // Leaves a pass-through listener so none of the state machine listeners stays
                // installed.
                recyclerView.setOnTouchListener { _, _ -> false }
                setChildrenClickable(recyclerView, true)

                isSwiping = false
                if (listener != null){
                    rightButtonRect?.apply {
                        // The click fires only if the release lies inside the recorded rect and
                        // the button is still open.
                        if (contains(event.x, event.y)){
                            if(swipeState == SwipeState.RIGHT_VISIBLE){
                                listener!!.onRightClicked(viewHolder.adapterPosition)
                            }
                        }
                    }
                }
                swipeState = SwipeState.GONE
                pendingViewHolder = null
            }
            false
        }
    }

    // 重写这个可以按需更改该RecyclerView的可滑动方向。
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
    ): Int {
        // No drag directions; only left swipes are allowed.
        return makeMovementFlags(0, ItemTouchHelper.LEFT)
    }

    // 回弹时返回0，阻止系统把item完全滑出
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        // Returns 0 once per release; while the button is open isSwiping stays true, so later
        // calls also return 0.
        return if (isSwiping) {
            isSwiping = swipeState  != SwipeState.GONE
            0
        } else super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }
    // 重写这个方法返回false，表示禁用条目长按拖动
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onChildDraw(
        c: Canvas, // item的画布
        recyclerView: RecyclerView, // recyclerView自己
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,  // 横向位移偏移量
        dY: Float,  // 纵向位移偏移量
        actionState: Int, // 当前Item的状态(Idle, Swiped ...):动画(swipe和drag)或没有动画（idle）。
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (swipeState != SwipeState.GONE){
                if (swipeState== SwipeState.RIGHT_VISIBLE){
                    // Clamping dX to at most -200 keeps the row pushed left by the button width
                    // while ItemTouchHelper animates it back, so the button stays uncovered.
                    super.onChildDraw(
                        c, recyclerView, viewHolder, min(dX, -RIGHT_BUTTON_WIDTH),dY,
                        actionState, isCurrentlyActive
                    )
                }
            }else{
                attachIdleTouchListener(c, recyclerView, viewHolder, dX, dY, actionState,
                    isCurrentlyActive
                )
            }
        }
        // Only in the GONE state is the row drawn at its real offset; this also covers non-swipe
        // action states.
        if (swipeState == SwipeState.GONE){
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
        // 记录当前绘制的ViewHolder，供drawPendingButton使用。
        pendingViewHolder = viewHolder
    }
}
