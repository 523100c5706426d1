package app.main.ui

/**
 * Interface for refreshable components.
 * Defines data refresh contract
 */
interface Refreshable {
    /**
     * Takes no arguments and returns nothing; each implementation decides what to reload.
     */
    fun refresh()
}
