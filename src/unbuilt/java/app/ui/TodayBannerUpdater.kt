/*
 * Fills the today banner from the view model's current today page item and ignores the item passed
 * in. It builds a BannerItem, shows the banner with its date text, and uses Glide to load either
 * the saved PNG or the thumbnail. It also sets a click handler that opens a page or an album,
 * depending on the link type.
 */
package app.ui

import android.view.View
import app.logging.Logger
import app.util.ListKeyUtil
import app.util2.OutputFiles
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.signature.ObjectKey
import com.mitadex.book.model.BannerItem
import com.mitadex.book.model.RemotePageItem
import com.mitadex.book.viewmodel.CategoryHomeViewModel

class TodayBannerUpdater(private val fragment: CategoryHomeFragment) : (RemotePageItem?) -> Unit {
  override fun invoke(remote: RemotePageItem?) {
    val todayItem = fragment.viewModel.todayPageItem.value
    // A banner that cannot be built is logged and left hidden
    val banner = if (todayItem != null) {
      // A null thumb makes the !! throw; the catch logs the error and yields null, so no view is
      // changed.
      try {
        BannerItem(
          "art://inapp?type=daily&id=" + todayItem.id,
          todayItem.thumb!!,
          CategoryHomeViewModel.todayDateText(),
          todayItem
        )
      } catch (e: Throwable) {
        Logger.error("CategoryHomeViewModel", "getTodayBannerItem: fail:" + todayItem + ", msg:" + e.message, e)
        null
      }
    } else {
      null
    }
    if (banner != null) {
      fragment.binding.todayBanner.root.visibility = View.VISIBLE
      fragment.binding.todayBanner.dateText.text = banner.todayDate
      val target = fragment.binding.todayBanner.image
      // For page id 42 this gives the transition name "42_image".
      target.transitionName = "${banner.pageItem?.id}_image"
      val work = banner.pageItem?.work
      Glide.with(fragment.binding.todayBanner.image)
        .let { requestManager ->
          if (work != null && work.progress > 0) {
            requestManager.load(OutputFiles.getPngPath(work.workId))
              .priority(Priority.HIGH)
              .signature(ObjectKey(work.lastModified))
          } else {
            requestManager.load(banner.pageItem?.thumb)
          }
        }
        .set(c4.i_2.b, true)
        .into(fragment.binding.todayBanner.image)
      fragment.binding.todayBanner.root.setOnClickListener {
        val imageView = fragment.binding.todayBanner.image
        val linkObject = banner.linkObj
        if (linkObject != null) {
          // If the link object is null or has any other link type, the click does nothing.
          when (linkObject.linkType) {
            "daily" -> {
              banner.pageItem?.let {
                fragment.openPageDetail(imageView, it, "banner_daily")
              }
            }
            "collection", "album" -> {
              val albumItem = banner.albumItem
              // The key is built even when albumItem is null, but the album screen opens only for
              // a non-null item.
              val listKey = banner.albumItem.let { holder ->
                ListKeyUtil.buildKey("banner_", holder?.tag)
              }
              if (albumItem != null) {
                AlbumDetailFragment.launch(fragment.activity, albumItem, linkObject, listKey)
              }
            }
            "single" -> {
              banner.pageItem?.let {
                fragment.openPageDetail(imageView, it, "banner_single")
              }
            }
          }
        }
      }
    }
  }
}
