/*
 * Bridges an asynchronous OkHttp call to a suspended coroutine. The call's outcome resumes the
 * continuation at most once, either with a successful response or with an IOException.
 */
package app.util2

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import kotlinx.coroutines.CancellableContinuation

class ContinuationCallback(private val continuation: CancellableContinuation<Response?>) :
    Callback {
    override fun onFailure(call: Call, e: IOException) {
        // When isCancelled is true, the callback returns without resuming, so the continuation is
        // never resumed twice.
        if (continuation.isCancelled) {
            return
        }
        continuation.resumeWith(Result.failure<Response?>(e))
    }

    override fun onResponse(call: Call, response: Response) {
        if (continuation.isCancelled) {
            return
        }

        // Responses with a non-2xx code are closed here and become failures. For example, a 404
        // resumes with "OkHttp Request failed. code=404".
        if (!response.isSuccessful) {
            response.close()
            continuation.resumeWith(
                Result.failure<Response?>(
                    IOException(
                        "OkHttp Request failed. code=" + response.code
                    )
                )
            )
        } else {
            // The open response passes to the caller, who must close it to release the connection.
            continuation.resumeWith(
                Result.success<Response?>(
                    response
                )
            )
        }
    }
}
