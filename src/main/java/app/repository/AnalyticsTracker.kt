package app.repository

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The ad load-state bus (not analytics): the latest load state of each ad type ("interstitial",
 * "reward") as a StateFlow. AdManager and AdCallback write it; the reward loading dialog reads it.
 */
class AnalyticsTracker {
    private val statusFlows = ConcurrentHashMap<String, MutableStateFlow<AdStatusEvent>>()

    fun getStatusFlow(type: String): MutableStateFlow<AdStatusEvent> =
        statusFlows.getOrPut(type) { MutableStateFlow(AdStatusEvent(AdStatusEvent.State.IDLE, 0)) }

    fun report(type: String, status: LoadState.Status, code: Int) {
        getStatusFlow(type).value = AdStatusEvent(status.state, code)
    }

    /**
     * Where load states are reported: the single bus.
     */
    object Source {
        @JvmStatic
        fun get(): AnalyticsTracker = instance
    }

    object LoadState {
        enum class Status(val state: AdStatusEvent.State) {
            LOADING(AdStatusEvent.State.LOADING),
            READY(AdStatusEvent.State.READY),
            FAIL(AdStatusEvent.State.FAILED),
            EMPTY(AdStatusEvent.State.IDLE),
        }
    }

    /**
     * code is the load error's code for FAILED, otherwise 0.
     */
    data class AdStatusEvent(val state: State, val code: Int) {
        enum class State { LOADING, READY, IDLE, FAILED }
    }

    companion object {
        @JvmField
        val instance = AnalyticsTracker()

        @JvmStatic
        fun getInstance(): AnalyticsTracker = instance

        @JvmStatic
        fun track(source: AnalyticsTracker, type: String, status: LoadState.Status) {
            source.report(type, status, 0)
        }
    }
}
