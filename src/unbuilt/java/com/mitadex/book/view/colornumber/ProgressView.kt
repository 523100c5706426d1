/*
 * An image button that holds a fill colour, shows a done icon, and scales up while selected. Fill
 * and text paints are built up front from the current colour. setColor updates the fill and, from
 * the colour's luminance, switches the text colour and icon between dark and light variants.
 * setSelected animates the view to 1.2× when selected and back to 1× when deselected.
 */
package com.mitadex.book.view.colornumber

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import com.mitadex.art.puzzle.color.by.number.R
import model.ProgressState
import app.util2.AppUtils

class ProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : AppCompatImageButton(context, attrs, defStyle) {

    private var selected = false
    private var color = Color.RED
    private val textColor = Color.WHITE
    private val textSize: Int = AppUtils.Helpers.dpToPx(18, context)
    private val fillPaint: Paint
    private val textPaint: Paint
    private val strokeWidth: Int = AppUtils.Helpers.dpToPx(2, context)
    private val strokeColor: Int = Color.parseColor("#BDBDBD")

    init {
        fillPaint = Paint().apply {
            isAntiAlias = true
            // The paint starts with the default colour, so setColor's same-colour check matches
            // what is painted.
            this.color = this@ProgressView.color
        }
        textPaint = Paint().apply {
            isAntiAlias = true
            this.color = textColor
            this.textSize = this@ProgressView.textSize.toFloat()
            this.textAlign = Paint.Align.CENTER
        }
        val textBottom = textPaint.fontMetrics.bottom
        Color.parseColor("#C0CA66")
        val strokePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            this.strokeWidth = this@ProgressView.strokeWidth.toFloat()
            this.color = strokeColor
        }
        // The light icon suits the default red fill, whose darkness is 1 − 0.299 = 0.701, above
        // 0.3.
        setImageResource(R.drawable.ic_color_done_light)
        scaleType = ImageView.ScaleType.CENTER
    }

    var progress: ProgressState
        set(value) {
            throw NullPointerException()
        }
        get() {
            throw NullPointerException()
        }

    private fun setColor(color: Int) {
        // Returning early on the same colour avoids reloading the icon.
        if (color == this.color) return
        this.color = color
        fillPaint.color = color
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // Perceived darkness of the fill: light fills get the dark icon and text
        val lum = 1 - (0.299 * red + 0.587 * green + 0.114 * blue) / 255
        // For example, white gives 0 (dark gray text and dark icon), and pure blue (0, 0, 255)
        // gives 1 − 0.114 = 0.886 (white text and light icon).
        if (lum < 0.3) {
            textPaint.color = Color.DKGRAY
            setImageResource(R.drawable.ic_color_done_dark)
        } else {
            textPaint.color = Color.WHITE
            setImageResource(R.drawable.ic_color_done_light)
        }
    }

    override fun setSelected(selected: Boolean) {
        // Repeating the current state returns before super, so no scale animation restarts.
        if (selected == this.selected) return
        this.selected = selected
        super.setSelected(selected)
        if (selected) animateScale(1.2f)
        else animateScale(1f)
    }

    /**
     * With one value per holder, the animation starts from the view's current scale and runs to
     * the target over 200 ms.
     */
    fun animateScale(scale: Float) {
        ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("scaleX", scale),
            PropertyValuesHolder.ofFloat("scaleY", scale)
        ).apply {
            duration = 200
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
