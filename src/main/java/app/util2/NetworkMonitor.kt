/*
 * Ties a connectivity callback to a lifecycle. On start it builds a request for networks with
 * internet capability, wraps the listener in a NetworkCallbackDispatcher, stores it on the
 * listener and registers it with the listener's connectivityManager. On stop it unregisters that
 * stored callback and clears it. The listener's networkCallback field is the shared handle between
 * the two steps, and isStarted mirrors the lifecycle.
 */
package app.util2

import android.content.Context
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import app.service.NetworkCallbackDispatcher

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Registers a network callback while the lifecycle is started and
 * unregisters it when the lifecycle is stopped.
 */
@Singleton
class NetworkMonitor @Inject constructor(
    @ApplicationContext val context: Context
) : DefaultLifecycleObserver {

    /**
     * Must be set before onStart; while it is null, start and stop only flip isStarted.
     */
    var connectivityListener: app.service.NetworkMonitor? = null
    var isStarted = false
        private set
    var pendingCheck = false

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
        isStarted = true
        connectivityListener?.let { monitor ->
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            val callback = NetworkCallbackDispatcher(monitor)
            monitor.networkCallback = callback
            // The callback is stored on the listener before registering so that onStop can
            // unregister the same instance.
            monitor.connectivityManager.registerNetworkCallback(request, callback)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        isStarted = false
        connectivityListener?.let { monitor ->
            monitor.networkCallback?.let { callback ->
                monitor.connectivityManager.unregisterNetworkCallback(callback)
            }
            monitor.networkCallback = null
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }
}
