/*
 * Displays a bottom-sheet panel of device and memory figures plus a button that copies the
 * Firebase Cloud Messaging token. onViewCreated first runs setupViews, which fills the device, RAM
 * and heap fields synchronously and wires the copy button. It then runs launchStatsUpdate, which
 * fills the device-class flags inside a coroutine and starts the first token request. The token
 * arrives asynchronously in fcmToken, which copyFcmToken reads, requesting the token again while
 * it is still empty.
 */
package com.mitadex.book.fragment

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.messaging.FirebaseMessaging
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.DialogDebugBinding
import com.mitadex.book.utils.ActivityUtils
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import p8.a1_2
import util.viewBinding

@AndroidEntryPoint
class DebugOperationDialog : Hilt_DebugOperationDialog() {

    /**
     * Binds the view inflated in onCreateView; every view-filling method writes through it.
     */
    private val binding by viewBinding(DialogDebugBinding::bind)

    @Inject
    @ApplicationContext
    lateinit var appContext: Context

    /**
     * Null or empty until a token request succeeds; a failed request leaves the previous value in
     * place.
     */
    var fcmToken: String? = null

    /**
     * Queries the system on every read, so each access returns a fresh snapshot; updateMemoryUsage
     * reads it once so both of its fields come from the same snapshot.
     */
    private val memoryInfo: ActivityManager.MemoryInfo
        get() {
            val activityManager =
                requireContext().applicationContext.getSystemService(Context.ACTIVITY_SERVICE)
                        as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memInfo)
            return memInfo
        }

    private fun setupViews() {
        // bytes to MB
        val totalMemory = (memoryInfo.totalMem / 1048576L).toFloat()

        binding.manufacture.text = Build.MANUFACTURER
        binding.model.text = Build.MODEL
        // Integer division truncates before toFloat, so 3,000,000,000 bytes shows as "2861.0M".
        binding.totalMem.text = totalMemory.toString() + "M"

        updateMemoryUsage()
        updateHeapUsage()

        binding.fcmTokenCopyButton.setOnClickListener {
            copyFcmToken()
        }
    }

    private fun launchStatsUpdate() {
        lifecycleScope.launch {
            withContext(a1_2.b()) {
                binding.run {
                    badDevice.text = ActivityUtils.isLowHardwareDevice().toString()
                    lowDevice.text = ActivityUtils.isDeviceLowPerformance(appContext).toString()
                }
                requestFcmToken()
            }
        }
    }

    private fun updateMemoryUsage() {
        val mem = memoryInfo
        val availMemory = (mem.availMem / 1048576L).toFloat()
        val isLowMem = mem.lowMemory
        binding.run {
            availMem.text = availMemory.toString() + "M"
            lowMem.text = isLowMem.toString()
        }
    }

    /**
     * totalMemory is the heap the runtime has claimed so far and maxMemory the ceiling it may grow
     * to, both in bytes before the MB conversion.
     */
    private fun updateHeapUsage() {
        val rt = Runtime.getRuntime()

        val totalMemory = rt.totalMemory()
        val maxMemory = rt.maxMemory()

        val appTotalMemory = (totalMemory / 1048576L).toFloat()
        val appMaxMemory = (maxMemory / 1048576L).toFloat()

        binding.run {
            appTotalMem.text = appTotalMemory.toString() + "M"
            appMaxHeap.text = appMaxMemory.toString() + "M"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_debug,
            container, false
        )
    }

    /**
     * Runs once the dialog exists; a non-hideable sheet cannot be swiped down past its collapsed
     * state to hide it.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet as View)
        behavior.isHideable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        launchStatsUpdate()
    }

    private fun copyFcmToken() {
        // An empty token gets a toast and a fresh request instead of a copy; the user taps again
        // once that request completes.
        if (TextUtils.isEmpty(fcmToken)) {
            Toast.makeText(appContext, "token is empty, wait seconds to retry", Toast.LENGTH_SHORT)
                .show()
            requestFcmToken()
            return
        }
        val clipboardManager =
            appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val copyText = ClipData.newPlainText("fcm token", fcmToken)
        clipboardManager.setPrimaryClip(copyText)
        Toast.makeText(appContext, "success copy", Toast.LENGTH_SHORT).show()
    }

    private fun requestFcmToken() {
        // The listener fires on completion whether the request succeeded or failed; onTokenResult
        // tells the two apart.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                onTokenResult(task)
            }
    }

    private fun onTokenResult(task: Task<String>) {
        if (task.isSuccessful) {
            fcmToken = task.result
        } else {
            Toast.makeText(appContext, "fail get fcm token", Toast.LENGTH_SHORT).show()
        }
    }

    companion object
}
