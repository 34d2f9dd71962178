/*
 * Tests the store-host link: FrameSplitter's framing, request and response through
 * SendToContentServer to a StoreHostStandIn, and the ways a request fails. SendToContentServer is
 * a shared object, so each test connects it itself, and tearDown disconnects it and stops any
 * server. NodeCallback and Listener record callbacks and count down latches that tests wait on for
 * up to five seconds. call wraps request with its own latch and fails the test on an error. The
 * tests show every request ends with complete, after result for any answer, including a failing
 * one, or after fail when there is no link or the link drops.
 */
package com.telletro.frontkiosk.transfer.netty

import com.evrivex.clientlib.Constant
import com.evrivex.clientlib.NetCallback
import com.evrivex.clientlib.ResponseProtocol
import com.evrivex.clientlib.entity.NodeInfoBean
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telletro.stubs.StoreHostStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** The store host link: framing, a round trip to the stand-in, and the ways a request fails. */
class StoreHostLinkTest {
    /**
     * Nullable because the failure tests use plain ServerSockets and start no server.
     */
    private var standIn: StoreHostStandIn? = null

    /** Records what the link calls, in order. */
    private class NodeCallback : NetCallback<ResponseProtocol<NodeInfoBean>> {
        /**
         * Records callback names in order, so tests can check that result or fail comes before
         * complete.
         */
        val calls = mutableListOf<String>()
        var answer: ResponseProtocol<NodeInfoBean>? = null
        var failure: Throwable? = null
        val done = CountDownLatch(1)
        override fun onResult(data: ResponseProtocol<NodeInfoBean>) { answer = data; calls += "result" }
        override fun onFail(e: Throwable) { failure = e; calls += "fail" }
        /**
         * Only onComplete releases the latch, so await returns after the last callback.
         */
        override fun onComplete() { calls += "complete"; done.countDown() }
        fun await() = assertTrue("no answer", done.await(5, TimeUnit.SECONDS))
    }

    private class Listener : LinkListener {
        val connected = CountDownLatch(1)
        val disconnected = CountDownLatch(1)
        var failure: Throwable? = null
        override fun onConnected() = connected.countDown()
        /**
         * A failed connect also releases connected, so connect returns in both cases and callers
         * check failure themselves.
         */
        override fun onConnectFailed(e: Throwable) { failure = e; connected.countDown() }
        override fun onDisconnected() = disconnected.countDown()
    }

    private fun connect(port: Int): Listener {
        val listener = Listener()
        SendToContentServer.connect("127.0.0.1", port, listener)
        // Waits only for the connect outcome; a refused connect passes this assertion too.
        assertTrue(listener.connected.await(5, TimeUnit.SECONDS))
        return listener
    }

