package app.util2

/** Told by ShareHelper.shareWork once the share chooser has started. */
fun interface ShareListener {
    fun onShared()
}
