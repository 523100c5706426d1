/*
 * Runs the one-time setup of DeviceConfig on the first call, filling its fields in a set order
 * under loadMutex.
 */
package app.util2

import com.mitadex.book.http.HttpDnsManager
import kotlinx.coroutines.sync.withLock

class DeviceConfigInitializer internal constructor(private val owner: DeviceConfig) {

    suspend fun initialize() {
        // The unlocked check skips the mutex once setup is done; the check inside the lock stops a
        // second waiting caller from repeating the setup.
        if (owner.initializedFlow.value) return

        owner.loadMutex.withLock {
            if (owner.initializedFlow.value) return

            owner.versionName = AppUtils.Helpers.getVersionName(owner.appContext)
            owner.versionCode = AppUtils.Helpers.getVersionCode(owner.appContext)

            val regionData = RegionDetector.detectRegion(owner.appContext)

            val isInEUZone = regionData.isEEAUser
            val httpDnsEnabled = regionData.useHttpDns

            owner.isFirstRun = isInEUZone
            HttpDnsManager.setHttpDnsEnabled(owner.appContext, httpDnsEnabled)

            DeviceConfig.logDeviceInfo(owner.appContext, owner)
            DeviceConfig.buildAnalyticsParams(owner)

            owner.updateInstallDays()
            DeviceConfig.loadUid(owner)

            owner.lowDevice = DeviceConfig.isLowEndDevice(owner)
            // Set last, so anything waiting on initializedFlow finds every field above, lowDevice
            // included, already filled.
            owner.initializedFlow.value = true
        }
    }
}
