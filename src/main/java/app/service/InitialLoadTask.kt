/*
 * Runs the service's startup sequence. It attaches weakly held listeners to work and unlock
 * storage and runs the early settings load on the IO dispatcher. It then copies the unlocked flag
 * into column mode and loads unlock data and works. Finally it launches page sync and category
 * refresh in the caller's scope and runs the late settings load on IO. Column mode is read only
 * after the early load completes, and each storage loads only after its listener is attached.
 */
package app.service

import app.repository.SettingsEarlyLoader
import app.repository.SettingsRepositoryLateLoad
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class InitialLoadTask(
    private val service: ColorService
) {

    suspend fun run(scope: CoroutineScope) {
        val startTime = System.currentTimeMillis()
        val workStorage = service.workStorage
        val workListener = service.workDownloadListener
        // A weak reference does not keep the listener alive; the field is cleared to null when the
        // service has no listener.
        val workListenerRef = if (workListener != null) WeakReference(workListener) else null
        workStorage.listener = workListenerRef
        val unlockStorage = service.unlockStorage
        val unlockListener = service.unlockListener
        val unlockListenerRef = if (unlockListener != null) WeakReference(unlockListener) else null
        unlockStorage.listenerRef = unlockListenerRef

        val settingsRepo = service.settingsRepository

        withContext(Dispatchers.IO) {
            val earlyLoader = SettingsEarlyLoader(settingsRepo)
            earlyLoader.earlyLoad()
        }

        // A LiveData with no value yet counts as false, so column mode starts off.
        service.isColumnMode = settingsRepo.isUnlockedLiveData.value ?: false

        unlockStorage.loadUnlockData()

        workStorage.loadWorks()

        // Page sync and category refresh run concurrently in the caller's scope.
        scope.launch {
            InitialSyncTask(service).run()
        }

        scope.launch {
            InitialStatsTask(service).run()
        }

        val lateLoadTime = System.currentTimeMillis()
        // The late load starts right after both launches and does not wait for them, so run can
        // return while sync and stats work is still running.
        withContext(Dispatchers.IO) {
            val lateLoader = SettingsRepositoryLateLoad(settingsRepo)
            lateLoader.lateLoad()
        }
    }

    class InitialSyncTask(private val service: ColorService) {

        suspend fun run() {
            // Built-in pages load before initData runs.
            service.buildInPages.loadBuildInPages()

            service.initData()
        }
    }

    class InitialStatsTask(private val service: ColorService) {

        suspend fun run() {
            service.portalList.refreshCategoriesIfNeeded()
        }
    }
}
