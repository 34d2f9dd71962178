/*
 * The factory accepts only return types of the form Call<HttpResult<X>>. It reports HttpResult<X>
 * as the response type, so the Gson converter reads the whole body into HttpResult, and it wraps
 * each call in HttpResultCall. HttpResultCall forwards everything to the real call but turns both
 * callbacks into onResponse with a successful Response whose body is never null. execute likewise
 * catches exceptions.
 */
package com.telletro.frontkiosk.transfer.http.retrofit

import com.google.gson.JsonParser
import com.telletro.frontkiosk.transfer.http.HttpResult
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets a service function return HttpResult<T> (suspend or Call) without ever failing: no
 * connection, an HTTP error status or an unreadable body become a failed HttpResult whose msg says
 * why. Other return types are left to Retrofit.
 */
internal class HttpResultCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next factory, so plain Call<T> and other types keep
        // their usual handling.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        // The upper bound also resolves a wildcard such as Call<out HttpResult<X>>.
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != HttpResult::class.java) return null
        return object : CallAdapter<HttpResult<Any?>, Call<HttpResult<Any?>>> {
            override fun responseType(): Type = resultType
            override fun adapt(call: Call<HttpResult<Any?>>): Call<HttpResult<Any?>> = HttpResultCall(call)
        }
    }
}

private class HttpResultCall<T>(private val delegate: Call<HttpResult<T>>) : Call<HttpResult<T>> {

    override fun enqueue(callback: Callback<HttpResult<T>>) {
        delegate.enqueue(object : Callback<HttpResult<T>> {
            override fun onResponse(call: Call<HttpResult<T>>, response: Response<HttpResult<T>>) {
                // Both success and failure end in onResponse, so a suspend caller always resumes
                // with a value instead of an exception.
                callback.onResponse(this@HttpResultCall, Response.success(toResult(response)))
            }

            override fun onFailure(call: Call<HttpResult<T>>, t: Throwable) {
                callback.onResponse(this@HttpResultCall, Response.success(failed(t)))
            }
        })
    }

    override fun execute(): Response<HttpResult<T>> =
        Response.success(try { toResult(delegate.execute()) } catch (t: Exception) { failed(t) })

    private fun toResult(response: Response<HttpResult<T>>): HttpResult<T> {
        val body = response.body()
        if (response.isSuccessful && body != null) return body
        // an error status may still carry the API's {"code", "msg"}
        val text = runCatching { response.errorBody()?.string() }.getOrNull()
        // Example: a 500 answer with body {"code":7,"msg":"shop closed"} gives failure(500, "shop
        // closed"). An HTML 404 page fails to parse and gives "HTTP 404 Not Found", or "HTTP 404"
        // after trim when the status line has no reason text.
        val msg = runCatching { JsonParser.parseString(text).asJsonObject.get("msg").asString }.getOrNull()
        // A 2xx answer with no body has no HTTP error to report, so it gets CODE_NETWORK_ERROR;
        // its error body is null and msg falls back to the status line.
        val code = if (response.isSuccessful) HttpResult.CODE_NETWORK_ERROR else response.code()
        return HttpResult.failure(code, msg ?: "HTTP ${response.code()} ${response.message()}".trim())
    }

    private fun failed(t: Throwable): HttpResult<T> =
        HttpResult.failure(HttpResult.CODE_NETWORK_ERROR, t.message ?: t.javaClass.simpleName)

    /**
     * The copy is wrapped again so a retried call keeps the same conversion.
     */
    override fun clone(): Call<HttpResult<T>> = HttpResultCall(delegate.clone())
    override fun isExecuted(): Boolean = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled(): Boolean = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
