/*
 * Passes each check change of a settings switch to the dialog's view model as the auto-switch
 * setting.
 */
package app.ui

import android.widget.CompoundButton

class AutoSwitchListener(private val dialog: SettingDialog) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        dialog.viewModel.updateAutoSwitchSetting(isChecked)
    }
}
