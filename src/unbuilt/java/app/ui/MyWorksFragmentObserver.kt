/*
 * A shared observer whose kind selects the target. Kind 0 redraws the MyWorksFragment row whose
 * workId equals the emitted id, and any other kind sets the SettingDialog switch to the emitted
 * Boolean.
 */
package app.ui

import androidx.fragment.app.Fragment

class MyWorksFragmentObserver(private val target: Fragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (kind == 0) {
            (target as MyWorksFragment).run {
                val name = value as String?
                if (name == null) return@run
                val adapter = worksAdapter ?: return@run
                val index = adapter.currentList.indexOfFirst { it.workId == name }
                // indexOfFirst returns -1 when no row matches, for example a work missing from
                // this list, and then nothing is redrawn.
                if (index >= 0) {
                    adapter.notifyItemChanged(index)
                }
            }
        } else {
            (target as SettingDialog).run {
                val silent = value as Boolean
                if (binding?.switchView?.isChecked != silent) {
                    binding?.switchView?.isChecked = silent
                }
            }
        }
    }
}
