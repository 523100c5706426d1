/*
 * A RecyclerView adapter that shows color pages as thumbnails, each with a progress label, a play
 * icon for locked pages and a favorite marker. Pages arrive through submitPages. The first
 * non-empty list is loaded directly; later lists are diffed on a background coroutine, and `pages`
 * is replaced on the main thread just before the updates are dispatched. updateUnlocked and
 * refreshPageItem trigger rebinds. Row and favorite clicks go to the parent fragment only when it
 * implements PageItemClickListener.
 */
package com.mitadex.book.adapter

import android.net.Uri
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
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.MediaStoreSignature
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.LayoutColorpageRecyclerItemBinding
import com.mitadex.book.model.RemotePageItem
import listener.PageItemClickListener
import app.util2.DrawableCache.DrawableLoader as Drawables
import app.util2.OutputFiles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteListAdapter(
    private var parentFragment: Fragment,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope
) : RecyclerView.Adapter<FavoriteListAdapter.ColorPageItemViewHolder>() {

    private var tag: String = ""
    private var pages: MutableList<RemotePageItem> = mutableListOf()
    private var oldPages: List<RemotePageItem> = listOf()
    /**
     * Counts diff submissions. A finished diff is applied only if its number still equals this
     * counter. For example, if submissions 1 and 2 are both running and 1 finishes last, it sees 1
     * != 2 and is discarded.
     */
    private var diffGeneration: Int = 0
    /**
     * When true, locked pages are bound without the play icon.
     */
    private var unlocked: Boolean = false

    override fun onBindViewHolder(holder: ColorPageItemViewHolder, position: Int) {
        holder.bind(pages[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorPageItemViewHolder {
        return ColorPageItemViewHolder(
            LayoutColorpageRecyclerItemBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    inner class ColorPageItemViewHolder(val binding: LayoutColorpageRecyclerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(page: RemotePageItem, position: Int) {
            // The name is unique per page id, for example "list_abc" for id "abc", so a
            // shared-element transition can find this thumbnail.
            ViewCompat.setTransitionName(binding.thumbnailIv, "list_" + page.id)
            page.work.let {
                if (it != null && it.progress > 0) {
                    binding.progressTv.setProgress(it.progress)
                    // At 100 the label text is blank while the progress indicator stays visible;
                    // for example, 42 shows as "42%".
                    binding.progressTv.text = if (it.progress == 100) "" else "${it.progress}%"
                    binding.progressTv.visibility = View.VISIBLE
                } else {
                    binding.progressTv.visibility = View.INVISIBLE
                }
            }
            // The play icon appears only for a locked page while the adapter is not unlocked;
            // otherwise it is GONE and takes no space.
            if (page.lock && !unlocked) {
                binding.playIv.setImageDrawable(Drawables.loadDrawable(R.drawable.ic_video_ad_play))
                binding.playIv.visibility = View.VISIBLE
            } else {
                binding.playIv.visibility = View.GONE
            }
            binding.favoriteIv.background =
                if (page.work?.isFavorite == true) Drawables.loadDrawable(R.drawable.ic_favorite_active) else Drawables.loadDrawable(
                    R.drawable.ic_favorite_unactive
                )

            val requestOptions = RequestOptions()

            // The thumbnail source is chosen in order: the saved PNG of a started work, then the
            // bundled asset for built-in pages, then the remote thumb.
            if (page.work != null && (page.work?.progress ?: 0) > 0) {
                val workItem = page.work!!
                // The signature includes lastModified, so Glide's cache key changes each time the
                // work is saved and an older cached image is not reused.
                Glide.with(parentFragment)
                    .load(OutputFiles.getPngPath(workItem.workId))
                    .apply(
                        requestOptions.priority(Priority.HIGH).signature(
                            MediaStoreSignature(
                                "png", workItem.lastModified, 1
                            )
                        )
                    ).into(binding.thumbnailIv)

            } else if (page.buildIn) {
                Glide.with(this@FavoriteListAdapter.parentFragment)
                    .load(Uri.parse("file:///android_asset/build_in_pages/".plus(page.id).plus(".jpeg")))
                    .apply(requestOptions)
                    .into(binding.thumbnailIv)
            } else {
                Glide.with(this@FavoriteListAdapter.parentFragment)
                    .load(page.thumb)
                    .apply(requestOptions)
                    .into(binding.thumbnailIv)
            }


            // The page and position are captured at bind time, so the listener receives the values
            // from the last bind.
            binding.root.setOnClickListener {
                if (parentFragment is PageItemClickListener) {
                    (parentFragment as PageItemClickListener).onItemClick(page, position)
                }
            }

            binding.favoriteIv.setOnClickListener {
                if (this@FavoriteListAdapter.parentFragment is PageItemClickListener) {
                    (this@FavoriteListAdapter.parentFragment as PageItemClickListener)
                        .onActionClick(page, position)
                }
            }
        }


    }


    /**
     * Clearing cancels any pending load for the recycled view, so it does not briefly show the
     * previous page's image.
     */
    override fun onViewRecycled(holder: ColorPageItemViewHolder) {
        super.onViewRecycled(holder)
        Glide.with(parentFragment).clear(holder.binding.thumbnailIv)
    }

    /**
     * Stores the tag and replaces the shown list. A null or empty input on an empty adapter
     * changes nothing.
     */
    fun submitPages(ps: List<RemotePageItem>?, tag: String) {
        this.tag = tag
        // On the first load there is nothing to diff against, so the list is filled and fully
        // redrawn at once.
        if (this.pages.isEmpty()) {
            if (!ps.isNullOrEmpty()) {
                this.pages.addAll(ps)
                notifyDataSetChanged()
            }
            return
        }

        this.oldPages = this.pages
        val oldList = this.oldPages
        val generation = ++diffGeneration
        // A new list is built here, so the caller's list object is not kept as `pages`.
        val newPages = mutableListOf<RemotePageItem>()
        if (!ps.isNullOrEmpty()) {
            newPages.addAll(ps)
        }

        // The diff is computed off the main thread and applied on the main thread.
        lifecycleCoroutineScope.launch(Dispatchers.Default) {

            val diffResult = DiffUtil.calculateDiff(
                PageListDiffCallback(
                    oldList,
                    newPages
                )
            )
            // pages is swapped only here, on the main thread and right before dispatching, so
            // getItemCount always matches the updates the diff reports. Only the latest
            // submission is applied.
            withContext(Dispatchers.Main) {
                if (generation == diffGeneration) {
                    pages = newPages
                    diffResult.dispatchUpdatesTo(this@FavoriteListAdapter)
                }
            }
        }
    }

    /**
     * Redraws every row only when the flag actually changes, since it affects every locked row's
     * play icon.
     */
    fun updateUnlocked(unlocked: Boolean) {
        if (this.unlocked != unlocked) {
            this.unlocked = unlocked
            notifyDataSetChanged()
        }
    }


    /**
     * Rebinds the first row whose id matches. Nothing happens if the id is not in the current
     * list.
     */
    fun refreshPageItem(id: String) {
        val itemIdx = pages.indexOfFirst {
            it.id == id
        }
        if (itemIdx >= 0) {
            this.notifyItemChanged(itemIdx)
        }
    }
}
