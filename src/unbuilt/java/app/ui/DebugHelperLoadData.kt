package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DebugHelperLoadData(
    private val dialog: DebugDialogFragment,
) {
    /**
     * The body runs on Dispatchers.IO, and run() returns only once all three steps have finished.
     */
    suspend fun run() = withContext(Dispatchers.IO) {
        dialog.binding.emulatorText.text = dialog.deviceConfig.isEmulator.toString()
        dialog.binding.skipChecksText.text = dialog.deviceConfig.skipChecks.toString()
        dialog.fetchFcmToken()
    }
}
