/*
 * Application entry point that wires app-wide services after Hilt injection. onCreate does the
 * main-thread steps first (static instance, Firebase, a one-time connectivity observer), then
 * launches one IO coroutine that sets up output directories, the HTTP cache, device config, remote
 * config and the colour service in sequence. A child coroutine then starts Adjust and analytics
 * and restores any attribution saved earlier. Memory callbacks clear Glide's memory cache, and
 * termination cancels the injected scope.
 */
package com.mitadex.book

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.ProcessLifecycleOwner
import app.adjust.AdjustAttributionHandler
import app.analytics.Analytics
import app.service.NetworkMonitor as AppLogger
import app.service.ColorService
import app.util2.DeviceConfig
import app.util2.DeviceConfigInitializer
import app.util2.DrawableCache
import app.util2.HttpClients
import app.util2.NetworkMonitor
import app.util2.OutputFiles
import app.util2.RemoteConfigHolder
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.bumptech.glide.Glide
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.mitadex.art.puzzle.color.by.number.R
import dagger.Lazy
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.util.Log as Logger

@HiltAndroidApp(Application::class)
class CustomApp : Hilt_CustomApp() {

    @Inject
    lateinit var appScope: CoroutineScope

    @Inject
    lateinit var appStatus: NetworkMonitor

    @Inject
    lateinit var deviceConfig: Lazy<DeviceConfig>

    @Inject
    lateinit var adjustHelper: Lazy<AdjustAttributionHandler>

    @Inject
    lateinit var remoteConfig: Lazy<RemoteConfigHolder>

    @Inject
    lateinit var colorService: Lazy<ColorService>

    override fun onCreate() {
        super.onCreate()
        // Assigned first so the companion's lateinit is set before any later step reads it;
        // reading it before onCreate throws.
        instance = this
        // The default Firebase app, where no init provider has started it yet (else a no-op).
        FirebaseApp.initializeApp(this)

        // Start watching connectivity only once
        if (!appStatus.pendingCheck) {
            val connectivityManager = appStatus.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            appStatus.connectivityListener = AppLogger(connectivityManager)
            // Done here on the main thread rather than in the coroutine, because lifecycle
            // observers must be added on the main thread.
            ProcessLifecycleOwner.get().lifecycle.addObserver(appStatus)
            appStatus.pendingCheck = true
        }

        appScope.launch(Dispatchers.IO) {
            val appContext = this@CustomApp.applicationContext.applicationContext

            // A failure here is swallowed, leaving the overrides as they were, and setup carries
            // on.
            try {
                OutputFiles.externalDirOverride = appContext.getExternalFilesDir(null)
                OutputFiles.filesDirOverride = appContext.filesDir
                appContext.cacheDir
            } catch (e: Exception) {
            }

            // Called after the directory overrides are assigned; if the block above threw, they
            // may still be unset.
            val cacheSubDir = OutputFiles.getSubDir("cache", null)
            HttpClients.cacheDir = cacheSubDir

            DrawableCache.appContext = appContext

            val deviceConfigValue = deviceConfig.get()
            // Already on IO, so this adds no thread switch; it suspends until initialize returns,
            // so remote config setup waits for device config.
            withContext(Dispatchers.IO) {
                DeviceConfigInitializer(deviceConfigValue).initialize()
            }

            val remoteConfigHolder = remoteConfig.get()

            try {
                // If getInstance throws, the holder keeps its earlier value, and the remote config
                // setup below is skipped while that is null.
                remoteConfigHolder.remoteConfig = FirebaseRemoteConfig.getInstance()
            } catch (e: Exception) {
                Logger.e("CustomRemoteConfig", "fail get remote config", e)
            }

            val remoteConfig = remoteConfigHolder.remoteConfig
            if (remoteConfig != null) {
                // Fetched values younger than 3600 seconds (one hour) are reused instead of
                // fetched again.
                val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600L)
                    .build()
                // None of these three tasks is awaited, so they may run in any order; their
                // results reach the holder through listeners on the main thread.
                remoteConfig.setConfigSettingsAsync(configSettings)

                remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                    .addOnCompleteListener { task -> remoteConfigHolder.onDefaultsSet(task) }

                remoteConfig.fetchAndActivate()
                    .addOnCompleteListener { task -> remoteConfigHolder.onFetchAndActivate(task) }
            }

            val colorServiceValue = colorService.get()
            // Runs after remote config is set up but without waiting for its fetch to finish.
            colorServiceValue.initialize()

            // Child of the setup coroutine on the same IO dispatcher, started only after the
            // colour service has initialised, and cancelled with appScope.
            launch {
                val adjustConfig = AdjustConfig(this@CustomApp, "YOUR_ADJUST_APP_TOKEN", "production")
                adjustConfig.setLogLevel(LogLevel.WARN)
                adjustConfig.setOnAttributionChangedListener(AttributionCallback(this@CustomApp))
                Adjust.initSdk(adjustConfig)

                Analytics.firebaseAnalytics = FirebaseAnalytics.getInstance(this@CustomApp.applicationContext)

                val adjustHelperValue = adjustHelper.get()
                val sp = adjustHelperValue.mainPreferences
                // A saved network name is the only thing that triggers the restore; missing
                // campaign, ad group or creative values fall back to empty strings.
                val attributionNet = sp.getString("attribute_network", null)

                // Restore the attribution saved by an earlier run
                if (attributionNet != null) {
                    val attributionInfo = AdjustAttributionHandler.UserInstallReferrer(
                        attributionNet,
                        sp.getString("attribute_campaign", ""),
                        sp.getString("attribute_adgroup", ""),
                        sp.getString("attribute_creative", "")
                    )
                    adjustHelperValue.deviceConfig.attributionInfo = attributionInfo
                }
            }
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        // Android calls onTerminate only in emulated processes, so on devices this cancel does not
        // run.
        appScope.cancel()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only level 20 clears the Glide cache; any exception from Glide here is ignored.
        if (level == 20) {
            try {
                Glide.get(this).clearMemory()
            } catch (ignored: Exception) {
            }
        }
    }

    companion object {
        lateinit var instance: CustomApp
    }
}
