package app.service

import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.launch

/**
 * When a network comes back, the service refreshes what has gone stale (portal list, daily page).
 */
class ColorServiceListener(private val service: ColorService) : NetworkMonitor.NetworkListener {
    override fun onAvailable(network: Network) {
        service.appScope.launch { service.autoRefresh() }
    }

    override fun onLost(network: Network) {}

    override fun onLosing(network: Network, maxMsToLive: Int) {}

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {}
}
