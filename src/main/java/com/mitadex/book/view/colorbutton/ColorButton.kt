package com.mitadex.book.view.colorbutton

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import app.anim.ButtonState

/**
 * One palette button: a disc in the number's colour with the number on it and a ring showing
 * how much of the number is coloured. The state (ButtonState) gives colour, number, progress,
 * alpha and scale; the adapter moves the button up while it is selected.
 */
class ColorButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var state: ButtonState? = null
        set(value) {
            field = value
            invalidate()
        }

    private val size = (56 * resources.displayMetrics.density).toInt()
    private val ringWidth = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()

    init {
        layoutParams = ViewGroup.MarginLayoutParams(size, size)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val s = state ?: return
        val cx = width / 2f
        val cy = height / 2f
        val scale = if (s.scale > 0f) s.scale else 1f
        val radius = (minOf(width, height) / 2f - ringWidth) * scale
        paint.alpha = 255
        paint.style = Paint.Style.FILL
        paint.color = s.colorId
        paint.alpha = (255 * s.alpha.coerceIn(0f, 1f)).toInt()
        canvas.drawCircle(cx, cy, radius - ringWidth, paint)
        // The ring: grey track, and the coloured share in the number's colour darkened.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = ringWidth
        paint.color = Color.LTGRAY
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius)
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = ColorUtils.blendARGB(s.colorId, Color.BLACK, 0.3f)
        canvas.drawArc(oval, -90f, 360f * s.progress.coerceIn(0f, 1f), false, paint)
        // The number, dark on light colours and white on dark ones.
        paint.style = Paint.Style.FILL
        paint.color = if (ColorUtils.calculateLuminance(s.colorId) > 0.5) Color.BLACK else Color.WHITE
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = radius * 0.8f
        canvas.drawText(s.index.toString(), cx, cy + paint.textSize / 3, paint)
        if (s.selected) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = ringWidth / 2
            paint.color = Color.BLACK
            canvas.drawCircle(cx, cy, radius + ringWidth / 2, paint)
        }
    }
}
