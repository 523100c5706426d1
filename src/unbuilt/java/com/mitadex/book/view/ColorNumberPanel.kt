/*
 * Horizontal panel of ProgressView children built from ColorProgress items. It keeps one child
 * selected and scrolls an enclosing HorizontalScrollView to bring the chosen child into view.
 * Selections requested while the panel is empty or busy are held in pendingSelection and replayed
 * 200 ms after setProgressList rebuilds the children. When the panel is attached to a window whose
 * context is an Activity, it attaches an ExplosionField using the bottom margin set beforehand.
 */
package com.mitadex.book.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.utils.ActivityUtils
import com.mitadex.book.view.colornumber.ProgressView
import com.mitadex.book.view.explosion.ExplosionField
import e6.ColorProgress
import k6.VibratorUtils

class ColorNumberPanel : LinearLayout, View.OnClickListener {

    companion object {
        private val TAG = ColorNumberPanel::class.java.simpleName
    }

    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        -1
    )

    constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(
        context,
        attributeSet,
        i
    )

    private var explosionField: ExplosionField? = null
    /**
     * Keyed by the index passed to selectItem. While it is empty, selections are deferred instead
     * of applied.
     */
    private val progressViews: SparseArray<ProgressView> = SparseArray<ProgressView>()

    /**
     * While true, selectItem only records the request. setProgressList resets it to false.
     */
    private var busy = false
    private var explosionFieldMarginBottom = 0
    /**
     * Holds the latest requested index not yet applied. A newer request overwrites an older one.
     */
    private var pendingSelection: Int? = null
    private lateinit var vibratorUtils: VibratorUtils


    var vibrate = false
    var sound = false

    /**
     * Replays the most recent deferred index through selectItem and then clears it. Does nothing
     * when no selection is waiting.
     */
    private fun applyPendingSelection() {
        val pendingSelection = this.pendingSelection ?: return
        selectItem(pendingSelection)
        this.pendingSelection = null
    }

    /**
     * Inflates without attaching (attachToRoot false), so the caller decides where the view goes.
     * The layout's root must be a ProgressView or the cast throws.
     */
    private fun createProgressView(colorProgress: ColorProgress?): ProgressView {
        val inflate = LayoutInflater.from(context).inflate(R.layout.color_number_view, this, false)
        val progressView = inflate as ProgressView
        progressView.progress = colorProgress
        return progressView
    }

    private fun clearExplosionField() {
    }

    /**
     * Skips finishing activities. Any exception from attaching is caught, which leaves
     * explosionField unchanged.
     */
    private fun initExplosionField(activity: Activity) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return
        }
        try {
            explosionField = ExplosionField.attach(activity, explosionFieldMarginBottom)
        } catch (e: Exception) {
        }
    }

    /**
     * Acts only when the direct parent is a HorizontalScrollView. The target scroll centres the
     * child on the screen, clamped at 0. For example, on a 1080 px screen a 120 px child at x 2000
     * gives (1080-120)/2 = 480, so the target is 1520. Scrolling happens only when the left edge
     * is not strictly inside the visible span and the right edge is outside it too.
     */
    private fun scrollToCenter(progressView: ProgressView) {
        val parent = parent
        if (parent is HorizontalScrollView) {
            val displayMetrics = resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            val i = (screenWidth - progressView.width) / 2
            val x = progressView.x.toInt() - i
            val max = Math.max(x, 0)
            val horizontalScrollView = parent
            val rect = Rect()
            progressView.getHitRect(rect)
            val scrollX = horizontalScrollView.scrollX
            val i2 = screenWidth + scrollX
            if (rect.left > scrollX && rect.left < i2) {
                return
            }
            if (rect.right <= scrollX || rect.right >= i2) {
                horizontalScrollView.smoothScrollTo(max, 0)
            }
        }
    }

    /**
     * An index with no matching view in progressViews is ignored by selectProgressView.
     */
    fun selectItem(i: Int) {
        if (progressViews.size() == 0) {
            pendingSelection = Integer.valueOf(i)
            return
        }
        if (busy) {
            pendingSelection = Integer.valueOf(i)
            return
        }
        selectProgressView(progressViews[i])
    }

    /**
     * Deselects every ProgressView child before marking the given one, so at most one child stays
     * selected.
     */
    private fun selectProgressView(progressView: ProgressView?) {
        if (progressView == null) {
            return
        }
        val childCount = childCount

        for (i in 0 until childCount) {
            val childAt = getChildAt(i)

            val view: ProgressView? = if (childAt is ProgressView) childAt else null
            view?.isSelected = false
        }
        progressView.isSelected = true
        scrollToCenter(progressView)
    }

    /**
     * ExplosionField needs an Activity, so a panel with any other context gets no field.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val context = context
        if (context is Activity) {
            initExplosionField(context)
        }
    }

    override fun onClick(view: View?) {
        if (view is ProgressView) {
            view.progress
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearExplosionField()
    }

    /**
     * Read only when the panel attaches to a window, so it must be set before attachment to take
     * effect.
     */
    fun setExplosionFieldMarginBottom(marginBottom: Int) {
        explosionFieldMarginBottom = marginBottom
    }

    fun setVibrateUtils(vibratorUtils: VibratorUtils) {
        this.vibratorUtils = vibratorUtils
    }

    /**
     * Removes the old click listeners before dropping the children, and resets busy and the lookup
     * array. The delayed replay lets scrollToCenter see the rebuilt children's laid-out width and
     * position.
     */
    fun setProgressList(progressList: ArrayList<ColorProgress>) {
        val childCount = childCount

        for (i in 0 until childCount) {
            getChildAt(i).setOnClickListener(null as View.OnClickListener?)
        }

        this.busy = false
        this.removeAllViews()
        this.progressViews.clear()

        for (colorProgress in progressList) {
            createProgressView(null)
            throw NullPointerException()
        }

        postDelayed({
            applyPendingSelection()
        }, 200)
    }

    fun setClickListener(listener: ClickListener?) {
    }

    interface ClickListener {

    }
}
