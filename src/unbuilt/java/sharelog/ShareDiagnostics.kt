/*
 * Supplies share-log data for a dialog. buildOutputInfo takes a device-status JSON object and adds
 * a noOutputDevice flag based on the UI mode type. sendShareLog builds a "share" log from the
 * dialog's position, work id and source and sends it through the dialog's remote logger.
 * sendShareLog needs target to be an OperationDialog.
 */
package sharelog

import android.view.View
import app.ui.OperationDialog
import app.util2.ShareLogProvider
import devicestatus.DeviceStatusFactory
import devicestatus.OutputDeviceStatus
import org.json.JSONException
import org.json.JSONObject
import outputdevice.OutputDeviceType
import platform.ContextUtils

class ShareDiagnostics(val target: Any) : ShareLogProvider {
    fun buildOutputInfo(view: View): JSONObject {
            val origin = 0
            val info = DeviceStatusFactory.create(origin, origin, origin, origin)
            val uiModeManager = ContextUtils.uiModeManager
            // With no UiModeManager the mode type is 0, which takes the UNKNOWN branch.
            val currentModeType = uiModeManager?.currentModeType ?: 0
            // Only a television UI mode reports the current output device state.
            val status = if (currentModeType == 1) {
                OutputDeviceType.UNKNOWN
            } else if (currentModeType == 4) {
                OutputDeviceStatus.current
            } else {
                OutputDeviceType.UNKNOWN
            }
            // True only when the television branch yields OutputDeviceType.NONE. For example,
            // normal mode (1) gives UNKNOWN and therefore false.
            val noOutputDevice = when (status) {
                OutputDeviceType.NONE -> true
                else -> false
            }
            // If put throws, the exception is swallowed and the object is returned without the
            // flag.
            try {
                info.put("noOutputDevice", noOutputDevice)
            } catch (e: JSONException) {
            }
            return info
        }

    override fun sendShareLog() {
        // The cast throws ClassCastException when target is not an OperationDialog.
        val dialog = target as OperationDialog
        val remoteLogger = dialog.remoteLogUtils
        val workId = dialog.workId
        val from = dialog.from
        remoteLogger.sendLog(
            remoteLogger.buildLog(
                dialog.fromPosition,
                "share",
                workId,
                from
            )
        )
    }
}
