/*
 * Builds process records: one method keeps only the running processes sharing the app's UID and
 * converts each one, the other builds a single record from the given values.
 */
package app.rollout.sync

import android.app.ActivityManager
import android.content.Context
import r9.s0_2

/**
 * Helpers for describing the app's running processes.
 */
object ProcessUtils {

    /**
     * Returns running app processes that share the current app's UID.
     */
    fun getSameUidProcesses(context: Context): ArrayList<s0_2> {
        val processUid = context.applicationInfo.uid
        val currentProcess = context.applicationInfo.processName
        // A missing ActivityManager or process list yields an empty list, not null.
        val runningApps = (context.getSystemService("activity") as? ActivityManager)
            ?.runningAppProcesses
            .orEmpty()
            .filterNotNull()
            .filter { it.uid == processUid }
            .map { processInfo ->
                val builder = s0_2.a_2()
                builder.e(processInfo.processName)
                builder.d(processInfo.pid)
                builder.c(processInfo.importance)
                // True only for the entry whose name matches the application's declared process
                // name.
                builder.b(processInfo.processName == currentProcess)
                builder.a()
            }
        return ArrayList(runningApps)
    }

    /**
     * Creates a [s0_2] for the supplied process metadata.
     */
    fun createProcessInfo(pid: Int, importance: Int = 0, processName: String): s0_2 {
        val builder = s0_2.a_2()
        builder.e(processName)
        builder.d(pid)
        builder.c(importance)
        // Always false here, unlike the UID scan, which compares process names.
        builder.b(false)
        return builder.a()
    }
}
