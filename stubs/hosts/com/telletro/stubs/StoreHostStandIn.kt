/*
 * STAND-IN for the store host (the "content server" the kiosk links to over TCP). Not the real
 * store host: a small loopback server for tests and the app's start under Robolectric. It serves
 * the shop and menu of stubs/hosts/store-host-menu.json and really stores the orders it is sent.
 */
package com.telletro.stubs

import com.evrivex.clientlib.Constant
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telletro.frontkiosk.transfer.netty.FrameSplitter
import com.telletro.frontkiosk.transfer.netty.frame
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import kotlin.concurrent.thread

/**
 * Speaks the kiosk's framing (Framing.kt): request {"label", "sn", "data"} -> answer {"label", "sn",
 * "code", "msg", "data"}. Request params it reads: "id" (menu id for category/query, category id for
 * goods/query, order id for order/query/id, table id for order/query/tableId), "pin" for shop/check/user;
 * order/create refuses an order with a dish gone or sold out with code [MEAL_CHANGE].
 * Listens on 127.0.0.1 only; port 0 takes an ephemeral port.
 */
class StoreHostStandIn(private val requestedPort: Int = Constant.SERVER_PORT, dataFile: File = DATA_FILE) {
    private val menu: JsonObject = JsonParser.parseString(dataFile.readText(Charsets.UTF_8)).asJsonObject
    private val orders = Collections.synchronizedList(ArrayList<JsonObject>())
    private val receipts = Collections.synchronizedList(ArrayList<JsonObject>())
    private val clients = Collections.synchronizedSet(HashSet<Socket>())
    @Volatile private var server: ServerSocket? = null
    private var acceptor: Thread? = null

    /** The bound port once started. */
    val port: Int get() = server?.localPort ?: requestedPort

    /** The receipt requests (order/send/smsoremail) received so far. */
    val sentReceipts: List<JsonObject> get() = synchronized(receipts) { receipts.toList() }

    /** The next [busyOrders] order/create requests are answered INT_FAIL "busy" (the kiosk sends them again). */
    @Volatile var busyOrders = 0

    fun start(): StoreHostStandIn {
        val s = ServerSocket(requestedPort, 50, InetAddress.getByName("127.0.0.1"))
        server = s
        acceptor = thread(name = "store-host-stand-in", isDaemon = true) {
            while (!s.isClosed) {
                val client = try { s.accept() } catch (_: IOException) { break }
                clients.add(client)
                thread(name = "store-host-stand-in-client", isDaemon = true) { serve(client) }
            }
        }
        return this
    }

    /** Closes the listening socket and every kiosk link; the port is free again when it returns. */
    fun stop() {
        server?.close()
        server = null
        acceptor?.join() // the port is let go only once the blocked accept() has returned
        acceptor = null
        synchronized(clients) { clients.forEach { runCatching { it.close() } }; clients.clear() }
    }

