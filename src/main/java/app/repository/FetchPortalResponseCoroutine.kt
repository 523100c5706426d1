/*
 * Turns an asynchronous OkHttp call to url into a suspending fetch that returns the Response,
 * which the caller must close.
 */
package app.repository

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import app.util2.HttpClients
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class FetchPortalResponseCoroutine(val url: String) {

    suspend fun fetch(): Response = suspendCancellableCoroutine { cont ->
        val call = HttpClients.factory.client.newCall(
            Request.Builder()
                .url(url)
                .build()
        )
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                cont.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // If the coroutine is cancelled before it takes the response, the response is
                // closed here so it does not leak.
                cont.resume(response) { response.close() }
            }
        })

        // Cancelling the coroutine also cancels the in-flight call.
        cont.invokeOnCancellation { call.cancel() }
    }
}
