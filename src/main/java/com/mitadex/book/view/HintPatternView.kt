package com.mitadex.book.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.model.HintPattern

/**
 * Shows one hint colour pattern as a disc of its two colours; a selected view gets a ring.
 */
class HintPatternView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var hintPattern: HintPattern? = null
        set(value) {
            field = value
            invalidate()
        }

    init {
        setWillNotDraw(false)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pattern = hintPattern ?: return
        val cx = width / 2f
        val cy = height / 2f
        val radius = minOf(width, height) / 2f
        paint.style = Paint.Style.FILL
        paint.color = pattern.secondaryColor
        canvas.drawCircle(cx, cy, radius * 0.7f, paint)
        paint.color = pattern.primaryColor
        canvas.drawCircle(cx, cy, radius * 0.45f, paint)
        if (isSelected) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = radius * 0.1f
            paint.color = pattern.primaryColor
            canvas.drawCircle(cx, cy, radius * 0.9f, paint)
        }
    }
}
