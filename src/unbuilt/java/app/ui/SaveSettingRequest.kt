/*
 * Suspending call that passes the stored key to the dialog's settings repository.
 */
package app.ui

internal class SaveSettingRequest(private val dialog: SettingDialog, private val key: String) {
    suspend operator fun invoke() {
        dialog.settingsRepository.setStringValue(key)
    }
}
