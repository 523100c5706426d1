/*
 * RecyclerView adapter that shows one ColorButton per ColorButtonState in items. On bind, each
 * ViewHolder resets the button, applies the state's translationY and routes clicks to the shared
 * ColorClickListener. It also subscribes its animation listener to the state, so state animations
 * move and redraw the button. onViewRecycled detaches that listener and resets the button.
 */
package com.mitadex.book.view.colorbutton

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import n6.ColorAnimationListener
import n6.ColorButtonState
import n6.ColorClickListener

class ColorListAdapter(private val clickListener: ColorClickListener? = null) :
    RecyclerView.Adapter<ColorListAdapter.ViewHolder>() {
    companion object {
        val TAG = ColorListAdapter::class.simpleName
    }

    /**
     * Public and mutable, but direct changes skip notifyDataSetChanged. setItems replaces the
     * contents and notifies.
     */
    val items: MutableList<ColorButtonState> = mutableListOf()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val colorButton = ColorButton(parent.context)
        return ViewHolder(colorButton, clickListener)
    }

    /**
     * Detaching here stops a recycled holder from reacting to animations of a state it no longer
     * shows.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.unbind()
    }

    fun setItems(list: List<ColorButtonState>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(
        val colorButton: ColorButton,
        val clickListener: ColorClickListener?
    ) :
        RecyclerView.ViewHolder(colorButton) {

        /**
         * onUpdate copies the animated translationY onto the button and reports a state change to
         * the click listener. onInvalidate only redraws. Both schedule the redraw for the next
         * animation frame.
         */
        private val animationListener = object : ColorAnimationListener {
            override fun onUpdate() {
                boundState?.let {
                    colorButton.translationY = it.translationY
                }
                clickListener?.onStateChanged()
                colorButton.postInvalidateOnAnimation()
            }

            override fun onInvalidate() {
                if (boundState != null) {
                    colorButton.postInvalidateOnAnimation()
                }
            }
        }

        private var boundState: ColorButtonState? = null

        fun bind(state: ColorButtonState) {
            // Views are reused, so alpha and scale go back to their defaults before the new state
            // is applied.
            colorButton.alpha = 1f
            colorButton.scaleX = 1f
            colorButton.scaleY = 1f

            colorButton.state = state
            colorButton.translationY = state.translationY
            colorButton.setOnClickListener {
                clickListener?.onColorClick(colorButton)
            }
            state.setAnimationListener(animationListener)
            boundState = state
        }

        /**
         * boundState keeps the old state until the next bind replaces it.
         */
        fun unbind() {
            boundState?.setAnimationListener(null)
            colorButton.reset()
        }
    }
}
