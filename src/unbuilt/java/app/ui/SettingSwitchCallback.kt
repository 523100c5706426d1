/*
 * A function object that applies a Boolean to a fragment according to mode. Mode 0 sets the option
 * switch, mode 1 sets the master switch and enables or disables the dependent option, and any
 * other mode updates a favorites adapter's premium flag.
 */
package app.ui

class SettingSwitchCallback(
    private val target: BaseColoringFragment,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Modes 0 and 1 use !!, so a null value throws there; the other modes ignore null. A
        // target of the wrong fragment type throws ClassCastException.
        val checked = value as Boolean?
        when (mode) {
            0 -> {
                (target as SettingFragment).binding.optionSwitch.isChecked = checked!!
            }
            1 -> {
                val f = target as SettingFragment
                f.binding.masterSwitch.isChecked = checked!!
                f.binding.dependentOption.isEnabled = checked
            }
            else -> {
                val f = target as MyFavoritesFragment
                if (checked != null) {
                    val adapter = f.adapter
                    // Nothing happens without an adapter or when the flag is unchanged. Otherwise
                    // every item is rebound with a payload, e.g. 12 items notify range 0 to 12; an
                    // empty list is skipped.
                    if (adapter != null && adapter.premiumOnly != checked) {
                        adapter.premiumOnly = checked
                        val count = adapter.itemCount
                        if (count > 0) {
                            adapter.notifyItemRangeChanged(0, count, "payload_premium_changed")
                        }
                    }
                }
            }
        }
    }
}
