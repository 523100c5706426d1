/*
 * Opens the fragment's operation dialog for the holder's bound item, using its child fragment
 * manager, the from label and a position checked by AdapterPositionUtil. It returns true in every
 * case, so a long press is consumed even when no item is bound.
 */
package app.book.list

import android.view.View

class PageItemLongClickListener(
    val holder: RemotePageAdapter2.RemotePageViewHolder,
    val adapter: RemotePageAdapter2,
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        holder.apply {
            val item = pageItem?: return true
            adapter.host.showOperationDialog(
                adapter.host.childFragmentManager,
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
        return true
    }
}
