/*
 * Builds Retrofit services for the game server on one shared OkHttp client. An interceptor points
 * every request at the current server address. When the call's first argument is a request bean
 * that needs a token and a token is held, the interceptor adds the token as a header. create keeps
 * one Retrofit and rebuilds it only when the address has changed since the last build.
 */
package com.poc.idiomx.network

import com.poc.idiomx.AppHolder
import com.poc.idiomx.net.bean.BaseRequestBean
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Invocation
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the game server's services: every call posts its request bean as JSON. */
object ApiClient {
    const val TOKEN_HEADER = "X-Access-Token"

    /** The game server's address: loopback unless a caller (the start command, a test) sets another. */
    @JvmStatic
    var serverAddress: String = "http://127.0.0.1:8080/"

    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            // The address in force now, also for services made before it was set.
            val base = serverAddress.toHttpUrl()
            val request = chain.request().let {
                // Only scheme, host and port are replaced; the path stays as the service's base
                // URL built it.
                it.newBuilder().url(it.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()).build()
            }
            // Retrofit tags each request with its Invocation. In these services the first argument
            // is the @Body bean; any other type leaves bean null, and the header is not added.
            val bean = request.tag(Invocation::class.java)?.arguments()?.firstOrNull() as? BaseRequestBean
            // The signed-in user's access token, from the app's user.
            val token = AppHolder.facade.getToken()
            if (bean?.needAccessToken() == true && token.isNotEmpty()) {
                chain.proceed(request.newBuilder().header(TOKEN_HEADER, token).build())
            } else {
                chain.proceed(request)
            }
        }
        .build()

    private var retrofit: Retrofit? = null

    /**
     * Synchronized so two threads can't build and store competing Retrofit instances at once.
     */
    @Synchronized
    fun <T> create(service: Class<T>): T {
        // A changed address makes a new Retrofit; services made earlier keep the old one, and the
        // interceptor redirects their requests.
        val current = retrofit?.takeIf { it.baseUrl().toString() == serverAddress }
            ?: Retrofit.Builder()
                .baseUrl(serverAddress)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .also { retrofit = it }
        return current.create(service)
    }
}
