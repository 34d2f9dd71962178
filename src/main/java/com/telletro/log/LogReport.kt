/*
 * Keeps a bounded in-memory queue of JSON log lines that i fills and upload drains on one
 * background thread. upload posts the batch in a single request, retries, and on failure puts the
 * lines back at the head of the queue. init must run first, because baseUrl and the retry count
 * are read at upload time, and the pending deque is only touched under its own lock.
 */
package com.telletro.log

import android.content.Context
import android.util.Log
import com.telletro.log.data.LogModuleEnum
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Collects log lines and posts them as JSON to the log server at baseUrl + "log/upload".
 * A failed post is tried again up to maxRetryCount times; lines are kept until they are sent.
 */
object LogReport {
    private const val TAG = "LogReport"
    /**
     * When the queue is full the oldest line is dropped to make room, so the 501st line pushes out
     * the first.
     */
    private const val MAX_PENDING = 500

    /**
     * A single thread runs uploads in the order they were called, so two uploads never post the
     * same lines at the same time.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val pending = ArrayDeque<JSONObject>()
    private var baseUrl = ""
    private var appVersionCode: Int? = null
    private var appChannel = ""
    private var isDebug = false
    /**
     * Zero gives one try; n gives n + 1 tries in all.
     */
    private var maxRetryCount = 0

    fun init(
        context: Context,
        baseUrl: String,
        appVersionCode: Int?,
        appChannel: String,
        isDebug: Boolean,
        maxRetryCount: Int
    ) {
        this.baseUrl = baseUrl
        this.appVersionCode = appVersionCode
        this.appChannel = appChannel
        this.isDebug = isDebug
        this.maxRetryCount = maxRetryCount
    }

    fun i(titleZh: String, titleEn: String, message: String, module: LogModuleEnum) {
        if (isDebug) Log.i(TAG, "[$titleEn] $message")
        val line = JSONObject()
            .put("time", System.currentTimeMillis())
            .put("module", module.name)
            .put("titleZh", titleZh)
            .put("titleEn", titleEn)
            .put("message", message)
            .put("channel", appChannel)
            .put("versionCode", appVersionCode ?: JSONObject.NULL)
        synchronized(pending) {
            if (pending.size >= MAX_PENDING) pending.removeFirst()
            pending.addLast(line)
        }
    }

    /**
     * Sends every pending line in one post; onFinished gets true when the server took them.
     */
    fun upload(onFinished: (Boolean) -> Unit = {}) {
        executor.execute {
            // Taking and clearing the queue under the lock lets i keep adding while the post runs;
            // lines added meanwhile wait for the next upload.
            val lines = synchronized(pending) { pending.toList().also { pending.clear() } }
            // An empty queue counts as success without any request.
            var ok = lines.isEmpty()
            var tries = 0
            while (!ok && tries <= maxRetryCount) {
                tries++
                ok = post(JSONObject().put("logs", JSONArray(lines)).toString())
            }
            // Putting the batch back in reverse with addFirst places it ahead of lines added
            // meanwhile, in its original order.
            if (!ok) synchronized(pending) { lines.asReversed().forEach { pending.addFirst(it) } }
            // onFinished runs on the executor thread, not on the caller's thread.
            onFinished(ok)
        }
    }

    private fun post(body: String): Boolean = try {
        val connection = URL(baseUrl + "log/upload").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        connection.setRequestProperty("Content-Type", "application/json")
        // Kotlin's toByteArray encodes the body as UTF-8.
        connection.outputStream.use { it.write(body.toByteArray()) }
        val code = connection.responseCode
        connection.disconnect()
        // Only a 2xx status counts as sent; any exception, including a bad URL or a 5-second
        // connect or read timeout, counts as a failed try.
        code in 200..299
    } catch (e: Exception) {
        Log.w(TAG, "upload failed: ${e.message}")
        false
    }
}
