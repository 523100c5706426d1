/*
 * Draws one white filled shape behind the buttons: a rectangle from 1.5 times dividerHeight down
 * to the bottom of the list. Under each button with a nonzero translation it adds a closed outline
 * whose top curves up into a bump. getItemOffsets spaces every item by insets, and the bump's
 * edges use those insets too.
 */
package app.anim

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util2.AppUtils.Helpers as DensityUtils
import com.mitadex.book.view.colorbutton.ColorButton
import kotlin.math.abs

class SeparatorDecoration(
    private val insets: Rect,
    private val dividerHeight: Float,
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    private val path = Path()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        outRect.left = insets.left
        outRect.right = insets.right
        outRect.top = insets.top
        outRect.bottom = insets.bottom
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val cornerRadius = DensityUtils.dpToPx(5, parent.context)
        // The path is rebuilt from scratch on every draw, so the bumps follow buttons as they
        // move.
        path.reset()
        path.addRect(
            0F,
            dividerHeight * 1.5F,
            parent.width.toFloat(),
            parent.height.toFloat(),
            Path.Direction.CW,
        )
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Every child is cast to ColorButton and its state is asserted non-null, so only bound
            // color buttons may sit in this list.
            val colorButton = child as ColorButton
            val buttonState = colorButton.state!!
            // Raised buttons get a bump in the background shape below them
            if (abs(buttonState.translation) > 0F) {
                val layoutManager = parent.layoutManager
                layoutManager?.getDecoratedBoundsWithMargins(colorButton, Rect())
                val bottom = colorButton.bottom.toFloat() + insets.bottom
                // Widens the bump by the insets and cornerRadius on each side. With left 100,
                // insets 4 and radius 10, left becomes 86, and a 60 px button gives a right edge
                // of 174.
                val left = colorButton.left + colorButton.translationX - insets.left - cornerRadius
                val right = left + colorButton.width + insets.left + insets.right + 2 * cornerRadius
                // Translation is negative when a button is raised, so the peak sits above the base
                // line. With dividerHeight 8 and translation -12, the base is at y 12 and the peak
                // at y -6.
                val startY = buttonState.translation * 1.5F
                val midX = (left + right) / 2
                val width = right - left
                val widthRight = width * 0.18F
                val widthX = width * 0.3F
                path.moveTo(left, dividerHeight * 1.5F)
                path.cubicTo(
                    left + widthRight,
                    dividerHeight * 1.5F,
                    midX - widthX,
                    dividerHeight * 1.5F + startY,
                    midX,
                    dividerHeight * 1.5F + startY,
                )
                path.cubicTo(
                    midX + widthX,
                    dividerHeight * 1.5F + startY,
                    right - widthRight,
                    dividerHeight * 1.5F,
                    right,
                    dividerHeight * 1.5F,
                )
                path.lineTo(right, bottom)
                path.lineTo(left, bottom)
                path.lineTo(left, dividerHeight * 1.5F)
                path.close()
            }
        }
        canvas.drawPath(path, paint)
    }
}
