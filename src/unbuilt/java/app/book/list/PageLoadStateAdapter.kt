/*
 * Supplies a footer row for a paged list: a progress bar while the state is p0.b_2, a retry button
 * while it is p0.a_2, and neither for any other state. Pressing retry calls the onRetry function
 * given to the constructor.
 */
package app.book.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.mitadex.art.puzzle.color.by.number.R
import x1.p0
import x1.q0_2

class PageLoadStateAdapter(
    private val onRetry: () -> Unit
) : q0_2() {

    init {
        i = p0.c_2( false )
    }

    /**
     * The cast expects holders made by e; the retry listener is set again on each bind.
     */
    override fun d(holder: RecyclerView.ViewHolder, loadState: p0) {
        holder as FooterViewHolder
        holder.progressBar.setVisibility(if (loadState is p0.b_2) View.VISIBLE else View.GONE)
        holder.retryButton.setVisibility(if (loadState is p0.a_2) View.VISIBLE else View.GONE)
        holder.retryButton.setOnClickListener { _ -> onRetry() }
    }

    override fun e(
        parent: ViewGroup,
        loadState: p0
    ): FooterViewHolder {
        val view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.page_list_footer_item, parent, false)
        return FooterViewHolder(view)
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Missing ids fail here with a NullPointerException, since findViewById's result is stored
         * in non-null properties.
         */
        val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)
        val retryButton: Button = view.findViewById(R.id.retry_btn)
    }
}
