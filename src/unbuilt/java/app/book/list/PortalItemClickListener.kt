/*
 * Reports a tap on a DailyItemAdapter item to the adapter's listener, but only while the holder
 * has an item.
 */
package app.book.list

import android.view.View

class PortalItemClickListener(private val holder: DailyItemAdapter.NormalItemViewHolder,private val adapter:DailyItemAdapter) :View.OnClickListener {

    override fun onClick(v: View) {
        holder.item?.let { item ->
            val shareImg = holder.binding.image
            val position = holder.itemPosition
            // The result is -1 when neither the current binding position nor itemPosition lies in
            // 0 until itemCount, and that -1 is still passed on.
            val safePos = AdapterPositionUtil.getSafeAdapterPosition(holder, position, adapter.itemCount, "PortalItemClickListener")
            adapter.listener.onPageClick(shareImg, item, safePos)

        }
    }
    }
