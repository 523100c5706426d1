/*
 * Item decoration that pads each item by space and paints one filled shape behind all items. The
 * shape is a rectangle from amplitude*1.5 down to the bottom of the RecyclerView. For every child
 * whose state is translated vertically, it adds a bump made of two cubic curves under that child.
 * Each bump's depth is the child's translationY times 1.5, so the shape follows the buttons as
 * they animate.
 */
package com.mitadex.book.view.colorbutton

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import n6.DpConverter
import kotlin.math.abs

class WaveItemDecoration(
    val color: Int = Color.WHITE,
    private val space: Rect = Rect(10, 20, 10, 20),
    private val amplitude: Float = 10f
) : RecyclerView.ItemDecoration() {
    companion object{}
    private val paint = Paint()

    init {
        paint.color = color
        paint.style = Paint.Style.FILL
    }

    /**
     * Builds a closed shape whose top edge curves from (left, top) to depth top+height at the
     * centre and back to (right, top), then runs down to bottom. Control points sit at 18% and 30%
     * of the width; for a width of 100 the first curve uses left+18 and centre-30.
     */
    private fun addWave(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        height: Float,
        wavePath: Path,
    ) {
        val width = right - left

        val centerX = (right + left) / 2f

        val dw = width * 0.3f
        val wd = width * 0.18f
        wavePath.moveTo(left, top)
        wavePath.cubicTo(left + wd, top, centerX - dw, top + height, centerX, top + height)
        wavePath.cubicTo(centerX + dw, top + height, right - wd, top, right, top)
        wavePath.lineTo(right, bottom)
        wavePath.lineTo(left, bottom)
        wavePath.lineTo(left, top)
        wavePath.close()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = space.left
        outRect.right = space.right
        outRect.top = space.top
        outRect.bottom = space.bottom
    }

    /**
     * Reset at the start of each onDraw so shapes from the previous frame do not accumulate.
     */
    val wavePath = Path()

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        val context = parent.context
        val colorPadding = DpConverter.toPx(5, context)
        wavePath.reset()
        // 1. 创建背景矩形路径
        wavePath.addRect(
            0f, amplitude * 1.5f, parent.width.toFloat(), parent.height.toFloat(),
            Path.Direction.CW
        )

        // 2. 添加波浪路径
        for (index in 0 until parent.childCount) {
            // Every child must be a ColorButton with a non-null state, otherwise the cast or the
            // !! throws.
            val view = parent.getChildAt(index) as ColorButton
            val state = view.state!!
            if (abs(state.translationY) > 0) {
                parent.layoutManager?.getDecoratedBoundsWithMargins(view,
                    Rect()
                )
                val bottom = view.bottom.toFloat() + space.bottom
                // The bump starts flush with the rectangle's top. With the default amplitude 10
                // and translationY -10, the depth is -15, so the bump rises from 15 up to 0.
                val top = amplitude * 1.5f
                // Widens the bump past the child by the side spacing plus 5 dp on each side, and
                // shifts it with the child's horizontal translation.
                val left = view.left + view.translationX - space.left - colorPadding
                val right = left + view.width + space.left + space.right+colorPadding*2
                addWave(left, top, right, bottom, state.translationY*1.5f, wavePath)
            }
        }

        canvas.drawPath(wavePath, paint)
    }
}
