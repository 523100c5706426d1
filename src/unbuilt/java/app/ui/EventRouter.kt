/*
 * Dispatches one incoming event value according to the integer type fixed at construction, casting
 * the stored receiver to the class that type expects. Type 0 applies a hint pattern key to a
 * ColoringFragment and pushes its two colors to the filler view. Type 1 sets a shared boolean flag
 * and logs when a save reported false. Type 2 fills or updates the hint pattern dialog's adapter,
 * and any other type sets the vibration switch on SettingFragment. Receiver and payload must match
 * the type, or the casts throw ClassCastException.
 */
package app.ui

import app.log.LogUtil
import app.model.HintPattern
import java.util.Collections
import kotlin.jvm.internal.Ref

class EventRouter(
    private val receiver: Any,
    private val type: Int,
) : (Any?) -> Unit {

    override fun invoke(eventData: Any?) {
        when (type) {
            0 -> {
                val key = eventData as String?
                val fragment = receiver as ColoringFragment
                // A null key leaves the fragment's current pattern unchanged.
                if (key != null) {
                    val pattern = HintPattern.fromKey(key)
                    fragment.hintPattern = pattern
                    val view = fragment.fillerView
                    // Colors are pushed only while the filler view exists; the pattern is stored
                    // either way.
                    if (view != null) {
                        view.setHintColor(pattern!!.primaryColor, fragment.hintPattern!!.secondaryColor)
                    }
                }
            }
            1 -> {
                val saved = eventData as Boolean
                (receiver as Ref.BooleanRef).element = true
                if (!saved) {
                    LogUtil.e(
                        "ColoringFragment", "coloring save fail when onBackPressed",
                        Exception("coloring save fail when onBackPressed")
                    )
                }
            }
            2 -> {
                val key = eventData as String?
                val dialog = receiver as HintPatternsDialogFragment
                if (!key.isNullOrEmpty()) {
                    val adapter = dialog.adapter
                    if (adapter != null) {
                        // An empty adapter gets the full pattern list on the first key; later keys
                        // only change the selection.
                        if (adapter.patterns.size == 0) {
                            // Move the selected pattern to the front of the list
                            val list = HintPattern.all().toMutableList()
                            val index = list.indexOfFirst { it.key == key }
                            // With the key at index 2, the swap puts it at 0 and the former first
                            // pattern at 2; index 0 or an unknown key (-1) leaves the order as is.
                            if (index > 0) {
                                Collections.swap(list, index, 0)
                            }
                            list.size
                            adapter.patterns = list
                            adapter.selectedKey = key
                            adapter.notifyDataSetChanged()
                        } else {
                            adapter.select(key)
                        }
                    }
                }
            }
            else -> (receiver as SettingFragment).binding.dialogSettingVibration.isChecked = eventData as Boolean
        }
    }
}
