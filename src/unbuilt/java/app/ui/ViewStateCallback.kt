/*
 * An observer callback whose kind picks both the fragment and the action. Kind 0 refreshes the
 * AlbumsFragment empty state, kind 1 renders a list of painted works in MyWorksFragment, and any
 * other kind syncs the SettingDialog second option switch from a Boolean. A kind that does not
 * match the given fragment fails at the cast.
 */
package app.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mitadex.art.puzzle.color.by.number.R

internal class ViewStateCallback(private val fragment: Fragment, private val kind: Int) : (Any?) -> Unit {
  override fun invoke(arg0: Any?): Unit =
    when (kind) {
      0 -> {
        val f = fragment as AlbumsFragment
        f.updateEmptyState()
        Unit
      }
      1 -> {
        val list = arg0 as List<PaintedWorkEntity>
        val f = fragment as MyWorksFragment
        // The total text is filled from the list size even when the empty branch hides it just
        // below.
        f.binding8.totalText.setText(String.format(f.getString(R.string.total), list.size))
        if (list.isEmpty()) {
          f.binding8.worksList.setVisibility(View.GONE)
          f.binding8.totalText.setVisibility(View.GONE)
          // The empty stub is inflated only the first time; later empty lists reuse the stored
          // emptyView.
          val inflate =
            if (f.emptyView == null) f.binding8.emptyStub.inflate() else null
          if (inflate != null) {
            f.emptyView = inflate
          }
          val tvEmptyTip = f.emptyView?.findViewById<TextView>(R.id.empty_tip_tv)
          // Only worksType "completed" selects the completed message; any other value, including
          // null, shows the unfinished message.
          tvEmptyTip?.setText(
            if ("completed" == f.worksType) f.getString(R.string.myworks_completed_empty)
            else f.getString(R.string.myworks_unfinished_empty)
          )
          f.emptyView?.setVisibility(View.VISIBLE)
        } else {
          f.binding8.worksList.setVisibility(View.VISIBLE)
          f.binding8.totalText.setVisibility(View.VISIBLE)
          f.emptyView?.setVisibility(View.GONE)
          // The adapter receives only non-empty lists; an empty list is handled by hiding the list
          // view instead.
          f.worksAdapter?.differ?.submitList(list)
        }
        Unit
      }
      else -> {
        val checked = arg0 as Boolean
        val f = fragment as SettingDialog
        // The switch is written only when its state differs, so an equal value leaves it
        // untouched.
        if (f.binding?.secondOptionSwitch?.isChecked() != checked) {
          f.binding?.secondOptionSwitch?.setChecked(checked)
        }
        Unit
      }
    }
}
