/*
 * STAND-IN for the cloud HTTP API (HttpManager/OrderApiService/UpgradeApiService: merchant, upsell,
 * app version and package download) and for the log server of com.telletro.log.LogReport. Not the
 * real cloud: a small loopback HTTP server for tests and the app's start under Robolectric, serving
 * stubs/hosts/cloud-data.json and keeping the log lines it is sent.
 */
package com.telletro.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Answers are the kiosk's HttpResult: {"code": 200, "msg", "data"}; a refused request has another
 * code (404 unknown shop/app/path, 400 bad request) with the same HTTP status.
 *
 *   GET  merchant/{shopId}                                -> the merchant
 *   GET  upsell/settings/{shopId}                         -> the shop's upsell switches
 *   POST upsell/menu {pageSize, goodsIds, shopId, showType} -> up to pageSize goods of that show type not in goodsIds
 *   GET  app/version/latest?packageName=&versionCode=     -> the newest release, downloadUrl pointing here
 *   GET  app/download/{apkFile}                           -> apkSize bytes (a made-up package, not an APK)
 *   POST log/upload {"logs": [...]}                       -> kept; read them with [logLines]
 *   POST member/captcha {shopId, mobile}                  -> issues a login code (read it with [captchaOf])
 *   POST member/login {shopId, mobile, captcha?}          -> the member (404 none; 400 a wrong code)
 *   POST member/register {shopId, mobile, realName}       -> a new member (400 when already one)
 *   GET  member/points/setting/{shopId}                   -> the points rules
 *   GET  member/coupons?shopId=&memberId=                 -> {total, list} of the member's unused coupons
 *   POST member/order {memberId, usePoints, couponId, amount} -> points spent and earned, coupon used: the member
 *
 * Listens on 127.0.0.1 only; port 0 takes an ephemeral port. [failing] = true answers HTTP 500 to all.
 */
class CloudStandIn(private val requestedPort: Int = 0, dataFile: File = DATA_FILE) {
    private val data: JsonObject = JsonParser.parseString(dataFile.readText(Charsets.UTF_8)).asJsonObject
    private val logs = Collections.synchronizedList(ArrayList<JsonObject>())
    private val members: JsonArray = data.getAsJsonArray("members") ?: JsonArray()
    private val captchas = java.util.concurrent.ConcurrentHashMap<String, String>()
    private val failingFlag = AtomicBoolean(false)
    @Volatile private var server: HttpServer? = null
    @Volatile private var executor: ExecutorService? = null

    /** When true, every request is answered HTTP 500 (a cloud that is down). */
    var failing: Boolean
        get() = failingFlag.get()
        set(value) = failingFlag.set(value)

    val port: Int get() = server?.address?.port ?: requestedPort

    /** The base URL to give HttpManager.setBaseUrl and LogReport.init. */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** The login code last issued to [mobile]. */
    fun captchaOf(mobile: String): String? = captchas[mobile]

    /** The member of [mobile] as kept now (points, coupons with "used"), a copy. */
    fun member(mobile: String): JsonObject? = synchronized(members) { memberOf("mobile", mobile)?.deepCopy() }

    /** The log lines received by log/upload, oldest first. */
    val logLines: List<JsonObject> get() = synchronized(logs) { logs.toList() }

