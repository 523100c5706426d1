/*
 * Lists album cards from a nullable list that callers replace wholesale through updateAlbums,
 * which triggers a full refresh. Each card shows the title, the finished count, the total count
 * and a cover sized by Glide to 640x274. A tap is forwarded to the host fragment, together with
 * the cover view, when the fragment implements OnAlbumClickListener.
 */
package com.mitadex.book.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mitadex.book.databinding.LayoutAlbumItemBinding
import com.mitadex.book.model.AlbumItem

class AlbumsAdapter(
    val parentFragment: Fragment,
    var albums: List<AlbumItem>?,
    var albumType: String
) : RecyclerView.Adapter<AlbumsAdapter.AlbumHolder>() {

    private companion object {
        val TAG = AlbumsAdapter::class.java.simpleName
    }

    /**
     * Implemented by the host fragment; transitionView is the tapped card's cover, so the host can
     * start a shared-element transition from it.
     */
    interface OnAlbumClickListener {
        fun onAlbumClicked(album: AlbumItem, transitionView: View, position: Int)
    }

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
        // getItemCount is zero while albums is null, so binding only runs once a list has been
        // set.
        holder.bind(albums!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        return AlbumHolder(
            LayoutAlbumItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return if (albums == null) 0 else albums!!.size
    }

    override fun onViewRecycled(holder: AlbumHolder) {
        super.onViewRecycled(holder)
        // Cancels the cover load for a recycled card so it cannot land on a view that has been
        // rebound.
        Glide.with(parentFragment).clear(holder.binding.albumCover)
    }

    /**
     * Replaces the whole list; a null argument empties the view.
     */
    fun updateAlbums(albums: List<AlbumItem>?) {
        this.albums = albums
        notifyDataSetChanged()
    }

    inner class AlbumHolder(itemBinding: LayoutAlbumItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        val binding = itemBinding

        fun bind(albumItem: AlbumItem, position: Int) {
            binding.titleTv.text = albumItem.getTitle()
            binding.finishNumTv.text = albumItem.getFinishCount().toString()
            val totalSize = albumItem.getSize()
            binding.totalNumTv.text = totalSize.toString()
            binding.albumCover.transitionName = "shareImg"
            Glide.with(parentFragment).load(albumItem.getCover()).override(640, 274)
                .into(binding.albumCover)
            binding.root.setOnClickListener {
                onAlbumClick(albumItem, this, position, it)
            }
        }

        private fun onAlbumClick(
            albumItem: AlbumItem, albumHolder: AlbumHolder, position: Int, it: View?
        ) {
            val onAlbumClickListener = parentFragment
            if (onAlbumClickListener is OnAlbumClickListener) {
                onAlbumClickListener.onAlbumClicked(
                    albumItem, albumHolder.binding.albumCover, position
                )
            }
        }
    }

}
