package app.service

import app.main.ui.ConsentResultHandler

class LifecycleObserverSetup(
    private val service: ColorService
) {

    fun run() {
        val liveData = service.settingsRepository.columnModeLiveData
        val handler = ConsentResultHandler(service, 1)
        val observer = ColorService.FunctionObserver(handler)
        // observeForever has no lifecycle owner, so the observer stays registered until removed
        // explicitly.
        liveData.observeForever(observer)
    }
}
