/*
 * Shows favourite pages in a grid, with the list kept by an AsyncListDiffer that compares entries
 * through RemotePageDiffCallback. submitData hands a new list to the differ, which computes
 * changes off the main thread and then updates rows and getItemCount. A full bind sets the cell's
 * progress and lock state and loads its image; a bind carrying "payload_premium_changed" only
 * recomputes the lock state from the current premiumOnly value. Recycling cancels the image load
 * and removes the row's click listener.
 */
package app.book.list

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.ui.MyFavoritesFragment
import app.ui.helpers.GridItemState
import app.util.ListSlices
import app.util2.OutputFiles
import bindings.PageItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.mitadex.book.model.RemotePageItem
import imagekeys.WorkImageKeyItem
import s3.l_2
import utils.ContextUtils

class RemotePageAdapter(
    val actions: MyFavoritesFragment,
    var premiumOnly: Boolean
) : RecyclerView.Adapter<ViewHolder>() {
    private val differ =
        AsyncListDiffer(
            this,
            RemotePageDiffCallback()
        )

    /**
     * The favourites list goes to the differ, which updates the rows and the item count.
     */
    fun submitData(list: List<RemotePageItem>?) = differ.submitList(list)

    private val requestOptions: RequestOptions = RequestOptions().diskCacheStrategy(
        l_2.c)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder as PageViewHolder
        // The row is read straight from the differ's current list, so the position must be in
        // range.
        val pageItem = differ.getCurrentList()[position]

        // isLocked uses premiumOnly as it is at bind time; progress falls back to -1 without a
        // work.
        holder.binding.image.setItemState(
            GridItemState(
                progress = pageItem.work?.progress ?: -1,
                isLocked = RemotePageItem.isLocked(pageItem, premiumOnly),
                itemType = 3
            ))

        val work = pageItem.work
        val glide = Glide.with(holder.itemView.getContext())
        // Same source order as the daily list: saved PNG when progress is above 0, keyed by
        // lastModified, then the bundled asset, then the remote thumb, all through requestOptions.
        if (work != null && work.progress > 0) {
            glide.load(OutputFiles.getPngPath(work.workId)).apply(requestOptions.priority(Priority.HIGH)).signature(
                WorkImageKeyItem(
                    work.lastModified)).into(holder.binding.image)
        } else if (pageItem.isBuildIn) {
            glide.load(Uri.parse("file:///android_asset/build_in_pages/${pageItem.id}.jpeg")).apply(requestOptions).into(holder.binding.image)
        } else {
            glide.load(pageItem.thumb).apply(requestOptions).into(holder.binding.image)
        }

        // 添加点击监听器
        val clickListener = PageFavoriteClickListener(this, holder, pageItem, position)
        // A new listener per bind carries this row's item and position.
        holder.binding.root.setOnClickListener(clickListener)
    }

    override fun getItemCount(): Int {
        return differ.getCurrentList().size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = PageItemBinding.inflate(
            LayoutInflater.from(
                parent.context),
            parent)
        return PageViewHolder(
            binding)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        holder as PageViewHolder
        super.onViewRecycled(holder)
        // Glide is called only while the context counts as valid; otherwise the drawable is just
        // dropped.
        if (ContextUtils.isContextValid(holder.itemView.getContext())) Glide.with(
            holder.itemView).clear(
            holder.binding.image)
        else
            holder.binding.image.setImageDrawable(
                null)

        holder.binding.image.clearAnimation()
        // 清除 OnClickListener
        holder.binding.root.setOnClickListener(null)

    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder as PageViewHolder
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                // One matching payload is enough: only the lock state is refreshed, the image is
                // not reloaded, and the method returns even when the position is out of range or
                // the update throws.
                if ("payload_premium_changed" == payload) {
                    try {
                        // 检查 position 是否越界
                        if (position < 0 || position >= itemCount) {
                            return
                        }

                        //get current list
                        val currentList = differ.currentList

                        val pageItem = ListSlices.getOrNull(position, currentList) as RemotePageItem?

                        if(pageItem != null) {
                            holder.binding.image.setItemState(
                            GridItemState(
                                progress = pageItem.work?.progress ?: -1,
                                isLocked = RemotePageItem.isLocked(pageItem, premiumOnly),
                                itemType = 3
                            ))
                        }
                    } catch (e: Throwable) {
                        e.message
                    }
                    return
                }
            }
        }
        // No payload or any other payload reaches the base method, which runs the full
        // two-argument bind.
        super.onBindViewHolder(holder, position, payloads)
    }

    inner class PageViewHolder(val binding: PageItemBinding) : ViewHolder(binding.root) {
    }
}
