/*
 * Shows hint patterns in a RecyclerView and marks the selected one with a border image. The
 * selection is kept as a pattern key and compared with each item's key at bind time, not stored as
 * a position. A click goes through HintPatternClickListener, which calls onPatternSelected and
 * then setSelectedHintPattern. That method notifies the old and new rows with a "selection_change"
 * payload, and the payload overload of onBindViewHolder then redraws only their borders.
 */
package app.book.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.model.HintPattern as HintColor
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.ItemHintPatternBinding
import com.mitadex.book.view.HintPatternView

class HintPatternAdapter(
    val onPatternSelected: (String) -> Unit
) : RecyclerView.Adapter<HintPatternAdapter.HintPatternViewHolder>() {

    /**
     * Assigning a new list sends no notify call here, so rows change only when the adapter is
     * notified by other code.
     */
    var items: List<HintColor> = emptyList()

    /**
     * A null value means no pattern is selected. Outside the class it can only be changed through
     * setSelectedHintPattern.
     */
    var selectedHintPatternId: String? = null
        private set

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: HintPatternViewHolder, position: Int) {
        val pattern = items[position]
        bindSelection(holder, position)
        holder.binding.run {
            // A new listener is made on each bind so that a click reports the pattern now shown in
            // this row.
            hintPattern.setOnClickListener(HintPatternClickListener(this@HintPatternAdapter, pattern))
            hintPattern.hintPattern = pattern
        }
    }

    fun setSelectedHintPattern(newHintPatternId: String) {
        // Selecting the current key again notifies nothing.
        if (selectedHintPatternId == newHintPatternId) return

        val oldId = selectedHintPatternId
        selectedHintPatternId = newHintPatternId

        // The old row is notified only if the old key is still in the list. For example, old key
        // at index 2 and new key at index 5 gives two payload notifications, one for row 2 and one
        // for row 5; a null old key finds no row.
        items.indexOfFirst { it.key == oldId }.takeIf { it != -1 }
            ?.let { notifyItemChanged(it, "selection_change") }

        items.indexOfFirst { it.key == newHintPatternId }.takeIf { it != -1 }
            ?.let { notifyItemChanged(it, "selection_change") }
    }

    private fun bindSelection(holder: HintPatternViewHolder, position: Int) {
        if (items[position].key == selectedHintPatternId) {
            holder.binding.borderIv.apply {
                setImageResource(R.drawable.hint_selected_border)
                visibility = View.VISIBLE
            }
        } else {
            holder.binding.borderIv.apply {
                // Resource 0 clears the drawable. INVISIBLE still keeps the border's layout space,
                // so the row keeps its size.
                setImageResource(0)
                visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HintPatternViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hint_pattern, parent, false)
        // Id of the first child view that could not be found
        var missingId = R.id.border_iv
        val borderIv: ImageView? = view.findViewById(R.id.border_iv)
        if (borderIv != null) {
            missingId = R.id.hint_pattern
            val hintPatternView: HintPatternView? = view.findViewById(R.id.hint_pattern)
            if (hintPatternView != null) {
                // The root view is cast to HintPatternView; a layout with any other root throws
                // ClassCastException.
                return HintPatternViewHolder(ItemHintPatternBinding(view as HintPatternView, borderIv, hintPatternView))
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    class HintPatternViewHolder(val binding: ItemHintPatternBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: HintPatternViewHolder, position: Int, payloads: MutableList<Any>) {
        // A selection change only redraws the border
        if (payloads.isNotEmpty() && payloads.contains("selection_change")) {
            bindSelection(holder, position)
        } else {
            // Without the selection payload, super runs the full two-argument bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
