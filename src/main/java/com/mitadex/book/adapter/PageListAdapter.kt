/*
 * Binds paged RemotePageItem entries into thumbnail cards, using PageItemDiffCallback to match
 * rows by id. Each card shows progress for an attached work, a play icon for locked pages, a
 * favorite icon, and a thumbnail from one of three sources. Taps on the card and on the favorite
 * icon go to the parent fragment when it implements PageItemClickListener. A change to
 * showPlaceholders redraws every row.
 */
package com.mitadex.book.adapter

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.MediaStoreSignature
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.LayoutColorpageRecyclerItemBinding
import com.mitadex.book.model.RemotePageItem
import app.util2.DrawableCache.DrawableLoader as DrawableHelper
import app.util2.OutputFiles
import listener.PageItemClickListener
import util.Logger

class PageListAdapter(private val tag: String,
                      private val parentFragment: Fragment) : PagingDataAdapter<RemotePageItem, PageListAdapter.ColorPageItemViewHolder>(PageItemDiffCallback()) {

    /**
     * Setting the same value again does nothing; a change rebinds all rows because it decides
     * whether locked pages show the play icon.
     */
    var showPlaceholders: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun onBindViewHolder(holder: ColorPageItemViewHolder, position: Int) {
        // getItem returns null for rows not loaded yet, which leaves the holder's views as they
        // were; any exception while binding is logged rather than propagated.
        try {
            getItem(position)?.apply {
                holder.bind(this, position)
            }
        } catch (e: Throwable) {
            Logger.log(5, "PageListAdapter", "onBindViewHolder fail:${e.message}", e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorPageItemViewHolder {
        val itemBinding = LayoutColorpageRecyclerItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
        return ColorPageItemViewHolder(itemBinding)
    }

    /**
     * Cancels the thumbnail request so a load meant for the old page does not land in the reused
     * view.
     */
    override fun onViewRecycled(holder: ColorPageItemViewHolder) {
        super.onViewRecycled(holder)
        Glide.with(parentFragment).clear(holder.binding.thumbnailIv)
    }

    inner class ColorPageItemViewHolder(itemBinding: LayoutColorpageRecyclerItemBinding)
        : RecyclerView.ViewHolder(itemBinding.root) {

        val binding = itemBinding

        fun bind(page: RemotePageItem, position: Int) {

            ViewCompat.setTransitionName(binding.thumbnailIv, "list_" + page.id)
            val work = page.work

            // A missing work counts as zero progress, so work is non-null whenever this branch
            // runs; 100 shows the bar without text, and 37 shows "37%".
            if (work?.progress ?: 0 > 0) {
                binding.progressTv.setProgress(work!!.progress)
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

            // show playIv when item is locked
            if (RemotePageItem.isLocked(page) && !showPlaceholders) {
                binding.playIv.setImageDrawable(DrawableHelper.loadDrawable(R.drawable.ic_video_ad_play))
                binding.playIv.visibility = View.VISIBLE
            } else {
                binding.playIv.visibility = View.GONE
            }

            val drawable: Drawable?
            if (work?.isFavorite == true) {
                drawable = DrawableHelper.loadDrawable(R.drawable.ic_favorite_active)
            } else {
                drawable = DrawableHelper.loadDrawable(R.drawable.ic_favorite_unactive)
            }
            binding.favoriteIv.setBackgroundDrawable(drawable)

            // The thumbnail comes from the saved PNG when the page has progress, keyed by
            // lastModified so a newer save reloads it. Otherwise built-in pages load an asset
            // named after the page id, and all other pages load the remote thumb.
            val options = RequestOptions()
            if (work != null && work.progress > 0) {
                val highOptions = options.priority(Priority.HIGH)
                        .signature(MediaStoreSignature("png", work.lastModified, 1))
                Glide.with(parentFragment).load(
                        OutputFiles.getPngPath(
                                work.workId)).apply(highOptions).into(binding.thumbnailIv)
            } else if (page.buildIn) {
                Glide.with(parentFragment)
                        .load(Uri.parse("file:///android_asset/build_in_pages/${page.id}.jpeg"))
                        .apply(options).into(binding.thumbnailIv)
            } else {
                Glide.with(parentFragment).load(page.thumb).apply(options).into(binding.thumbnailIv)
            }

            // The position is captured at bind time; a tap on the card calls onItemClick and a tap
            // on the favorite icon calls onActionClick.
            binding.root.setOnClickListener { view ->
                (parentFragment as? PageItemClickListener)?.onItemClick(page, position)
            }
            binding.favoriteIv.setOnClickListener { view ->
                (parentFragment as? PageItemClickListener)?.onActionClick(page, position)
            }
        }
    }

    companion object {
    }
}
