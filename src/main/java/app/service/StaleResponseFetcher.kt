/*
 * Runs the request synchronously on the shared HTTP client, blocking the caller.
 */
package app.service

import app.util2.HttpClients
import okhttp3.Request
import okhttp3.Response

class StaleResponseFetcher(private val request: Request) {
    fun fetch(): Response = HttpClients.factory.client.newCall(request).execute()
}
