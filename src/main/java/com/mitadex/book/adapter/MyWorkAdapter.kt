/*
 * Shows Work items as thumbnail cards with a progress overlay. The first non-empty submission
 * fills the list directly. Later submissions diff the old list against the new one with
 * WorkListDiffCallback on a background coroutine, then swap the list and dispatch the updates on
 * the main thread. A generation counter lets only the newest pending diff take effect, and taps
 * reach the host fragment if it implements OnWorkClickListener.
 */
package com.mitadex.book.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.MediaStoreSignature
import com.mitadex.book.databinding.LayoutColorpageRecyclerItemBinding
import com.mitadex.book.model.Work
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.OutputFiles

class MyWorkAdapter(
    private val hostFragment: Fragment,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope) : RecyclerView.Adapter<MyWorkAdapter.WorkItemViewHolder>() {

    private var works: MutableList<Work> = mutableListOf()
    private var previousWorks: MutableList<Work> = mutableListOf()
    /**
     * Counts scheduled diffs; each later submission takes the next number, and a diff applies only
     * while its number is still the latest.
     */
    private var maxScheduledGeneration = 0

    override fun onBindViewHolder(holder: WorkItemViewHolder, position: Int) {
        holder.bind(works[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkItemViewHolder {
        val itemBinding: LayoutColorpageRecyclerItemBinding = LayoutColorpageRecyclerItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
        return WorkItemViewHolder(itemBinding)
    }

    override fun onViewRecycled(holder: WorkItemViewHolder) {
        super.onViewRecycled(holder)
        Glide.with(hostFragment).clear(holder.binding.thumbnailIv)
    }

    override fun getItemCount(): Int {
        return works.size
    }

    /**
     * Null and empty inputs both mean an empty list: while the adapter is empty they change
     * nothing, otherwise the diff removes every row.
     */
    fun submitWorks(items: List<Work>?) {
        if (works.isEmpty()) {
            if (!items.isNullOrEmpty()) {
                works.addAll(items)
                notifyDataSetChanged()
            }
        } else {
            previousWorks = works
            // Example: two quick calls get generations 1 and 2; if the first diff finishes last,
            // it sees 1 != 2 and discards its result, so the newer list stays.
            val runGeneration = ++maxScheduledGeneration
            val newList = ArrayList<Work>()
            if (!items.isNullOrEmpty()) {
                newList.addAll(items)
            }
            // compute the diff in the background, apply it on the main thread
            lifecycleCoroutineScope.launch(Dispatchers.Default) {
                val diffUtilResult = DiffUtil.calculateDiff(WorkListDiffCallback(previousWorks, newList))
                withContext(Dispatchers.Main) {
                    // The list swap and the update dispatch run together on the main thread, so
                    // the item count and the notifications stay in step.
                    if (runGeneration == maxScheduledGeneration) {
                        works = newList
                        diffUtilResult.dispatchUpdatesTo(this@MyWorkAdapter)
                    }
                }
            }
        }
    }

    fun refreshWork(workId: String) {
        works.indexOfFirst {
            it.workId == workId
        }.run {
            if (this >= 0) {
                notifyItemChanged(this)
            }
        }
    }

    interface OnWorkClickListener {
        fun onWorkClick(work: Work, position: Int)
    }

    inner class WorkItemViewHolder(itemBinding: LayoutColorpageRecyclerItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {

        val binding = itemBinding

        fun bind(work: Work, position: Int) {
            ViewCompat.setTransitionName(binding.thumbnailIv, "list_" + work.workId)
            // A progress of 42 shows the bar with "42%", and 100 shows it without text; zero or
            // less hides it with INVISIBLE, which keeps its space in the layout.
            if (work.progress > 0) {
                binding.progressTv.setProgress(work.progress)
                val progressText = if (work.progress == 100) {
                    ""
                } else {
                    "${work.progress}%"
                }
                binding.progressTv.text = progressText
                binding.progressTv.visibility = View.VISIBLE
            } else {
                binding.progressTv.visibility = View.INVISIBLE
            }
            binding.favoriteIv.visibility = View.GONE

            // The signature changes with lastModified, so a work saved again loads a new thumbnail
            // instead of a cached one; disk caching is off.
            val options = RequestOptions()
                .priority(Priority.HIGH)
                .signature(MediaStoreSignature("png", work.lastModified, 1))
                .diskCacheStrategy(DiskCacheStrategy.NONE)

            Glide.with(binding.root.context)
                .load(OutputFiles.getPngPath(work.workId)).apply(options).into(binding.thumbnailIv)

            // The position is captured at bind time, and taps are dropped when the host fragment
            // does not implement OnWorkClickListener.
            binding.root.setOnClickListener {
                (hostFragment as? OnWorkClickListener)?.onWorkClick(work, position)
            }
        }
    }

    class WorkListDiffCallback(val oldList: List<Work>,
                               val newList: List<Work>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * Sharing a workId is enough to count as the same item, so an updated Work keeps its row
         * rather than being removed and reinserted.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
                    || oldList[oldItemPosition].workId == newList[newItemPosition].workId
        }

        /**
         * Contents match when the items are equal or when workId, progress and lastModified all
         * agree, so changes to other fields alone do not rebind.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
                    || (oldList[oldItemPosition].workId == newList[newItemPosition].workId
                    && oldList[oldItemPosition].progress == newList[newItemPosition].progress
                    && oldList[oldItemPosition].lastModified == newList[newItemPosition].lastModified)
        }
    }

    companion object {
        private val TAG = MyWorkAdapter::class.java.simpleName
    }
}
