/*
 * Draws a green, round-capped arc whose length follows progress on a 270° gauge that leaves its
 * gap at the bottom. onSizeChanged fits the arc bounds to the view, and onDraw combines those
 * bounds with the current progress.
 */
package com.mitadex.book.view.floatingreward

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class CircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 7f
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#4CAF50")
    }

    private val arcBounds = RectF()
    private val startAngle = 135f
    private val sweepAngle = 270f

    /**
     * A changed value schedules a redraw on the next animation frame, and an equal value is
     * ignored.
     */
    var progress = 100f
        set(value) {
            if (field != value) {
                field = value
                postInvalidateOnAnimation()
            }
        }

    override fun onDraw(canvas: Canvas) {
        if (width == 0 || height == 0) return

        // For example, progress 50 gives 0.5 × 270 = 135°; a sweep of 0.1° or less, including zero
        // or negative progress, draws nothing.
        val currentSweep = (progress / 100f) * sweepAngle

        if (currentSweep > 0.1f) {
            canvas.drawArc(arcBounds, startAngle, currentSweep, false, strokePaint)
        }
    }

    private var centerX = 0f
    private var centerY = 0f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        centerX = w / 2f
        centerY = h / 2f

        val dimension = min(w, h)

        // The radius is inset by 1.2 stroke widths to keep the outer half of the stroke inside the
        // view; a 100×80 view gives 40 − 8.4 = 31.6, centred at (50, 40).
        val radius = dimension / 2f - strokePaint.strokeWidth * 1.2f

        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
    }

}
