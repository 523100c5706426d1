/*
 * A Boolean observer whose kind picks the target. Kind 0 casts the fragment to AlbumsFragment,
 * sets the refresh spinner and updates the empty state. Any other kind casts it to SettingDialog
 * and syncs the first option switch.
 */
package app.ui

import androidx.fragment.app.Fragment

internal class SwitchCallback(private val fragment: Fragment, private val kind: Int) : (Any?) -> Unit {
  override fun invoke(arg0: Any?): Unit =
    when (kind) {
      0 -> {
        val refreshing = arg0 as Boolean
        val f = fragment as AlbumsFragment
        f.binding4.refreshLayout.setRefreshing(refreshing)
        f.updateEmptyState()
        Unit
      }
      else -> {
        val checked = arg0 as Boolean
        val f = fragment as SettingDialog
        // The switch is written only when its state differs, so an equal value leaves it
        // untouched.
        if (f.binding?.firstOptionSwitch?.isChecked() != checked) {
          f.binding?.firstOptionSwitch?.setChecked(checked)
        }
        Unit
      }
    }
}
