/*
 * Passes each check change of a switch to the dialog view model's vibrate setting.
 */
package app.ui

import android.widget.CompoundButton

class VibrateSwitchListener(private val dialog: SettingDialog) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        dialog.viewModel.updateVibrateSetting(isChecked)
    }
}
