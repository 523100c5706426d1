package com.mitadex.book.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The coloured band behind the top of the finished picture on the completion scene: it fills
 * the view down to the bottom of the given rect and leaves the rect itself clear.
 */
class ColorDoneTopBgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 224, 178) }
    private val path = Path()

    /** rect: the part of the frame (view pixels) the band reaches around. */
    fun setBgPath(rect: RectF) {
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, Float.MAX_VALUE / 4, rect.bottom, Path.Direction.CW)
        path.addRect(rect, Path.Direction.CW)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }
}
