/*
 * Builds one OkHttp client and one Retrofit instance lazily on first use, and hands out one proxy
 * per service interface from a shared map. init reads the settings once; after that only
 * setBaseUrl changes the URL. Both write the volatile currentBaseUrl, which the interceptor reads
 * on every request. Every URL goes through normalize first, so the interceptor can join the base
 * and the rest of a path by plain string concatenation.
 */
package com.telletro.frontkiosk.transfer.http.retrofit

import android.content.Context
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The kiosk's client of the cloud HTTP API (merchant, upsell, app upgrade).
 *
 * The base URL is a setting: the system property [BASE_URL_PROPERTY] when set, else the value saved
 * by [setBaseUrl], else [DEFAULT_BASE_URL]. A change takes effect at once for every service already
 * handed out: requests are built against a fixed placeholder and sent to the current base URL.
 */
object HttpManager {
    const val DEFAULT_BASE_URL = "https://api.kiosk.example/"
    const val BASE_URL_PROPERTY = "kiosk.cloud.baseUrl"
    private const val PREFS = "cloud_api"
    private const val KEY_BASE_URL = "base_url"
    private const val PLACEHOLDER = "http://cloud.placeholder/"

    @Volatile private var appContext: Context? = null
    @Volatile private var currentBaseUrl: String = DEFAULT_BASE_URL
    private val services = ConcurrentHashMap<Class<*>, Any>()

    /** Where requests go now, always ending in '/'. */
    val baseUrl: String get() = currentBaseUrl

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(Interceptor { chain ->
                val request = chain.request()
                val url = request.url.toString()
                if (!url.startsWith(PLACEHOLDER)) chain.proceed(request)
                else chain.proceed(request.newBuilder().url(currentBaseUrl + url.removePrefix(PLACEHOLDER)).build())
            })
            .build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(PLACEHOLDER)
            .client(client)
            .addCallAdapterFactory(HttpResultCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /** Reads the base URL setting; called once in MyApplication.onCreate. */
    fun init(context: Context) {
        // The application context outlives any activity; the given context is kept only when it
        // has none.
        appContext = context.applicationContext ?: context
        val saved = prefs(context).getString(KEY_BASE_URL, null)
        // A blank property or saved value counts as unset, so the order is property, then saved
        // value, then the default.
        val chosen = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() }
            ?: saved?.takeIf { it.isNotBlank() }
            ?: DEFAULT_BASE_URL
        currentBaseUrl = normalize(chosen)
    }

    /**
     * Points the kiosk at another cloud, e.g. "http://127.0.0.1:8080/"; kept in the settings when
     * [init] has run. Throws IllegalArgumentException for a URL that is not http(s).
     */
    fun setBaseUrl(url: String) {
        val normalized = normalize(url)
        currentBaseUrl = normalized
        appContext?.let { prefs(it).edit().putString(KEY_BASE_URL, normalized).apply() }
    }

    /** The one instance of a Retrofit service interface. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> create(service: Class<T>): T = services.getOrPut(service) { retrofit.create(service) } as T

    private fun normalize(url: String): String {
        val withSlash = url.trim().let { if (it.endsWith("/")) it else "$it/" }
        requireNotNull(withSlash.toHttpUrlOrNull()) { "not an http(s) URL: $url" }
        return withSlash.toHttpUrl().toString()
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
