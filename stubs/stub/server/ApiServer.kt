/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server (the JDK's HttpServer)
 * on 127.0.0.1 that answers the ApiInterface endpoints as BaseResponse JSON
 * ({"code":"success","message":"","result":…}, or an error code BaseResponse knows), each answer
 * computed from the request and an in-memory Store seeded from seed.json beside this file.
 * Not part of the app: the README's start command and the tests start it.
 */
package stub.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

/** A failed request: answered with this BaseResponse code and message, and a null result. */
class ApiError(val code: String, message: String) : RuntimeException(message)

/** One request as the endpoints see it: its path, its query (and form) parameters and the store. */
class Request(val path: String, val params: Map<String, String>, val store: Store) {
    fun param(name: String): String? = params[name]

    fun require(name: String): String =
        params[name]?.takeIf { it.isNotEmpty() } ?: throw ApiError("param_error", "缺少参数 $name")

    fun int(name: String): Int? = params[name]?.toIntOrNull()

    /** The user of the request's sessionId, if that session is open. */
    fun user(): JsonObject? = store.userOfSession(params["sessionId"])

    fun requireUser(): JsonObject {
        val user = user() ?: throw ApiError("unauthorized_error", "登录已失效，请重新登录")
        if (user["disabled"]?.asBoolean == true) throw ApiError("not_active", "账号已停用")
        return user
    }
}

object ApiServer {
    /** The port the app's base URL setting (res/values/network.xml) names. */
    const val PORT = 18080

    /**
     * The endpoint sets, one per area of the app; each registers its paths with [route]. Later
     * areas add theirs here.
     */
    /** The seed files beside this class, one per area that needs its own data. */
    private val seedFiles = listOf(
        "seed.json",
        "seed-vipfriend.json",
        "seed-me.json",
        "seed-web.json",
        "seed-shopping.json",
        "seed-earnings.json",
        "seed-goods.json",
    )

    private val endpointSets: List<(ApiServer) -> Unit> = listOf(
        AccountEndpoints::register,
        DownloadEndpoints::register,
        HomeEndpoints::register,
        VipFriendEndpoints::register,
        LoginEndpoints::register,
        MeEndpoints::register,
        WebEndpoints::register,
        EarningsEndpoints::register,
        GoodsEndpoints::register,
    )

    private val routes = ConcurrentHashMap<String, (Request) -> Any?>()
    private val files = ConcurrentHashMap<String, (Store) -> ByteArray>()
    private val fileTypes = ConcurrentHashMap<String, String>()
    private val gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null

    /** The data the running server answers from; each start begins again from the seed. */
    @Volatile
    lateinit var store: Store
        private set

    /** Registers the handler of a path ("/ypj/…"); what it returns becomes the result. */
    fun route(path: String, handler: (Request) -> Any?) {
        routes[normalize(path)] = handler
    }

    /** Starts the server on 127.0.0.1:[port] with a freshly seeded store; a running one is stopped first. */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = PORT): ApiServer {
        stop()
        store = Store.seeded(seedFiles)
        if (routes.isEmpty()) endpointSets.forEach { it(this) }
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange ->
                try {
                    answer(exchange)
                } finally {
                    exchange.close()
                }
            }
            start()
        }
        return this
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Registers a file ("/download/…") the server sends as it is, made from the store. */
    fun file(path: String, type: String = "application/octet-stream", content: (Store) -> ByteArray) {
        files[normalize(path)] = content
        fileTypes[normalize(path)] = type
    }

    private fun answer(exchange: HttpExchange) {
        val path = normalize(exchange.requestURI.rawPath)
        // The seeds' other pictures (/static/<name>.png): a plain placeholder each, its colour from its name
        val seedPicture = { _: Store -> picture(path.hashCode() and 0xFFFFFF) }.takeIf { path.startsWith("/static/") && path.endsWith(".png") }
        (files[path] ?: seedPicture)?.let { content ->
            val bytes = content(store)
            exchange.responseHeaders.add("Content-Type", fileTypes[path] ?: "image/png")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
            return
        }
        val params = parse(exchange.requestURI.rawQuery) +
            parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8).takeIf { '=' in it })
        val handler = routes[path]
        val (status, body) = if (handler == null) {
            404 to envelope("not_found", "no endpoint $path", JsonNull.INSTANCE)
        } else try {
            200 to envelope("success", "", gson.toJsonTree(handler(Request(path, params, store))))
        } catch (e: ApiError) {
            200 to envelope(e.code, e.message ?: "", JsonNull.INSTANCE)
        } catch (e: Exception) {
            500 to envelope("error", e.toString(), JsonNull.INSTANCE)
        }
        // Seeded urls name the server as {base}, so they follow the address the app asked.
        val host = exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:${exchange.localAddress.port}"
        val bytes = gson.toJson(body).replace("{base}", "http://$host/").toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** A plain picture of one colour. */
    fun picture(colour: Int): ByteArray {
        val image = BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 200) for (y in 0 until 200) image.setRGB(x, y, colour)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun envelope(code: String, message: String, result: JsonElement) = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
        add("result", result)
    }

    // Retrofit keeps a path's double slash (/ypj/config//popularizeSettings)
    private fun normalize(path: String) = "/" + path.split('/').filter { it.isNotEmpty() }.joinToString("/")

    private fun parse(query: String?): Map<String, String> =
        query.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val key = it.substringBefore('=')
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
}
