/*
 * Shares a listener list with NetworkCallbackDispatcher, which reads it directly on each
 * connectivity callback. The copy-on-write list lets listeners be added or removed while a
 * callback is iterating it.
 */
package app.service

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import java.util.concurrent.CopyOnWriteArrayList

class NetworkMonitor(val connectivityManager: ConnectivityManager) {
    
    val listeners = CopyOnWriteArrayList<NetworkListener>()
    
    interface NetworkListener {
        fun onAvailable(network: Network)
        fun onLost(network: Network)
        fun onLosing(network: Network, maxMsToLive: Int)
        fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities)
    }
    
    var networkCallback: NetworkCallbackDispatcher? = null
}
