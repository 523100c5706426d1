/*
 * A footer for a paged list that shows a spinner while a page is loading and a retry button after
 * a load error. Pressing the button calls the supplied retry callback.
 */
package com.mitadex.book.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mitadex.art.puzzle.color.by.number.R

class FooterLoadStateAdapter(private val retry: () -> Unit) :
    LoadStateAdapter<FooterLoadStateAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, loadState: LoadState) {
        // Each state is checked separately, so a NotLoading state hides both views.
        holder.progressBar.isVisible = loadState is LoadState.Loading
        holder.retryButton.isVisible = loadState is LoadState.Error
        holder.retryButton.setOnClickListener {
            retry()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.page_list_footer_item, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The `!!` makes creation fail at once if the footer layout lacks either id.
         */
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)!!
        val retryButton: Button = itemView.findViewById(R.id.retry_btn)!!
    }
}
