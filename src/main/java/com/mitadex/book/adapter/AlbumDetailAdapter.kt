/*
 * Shows paged RemotePageItem entries as a grid of page thumbnails, with items diffed by
 * PageItemDiffCallback. Each cell shows the work's progress and a play badge on locked pages while
 * the adapter is not unlocked. It also shows either the saved colouring PNG or the remote
 * thumbnail. The host fragment owns the Glide requests and receives clicks when it implements
 * PageItemClickListener.
 */
package com.mitadex.book.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.ViewCollectItemBinding
import com.mitadex.book.model.RemotePageItem
import app.util2.DrawableCache.DrawableLoader as DrawableProvider
import app.util2.OutputFiles
import com.bumptech.glide.signature.MediaStoreSignature as CacheSignature
import listener.PageItemClickListener

class AlbumDetailAdapter(
    var parentFragment: Fragment
) : PagingDataAdapter<RemotePageItem, AlbumDetailAdapter.AlbumPageItemHolder>(PageItemDiffCallback()) {

    /**
     * Changing this rebinds every cell so lock badges appear or vanish; setting the same value
     * returns early to avoid a needless full refresh.
     */
    var unlocked = false
        set(value) {
            if (field == value) return
            field = value
            notifyDataSetChanged()
        }

    private companion object {}

    override fun onBindViewHolder(holder: AlbumPageItemHolder, position: Int) {
        // getItem returns null for placeholders not yet loaded, and such a holder keeps whatever
        // it showed before.
        getItem(position)?.let {
            holder.bind(it, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumPageItemHolder {
        return AlbumPageItemHolder(
            ViewCollectItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onViewRecycled(holder: AlbumPageItemHolder) {
        super.onViewRecycled(holder)
        // Cancels any pending thumbnail load so a recycled view does not later receive the
        // previous item's image.
        Glide.with(parentFragment).clear(holder.binding.thumbnailIv)
    }

    inner class AlbumPageItemHolder(itemBinding: ViewCollectItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        val binding = itemBinding

        fun bind(pageItem: RemotePageItem, position: Int) {
            val work = pageItem.work
            if (work != null && work.progress > 0) {
                binding.progressTv.setProgress(work.progress)
                // A finished work (progress 100) fills the ring with no label; progress 42 shows
                // "42%".
                val progress = if (work.progress == 100) "" else "${work.progress}%"
                binding.progressTv.text = progress
                binding.progressTv.visibility = View.VISIBLE
            } else {
                binding.progressTv.visibility = View.INVISIBLE
            }
            // Locked pages show the video-ad play badge unless the whole album has been unlocked
            // through the unlocked flag.
            if (pageItem.lock && !unlocked) {
                binding.playIv.setImageDrawable(
                    DrawableProvider.loadDrawable(R.drawable.ic_video_ad_play)
                )
                binding.playIv.visibility = View.VISIBLE
            } else {
                binding.playIv.visibility = View.GONE
            }
            if (work != null && work.progress > 0) {
                // Started works show the locally saved PNG; the signature includes lastModified,
                // so after the work is saved again the older cached bitmap is not reused.
                Glide.with(parentFragment).load(
                    OutputFiles.getPngPath(work.workId)
                ).priority(Priority.HIGH).signature(
                    CacheSignature("png", work.lastModified, 1)
                ).into(binding.thumbnailIv)
            } else {
                Glide.with(parentFragment).load(pageItem.thumb)
                    .into(binding.thumbnailIv)
            }
            // The position is captured at bind time and passed unchanged to the listener.
            binding.root.setOnClickListener { onPageClick(pageItem, position, it) }
        }

        private fun onPageClick(pageItem: RemotePageItem, position: Int, it: View?) {
            val listener = parentFragment
            if (listener is PageItemClickListener) {
                listener.onItemClick(pageItem, position)
            }
        }

    }
}
