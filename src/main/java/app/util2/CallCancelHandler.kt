/*
 * Cancels the wrapped OkHttp call whenever invoked, ignoring the cause and swallowing any thrown
 * error.
 */
package app.util2

import okhttp3.Call

class CallCancelHandler(private val call: Call) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        try {
            this.call.cancel()
        } catch (ignore: Throwable) {
        }
    }
}
