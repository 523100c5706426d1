/*
 * Shows albums in a RecyclerView, with one card per album showing its title, finished and total
 * counts, and a cover loaded by Glide. Holders are built by looking up four required child views
 * and throwing when one is missing. Clicks go through AlbumItemClickListener to the host fragment.
 * Recycling clears the cover and the click handler so a reused card keeps neither.
 */
package app.book.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.model.AlbumItem
import app.ui.AlbumsFragment
import ef.ContextUtils
import rc.AlbumItemBinding

class AlbumAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null means no data, and getItemCount then reports 0, so no bind is requested.
     */
    var albums: List<AlbumItem>? = null
    interface OnAlbumClickListener {
        fun onAlbumClick(item: AlbumItem, cover: View)
    }

    var host: AlbumsFragment? = null

    inner class AlbumHolder(val binding: AlbumItemBinding) : RecyclerView.ViewHolder(binding.root)



    override fun getItemCount(): Int {
       return albums?.size ?: 0
    }


    override fun onBindViewHolder(holder:RecyclerView.ViewHolder, position: Int) {
        holder as AlbumHolder

        // The non-null assertion holds because bind is asked only for positions below the item
        // count, which is 0 while albums is null.
        val item = albums!![position]
        with(holder.binding) {
            titleTv.text = item.title
            finishNumTv.text = item.finishCount.toString()
            totalNumTv.text = item.size.toString()
            cover.transitionName = "shareImg"
            // host must be set before the first bind. Tying Glide to the fragment ends the load
            // with its lifecycle, and override makes it decode at 640×274.
            Glide.with(host!!).load(item.cover).override(640, 274).into(cover)
            // A fresh listener is set on every bind, holding this item, this holder and the
            // position seen at bind time.
            root.setOnClickListener(AlbumItemClickListener(this@AlbumAdapter,item,holder,position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_album_item, parent, false)
        // missingId is moved to each id just before its lookup, so the exception after the nested
        // checks names the first view that came back null. For example, a null title_tv leaves
        // missingId at R.id.title_tv.
        var missingId = R.id.album_cover
        val cover = r2.b_2.a(R.id.album_cover, view) as AppCompatImageView?
        if (cover != null) {
            missingId = R.id.finish_num_tv
            val finishNumTv = r2.b_2.a(R.id.finish_num_tv, view) as TextView?
            if (finishNumTv != null) {
                missingId = R.id.title_tv
                val titleTv = r2.b_2.a(R.id.title_tv, view) as TextView?
                if (titleTv != null) {
                    missingId = R.id.total_num_tv
                    val totalNumTv = r2.b_2.a(R.id.total_num_tv, view) as TextView?
                    if (totalNumTv != null) {
                        return AlbumHolder(AlbumItemBinding(view as CardView, cover, finishNumTv, titleTv, totalNumTv))
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as AlbumHolder
        super.onViewRecycled(holder)
        val context = holder.itemView.context
        with(holder.binding) {
            // When the context check fails, Glide is skipped and the drawable is dropped directly.
            // Either way, the animation and click handler are removed before reuse.
            if (ContextUtils.isAlive(context)) {
                Glide.with(holder.itemView).clear(cover)
            } else {
                cover.setImageDrawable(null)
            }
            cover.clearAnimation()
            root.setOnClickListener(null)
        }

    }




}
