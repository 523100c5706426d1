/*
 * Forwards Android connectivity callbacks to the listeners held by the given NetworkMonitor. The
 * listener list is read at the moment of each callback, so listeners added or removed later affect
 * only later events.
 */
package app.service

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkCallbackDispatcher(private val monitor: NetworkMonitor) : ConnectivityManager.NetworkCallback() {
    
    override fun onAvailable(network: Network) {
        monitor.listeners.forEach { it.onAvailable(network) }
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
        monitor.listeners.forEach { it.onLosing(network, maxMsToLive) }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        monitor.listeners.forEach { it.onLost(network) }
    }

    override fun onUnavailable() {
        super.onUnavailable()
        monitor.listeners.forEach { }
    }

    /**
     * Both the network and its new capabilities are passed on, so a listener can tell which
     * network changed.
     */
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        monitor.listeners.forEach { it.onCapabilitiesChanged(network, networkCapabilities) }
    }
}
