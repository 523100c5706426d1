/*
 * Forwards the checked state of four known switches to the SettingFragment view model; any other
 * view or id is ignored.
 */
package app.ui

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.mitadex.art.puzzle.color.by.number.R

class SettingsSwitchClickListener(
    private val settingsFragment: SettingFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        // CompoundButton toggles itself before calling its click listener, so isChecked already
        // holds the new state.
        if (view is SwitchCompat) {
            when (view.id) {
                R.id.dialog_setting_sound -> settingsFragment.viewModel.setSoundEnabled(view.isChecked)
                R.id.dialog_setting_vibration -> settingsFragment.viewModel.setVibrationEnabled(view.isChecked)
                R.id.dialog_setting_auto_next -> settingsFragment.viewModel.setAutoNext(view.isChecked)
                R.id.hide_complete_switch -> settingsFragment.viewModel.setHideCompleted(view.isChecked)
            }
        }
    }
}
