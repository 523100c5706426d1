package app.service

class LifecycleObserverSetup(
    private val service: ColorService
) {

    fun run() {
        // The "hide finished pages" setting (column mode) mirrored into the service.
        val liveData = service.settingsRepository.isUnlockedLiveData
        // observeForever has no lifecycle owner, so the observer stays registered until removed
        // explicitly.
        liveData.observeForever { service.isColumnMode = it }
    }
}
