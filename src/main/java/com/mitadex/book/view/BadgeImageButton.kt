/*
 * Image button that can draw a small red dot over its icon. setBadge stores the flag and
 * invalidates the view. onDraw paints the dot after the normal image, but only when the flag is
 * set, a drawable exists and the view has a non-zero size.
 */
package com.mitadex.book.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import app.util2.AppUtils

class BadgeImageButton : AppCompatImageButton {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    private var showBadge = false

    fun setBadge(badge: Boolean) {
        showBadge = badge
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!showBadge) return

        val drawable = drawable ?: return

        val width = width
        val height = height

        if (width == 0 || height == 0) return

        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.RED
        // The dot's centre is the icon's top-right corner, assuming the drawable is centred. For
        // example, a 100x100 view with a 48x48 icon puts it at (74, 26), with a 4 dp radius.
        canvas.drawCircle(
            ((width + intrinsicWidth) / 2).toFloat(),
            ((height - intrinsicHeight) / 2).toFloat(),
            AppUtils.Helpers.dpToPx(4, context).toFloat(),
            paint
        )
    }
}
