package app.util2

import com.mitadex.book.http.AliyunHttpDns
import com.mitadex.book.http.HttpDnsManager
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

object HttpClients {
    @JvmField
    @Volatile
    var cacheDir: File? = null

    @JvmField
    val factory = HttpClientFactory()

    @Volatile
    private var client: OkHttpClient? = null // 单例 Client

    /**
     * The setting app.server, a system property such as "http://127.0.0.1:8089", sends an
     * app-server URL to that server: scheme, host and port are swapped, path and query stay.
     * Unset, or for a string that is no http(s) URL, the URL stands.
     */
    @JvmStatic
    fun appServerUrl(url: String): String {
        val server = System.getProperty("app.server")?.toHttpUrlOrNull() ?: return url
        val httpUrl = url.toHttpUrlOrNull() ?: return url
        return httpUrl.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build().toString()
    }

    class HttpClientFactory {
        val client: OkHttpClient
            // 线程安全的获取方法（双重检查锁）
            get() {
                // Double-checked locking: the volatile read skips the lock once a client exists,
                // and the re-read under the lock ensures only one client is ever built.
                var current = HttpClients.client
                if (current == null) {
                    synchronized(this) {
                        current = HttpClients.client
                        if (current == null) {
                            current = createClient()
                            HttpClients.client = current
                        }
                    }
                }
                return current!!
            }

        private fun createClient(): OkHttpClient {
            val builder = OkHttpClient.Builder()
            // The app's hosts go through HttpDNS where the region turned it on; others use the system.
            builder.dns(AliyunHttpDns())
            val dir = cacheDir
            if (dir != null) {
                val cacheDir = File(dir, "okhttp_cache")
                // 5MB 缓存
                val cacheSize = (5 * 1024 * 1024).toLong()
                builder.cache(Cache(cacheDir, cacheSize))
            }

            // Every request of this client goes to app servers, so the setting applies to all.
            builder.addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().url(appServerUrl(chain.request().url.toString())).build())
            }

            // --- 拦截器逻辑 ---
            builder.addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val originalRequest = chain.request()
                    // Only requests to artbook.example hosts get custom timeouts. All others keep
                    // the client defaults.
                    if (originalRequest.url.host.endsWith("artbook.example")) {
                        // httpDnsEnabled is read on every request, giving 15/20/20 seconds for
                        // connect/read/write instead of 10/15/15.
                        val connectSeconds =
                            if (HttpDnsManager.httpDnsEnabled) 15 else 10
                        val readSeconds =
                            if (HttpDnsManager.httpDnsEnabled) 20 else 15
                        val writeSeconds =
                            if (HttpDnsManager.httpDnsEnabled) 20 else 15
                        val chain1 = chain
                            .withConnectTimeout(
                                connectSeconds,
                                TimeUnit.SECONDS
                            )
                            .withReadTimeout(
                                readSeconds,
                                TimeUnit.SECONDS
                            )
                            .withWriteTimeout(writeSeconds, TimeUnit.SECONDS)
                        return chain1.proceed(originalRequest)
                    }
                    return chain.proceed(originalRequest)
                }
            })

            // --- 线程池配置 ---
            val dispatcher = Dispatcher()
            dispatcher.maxRequests = 64
            // Up to 20 concurrent calls to one host and 64 overall. Further calls wait in the
            // dispatcher queue.
            dispatcher.maxRequestsPerHost = 20
            builder.dispatcher(dispatcher)

            return builder.build()
        }
    }
}
