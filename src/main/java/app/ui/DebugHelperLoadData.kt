package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DebugHelperLoadData(
    private val dialog: DebugDialogFragment,
) {
    /**
     * The body runs on the main thread (it writes views), and run() returns once all three steps
     * have finished.
     */
    suspend fun run() = withContext(Dispatchers.Main) {
        dialog.binding.badDeviceTv.text = dialog.deviceConfig.isEmulator().toString()
        dialog.binding.lowDeviceTv.text = dialog.deviceConfig.lowDevice.toString()
        dialog.fetchFcmToken()
    }
}
