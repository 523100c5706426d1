package app.filler

/** Layer that handles a single area. */
abstract class ItemAction : EmptyFillerLayer() {
    /**
     * Each call receives exactly one area. There is no list or clear hook.
     */
    abstract fun handle(area: Area)
}