    private fun serve(client: Socket) {
        val splitter = FrameSplitter()
        val buffer = ByteArray(8192)
        try {
            val input = client.getInputStream()
            val out = client.getOutputStream()
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                for (text in splitter.feed(buffer, n)) {
                    val request = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: continue
                    out.write(frame(answer(request)))
                    out.flush()
                }
            }
        } catch (_: IOException) {
        } finally {
            clients.remove(client)
            runCatching { client.close() }
        }
    }

    private fun answer(request: JsonObject): JsonObject {
        val label = request.get(Constant.LABEL)?.asString.orEmpty()
        val params = request.get(Constant.PARAM_DATA)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val result = try {
            handle(label, params)
        } catch (e: Exception) {
            Result(Constant.INT_FAIL, "stand-in error: ${e.message}", JsonNull.INSTANCE)
        }
        return JsonObject().apply {
            addProperty("label", label)
            add("sn", request.get("sn"))
            addProperty("code", result.code)
            addProperty("msg", result.msg)
            add("data", result.data)
        }
    }

    private class Result(val code: Int, val msg: String, val data: JsonElement)

    private fun ok(data: JsonElement?) = Result(Constant.INT_SUCCESS, "success", data ?: JsonNull.INSTANCE)
    private fun fail(msg: String) = Result(Constant.INT_FAIL, msg, JsonNull.INSTANCE)

    private fun handle(label: String, params: JsonObject): Result {
        val id = params.get(Constant.PARAM_ID)?.takeIf { it.isJsonPrimitive }?.asString
        val categories = menu.getAsJsonArray("categories")
        return when (label) {
            Constant.LABEL_CHECK_SERVER -> ok(menu.get("node"))
            Constant.LABEL_QUERY_TOP_MENU -> ok(menu.get("topMenus"))
            Constant.LABEL_QUERY_CATEGORY -> ok(filter(categories) { id == null || it.str("pid") == id })
            Constant.LABEL_QUERY_CATEGORY_ALL -> ok(categories)
            Constant.LABEL_QUERY_GOODS -> ok(JsonArray().apply {
                categories.map { it.asJsonObject }.filter { id == null || it.str("categoryId") == id }
                    .forEach { addAll(it.getAsJsonArray("goodsList")) }
            })
            Constant.LABEL_QUERY_TAG -> ok(menu.get("tags"))
            Constant.LABEL_QUERY_DINNER_AREA -> ok(menu.get("areas"))
            Constant.LABEL_SHOP_GET_HAPPY_HOUR_LIST -> ok(menu.get("happyHourList"))
            Constant.LABEL_SHOP_GET_SPEND_FREE_LIST -> ok(menu.get("spendFreeList"))
            Constant.LABEL_SHOP_GET_DEVICE_LIST -> ok(menu.get("deviceList"))
            Constant.LABEL_CHECK_USER ->
                if (params.str("pin") == menu.str("pinCode")) ok(menu.get("node")) else fail("wrong PIN")
            Constant.LABEL_CREATE_ORDER -> if (busyOrders > 0) fail("busy").also { busyOrders-- } else goneDish(params)?.let { Result(MEAL_CHANGE, "meal changed: $it", JsonNull.INSTANCE) }
                ?: ok(createOrder(params))
            Constant.LABEL_QUERY_ORDER_ID ->
                synchronized(orders) { orders.lastOrNull { it.str("orderId") == id } }?.let { ok(it) } ?: fail("no order $id")
            // No order at the table is a success without data (the kiosk then clears its exit order).
            Constant.LABEL_QUERY_TABLE_ORDER -> ok(synchronized(orders) { orders.lastOrNull { it.str("tableId") == id } })
            Constant.LABEL_SEND_SMS_EMAIL -> { receipts.add(params.deepCopy()); ok(null) }
            else -> fail("unknown label: $label")
        }
    }

    /**
     * The first line of the order whose dish or SKU ("goodsId", "skuId") is not on the menu, or
     * whose SKU's limited stock (status 3) is short of its quantity: the order is refused as
     * "meal changed" (code [MEAL_CHANGE], the kiosk's SubmitOrderResult.CODE_MEAL_CHANGE).
     */
    private fun goneDish(params: JsonObject): String? = params.getAsJsonArray("list")?.map { it.asJsonObject }?.firstOrNull { line ->
        val goods = menu.getAsJsonArray("categories").flatMap { it.asJsonObject.getAsJsonArray("goodsList") }
            .map { it.asJsonObject }.firstOrNull { it.str("goodsId") == line.str("goodsId") }
        val sku = goods?.getAsJsonArray("skuList")?.map { it.asJsonObject }?.firstOrNull { line.str("skuId") == null || it.str("skuId") == line.str("skuId") }
        sku == null || (sku.str("status") == "3" && (sku.get("stockNum")?.asInt ?: 0) < (line.get("quantity")?.asInt ?: 1))
    }?.str("name")

    /** Stores the order as sent, with an id and a running number (orderNo) of its own; the same orderId again is the same order. */
    private fun createOrder(params: JsonObject): JsonObject = synchronized(orders) {
        params.str("orderId")?.let { id -> orders.firstOrNull { it.str("orderId") == id } }?.let { return it.deepCopy() }
        val order = params.deepCopy()
        val number = orders.size + 1
        if (order.str("orderId").isNullOrEmpty()) order.addProperty("orderId", "O%04d".format(number))
        order.addProperty("orderNo", number.toString())
        order.addProperty("shopId", menu.getAsJsonObject("node").str("shopId"))
        order.addProperty("createTime", System.currentTimeMillis())
        orders.add(order)
        order.deepCopy()
    }

    private fun filter(array: JsonArray, keep: (JsonObject) -> Boolean) =
        JsonArray().apply { array.map { it.asJsonObject }.filter(keep).forEach { add(it) } }

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    /** Orders received by order/create, oldest first (copies). */
    val createdOrders: List<JsonObject> get() = synchronized(orders) { orders.map { it.deepCopy() } }

    companion object {
        /** Answer code of order/create when a dish is gone or sold out. */
        const val MEAL_CHANGE = 2

        /** The data file, relative to the project root (the working directory of Maven's tests and start). */
        val DATA_FILE = File("stubs/hosts/store-host-menu.json")
    }
}
