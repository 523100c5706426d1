/*
 * Retrofit endpoints that post analytics events as JSON, either as a typed BaseRemoteLog or as a
 * free-form map.
 */
package com.mitadex.book.http

import com.mitadex.book.model.BaseRemoteLog
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RemoteApiService {
    /**
     * The absolute URL replaces the client's base URL. Because the return type is Response, HTTP
     * error codes come back as values instead of exceptions.
     */
    @Headers("Content-Type:application/json")
    @POST("https://touch.paintapp.example/napi/event")
    suspend fun postEvent(@Body log: BaseRemoteLog): Response<Any>

    @Headers("Content-Type:application/json")
    @POST("https://touch.paintapp.example/napi/event")
    suspend fun postEventMap(@Body log: HashMap<String, Any?>): Response<Any>
}