    fun start(): CloudStandIn {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 50)
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "cloud-stand-in").apply { isDaemon = true } }
        s.executor = pool
        executor = pool
        s.createContext("/") { exchange -> exchange.use { serve(it) } }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
        executor?.shutdownNow()
        executor = null
    }

    private fun serve(exchange: HttpExchange) {
        if (failing) return send(exchange, 500, result(500, "stand-in is failing", null))
        val path = exchange.requestURI.path.trim('/').split('/')
        val method = exchange.requestMethod
        val query = query(exchange.requestURI.rawQuery)
        try {
            when {
                method == "GET" && path.size == 2 && path[0] == "merchant" ->
                    found(exchange, data.obj("merchants")?.get(path[1]), "unknown shop ${path[1]}")
                method == "GET" && path.size == 3 && path[0] == "upsell" && path[1] == "settings" ->
                    found(exchange, data.obj("upsellSettings")?.get(path[2]), "unknown shop ${path[2]}")
                method == "POST" && path == listOf("upsell", "menu") -> upsellMenu(exchange, body(exchange))
                method == "GET" && path == listOf("app", "version", "latest") -> latest(exchange, query)
                method == "GET" && path.size == 3 && path[0] == "app" && path[1] == "download" -> download(exchange, path[2])
                method == "POST" && path == listOf("log", "upload") -> {
                    body(exchange).getAsJsonArray("logs")?.forEach { logs.add(it.asJsonObject) }
                    send(exchange, 200, result(200, "success", null))
                }
                path[0] == "member" -> synchronized(members) { member(exchange, method, path, query) }
                else -> send(exchange, 404, result(404, "no such API: $method /${path.joinToString("/")}", null))
            }
        } catch (e: Exception) {
            send(exchange, 400, result(400, "bad request: ${e.message}", null))
        }
    }

    private fun upsellMenu(exchange: HttpExchange, request: JsonObject) {
        val shopId = request.get("shopId").asString
        val goods = data.obj("upsellGoods")?.getAsJsonArray(shopId)
            ?: return send(exchange, 404, result(404, "unknown shop $shopId", null))
        val inCart = request.getAsJsonArray("goodsIds")?.map { it.asInt }?.toSet().orEmpty()
        val showType = request.get("showType")?.asInt
        val pageSize = request.get("pageSize")?.asInt ?: Int.MAX_VALUE
        val picked = goods.map { it.asJsonObject }
            .filter { it.get("id").asInt !in inCart }
            .filter { g -> showType == null || g.getAsJsonArray("showTypes").any { it.asInt == showType } }
            .take(pageSize)
        send(exchange, 200, result(200, "success", JsonArray().apply { picked.forEach { add(it.deepCopy()) } }))
    }

    private fun member(exchange: HttpExchange, method: String, path: List<String>, query: Map<String, String>) {
        val key = path.drop(1).joinToString("/")
        if (method == "GET" && key.startsWith("points/setting/"))
            return found(exchange, data.obj("pointsSettings")?.let { it.get(path.last()) ?: it.get("default") }, "no points rules")
        if (method == "GET" && key == "coupons") {
            val unused = memberOf("memberId", query["memberId"])?.getAsJsonArray("coupons")?.filter { !it.asJsonObject.get("used").asBoolean }
                ?: return send(exchange, 404, result(404, "no member", null))
            return send(exchange, 200, result(200, "success", JsonObject().apply {
                addProperty("total", unused.size); add("list", JsonArray().apply { unused.forEach { add(it) } })
            }))
        }
        val req = body(exchange)
        val mobile = req.get("mobile")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
        val found = memberOf("mobile", mobile)
        when (key) {
            "captcha" -> { captchas[mobile] = "%04d".format((mobile.hashCode() and 0x7fff) % 10000); send(exchange, 200, result(200, "success", null)) }
            "login" -> when {
                req.get("captcha")?.takeIf { !it.isJsonNull }?.asString.let { it != null && it != captchas[mobile] } ->
                    send(exchange, 400, result(400, "wrong code", null))
                found == null -> send(exchange, 404, result(404, "not a member", null))
                else -> send(exchange, 200, result(200, "success", memberView(found)))
            }
            "register" -> if (found != null || mobile.isEmpty()) send(exchange, 400, result(400, "already a member", null)) else {
                val member = JsonObject().apply {
                    addProperty("memberId", "M%03d".format(members.size() + 1)); addProperty("mobile", mobile)
                    add("realName", req.get("realName")); addProperty("points", 0); add("coupons", JsonArray())
                }
                members.add(member)
                send(exchange, 200, result(200, "success", memberView(member)))
            }
            "order" -> {
                val member = memberOf("memberId", req.get("memberId")?.asString) ?: return send(exchange, 404, result(404, "no member", null))
                val rules = data.obj("pointsSettings")?.get("default")?.asJsonObject
                val earnCents = rules?.get("earnNum")?.asLong ?: 0
                val earned = if (earnCents > 0) req.get("amount").asBigDecimal.movePointRight(2).toLong() / earnCents else 0
                val points = member.get("points").asLong - (req.get("usePoints")?.asLong ?: 0)
                if (points < 0) return send(exchange, 400, result(400, "not enough points", null))
                member.addProperty("points", points + earned)
                req.get("couponId")?.takeIf { !it.isJsonNull }?.asString?.let { id ->
                    member.getAsJsonArray("coupons").map { it.asJsonObject }.firstOrNull { it.get("couponId").asString == id }?.addProperty("used", true)
                }
                send(exchange, 200, result(200, "success", memberView(member)))
            }
            else -> send(exchange, 404, result(404, "no such API: member/$key", null))
        }
    }

    private fun memberOf(field: String, value: String?): JsonObject? =
        members.map { it.asJsonObject }.firstOrNull { value != null && it.get(field)?.asString == value }

    private fun memberView(member: JsonObject) = member.deepCopy().apply { remove("coupons") }

    private fun latest(exchange: HttpExchange, query: Map<String, String>) {
        val name = query["packageName"].orEmpty()
        val release = data.obj("releases")?.obj(name)
            ?: return send(exchange, 404, result(404, "unknown app $name", null))
        val detail = JsonObject().apply {
            add("versionCode", release.get("versionCode"))
            add("versionName", release.get("versionName"))
            add("description", release.get("description"))
            addProperty("downloadUrl", baseUrl + "app/download/" + release.get("apkFile").asString)
            add("size", release.get("apkSize"))
        }
        send(exchange, 200, result(200, "success", detail))
    }

    private fun download(exchange: HttpExchange, file: String) {
        val release = data.obj("releases")?.entrySet()?.map { it.value.asJsonObject }
            ?.firstOrNull { it.get("apkFile").asString == file }
            ?: return send(exchange, 404, result(404, "no package $file", null))
        val size = release.get("apkSize").asInt
        exchange.responseHeaders.add("Content-Type", "application/vnd.android.package-archive")
        exchange.sendResponseHeaders(200, size.toLong())
        exchange.responseBody.use { out ->
            val chunk = ByteArray(4096) { (it % 251).toByte() }
            var left = size
            while (left > 0) {
                val n = minOf(left, chunk.size)
                out.write(chunk, 0, n)
                left -= n
            }
        }
    }

    private fun found(exchange: HttpExchange, value: JsonElement?, missing: String) =
        if (value == null) send(exchange, 404, result(404, missing, null))
        else send(exchange, 200, result(200, "success", value.deepCopy()))

    private fun result(code: Int, msg: String, value: JsonElement?) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        add("data", value ?: JsonNull.INSTANCE)
    }

    private fun send(exchange: HttpExchange, status: Int, body: JsonObject) {
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun body(exchange: HttpExchange): JsonObject =
        JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject

    companion object {
        /** Read relative to the project root (where Maven and the tests run). */
        val DATA_FILE = File("stubs/hosts/cloud-data.json")
    }
}
