package com.mitadex.book.utils

import android.content.Context
import android.os.Build
import android.util.Log
import app.util2.DeviceBlocklist

/**
 * Device checks and the screen-visit trace the colouring screen uses.
 */
object ActivityUtils {
    /** A device on the block list (model lowercased and trimmed), where ads are limited. */
    @JvmStatic
    fun isBadDevice(context: Context?): Boolean =
        DeviceBlocklist.blockedDevices.contains(Build.MODEL.lowercase().trim())

    /** API 26 or lower, or no 64-bit ABI: the colouring engine runs without fill animation. */
    @JvmStatic
    fun isLowLevelDevice(context: Context?): Boolean =
        Build.VERSION.SDK_INT <= Build.VERSION_CODES.O || Build.SUPPORTED_64_BIT_ABIS.isEmpty()

    @JvmStatic
    fun traceRecorder(): TraceRecorder = TraceRecorder

    /** Notes which screen was entered, in the log. */
    object TraceRecorder {
        fun record(name: String) {
            Log.i("TraceRecorder", name)
        }
    }
}
