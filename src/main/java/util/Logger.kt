package util

import android.util.Log

/** Writes a message and its throwable to the Android log at the given priority (Log.WARN ...). */
object Logger {
    @JvmStatic
    fun log(priority: Int, tag: String, msg: String, tr: Throwable?) {
        Log.println(priority, tag, if (tr == null) msg else msg + "\n" + Log.getStackTraceString(tr))
    }
}
