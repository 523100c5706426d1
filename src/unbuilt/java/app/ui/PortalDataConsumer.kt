/*
 * Replaces the pager adapter's tags with the data's header (an empty list when data or header is
 * null) and redraws the pager; does nothing until the adapter exists.
 */
package app.ui

import com.mitadex.book.model.PortalData

class PortalDataConsumer(private val owner: CategoryHomeFragment) : (PortalData?) -> Unit {
  override fun invoke(data: PortalData?) {
    val adapter = owner.pagerAdapter
    if (adapter != null) {
      val header = data?.header
      adapter.tags = header ?: emptyList()
      adapter.notifyDataSetChanged()
    }
  }
}
