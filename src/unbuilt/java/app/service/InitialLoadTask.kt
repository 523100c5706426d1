package app.service

import app.repository.SettingsEarlyLoader
import app.repository.SettingsRepositoryLateLoad
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ze.u0_2

class InitialLoadTask(
    private val service: ColorService
) {

    suspend fun run(scope: CoroutineScope) {
        val startTime = System.currentTimeMillis()
        val workStorage = service.workStorage
        val workListener = service.workListener
        // Listeners are held weakly, so the storage does not keep them alive; a null listener
        // clears the reference.
        val workListenerRef = if (workListener != null) WeakReference(workListener) else null
        workStorage.listenerRef = workListenerRef
        val unlockStorage = service.unlockStorage
        val unlockListener = service.unlockListener
        val unlockListenerRef = if (unlockListener != null) WeakReference(unlockListener) else null
        unlockStorage.listenerRef = unlockListenerRef

        val settingsRepo = service.settingsRepository

        // Awaited before the column mode flag is read, so that read sees what early loading set.
        withContext(u0_2.b) {
            val earlyLoader = SettingsEarlyLoader(settingsRepo)
            earlyLoader.load()
        }

        // A null value counts as column mode off.
        service.isColumnMode = settingsRepo.columnModeLiveData.value ?: false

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
        // The late settings load starts after both launches and does not wait for them, so run()
        // may return while they still run.
        withContext(u0_2.b) {
            val lateLoader = SettingsRepositoryLateLoad(settingsRepo)
            lateLoader.load()
        }
    }

    class InitialSyncTask(private val service: ColorService) {

        suspend fun run() {
            service.pageRepository.loadBuildInPages()

            service.loadPortals()
        }
    }

    class InitialStatsTask(private val service: ColorService) {

        suspend fun run() {
            service.portalCategoryRepository.refreshCategoriesIfNeeded()
        }
    }
}
