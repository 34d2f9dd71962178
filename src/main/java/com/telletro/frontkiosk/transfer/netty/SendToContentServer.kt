/*
 * connect starts a thread that opens the socket and then runs the read loop. request registers a
 * Pending under a fresh sn in the current Link's map, arms a timeout and queues the write on io.
 * The read loop splits frames, and answer hands each one to the Pending with the same sn. Each
 * Pending leaves the map through remove exactly once, by whichever of answer, timeout, write
 * failure or close gets there first. Only that winner calls it back, so every request hears one
 * outcome.
 */
package com.telletro.frontkiosk.transfer.netty

import com.evrivex.clientlib.Constant
import com.evrivex.clientlib.NetCallback
import com.evrivex.clientlib.ResponseProtocol
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

/**
 * The kiosk's link to the store host (content server): one TCP socket, labelled JSON requests
 * framed as in Framing.kt, answers matched to their request by serial number (sn).
 * Callbacks run on the link's background threads, never on the main thread.
 */
object SendToContentServer {
    private const val CONNECT_TIMEOUT_MS = 5_000
    private const val ANSWER_TIMEOUT_MS = 15_000L

    private val gson = Gson()
    /**
     * Shared by all links and never reset, so serial numbers keep rising across reconnects; the
     * first request gets 1.
     */
    private val serial = AtomicLong()

    /** Writes and answer timeouts; one thread, so requests leave in the order they were sent. */
    private val io = Executors.newSingleThreadScheduledExecutor { Thread(it, "store-host-io").apply { isDaemon = true } }

    @Volatile
    private var link: Link? = null

    private class Pending(val dataType: Type, val deliver: (Throwable?, ResponseProtocol<*>?) -> Unit) {
        var timeout: ScheduledFuture<*>? = null
    }

    /**
     * One per connect call; its pending map holds the requests still waiting for an answer on this
     * socket.
     */
    private class Link(val listener: LinkListener) {
        val socket = Socket()
        val pending = ConcurrentHashMap<Long, Pending>()
        @Volatile var connected = false
        /**
         * Set by disconnect before closing, so the link's threads keep quiet toward the listener
         * and close reports a disconnect rather than a loss.
         */
        @Volatile var closedByUs = false
    }

    /** Links to the store host in the background; an older link is closed first. */
    fun connect(host: String, port: Int = Constant.SERVER_PORT, listener: LinkListener) {
        // The older link's thread then ends without calling its listener.
        disconnect()
        val l = Link(listener)
        // Published before the thread starts, so requests made meanwhile see an unconnected link
        // and fail at once.
        link = l
        thread(name = "store-host-link", isDaemon = true) {
            try {
                l.socket.connect(InetSocketAddress(host, port), CONNECT_TIMEOUT_MS)
                l.socket.tcpNoDelay = true
            } catch (e: Exception) {
                close(l)
                // Cleared only if no newer connect has replaced this link.
                if (link === l) link = null
                if (!l.closedByUs) listener.onConnectFailed(e)
                return@thread
            }
            l.connected = true
            if (!l.closedByUs) listener.onConnected()
            // The read loop holds this thread until the socket ends.
            read(l)
        }
    }

    /** Closes the link; requests still waiting get onFail, the listener hears nothing more. */
    fun disconnect() {
        val l = link ?: return
        link = null
        l.closedByUs = true
        close(l)
    }

    fun isConnected(): Boolean = link?.let { it.connected && !it.socket.isClosed } ?: false

    /**
     * Sends [label] with [params]; the answer's data is decoded to T of the callback's
     * NetCallback<ResponseProtocol<T>>. A failing answer of the host (code INT_FAIL) still goes to
     * onResult; onFail is for no link, link lost, timeout or an unreadable answer.
     */
    fun sendData(label: String, params: Map<String, Any?>, callback: NetCallback<*>) {
        @Suppress("UNCHECKED_CAST")
        val cb = callback as NetCallback<Any?>
        // dataTypeOf reads T from the callback's class: an object :
        // NetCallback<ResponseProtocol<List<Foo>>> gives List<Foo>. The finally makes onComplete
        // follow onResult or onFail even when they throw.
        request<Any?>(label, params, dataTypeOf(callback.javaClass)) { e, answer ->
            try {
                if (e != null) cb.onFail(e) else cb.onResult(answer)
            } finally {
                cb.onComplete()
            }
        }
    }

