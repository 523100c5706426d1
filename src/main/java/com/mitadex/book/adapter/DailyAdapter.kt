/*
 * Shows paged DailyItem entries in a RecyclerView with three row kinds: month headers, ordinary
 * day cells and a today cell. getItemViewType picks the kind from isHeader and isToday,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder hands the item to that
 * holder's bind. Both content holders use loadThumbnail, which tries the saved work PNG first,
 * then a bundled asset, then the remote thumbnail. onViewRecycled stops Glide loads for rows that
 * scroll away. A click goes to the parent fragment only when it implements OnPageClickListener.
 */
package com.mitadex.book.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.mitadex.book.databinding.ViewDailyItemContentNormalBinding
import com.mitadex.book.databinding.ViewDailyItemContentTodayBinding
import com.mitadex.book.databinding.ViewDailyItemHeaderBinding
import com.mitadex.book.model.DailyItem
import com.mitadex.book.model.RemotePageItem
import com.bumptech.glide.signature.MediaStoreSignature as MediaSignature
import app.util2.OutputFiles
import java.text.DateFormatSymbols

class DailyAdapter(
    private val parentFragment: Fragment,
) : PagingDataAdapter<DailyItem, RecyclerView.ViewHolder>(DailyItemsDiffCallback()) {

    companion object {
        val TAG: String = DailyAdapter::class.java.simpleName
        /**
         * The three values must stay distinct, since getItemViewType returns them and
         * onCreateViewHolder compares against them.
         */
        var viewTypeHeader = 0
        var viewTypeNormal = 1
        var viewTypeToday = 2
    }

    /**
     * Month names for the default locale, with index 0 for January; the header holder indexes this
     * array with dailyItem.month.
     */
    private val months: Array<String> = DateFormatSymbols().months

    override fun getItemViewType(position: Int): Int {
        val dailyItem = getItem(position)

        if (dailyItem != null) {
            return if (dailyItem.isHeader) {
                viewTypeHeader
            } else {
                if (dailyItem.isToday) {
                    viewTypeToday
                } else {
                    viewTypeNormal
                }
            }
        }

        // getItem gives null for a placeholder. The default view type is then 0, which equals
        // viewTypeHeader, so the placeholder gets a header holder and onBindViewHolder leaves it
        // unbound.
        return super.getItemViewType(position)
    }

    fun loadThumbnail(dailyItem: DailyItem, imageView: ImageView) {
        // Items without a page, such as headers, load nothing.
        val remotePageItem = dailyItem.remotePageItem?: return

        // Gives each thumbnail a transition name from its page id, for example id 42 gives
        // "list_42".
        ViewCompat.setTransitionName(imageView, "list_" + remotePageItem.id)

        val work = remotePageItem.work

        if (dailyItem.isToday) {
            // The elvis binds tighter than the comparison, so a missing work or missing progress
            // counts as 0 and falls through to the asset or remote image.
            if (work?.progress?:0 > 0) {
                // work cannot be null here, because a null work was compared as 0. The signature
                // uses lastModified, so Glide drops its cached image whenever the saved PNG is
                // rewritten.
                Glide.with(parentFragment)
                    .load(OutputFiles.getPngPath(work!!.workId))
                    .override(480)
                    .priority(Priority.HIGH)
                    .signature(MediaSignature("png", work.lastModified, 1))
                    .into(imageView)
            } else if (remotePageItem.buildIn) {
                // Bundled pages are read from app assets by page id, for example id 42 loads
                // build_in_pages/42.jpeg.
                Glide.with(parentFragment).load(Uri.parse("file:///android_asset/build_in_pages/" + remotePageItem.id + ".jpeg"))
                    .override(480)
                    .into(imageView)
            } else {
                Glide.with(parentFragment)
                    .load(remotePageItem.thumb)
                    .override(480)
                    .into(imageView)
            }
        } else {
            // Same order of sources as the today cell, but without override(480), so Glide sizes
            // the image to the view.
            if (work?.progress?:0 > 0) {
                Glide.with(parentFragment)
                    .load(OutputFiles.getPngPath(work!!.workId))
                    .priority(Priority.HIGH)
                    .signature(MediaSignature("png", work.lastModified, 1))
                    .into(imageView)
            } else if (remotePageItem.buildIn) {
                Glide.with(parentFragment)
                    .load(Uri.parse("file:///android_asset/build_in_pages/" + remotePageItem.id + ".jpeg"))
                    .into(imageView)
            } else {
                Glide.with(parentFragment)
                    .load(remotePageItem.thumb)
                    .into(imageView)
            }
        }
    }

    inner class DailyContentNormalViewHolder(
        val binding: ViewDailyItemContentNormalBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            dailyItem: DailyItem,
            position: Int,
        ) {
            binding.dateTv.text = "${dailyItem.day}"

            val work = dailyItem.remotePageItem?.work
            // The completion mark shows only at progress 100 or above; a page with no work hides
            // it.
            if (work != null && work.progress >= 100) {
                binding.completeIv.visibility = View.VISIBLE
            } else {
                binding.completeIv.visibility = View.GONE
            }


            loadThumbnail(dailyItem, binding.dailyItemIv)

            // The position is captured at bind time, and each bind replaces the listener, so a
            // recycled row reports its newest item.
            binding.root.setOnClickListener { v -> onItemClick(this@DailyAdapter, dailyItem, position, v) }
        }

        private fun onItemClick(adapter: DailyAdapter, dailyItem: DailyItem, position: Int, v: View) {
            val fragment = adapter.parentFragment
            if (fragment is OnPageClickListener) {
                // Content items are expected to carry a page. Fragments that do not implement the
                // listener get no clicks.
                fragment.onPageClick(dailyItem.remotePageItem!!, position)
            }
        }
    }

    inner class DailyContentTodayViewHolder(
        val binding: ViewDailyItemContentTodayBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            dailyItem: DailyItem,
            position: Int,
        ) {
            // The today cell requires a page on its item, unlike the normal cell's safe call.
            val work = dailyItem.remotePageItem!!.work
            if (work != null && work.progress >= 100) {
                binding.completeIv.visibility = View.VISIBLE
            } else {
                binding.completeIv.visibility = View.GONE
            }

            loadThumbnail(dailyItem, binding.todayIv)

            binding.root.setOnClickListener { v -> onItemClick(this@DailyAdapter, dailyItem, position, v) }
        }

        private fun onItemClick(adapter: DailyAdapter, dailyItem: DailyItem, position: Int, v: View) {
            val fragment = adapter.parentFragment
            if (fragment is OnPageClickListener) {
                fragment.onPageClick(dailyItem.remotePageItem!!, position)
            }
        }
    }

    inner class DailyHeaderViewHolder(
        val binding: ViewDailyItemHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            dailyItem: DailyItem
        ) {
            // month must lie within the months array, starting at 0.
            binding.monthTv.text = months[dailyItem.month]
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dailyItem = getItem(position)
        // Placeholders (null items) leave the holder as it is.
        if (dailyItem != null) {
            when (holder) {
                is DailyHeaderViewHolder -> {
                    holder.bind(dailyItem)
                }

                is DailyContentNormalViewHolder -> {
                    holder.bind(dailyItem, position)
                }

                is DailyContentTodayViewHolder -> {
                    holder.bind(dailyItem, position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            viewTypeHeader -> {
                val binding = ViewDailyItemHeaderBinding.inflate(layoutInflater, parent, false)
                DailyHeaderViewHolder(binding)
            }

            viewTypeNormal -> {
                val binding = ViewDailyItemContentNormalBinding.inflate(layoutInflater, parent, false)
                DailyContentNormalViewHolder(binding)
            }

            viewTypeToday -> {
                val binding = ViewDailyItemContentTodayBinding.inflate(layoutInflater, parent, false)
                DailyContentTodayViewHolder(binding)
            }

            else -> {
                // Only the three declared view types are accepted.
                throw IllegalStateException("Unknown view type.")
            }
        }
    }

    /**
     * Clearing cancels any pending load and frees the image, so a reused row does not show the
     * previous page. Header rows have no image to clear.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is DailyContentNormalViewHolder -> {
                Glide.with(parentFragment).clear(holder.binding.dailyItemIv)
            }

            is DailyContentTodayViewHolder -> {
                Glide.with(parentFragment).clear(holder.binding.todayIv)
            }
        }
    }

    class DailyItemsDiffCallback : DiffUtil.ItemCallback<DailyItem>() {

        /**
         * Two items that both have no page (null == null), such as two headers, count as the same
         * item. Otherwise pages match by equality or by id.
         */
        override fun areItemsTheSame(oldItem: DailyItem, newItem: DailyItem): Boolean {
            return oldItem.remotePageItem == newItem.remotePageItem ||
                    oldItem.remotePageItem?.id ==
                    newItem.remotePageItem?.id
        }


        /**
         * Returning true tells DiffUtil it does not need to rebind that row.
         */
        override fun areContentsTheSame(oldItem: DailyItem, newItem: DailyItem): Boolean {
            // Items without a page, such as headers, are equal and also need the same month. A
            // change limited to day, month or isToday with an equal non-null page keeps the old
            // binding.
            return oldItem == newItem && oldItem.month == newItem.month ||
                    (oldItem.remotePageItem != null && oldItem.remotePageItem ==
                    newItem.remotePageItem)
        }
    }

    /**
     * Implemented by the parent fragment, which receives the page and the adapter position
     * captured at bind.
     */
    interface OnPageClickListener {
        fun onPageClick(remotePageItem: RemotePageItem, position: Int)
    }
}
