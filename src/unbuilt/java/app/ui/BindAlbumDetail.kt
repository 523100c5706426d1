/*
 * Maps an inflated album detail root view to its generated view binding for the fragment's binding
 * delegate.
 */
package app.ui

import android.view.View
import com.mitadex.book.databinding.FragmentAlbumDetailBinding

object BindAlbumDetail : Function1<View, FragmentAlbumDetailBinding> {
  override fun invoke(view: View): FragmentAlbumDetailBinding =
      FragmentAlbumDetailBinding.bind(view)
}
