/*
 * Binds each ButtonState in states to a ColorButton view and forwards clicks to the recycler's
 * callback with that state's index. Binding links the state to its holder so that running
 * animators can update the view, and recycling cancels those animators and breaks the link.
 */
package app.anim

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitadex.book.view.colorbutton.ColorButton
import com.mitadex.book.view.colorbutton.ColorButtonRecyclerView

class ColorButtonAdapter(
    private val listener: ColorButtonRecyclerView.Listener?,
) : RecyclerView.Adapter<ColorButtonAdapter.ButtonViewHolder>() {

    @JvmField val states = ArrayList<ButtonState>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder {
        return ButtonViewHolder(ColorButton(parent.context), listener)
    }

    override fun onBindViewHolder(holder: ButtonViewHolder, position: Int) {
        val state = states[position]
        holder.button.apply {
            // Resets the alpha and scale that a removal or change animation may have left on a
            // reused view, then restores the state's translation so that a raised button stays
            // raised.
            alpha = 1F
            scaleX = 1F
            scaleY = 1F
            this@apply.state = state
            translationY = state.translation
            setOnClickListener {
                // Reads the button's state when the click happens, so a view that was rebound to
                // another state reports that state's index.
                val owner = holder.owner ?: return@setOnClickListener
                val bound = holder.button.state ?: return@setOnClickListener
                owner.recyclerView.callback?.onSelected(bound.index)
            }
            state.holderLink = holder.holderLink
        }
        holder.state = state
    }

    override fun onViewRecycled(holder: ButtonViewHolder) {
        holder.state?.apply {
            selectAnimator?.cancel()
            scaleAnimator?.cancel()
            selectAnimator = null
            scaleAnimator = null
        }
        holder.state?.holderLink = null
        holder.button.state = null
    }

    override fun getItemCount(): Int = states.size

    class ButtonViewHolder(
        val button: ColorButton,
        val owner: ColorButtonRecyclerView.Listener?,
    ) : RecyclerView.ViewHolder(button) {

        var state: ButtonState? = null

        @JvmField val holderLink = ViewHolderLink(this)
    }
}
