/*
 * Opens the page bound to the holder through the library fragment's openPage. It passes the image
 * view, the item, the fragment's from label and a position that AdapterPositionUtil checks against
 * the current item count. A holder with no bound item, such as one already recycled, ignores the
 * click.
 */
package app.book.list

import android.view.View

class PageItemClickListener(
    val holder: RemotePageAdapter2.RemotePageViewHolder,
    val adapter: RemotePageAdapter2,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.apply {
            val item = pageItem?: return
            adapter.host.openPage(
                binding.image,
                item,
                adapter.host.from,
                AdapterPositionUtil.getSafeAdapterPosition(
                    h = this,
                    adapterPosition = boundPosition,
                    itemCount = adapter.itemCount,
                    tag = RemotePageAdapter2.RemotePageViewHolder::class.java.simpleName
                )
            )
        }
    }
}
