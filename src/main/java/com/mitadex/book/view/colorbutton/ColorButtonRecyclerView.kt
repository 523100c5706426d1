package com.mitadex.book.view.colorbutton

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.anim.ButtonState
import app.anim.ColorButtonAdapter
import app.anim.DelayedRemoveRunnable
import app.anim.ExplosionItemAnimator
import app.anim.SeparatorDecoration
import android.graphics.Rect
import android.view.ViewGroup
import com.mitadex.book.view.explosion.ExplosionField
import app.anim.SelectionCallback

/**
 * The colouring screen's palette: one ColorButton per number still to colour, in a horizontal
 * list. A tap tells callback the button's number; select() raises the current number's button;
 * a number whose progress reaches 1 leaves the list (with an explosion unless switched off).
 */
class ColorButtonRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** What a button holder reaches the list through. */
    class Listener(val recyclerView: ColorButtonRecyclerView)

    private var selectionCallback: SelectionCallback? = null
    val callback: SelectionCallback? get() = selectionCallback
    val buttonAdapter = ColorButtonAdapter(Listener(this))
    private var explosionEnabled = true
    val explosion: Boolean get() = explosionEnabled
    /** Where removed buttons explode: a view over the whole window, added when this is attached. */
    var explosionField: ExplosionField? = null
    var isScrolling = false
    val isAttached: Boolean get() = isAttachedToWindow

    private val density = resources.displayMetrics.density

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = buttonAdapter
        itemAnimator = ExplosionItemAnimator(this)
        val inset = (4 * density).toInt()
        addItemDecoration(SeparatorDecoration(Rect(inset, inset, inset, inset), 8 * density))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = rootView as? ViewGroup ?: return
        if (explosionField == null) {
            explosionField = ExplosionField(context).also {
                window.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

    override fun onDetachedFromWindow() {
        explosionField?.let { (it.parent as? ViewGroup)?.removeView(it) }
        explosionField = null
        super.onDetachedFromWindow()
    }

    fun setCallback(callback: SelectionCallback?) {
        selectionCallback = callback
    }

    fun setExplosion(enabled: Boolean) {
        explosionEnabled = enabled
    }

    /** A button state for number in color, progress (0..1) of it already coloured. */
    fun createItem(color: Int, number: Int, progress: Float): ButtonState =
        ButtonState(1F, 6 * density, 10 * density, number, color).also {
            it.scale = 1F
            it.progress = progress
        }

    fun setData(items: List<ButtonState>) {
        buttonAdapter.states.clear()
        buttonAdapter.states.addAll(items)
        buttonAdapter.notifyDataSetChanged()
    }

    /** Raises number's button and lowers the others; scrolls it into view. */
    fun select(number: Int) {
        for (state in buttonAdapter.states) {
            state.animateSelection(state.index == number)
        }
        val index = indexOfItem(number)
        if (isValidPosition(index)) {
            smoothScrollToPosition(index)
        }
    }

    /** number's share coloured is now progress; at 1 the button is removed shortly after. */
    fun updateProgress(number: Int, progress: Float) {
        val index = indexOfItem(number)
        if (!isValidPosition(index)) return
        val state = buttonAdapter.states[index]
        state.progress = progress
        state.holderLink?.holder?.button?.invalidate()
        if (progress >= 1F) {
            postDelayed(DelayedRemoveRunnable(this, number), 300L)
        }
    }

    /** The list index of number's button, or -1. */
    fun indexOfItem(number: Int): Int = buttonAdapter.states.indexOfFirst { it.index == number }

    fun isValidPosition(index: Int): Boolean = index >= 0 && index < buttonAdapter.states.size

    /** Scrolls position into view, then runs action. */
    fun scrollToPositionSmooth(position: Int, ellipsize: Boolean, action: () -> Unit) {
        isScrolling = true
        smoothScrollToPosition(position)
        post { action() }
    }
}
