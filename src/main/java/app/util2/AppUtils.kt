/*
 * Stateless helpers in the nested Helpers object that read device, package and system-service
 * state for the rest of the app. Each method takes its Context, Activity or Window as a nullable
 * argument. When that argument is null or a lookup fails, it returns a fixed fallback (1920, 1080,
 * "unknown", -1, false, true or 100) instead of throwing, so callers need no null or error
 * handling.
 */
package app.util2

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.Window
import androidx.fragment.app.FragmentActivity
import java.util.Locale
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object AppUtils {
    val DEFAULT_FLAG = 0

    object Helpers {
        fun dpToPx(dp: Int, context: Context): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives
            // 4.5 + 0.5 = 5.0, so 5 px.
            return (dp * scale + 0.5f).toInt()
        }

        fun getLocaleTag(): String {
            val locale = Locale.getDefault()
            // Joins language and country with a dash, so "en" and "US" give "en-US".
            return locale.language + "-" + locale.country
        }

        fun getScreenHeight(activity: FragmentActivity?): Int {
            if (activity != null) {
                val displayMetrics = DisplayMetrics()
                // Reads the default display's metrics into a fresh DisplayMetrics; with no
                // activity the height falls back to 1920 below.
                activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                return displayMetrics.heightPixels
            }
            return 1920
        }

        fun getScreenWidth(activity: FragmentActivity?): Int {
            if (activity != null) {
                val displayMetrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                return displayMetrics.widthPixels
            }
            return 1080
        }

        fun getVersionName(context: Context?): String {
            if (context == null) return "unknown"
            try {
                // Flag 0 asks for no extra package data; a failed lookup or a null versionName
                // gives "unknown".
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                return packageInfo.versionName ?: "unknown"
            } catch (ignored: Exception) {
            }
            return "unknown"
        }

        fun getVersionCode(context: Context?): Int {
            if (context == null) return -1
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                // Any lookup failure falls through to -1, the same value that
                // DeviceConfig.versionCode starts with.
                return packageInfo.versionCode
            } catch (ignored: Exception) {
            }
            return -1
        }

        fun isNetworkConnected(context: Context?): Boolean {
            if (context == null) return false
            val connectMgr = context.applicationContext.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            val networkInfo = connectMgr.activeNetworkInfo
            // A null active network means no connection; a network that exists but is not yet
            // connected also counts as offline.
            return networkInfo != null && networkInfo.isConnected
        }

        /**
         * Free space of the app's storage root in MB; 100 when it cannot be read, so a failed
         * query never blocks a download.
         */
        fun availableStorage(context: Context?): Float = try {
            val stat = android.os.StatFs(OutputFiles.getStorageRoot().path)
            // Multiplies available blocks by block size in bytes, then divides by 1048576 bytes
            // per MB: 500000 blocks of 4096 bytes give about 1953 MB.
            stat.blockSizeLong * stat.availableBlocksLong / 1048576f
        } catch (e: Exception) {
            100f
        }

        /** Whether the screen is on (interactive); a null context counts as on. */
        fun isScreenOn(context: Context?): Boolean {
            val power = context?.getSystemService(Context.POWER_SERVICE) as? android.os.PowerManager
            return power?.isInteractive ?: true
        }

        /** Swiping between the library tabs is turned off on low-RAM devices. */
        fun isPagingDisabled(context: Context?): Boolean {
            val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
            return am?.isLowRamDevice ?: false
        }

        // Hides the system bars through the version-specific insets controller
        fun hideSystemBars(c: Window?) {
            if (c == null) return

            val decorView = c.decorView ?: return
            val wic = WindowInsetsControllerCompat(c, decorView)

            // Bars hidden below come back briefly on an edge swipe and then hide again, instead of
            // staying shown.
            wic.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            wic.hide(WindowInsetsCompat.Type.systemBars())
            wic.hide(WindowInsetsCompat.Type.navigationBars())
        }
    }
}
