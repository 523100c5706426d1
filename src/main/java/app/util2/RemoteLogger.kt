/*
 * Builds analytics events from DeviceConfig and posts them through ApiClient in appScope
 * coroutines. buildLog makes a typed record, which sendLog posts on the IO dispatcher. sendStats
 * instead merges a caller's map with device fields and posts it on Default. Both share one
 * counter, so their log numbers form a single sequence. Neither posts without a uid, and a failed
 * post is dropped.
 */
package app.util2

import android.os.Build

import com.mitadex.book.http.ApiClient
import com.mitadex.book.model.BaseRemoteLog

import java.util.concurrent.atomic.AtomicInteger

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import dagger.Lazy

@Singleton
class RemoteLogger @Inject constructor(
    private val appScope: CoroutineScope,
    private val apiClient: ApiClient,
    private val deviceConfig: Lazy<DeviceConfig>
) {

    companion object {
        private val logCounter = AtomicInteger(0)
    }

    fun buildLog(logType: Int, category: String, action: String, label: String): BaseRemoteLog {
        val cfg = deviceConfig.get()
        // Strings in analyticsParams override Build.DEVICE, MODEL and MANUFACTURER; any other
        // value falls back to Build.
        val params = cfg.analyticsParams
        return BaseRemoteLog(
            category,
            action,
            label,
            logType,
            logCounter.incrementAndGet(),
            cfg.uid,
            cfg.versionName,
            cfg.versionCode,
            cfg.apiLevel,
            cfg.daysSinceInstall,
            (params.get("device") as? String) ?: Build.DEVICE,
            (params.get("model") as? String) ?: Build.MODEL,
            (params.get("manufacturer") as? String) ?: Build.MANUFACTURER,
            cfg.isEmulator(),
            cfg.lowDevice,
            cfg.installSource,
            cfg.attributionInfo?.network ?: "",
            cfg.language
        )
    }

    fun sendLog(remoteLog: BaseRemoteLog) {
        if (!remoteLog.hasUid()) return
        appScope.launch(Dispatchers.IO) {
            // A failed post (offline, server down) is dropped, as in sendStats.
            runCatching { apiClient.remoteApiService.postEvent(remoteLog) }
        }
    }

    fun sendStats(params: HashMap<String, Any?>) {
        // Copied so later changes to the caller's map do not reach the coroutine.
        val p = HashMap(params)
        // Taken on the caller's thread before launch, so numbers follow call order; a number is
        // used up even when the uid check skips the post.
        val logCount = logCounter.incrementAndGet()
        appScope.launch(Dispatchers.Default) {
            try {
                val cfg = deviceConfig.get()
                val uid = cfg.uid
                if (uid == null || uid.isBlank()) return@launch
                // Device params go in after the caller's entries, and the fixed keys after them,
                // so each later put overwrites an earlier entry of the same name.
                p.putAll(cfg.analyticsParams)
                p["log_num"] = logCount
                p["uid"] = uid
                p["days"] = cfg.daysSinceInstall
                p["bad_device"] = cfg.isEmulator()
                p["low_device"] = cfg.lowDevice
                p["content_group"] = cfg.installSource
                p["network"] = cfg.attributionInfo?.network ?: ""
                apiClient.remoteApiService.postEventMap(p)
            } catch (e: Throwable) {
            }
        }
    }
}
