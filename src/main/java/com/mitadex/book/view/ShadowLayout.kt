/*
 * A constraint layout that paints a soft shadow behind its first child and shrinks a little while
 * pressed. On the first draw that has a child, dispatchDraw measures the child's outline and
 * builds a ShadowDrawable to use as the background. That drawable renders into a half-size bitmap
 * that is shared through a static map keyed by geometry. A size change removes the bitmap from the
 * map and clears the drawable, so the next draw builds a new one.
 */
package com.mitadex.book.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import app.util2.AppUtils.Helpers as DensityUtils

class ShadowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : androidx.constraintlayout.widget.ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * One map for the whole process, shared by every ShadowLayout. Layouts with identical geometry
     * reuse one bitmap.
     */
    object BitmapCache {
        val bitmapCache: HashMap<String, Bitmap> = HashMap<String, Bitmap> ()
    }

    class ShadowDrawable(
        private val bounds: Rect, contentRect: Rect, cornerRadius: Float, shadowRadius: Float
    ) : Drawable() {

        val shadowBitmap: Bitmap
        val srcRect: Rect

        init {
            // The key covers the layout bounds, the child rectangle and both radii, so any change
            // in geometry gets its own bitmap.
            var key = "$bounds-$contentRect-$cornerRadius-$shadowRadius"
            var bitmap = BitmapCache.bitmapCache.get(key)
            if (bitmap == null) {
                // The bitmap is half the layout size and the canvas is scaled by half, so
                // full-size coordinates fit it. For example, 400×200 bounds give a 200×100 bitmap,
                // which draw stretches back over the bounds.
                val w = bounds.width() / 2
                val h = bounds.height() / 2
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

                val canvas = Canvas(bitmap)

                canvas.scale(1f / 2, 1f / 2)

                // The fill is transparent, so only the shadow, offset 2 px right and down, ends up
                // in the bitmap.
                val p = Paint()
                p.style = Paint.Style.FILL
                p.setColor(Color.TRANSPARENT)
                p.setShadowLayer(shadowRadius, 2f, 2f, Color.parseColor("#11000000"))
                canvas.drawRoundRect(RectF(contentRect), cornerRadius, cornerRadius, p)
            }

            shadowBitmap = bitmap!!
            BitmapCache.bitmapCache.put(key, shadowBitmap)

            srcRect = Rect(0, 0, shadowBitmap.width, shadowBitmap.height)
        }

        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}

        override fun draw(canvas: Canvas) {
            val paint = Paint()
            canvas.drawBitmap(shadowBitmap, srcRect, bounds, paint)
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }


    init {
        // Being clickable makes the base onTouchEvent accept ACTION_DOWN, so the later up and
        // cancel events reach this view.
        isClickable = true
    }

    var shadowDrawable: ShadowDrawable? = null
    private val animDuration = 200L
    private val pressScale = 0.9f
    private val releaseScale = 1.0f
    private var scaleSet: AnimatorSet? = null

    override fun dispatchDraw(canvas: Canvas) {
        // The drawable is built at draw time, when the layout size and child position are known.
        if (shadowDrawable == null && childCount != 0) {
            val child = getChildAt(0)
            val bounds = Rect(0, 0, width, height)
            val childRect = Rect()
            val outline = Outline()

            child.outlineProvider.getOutline(child, outline)
            var radius = 0f
            // When the outline has a shape, its rectangle and corner radius are used. Otherwise
            // the child's bounds are used with square corners.
            if (!outline.isEmpty) {
                outline.getRect(childRect)
                // RELATIVE -> ABSOLUTE
                childRect.offset(child.left, child.top)
                radius = outline.radius
            } else {
                childRect.set(
                    child.left, child.top,
                    child.right, child.bottom
                )
            }

            shadowDrawable = ShadowDrawable(
                bounds,
                childRect, radius,
                DensityUtils.dpToPx(4, context).toFloat()
            )
            background = shadowDrawable
        }
        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Removes the first map entry that holds this bitmap and clears the drawable, so the next
        // draw builds one for the new size.
        shadowDrawable?.let { BitmapCache.bitmapCache.values.remove(it.shadowBitmap) }
        shadowDrawable = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the map entry but keeps the drawable, so the same bitmap is still drawn if the
        // view is attached again.
        shadowDrawable?.let { BitmapCache.bitmapCache.values.remove(it.shadowBitmap) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                animateScale(pressScale)
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                animateScale(releaseScale)
            }
        }
        return super.onTouchEvent(event)
    }

    fun animateScale(scale: Float) {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        // Cancelling the running set lets a release interrupt a press. Both animators start from
        // the current scale, so a quick tap reverses partway.
        scaleSet?.cancel()
        val sx = ObjectAnimator.ofFloat(this, "scaleX", scaleX, scale)
        val sy = ObjectAnimator.ofFloat(this, "scaleY", scaleY, scale)

        scaleSet = AnimatorSet().apply {
            playTogether(sx, sy)
            duration = animDuration
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

}