    /** The same as sendData for callers without a callback class; exactly one call of [callback]. */
    fun <T> request(label: String, params: Map<String, Any?>, dataType: Type, callback: (Throwable?, ResponseProtocol<T>?) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        val pending = Pending(dataType) { e, answer -> deliver(callback, e, answer as ResponseProtocol<T>?) }
        val l = link
        if (l == null || !l.connected || l.socket.isClosed) {
            pending.deliver(IOException("not connected to the store host"), null)
            return
        }
        val sn = serial.incrementAndGet()
        val message = JsonObject().apply {
            addProperty(Constant.LABEL, label)
            addProperty(Constant.PARAM_SN, sn)
            add(Constant.PARAM_DATA, gson.toJsonTree(params))
        }
        // Registered before the closed check below. close() closes the socket before sweeping the
        // map, so one of the two always catches this entry.
        l.pending[sn] = pending
        if (l.socket.isClosed) { // closed while we registered: close() may have missed this one
            l.pending.remove(sn)?.deliver?.invoke(IOException("link to the store host lost"), null)
            return
        }
        // If the answer arrives before this is assigned, the timer later finds no entry and does
        // nothing.
        pending.timeout = io.schedule({
            l.pending.remove(sn)?.deliver?.invoke(TimeoutException("no answer to $label within $ANSWER_TIMEOUT_MS ms"), null)
        }, ANSWER_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        // A failed write fails only this request; the read loop finds out about a dead socket by
        // itself.
        io.execute {
            try {
                val out = l.socket.getOutputStream()
                out.write(frame(message))
                out.flush()
            } catch (e: IOException) {
                l.pending.remove(sn)?.let { it.timeout?.cancel(false); it.deliver(e, null) }
            }
        }
    }

    /** A throwing callback must not end the link's thread. */
    private fun <T> deliver(callback: (Throwable?, ResponseProtocol<T>?) -> Unit, e: Throwable?, answer: ResponseProtocol<T>?) {
        try {
            callback(e, answer)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun read(l: Link) {
        val splitter = FrameSplitter()
        val buffer = ByteArray(8192)
        try {
            val input = l.socket.getInputStream()
            while (true) {
                val n = input.read(buffer)
                // -1 means the host closed its end.
                if (n < 0) break
                splitter.feed(buffer, n).forEach { answer(l, it) }
            }
        } catch (_: IOException) {
            // socket closed or reset: the link is gone either way
        }
        // Runs after every way out of the loop, failing whatever still waits before the listener
        // hears of it.
        close(l)
        if (link === l) link = null
        if (!l.closedByUs) l.listener.onDisconnected()
    }

    private fun answer(l: Link, text: String) {
        val json = try {
            JsonParser.parseString(text).asJsonObject
        } catch (e: Exception) {
            return // not a message of ours; nothing to match it to
        }
        // An answer without sn, or with one no longer pending (for instance after its timeout), is
        // dropped.
        val sn = json.get(Constant.PARAM_SN)?.takeIf { it.isJsonPrimitive }?.asLong ?: return
        val pending = l.pending.remove(sn) ?: return
        pending.timeout?.cancel(false)
        val decoded = try {
            // Decodes the whole answer as ResponseProtocol<dataType>, e.g.
            // ResponseProtocol<List<Foo>>.
            gson.fromJson<ResponseProtocol<*>>(json, TypeToken.getParameterized(ResponseProtocol::class.java, pending.dataType).type)
        } catch (e: Exception) {
            pending.deliver(IOException("unreadable answer to ${json.get(Constant.LABEL)}", e), null)
            return
        }
        pending.deliver(null, decoded)
    }

    /** Closes the socket and fails every request still waiting on this link. */
    private fun close(l: Link) {
        try {
            // Closing the socket also ends a blocked read in the link thread.
            l.socket.close()
        } catch (_: IOException) {
        }
        val lost = IOException(if (l.closedByUs) "disconnected from the store host" else "link to the store host lost")
        l.pending.keys.forEach { sn ->   // weakly consistent: answers may remove entries meanwhile
            l.pending.remove(sn)?.let { it.timeout?.cancel(false); it.deliver(lost, null) }
        }
    }

    /** T of NetCallback<ResponseProtocol<T>> as the callback's class declares it; Object when it does not. */
    private fun dataTypeOf(type: Class<*>): Type {
        var c: Class<*>? = type
        while (c != null) {
            for (i in c.genericInterfaces) {
                if (i is ParameterizedType && i.rawType == NetCallback::class.java) {
                    val answer = i.actualTypeArguments[0]
                    val data = (answer as? ParameterizedType)?.takeIf { it.rawType == ResponseProtocol::class.java }?.actualTypeArguments?.get(0)
                    // A type variable, as in class Cb<T> : NetCallback<ResponseProtocol<T>>,
                    // cannot be resolved here. So data decodes as Object and Gson picks its
                    // default types.
                    return if (data == null || data is TypeVariable<*>) Any::class.java else data
                }
            }
            c = c.superclass
        }
        return Any::class.java
    }
}
