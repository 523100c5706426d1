/*
 * Feeds a RecyclerView with three kinds of DailyItem row: month headers, the today item and normal
 * day items. getItemViewType picks the kind from isHeader and isToday, onCreateViewHolder inflates
 * and checks the matching layout, and onBindViewHolder passes the item to its holder. Both item
 * holders record the bound page item and position for their click listeners, and onViewRecycled
 * resets these to null and -1. loadImage chooses between a saved work PNG, a bundled asset and the
 * remote thumbnail.
 */
package app.book.list

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.ui.DailyFragment
import app.ui.helpers.GridItemState
import app.util.DailyItemUtil
import app.util2.OutputFiles
import bindings.HeaderItemBinding
import bindings.NormalItemBinding
import bindings.TodayItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.model.DailyItem
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.view.GridItemView
import com.mitadex.book.view.ShadowLayout
import imagekeys.WorkImageKey
import r2.b_2
import utils.ContextUtils
import v0.l0_2
import x1.k2_2
import x1.x2_2
import java.text.DateFormatSymbols

// Daily list: month headers, today's item and normal items
class DailyItemAdapter(
    val listener: DailyFragment
) : k2_2<DailyItem, ViewHolder>(DailyItemDiffCallback()) {

    /**
     * Month names in the default locale, indexed by DailyItem.month with 0 as January.
     */
    private val monthNames = DateFormatSymbols().months

    /**
     * These are the values getItemViewType returns and onCreateViewHolder matches; any other value
     * makes creation throw.
     */
    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_CONTENT = 1
        const val VIEW_TYPE_CONTENT_TODAY = 2

        private fun loadImage(adapter: DailyItemAdapter,context: Context, item: DailyItem, imageView: ImageView) {
            // With no page item, as for headers, nothing is loaded.
            val remotePageItem = item.remotePageItem ?: return

            l0_2.d_2.v(imageView, c0.e_2.b("list_", remotePageItem.id))

            val work = remotePageItem.work
            val glide = Glide.with(context)

            if (work != null && work.progress > 0) {
                glide.load(OutputFiles.getPngPath(work.workId))
                    .priority(Priority.HIGH).signature(
                    WorkImageKey(
                        work.lastModified
                    )
                ).into(imageView)
            } else if (remotePageItem.isBuildIn) {
                glide.load(Uri.parse("file:///android_asset/build_in_pages/${remotePageItem.id}.jpeg")).into(imageView)
            } else {
                glide.load(remotePageItem.thumb).into(imageView)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = inflater.inflate(R.layout.view_daily_item_header, parent, false)
                // A missing monthTv fails creation with a NullPointerException naming the id.
                val monthTv = b_2.a(R.id.monthTv, view) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.monthTv))
                val binding =
                    HeaderItemBinding(view as ConstraintLayout, monthTv)
                HeaderViewHolder(binding)
            }
            VIEW_TYPE_CONTENT_TODAY -> {
                val view = inflater.inflate(R.layout.view_daily_item_content_today, parent, false)
                // id of the first required child view that is missing
                var missingId = R.id.bg_today_view
                // Seven ids are checked in order and the first absent one is reported;
                // image_container, today_tv and width_0_5_guideline need only exist, while the
                // rest feed the binding.
                val bgTodayView: View? = b_2.a(R.id.bg_today_view, view)
                if (bgTodayView != null) {
                    missingId = R.id.day_tv
                    val dayTv = b_2.a(R.id.day_tv, view) as TextView?
                    if (dayTv != null) {
                        missingId = R.id.image_container
                        if (b_2.a(R.id.image_container, view) as ShadowLayout? != null) {
                            missingId = R.id.month_tv
                            val monthTv = b_2.a(R.id.month_tv, view) as TextView?
                            if (monthTv != null) {
                                missingId = R.id.todayIv
                                val todayIv = b_2.a(R.id.todayIv, view) as GridItemView?
                                if (todayIv != null) {
                                    missingId = R.id.today_tv
                                    if (b_2.a(R.id.today_tv, view) as TextView? != null) {
                                        missingId = R.id.width_0_5_guideline
                                        if (b_2.a(R.id.width_0_5_guideline, view) as Guideline? != null) {
                                            val binding = TodayItemBinding(
                                                view as ConstraintLayout, bgTodayView, dayTv, monthTv, todayIv)
                                            return TodayItemViewHolder(binding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only if a check failed, e.g. missingId is today_tv when all earlier
                // views were found.
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            VIEW_TYPE_CONTENT -> {
                val view = inflater.inflate(R.layout.view_daily_item_content_normal, parent, false)
                val image = b_2.a(R.id.daily_item_iv, view) as GridItemView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.daily_item_iv))
                // The root must be a ShadowLayout, or this cast throws.
                val binding =
                    NormalItemBinding(view as ShadowLayout, image)
                NormalItemViewHolder(binding)
            }
            else -> {
                throw IllegalStateException("Unknown view type.")
            }
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        if(holder is NormalItemViewHolder) {
            // Glide clears the request only while the context is valid per ContextUtils; otherwise
            // the drawable is just dropped.
            if (ContextUtils.isContextValid(holder.itemView.getContext())) Glide.with(holder.itemView)
                .clear(holder.binding.image)
            else holder.binding.image.setImageDrawable(null)

            holder.binding.image.clearAnimation()
            // A recycled normal holder keeps no page item or position from its last row.
            holder.item = null
            holder.boundPosition = -1
        } else if(holder is TodayItemViewHolder) {
            if (ContextUtils.isContextValid(holder.itemView.getContext())) Glide.with(holder.itemView)
                .clear(holder.binding.todayIv)
            else holder.binding.todayIv.setImageDrawable(null)

            holder.binding.todayIv.clearAnimation()
            // With item null, both today click listeners return early until the holder is bound
            // again.
            holder.item = null
            holder.boundPosition = -1
        }
    }

    override fun getItemViewType(position: Int): Int {
        // 检查 position 是否越界
        if (position < 0 || position >= itemCount) {
            // An out-of-range position counts as a normal item instead of throwing.
            return VIEW_TYPE_CONTENT
        }


        // The item comes from one of two lookups, chosen by whether readValues is null; a null
        // item leaves the type to the base class.
        val readValues = j.g.get() as x2_2?
        val item = (if (readValues != null) {
            DailyItemUtil.itemAt(readValues, position)
        } else {
            j.h.d.e(position)
        }) as DailyItem?

        return if(item != null) {
            // Headers are tested first, so an item with both flags shows as a header.
            if(item.isHeader) VIEW_TYPE_HEADER
            else if(item.isToday) VIEW_TYPE_CONTENT_TODAY
            else VIEW_TYPE_CONTENT
        } else super.getItemViewType(position)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An IndexOutOfBoundsException while binding, including a month past monthNames, is
        // swallowed and the row keeps its old content; a null item does the same.
        try {
            val item = this.d(position) ?: return

            when(holder) {
                is HeaderViewHolder -> {
                    holder.binding.monthTv.setText(monthNames[item.month])
                }
                is NormalItemViewHolder -> {
                    holder.bind(item, position)
                }
                is TodayItemViewHolder -> {
                    holder.bind(item, position)
                }
            }
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    inner class HeaderViewHolder(val binding: HeaderItemBinding) : ViewHolder(binding.root) {

    }

    /**
     * PortalItemClickListener is attached once per holder and can read item and boundPosition,
     * which bind refreshes.
     */
    inner class NormalItemViewHolder(val binding: NormalItemBinding) : ViewHolder(binding.root) {

        var item: RemotePageItem? = null
        var boundPosition: Int = -1

        init {
            binding.root.setOnClickListener(PortalItemClickListener(this, this@DailyItemAdapter))
        }

        /**
         * Progress is -1 when there is no work, and the day is drawn as text, e.g. day 7 gives
         * "7"; itemType is 1 here, 2 for today and 3 in RemotePageAdapter.
         */
        fun bind(it: DailyItem, adapterPosition: Int) {
            item = it.remotePageItem
            boundPosition = adapterPosition

            with(binding) {
                image.setItemState(
                    GridItemState(
                        progress = it.remotePageItem?.work?.progress ?: -1,
                        dateStr = it.day.toString(),
                        itemType = 1
                    ))
                loadImage(this@DailyItemAdapter, itemView.getContext(), it, this.image)
            }
        }
    }

    inner class TodayItemViewHolder(val binding: TodayItemBinding) : ViewHolder(binding.root) {
        var item: RemotePageItem? = null
        var boundPosition: Int = -1

        init {
            // The image and the root each get their own listener, once per holder.
            binding.todayIv.setOnClickListener(DailyTodayImageClickListener(this, this@DailyItemAdapter))

            binding.root.setOnClickListener(DailyTodayItemClickListener(this, this@DailyItemAdapter))
        }

        fun bind(it: DailyItem, adapterPosition: Int) {
            item = it.remotePageItem
            boundPosition = adapterPosition

            with(binding) {
                todayIv.setItemState(GridItemState(
                    progress = it.remotePageItem?.work?.progress ?: -1,
                    dateStr = it.day.toString(),
                    itemType = 2,
                    isToday = true
                ))

                // The month name and the day number are shown beside the image.
                monthTv.setText(monthNames[it.month])
                dayTv.setText(it.day.toString())

                loadImage(this@DailyItemAdapter, itemView.getContext(), it, todayIv)
            }
        }
    }

    class DailyItemDiffCallback : DiffUtil.ItemCallback<DailyItem>() {
        /**
         * Page items that are equal or share an id match; two items with no page item, such as
         * headers, compare null with null and always match.
         */
        override fun areItemsTheSame(oldItem: DailyItem, newItem: DailyItem): Boolean {
            return oldItem.remotePageItem == newItem.remotePageItem ||
                oldItem.remotePageItem?.id == newItem.remotePageItem?.id
        }

        /**
         * Equal non-null page items count as unchanged even if day or month differ. Items without
         * one, such as headers, also need the same month.
         */
        override fun areContentsTheSame(oldItem: DailyItem, newItem: DailyItem): Boolean {
            // 比较具体的内容字段是否相同
            return oldItem == newItem && oldItem.month == newItem.month ||
                oldItem.remotePageItem != null && oldItem.remotePageItem == newItem.remotePageItem
        }
    }

}
