/*
 * Builds one Retrofit RemoteApiService per singleton ApiClient, using the shared OkHttp client
 * from HttpClients and Gson for bodies. Relative paths resolve against the app2 host.
 */
package com.mitadex.book.http

import com.mitadex.book.DeviceConfigHolder
import javax.inject.Inject
import javax.inject.Singleton
import app.util2.HttpClients
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Singleton
class ApiClient @Inject constructor(config: DeviceConfigHolder) {
    val remoteApiService: RemoteApiService = Retrofit.Builder()
        .baseUrl("https://app2.paintapp.example")
        .client(HttpClients.factory.client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(RemoteApiService::class.java)
}
