/*
 * Shows a debug bottom sheet with device and memory figures, a button that copies the FCM token,
 * and switches that read and write flags in debugSettings. onCreateView inflates the layout,
 * onStart pins the sheet so it cannot be dismissed by dragging, and onViewCreated fills the text
 * views, wires the copy button and the switches, and starts DebugHelperLoadData. The label field
 * is the state shared between fetchFcmToken, which writes it when Firebase returns a token, and
 * the copy button, which reads it on each tap.
 */
package app.ui

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.util2.DebugSettings
import app.util2.DeviceConfig
import app.util2.viewBinding
import android.content.ClipData
import android.content.ClipboardManager
import android.text.TextUtils
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.messaging.FirebaseMessaging
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.DialogDebugBinding
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class DebugDialogFragment : DebugHelperDialogBase() {

    /**
     * Bound to the view that onCreateView returns, so it is only read from onViewCreated onwards.
     */
    val binding by viewBinding(DialogDebugBinding::bind)

    @Inject
    lateinit var debugSettings: DebugSettings

    @Inject
    lateinit var deviceConfig: DeviceConfig

    @Inject
    @ApplicationContext
    lateinit var appContext: Context

    /**
     * Null or empty until a fetchFcmToken task succeeds; the copy button treats both cases as no
     * token yet.
     */
    var label: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.dialog_debug, container, false)
        return root
    }

    override fun onStart() {
        super.onStart()
        // The cast to a non-null View throws if the dialog or its design_bottom_sheet view is
        // missing.
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet) as View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Stops the user from hiding the sheet by dragging it down.
        behavior.isHideable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activityManager = requireContext().applicationContext
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // Integer division truncates before the conversion, so 3,900,000,000 bytes gives 3719 and
        // is shown as "3719.0M".
        val total = (memoryInfo.totalMem / 1024 / 1024).toFloat()
        with(binding) {
            manufactureTv.text = Build.MANUFACTURER
            modelTv.text = Build.MODEL
            totalMemTv.text = total.toString() + "M"
        }

        val currentActivityManager = requireContext().applicationContext
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val currentMemoryInfo = ActivityManager.MemoryInfo()
        currentActivityManager.getMemoryInfo(currentMemoryInfo)
        // lowMemory is the system's current low-memory state, read from a fresh MemoryInfo when
        // the view is created.
        val isLowMemoryDevice = currentMemoryInfo.lowMemory
        val available = (currentMemoryInfo.availMem / 1024 / 1024).toFloat()
        with(binding) {
            availMemTv.text = available.toString() + "M"
            lowMemTv.text = isLowMemoryDevice.toString()
        }

        val runtime = Runtime.getRuntime()
        // totalMemory is the heap the VM holds now, while maxMemory is the most it may grow to;
        // both use the same truncating division as above.
        val appTotalMem = (runtime.totalMemory() / 1024 / 1024).toFloat()
        val appMaxMem = (runtime.maxMemory() / 1024 / 1024).toFloat()
        with(binding) {
            appTotalMemTv.text = appTotalMem.toString() + "M"
            appMaxHeapTv.text = appMaxMem.toString() + "M"
        }

        binding.fcmTokenCpBtn.setOnClickListener {
            // isEmpty is true for both null and "", and the fetch is asynchronous, so a tap with
            // no token only starts it and a later tap copies.
            if (TextUtils.isEmpty(label)) {
                Toast.makeText(appContext, "token is empty, wait seconds to retry", Toast.LENGTH_SHORT).show()
                fetchFcmToken()
            } else {
                val clipboardManager = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText("fcm token", label))
                Toast.makeText(appContext, "success copy", Toast.LENGTH_SHORT).show()
            }
        }
        // Device flags and the token, as the debug dialog shows them
        lifecycleScope.launch { DebugHelperLoadData(this@DebugDialogFragment).run() }

        // Throws early if the settings were not injected
        debugSettings

        // Each switch gets the current value from debugSettings and a callback that passes the new
        // state to the setter of the same name.
        lifecycleScope.launch {
            with(binding) {
                // No premium switch: premium stays as billing answers.
                badDeviceSwitch.onCheckedChanged(debugSettings.isBadDevice()) {
                    debugSettings.isBadDevice(it)
                }
                lowDeviceSwitch.onCheckedChanged(debugSettings.isLowStartCapacityDevice()) {
                    debugSettings.isLowStartCapacityDevice(it)
                }
                fastColorSwitch.onCheckedChanged(debugSettings.isFastColorSet()) {
                    debugSettings.isFastColorSet(it)
                }
                achievementEnableSwitch.onCheckedChanged(debugSettings.isAchievementEnabled()) {
                    debugSettings.isAchievementEnabled(it)
                }
            }
        }
    }

    /**
     * Returns at once; label changes only when the task later completes successfully, so a failed
     * task leaves it as it was and the next tap on the copy button fetches again.
     */
    fun fetchFcmToken() {
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) label = task.result
            }
        } catch (e: IllegalStateException) {
            // No Firebase app in this process: there is no token to show.
            android.util.Log.w("DebugDialogFragment", "no FCM token", e)
        }
    }
}
