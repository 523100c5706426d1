/*
 * Shows library page thumbnails in a grid. Each holder sets its click and long-click listeners
 * once, in init. Those listeners read pageItem and boundPosition, which bind sets and
 * onViewRecycled resets. host must be assigned before any click, because the listeners read it. A
 * change to premiumUnlocked can be sent as the "payload_premium_changed" payload, which redraws
 * only the lock and progress state. A full bind also loads the image chosen in bind.
 */
package app.book.list

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.LibraryFragment
import app.ui.helpers.GridItemState
import app.util.ContextUtils
import app.util2.OutputFiles
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.mitadex.art.puzzle.color.by.number.databinding.PageItemBinding
import com.mitadex.book.model.RemotePageItem

class RemotePageAdapter2(
    callback: DiffUtil.ItemCallback<RemotePageItem>
) : x1.k2_2<RemotePageItem, RecyclerView.ViewHolder>(
    callback
) {
    /**
     * Read by bindPremiumBadge at bind time; setting it redraws nothing until the rows are
     * notified.
     */
    var premiumUnlocked: Boolean = false

    inner class RemotePageViewHolder(
        val binding: PageItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Null means the holder is unbound, and both listeners then do nothing useful.
         */
        var pageItem: RemotePageItem? = null
        var boundPosition = RecyclerView.NO_POSITION

        /**
         * The listeners are made once per holder rather than per bind, so they must read the
         * current item from the holder's fields.
         */
        init {
            binding.root.setOnClickListener(PageItemClickListener(
                holder = this,
                adapter = this@RemotePageAdapter2
            ))
            binding.root.setOnLongClickListener(PageItemLongClickListener(
                holder = this,
                adapter = this@RemotePageAdapter2
            ))
        }

        fun bind(item: RemotePageItem, position: Int) {
            pageItem = item
            boundPosition = position
            bindPremiumBadge(item)
            val requestManager = Glide.with(binding.image)
            // Started works show their saved progress image, others the asset or remote thumbnail
            val request: RequestBuilder<Drawable> = when {
                item.work != null && item.work.progress > 0 -> {
                    requestManager.load(OutputFiles.getPngPath(item.work.workId))
                        .priority(Priority.HIGH)
                        .signature(k4.e_2(item.work.lastModified))
                }
                // The asset name comes from the item id; for example, id "p12" loads
                // build_in_pages/p12.jpeg.
                item.isBuildIn -> requestManager.load(Uri.parse("file:///android_asset/build_in_pages/${item.id}.jpeg"))
                else -> requestManager.load(item.thumb)
            }
            request.into(binding.image)
        }

        fun bindPremiumBadge(item: RemotePageItem) {
            // Items without a work get progress -1, which differs from a work saved at 0.
            val progress = item.work.let {
                if (it != null) it.progress
                else -1
            }
            // The lock state depends on premiumUnlocked, so a change to that flag needs a rebind
            // or the premium payload.
            val isLocked = RemotePageItem.isLocked(item, premiumUnlocked)
            val state = GridItemState(
                isLocked = isLocked,
                isNew = item.isNew,
                progress = progress,
            )
            binding.image.setState(state)
        }
    }

    /**
     * lateinit: a click before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var host: LibraryFragment
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // onCreateViewHolder creates only RemotePageViewHolder, so this cast matches every holder
        // the adapter creates.
        holder as RemotePageViewHolder
        // Any Throwable during binding is caught and not rethrown, so the row keeps whatever it
        // showed last.
        try {

            // A null item returns early without binding.
            val item = d(
                position
            ) as RemotePageItem? ?: return
            holder.bind(item, position)

        }catch (e: Throwable) {
            e.message
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = PageItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return RemotePageViewHolder(binding)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as RemotePageViewHolder
        // Clearing the load and resetting pageItem and boundPosition means a click that arrives
        // after recycling finds no item.
        super.onViewRecycled(holder)
        holder.binding.run {
            val context = holder.itemView.context
            if(ContextUtils.isContextAlive(context)) Glide.with(holder.itemView).clear(image)
            else image.setImageDrawable(null)
            image.clearAnimation()
        }

        holder.apply {
            pageItem = null
            boundPosition = RecyclerView.NO_POSITION
        }

    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder as RemotePageViewHolder
        if (payloads.isNotEmpty() && payloads.contains("payload_premium_changed")) {
            try {
                // The position is checked here because a payload bind can arrive for a row outside
                // the current count.
                if (position < 0 || position >= itemCount) return
                val item = d(position) as RemotePageItem? ?: return
                holder.bindPremiumBadge(item)
            }catch (e: Throwable) {
                e.message
            }
        } else {
            // Without the premium payload, super falls back to the full two-argument bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
