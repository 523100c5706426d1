package app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import wa.SessionEvents

// Serves both as a refresh listener for a LibraryFragment and as a session event transformer
class ScreenRefreshListener(
    private val f: Any,
) : SwipeRefreshLayout.OnRefreshListener, t5.g_2<wa.u_2, ByteArray> {
    /**
     * This cast throws unless f is a LibraryFragment. The session-event role never touches f.
     */
    override fun onRefresh() {
        (f as LibraryFragment).pageViewModel.refresh()
    }

    override fun apply(value: wa.u_2): ByteArray {
        return SessionEvents.SESSION_EVENT_ENCODER.encode(value).toByteArray()
    }
}
