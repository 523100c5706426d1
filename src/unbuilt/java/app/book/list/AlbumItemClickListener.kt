/*
 * Forwards an album card click, with its cover view, to the adapter's host fragment, and does
 * nothing while host is null.
 */
package app.book.list

import android.view.View
import com.mitadex.book.model.AlbumItem

class AlbumItemClickListener(private val adapter:AlbumAdapter,val albumItem:AlbumItem,val holder:AlbumAdapter.AlbumHolder,private val position:Int) :  View.OnClickListener {

    override fun onClick(view: View?) {
        adapter.host?.onAlbumClick(albumItem, holder.binding.cover)

    }


}
