/*
 * Executes the built request synchronously on the shared client, blocking; the caller owns and
 * closes the Response.
 */
package app.service

import app.util2.HttpClients
import okhttp3.Request
import okhttp3.Response

class FetchResponseCoroutine(private val builder: Request.Builder) {

    fun run(): Response {
        return HttpClients.factory.client.newCall(builder.build()).execute()
    }

}
