/*
 * Shows the pages of a collection as grid cells that change as work on each page progresses. Each
 * bind sets the cell's lock, new and progress state, then loads either the saved PNG of a started
 * work or the remote thumbnail. A click goes through CollectShareClickListener to
 * AlbumDetailFragment.openPage. Recycling clears the image and its handlers.
 */
package app.book.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.view.GridItemView
import com.mitadex.book.view.ShadowLayout
import app.ui.AlbumDetailFragment
import app.ui.helpers.GridItemState
import app.util2.OutputFiles
import ef.ContextUtils
import k4.d_2
import rc.CollectItemBinding
import x1.k2_2

class CollectAdapter(val presenter: AlbumDetailFragment, var selectable:Boolean) : k2_2<RemotePageItem, RecyclerView.ViewHolder>(RemotePageDiffCallback2()) {



    inner class CollectHolder(val binding: CollectItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CollectHolder
        /**
         * Binding runs only when d(position) gives a non-null page. Otherwise the holder keeps
         * what it last showed.
         */
        d(position)?.let { pageItem ->
            with(holder.binding) {
                val context = root.context
                // A page with no work gets -1, which keeps it apart from a started work at 0.
                val progress = pageItem.work?.progress ?: -1
                // Whether the cell shows as locked depends on the adapter's selectable flag as
                // well as the page, so changing selectable needs a rebind.
                val gridItemState = GridItemState(RemotePageItem.isLocked(pageItem, selectable),pageItem.isNew,progress)
                image.setState(gridItemState)


                // A work with progress above 0 loads its saved PNG at high priority, with the
                // request signature built from lastModified. Progress of 0, -1 or no work falls
                // back to the remote thumbnail.
                if (pageItem.work != null && pageItem.work!!.progress > 0) {
                    Glide.with(context).load(
                        OutputFiles.getPngPath(pageItem.work!!.workId)
                    ).priority(Priority.HIGH)
                        .signature(d_2(pageItem.work!!.lastModified))
                        .into(image)
                } else {
                    Glide.with(context).load(pageItem.thumb).into(image)
                }


                root.setOnClickListener(CollectShareClickListener(this@CollectAdapter,holder,pageItem,position))

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_collect_item, parent, false)
        // The image is the only required child, and a null lookup throws a NullPointerException
        // naming that id's resource.
        val image = r2.b_2.a(com.alibaba.sdk.android.logger.R.id.image, view) as GridItemView?
        if (image == null) {
            val resourceName = view.resources.getResourceName(com.alibaba.sdk.android.logger.R.id.image)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        return CollectHolder(CollectItemBinding(view as ShadowLayout, image))
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as CollectHolder
        super.onViewRecycled(holder)
        val context = holder.itemView.context
        with(holder.binding) {
         // When the context check fails, Glide is skipped and the drawable is dropped directly, so
         // a dead context is never passed to it.
         if (ContextUtils.isAlive(context)) {
                Glide.with(holder.itemView).clear(image)
            } else {
                image.setImageDrawable(null)
            }

            image.clearAnimation()
            root.setOnClickListener(null)
            root.setOnLongClickListener(null)
        }
    }
}
