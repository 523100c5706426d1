package app.coloring.core.resource

/** A download's state and its progress in percent. */
data class ResourceStatus(val state: State, val progress: Float) {
    enum class State { RUNNING, COMPLETE, FAIL }
}