    private fun <T> call(label: String, params: Map<String, Any?>, type: Class<T>): ResponseProtocol<T> {
        val done = CountDownLatch(1)
        var result: Pair<Throwable?, ResponseProtocol<T>?>? = null
        // The callback receives an error and a response, and both are kept so that a null error
        // can be asserted.
        SendToContentServer.request<T>(label, params, type) { e, r -> result = e to r; done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertNull(result!!.first)
        return result!!.second!!
    }

    @After
    fun tearDown() {
        SendToContentServer.disconnect()
        standIn?.stop()
    }

    @Test
    fun framingSplitsOnTheLiteralDelimiterAcrossAndWithinReads() {
        val one = frame(JsonParser.parseString("""{"label":"goods/query","name":"牛肉面"}"""))
        val two = frame(JsonParser.parseString("""{"n":2}"""))
        val splitter = FrameSplitter()
        // cut inside the 3-byte UTF-8 char and inside the delimiter
        val cut = one.size - 5
        // Neither partial feed returns a frame; the splitter keeps the bytes until a delimiter
        // completes one.
        assertEquals(emptyList<String>(), splitter.feed(one.copyOf(12)))
        assertEquals(emptyList<String>(), splitter.feed(one.copyOfRange(12, cut)))
        // The last piece finishes the first frame and carries two more whole ones, and all three
        // come out in order.
        val both = splitter.feed(one.copyOfRange(cut, one.size) + two + two)
        assertEquals(listOf("""{"label":"goods/query","name":"牛肉面"}""", """{"n":2}""", """{"n":2}"""), both)

        // A value holding the delimiter text must not split the frame: one frame comes back and
        // parses equal to the original.
        val tricky = JsonObject().apply { addProperty("note", "no ${Constant.MSG_DELIMITER} onions & \$-") }
        val back = FrameSplitter().feed(frame(tricky))
        assertEquals(1, back.size)
        assertEquals(tricky, JsonParser.parseString(back[0]))
    }

    @Test
    fun roundTripToTheStandInStoresAndQueriesOrders() {
        // Port 0 lets the server pick a free port, which is read back through port.
        standIn = StoreHostStandIn(0).start()
        connect(standIn!!.port)
        assertTrue(SendToContentServer.isConnected())

        val node = NodeCallback()
        // The check-server label answers with node info decoded as NodeInfoBean.
        SendToContentServer.sendData(Constant.LABEL_CHECK_SERVER, mapOf("msn" to "K1"), node)
        node.await()
        assertEquals(listOf("result", "complete"), node.calls)
        assertTrue(node.answer!!.isSuccess())
        assertEquals("Harbour Noodle Bar", node.answer!!.data.shopName)
        assertEquals("100", node.answer!!.data.shopId)

        val line = mapOf("goodsId" to "G1", "skuId" to "G1-L", "num" to 2, "price" to "14.50")
        // Creates an order with one line; the returned orderId is used by both queries below.
        val created = call(Constant.LABEL_CREATE_ORDER, mapOf("tableId" to "TB2", "type" to 1, "list" to listOf(line)), JsonObject::class.java)
        assertTrue(created.isSuccess())
        val orderId = created.data.get("orderId").asString

        val found = call(Constant.LABEL_QUERY_ORDER_ID, mapOf("id" to orderId), JsonObject::class.java)
        // Querying by order id returns the same JSON as the create reply.
        assertEquals(created.data, found.data)
        assertEquals("G1-L", found.data.getAsJsonArray("list")[0].asJsonObject.get("skuId").asString)
        // Querying by table TB2 finds the same order.
        assertEquals(orderId, call(Constant.LABEL_QUERY_TABLE_ORDER, mapOf("id" to "TB2"), JsonObject::class.java).data.get("orderId").asString)
    }

    @Test
    fun unknownLabelIsAFailingAnswerNotAFailure() {
        standIn = StoreHostStandIn(0).start()
        connect(standIn!!.port)
        val cb = NodeCallback()
        SendToContentServer.sendData("no/such/label", emptyMap(), cb)
        cb.await()
        // An unknown label still gives result then complete, because the host answers with
        // INT_FAIL and a message naming the label.
        assertEquals(listOf("result", "complete"), cb.calls)
        assertFalse(cb.answer!!.isSuccess())
        assertEquals(Constant.INT_FAIL, cb.answer!!.code)
        assertTrue(cb.answer!!.msg.contains("no/such/label"))
    }

    @Test
    fun unreachableHostFailsTheConnectAndRequestsFailWithoutLink() {
        // Binding and then closing a socket yields a local port with nothing listening, so the
        // connect is refused.
        val port = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val listener = connect(port)
        assertTrue(listener.failure != null)
        assertFalse(SendToContentServer.isConnected())

        val cb = NodeCallback()
        SendToContentServer.sendData(Constant.LABEL_CHECK_SERVER, emptyMap(), cb)
        cb.await()
        // Without a link, the request reports fail then complete.
        assertEquals(listOf("fail", "complete"), cb.calls)
    }

    @Test
    fun droppedLinkFailsPendingRequestsAndTellsTheListener() {
        // a host that takes the request and hangs up without answering
        val host = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        // Reads the request once, then closes both the connection and the server socket without
        // replying.
        thread(isDaemon = true) { host.accept().use { it.getInputStream().read(ByteArray(256)) }; host.close() }
        val listener = connect(host.localPort)

        val cb = NodeCallback()
        SendToContentServer.sendData(Constant.LABEL_CHECK_SERVER, emptyMap(), cb)
        cb.await()
        assertEquals(listOf("fail", "complete"), cb.calls)
        // The dropped link both fails the pending request and reports onDisconnected.
        assertTrue(listener.disconnected.await(5, TimeUnit.SECONDS))
        assertFalse(SendToContentServer.isConnected())
    }
}
