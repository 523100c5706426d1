/*
 * Builds a ColorService for tests from working parts rather than mocks, all running on the
 * caller's scope. The parts are two shared preference files, a DeviceConfig, a RemoteConfigHolder,
 * the database the storage module provides, and the repositories the service takes. The
 * DownloadManager can be passed in, so that a test can hand the same instance to other objects it
 * builds around the service.
 */
package app.service

import android.content.Context
import app.repository.AppSettingsRepository
import app.repository.BuildInPagesRepository
import app.repository.DownloadManager
import app.repository.PortalCategoryRepository
import app.repository.UnlockStorage
import app.repository.WorkStorage
import app.util2.DebugSettings
import app.util2.DeviceConfig
import app.util2.DrawableCache
import app.util2.NetworkMonitor
import app.util2.PreferencesUtils
import app.util2.RemoteConfigHolder
import com.mitadex.book.DeviceConfigHolder
import com.mitadex.book.di.StorageModule_ProvideDatabaseFactory
import kotlinx.coroutines.CoroutineScope

/** The data graph the tests run against: ColorService and what it holds, on [scope]. */
fun testColorService(ctx: Context, scope: CoroutineScope, downloads: DownloadManager = DownloadManager(scope, ctx)): ColorService {
    DrawableCache.appContext = ctx // the context OutputFiles finds the storage root with
    val prefs = PreferencesUtils(ctx, ctx.getSharedPreferences("main", Context.MODE_PRIVATE),
        ctx.getSharedPreferences("second", Context.MODE_PRIVATE))
    // DeviceConfig and RemoteConfigHolder each get their own DebugSettings, built from the same
    // context.
    val deviceConfig = DeviceConfig(ctx, prefs, DebugSettings(ctx))
    val remoteConfig = RemoteConfigHolder(ctx, deviceConfig, DebugSettings(ctx))
    // One holder is shared by ColorService and PortalCategoryRepository, so both read the same
    // DeviceConfig.
    val holder = DeviceConfigHolder(deviceConfig)
    return ColorService(ctx, scope, deviceConfig, NetworkMonitor(ctx), holder,
        AppSettingsRepository(remoteConfig, deviceConfig, prefs),
        WorkStorage(ctx, scope, StorageModule_ProvideDatabaseFactory.provideDatabase(ctx).workDao(), prefs),
        UnlockStorage(ctx.getSharedPreferences("unlock", Context.MODE_PRIVATE)), BuildInPagesRepository(ctx),
        PortalCategoryRepository(ctx, holder), remoteConfig, downloads)
}
