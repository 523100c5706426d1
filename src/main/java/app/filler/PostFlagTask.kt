package app.filler

/** Sets the scene's ready flag and posts a task for the given action to the main handler. */
class PostFlagTask(val renderer: FillerScene, val flag: Boolean, val action: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        renderer.ready = flag
        // The flag is set before posting. A null action posts nothing to do.
        renderer.mainHandler.post { action?.invoke() }
    }
}
