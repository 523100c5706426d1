/*
 * Drives a banner carousel with two card kinds: banners whose link type is "daily" get a daily
 * card, and all others get a plain cover card. The daily card shows today's date and the day's
 * picture. getItemViewType picks the kind for each item, onCreateViewHolder inflates the matching
 * binding, and onBindViewHolder dispatches to that holder's bind. parentFragment and banners are
 * public fields the host must set; while parentFragment is null nothing is bound. The fragment
 * owns the Glide requests and receives clicks when it implements OnBannerClickListener.
 */
package com.mitadex.book.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.ViewBannerDailyBinding
import com.mitadex.book.databinding.ViewBannerItemBinding
import com.mitadex.book.model.BannerItem
import com.mitadex.book.model.Work
import app.util2.OutputFiles
import com.bumptech.glide.signature.MediaStoreSignature as CacheSignature

class BannerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private companion object {
        val TAG = BannerAdapter::class.java.simpleName

        /**
         * View type codes returned by getItemViewType and matched in onCreateViewHolder; the two
         * values must differ.
         */
        var normalViewType = 1
        var dailyViewType = 0
    }
    var parentFragment: Fragment? = null
    var banners: List<BannerItem>? = null

    /**
     * Implemented by the host fragment to react to a tapped banner of either kind.
     */
    interface OnBannerClickListener {
        fun onBannerClicked(banner: BannerItem, position: Int)
    }



    override fun getItemCount(): Int {
        return if (banners == null) 0 else banners!!.size
    }

    override fun getItemViewType(position: Int): Int {
        val banners = banners
        if (banners != null && banners.isNotEmpty()) {
            val item = banners[position]
            // A banner whose link object has linkType "daily" maps to 0 and gets the daily card; a
            // null link object or any other type maps to 1.
            return if (item.getLinkObj()?.linkType == "daily") dailyViewType else normalViewType
        }
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding is skipped without a fragment because both holders load images through
        // Glide.with(parentFragment!!).
        if (parentFragment == null) return
        // Exceptions from reading the item or binding it are caught and dropped, and the holder
        // keeps its previous content.
        try {
            val bannerItem = banners!![position]
            when (holder) {
                is DailyBannerHolder -> {
                    holder.bind(bannerItem,  position)
                }

                is NormalBannerHolder -> {
                    holder.bind(bannerItem, position)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: RecyclerView.ViewHolder = when (viewType) {
            normalViewType -> {
                NormalBannerHolder(
                    ViewBannerItemBinding.inflate(inflater, parent, false)
                )
            }

            dailyViewType -> {
                DailyBannerHolder(
                    ViewBannerDailyBinding.inflate(inflater, parent, false)
                )
            }

            else -> throw IllegalStateException("Unknown view type.")
        }
        return holder
    }

    /**
     * Cancels the pending background image load of either card kind; nothing is cleared while
     * parentFragment is null.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is NormalBannerHolder) {
            val fragment2 = parentFragment
            if (fragment2 != null) {
                Glide.with(fragment2).clear(holder.binding.bannerBg)
            }
        } else if (holder is DailyBannerHolder) {
            parentFragment?.let {
                Glide.with(it).clear(holder.binding.bannerBg)
            }
        }
    }

    inner class NormalBannerHolder(itemBinding: ViewBannerItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        val binding = itemBinding

        fun bind(bannerItem: BannerItem, position: Int) {
            Glide.with(parentFragment!!).load(bannerItem.getCover())
                .override(640, 274).into(binding.bannerBg)
            binding.root.setOnClickListener {
                onBannerClick(this@BannerAdapter, bannerItem, position, it)
            }
        }

        private fun onBannerClick(
            adapter: BannerAdapter,
            bannerItem: BannerItem,
            position: Int,
            it: View?
        ) {
            val fragment = adapter.parentFragment
            if (fragment != null && fragment is OnBannerClickListener) {
                fragment.onBannerClicked(bannerItem, position)
            }
        }
    }

    inner class DailyBannerHolder(itemBinding: ViewBannerDailyBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        val binding = itemBinding

        fun bind(bannerItem: BannerItem, position: Int) {
            binding.todayTv.text = bannerItem.getTodayDate()
            val pageItem = bannerItem.getPageItem()
            val w: Work? = pageItem?.work
            // A started work shows its saved PNG, keyed by lastModified so that a newer save
            // bypasses the cached image; otherwise the page item's remote thumbnail is loaded.
            if (w != null && w.progress > 0) {
                parentFragment?.let {
                    Glide.with(it).load(OutputFiles.getPngPath(w.workId))
                        .priority(Priority.HIGH).signature(CacheSignature("png", w.lastModified, 1))
                        .into(binding.todayIv)
                }
            } else parentFragment?.let {
                Glide.with(it).load(pageItem?.thumb)
                    .into(binding.todayIv)
            }
            // The daily card background is always the bundled drawable, scaled to the same 640x274
            // as normal banner covers.
            Glide.with(parentFragment!!).load(R.drawable.ic_daily_bg)
                .override(640, 274).into(binding.bannerBg)
            // Both card kinds call the same listener method, which receives only the BannerItem
            // and its position.
            binding.root.setOnClickListener {
                onBannerClick(this@BannerAdapter, bannerItem, position, it)
            }
        }

        private fun onBannerClick(
            adapter: BannerAdapter,
            bannerItem: BannerItem,
            position: Int,
            it: View?
        ) {
            val fragment = adapter.parentFragment
            if (fragment != null && fragment is OnBannerClickListener) {
                fragment.onBannerClicked(bannerItem, position)
            }
        }
    }

}
