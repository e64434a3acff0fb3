/*
 * The stand-in backend's endpoints for the home screen (see ApiServer): the goods password
 * ("￥…￥", as the clipboard holds it) looked up among the seeded goods; the shopping tab's goods
 * lists (sales top list, default lists per platform, category lists), search with its sort orders,
 * suggestions and hot keys, all paged; the user's messages; the daily sign-in and its reward.
 */
package stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.random.Random

object HomeEndpoints {
    private val password = Regex("￥([^￥\\s]+)￥")

    fun register(server: ApiServer) = with(server) {
        route("/ypj/product/url/link") { jumpInfo(it) }
        // the Taobao sales top list; saleType names the list (today's hits, live sales, …), all ranked by sales here
        route("/ypj/product/sales/list") { req -> page(req, bySales(goods(req) { it.isTaobao() && it.inCategory(req.param("optId")) })) }
        route("/ypj/jd/getDefaultList") { req ->
            val type = req.require("type")
            page(req, bySales(goods(req) { g ->
                when (type) {
                    "1" -> g.text("platform") == "jd"
                    "2" -> g.text("platform") == "pdd"
                    "4" -> g.price() <= 9.9
                    "5" -> g.text("tbType") == "tm"
                    else -> g.isTaobao()
                }
            }))
        }
        route("/ypj/jd/getGoodsList") { req -> page(req, categoryGoods(req) { it.text("platform") == "jd" }) }
        route("/ypj/pdd/getGoodsList") { req -> page(req, categoryGoods(req) { it.text("platform") == "pdd" }) }
        route("/ypj/product/tb/items/get") { req ->
            val platform = req.param("platform")
            page(req, categoryGoods(req) { platform == "all" || it.text("platform") == platform || it.text("tbType") == platform })
        }
        route("/ypj/collection/search") { search(it) }
        route("/ypj/collection/word") { suggestions(it) }
        route("/ypj/collection/hotkey") { req -> req.store.list("hotKeys") }
        route("/ypj/user/message") { messages(it) }
        route("/ypj/user/check/signin") { req -> if (signedToday(req)) 1 else 0 }
        route("/ypj/user/check/signed") { sign(it) }
    }

    private fun goods(req: Request, filter: (JsonObject) -> Boolean) =
        req.store.list("goods").map { it.asJsonObject }.filter(filter)

    private fun bySales(list: List<JsonObject>) = list.sortedByDescending { it.number("saleNum") }

    /** A category's goods (optId; none given: all), 9.9 only with is99=1, ranked by sales. */
    private fun categoryGoods(req: Request, filter: (JsonObject) -> Boolean) = bySales(goods(req) {
        filter(it) && it.inCategory(req.param("optId")) && (req.int("is99") != 1 || it.price() <= 9.9)
    })

    /** The page pageNo (from 1) of pageSize items. */
    private fun page(req: Request, list: List<JsonObject>): List<JsonObject> {
        val size = req.int("pageSize") ?: 20
        val from = ((req.int("pageNo") ?: 1) - 1) * size
        return if (from < 0 || from >= list.size) emptyList() else list.subList(from, minOf(list.size, from + size))
    }

    /**
     * Goods of the platform whose title or keyword holds the keyword, in the order sort names: its
     * first digit the key (0 as seeded, 1 commission rate, 2 sales, 3 price), its second the
     * direction (1 high to low, 2 low to high).
     */
    private fun search(req: Request): List<JsonObject> {
        val keyword = req.require("keyWord")
        val platform = req.param("platform") ?: "tb"
        val found = goods(req) { g ->
            (g.text("platform") == platform || g.text("tbType") == platform) &&
                (g.text("title").orEmpty().contains(keyword) || g.text("keyWord").orEmpty().contains(keyword))
        }
        val sort = req.param("sort").orEmpty()
        val key: ((JsonObject) -> Double)? = when (sort.firstOrNull()) {
            '1' -> { g -> g.number("money") / g.price() }
            '2' -> { g -> g.number("saleNum") }
            '3' -> { g -> g.price() }
            else -> null
        }
        val sorted = when {
            key == null -> found
            sort.getOrNull(1) == '2' -> found.sortedBy(key)
            else -> found.sortedByDescending(key)
        }
        return page(req, sorted)
    }

    /** Keywords of goods whose title or keyword holds the text, with how many goods each finds. */
    private fun suggestions(req: Request): List<JsonObject> {
        val text = req.param("passWord").orEmpty()
        if (text.isEmpty()) return emptyList()
        return goods(req) { it.text("title").orEmpty().contains(text) || it.text("keyWord").orEmpty().contains(text) }
            .groupBy { it.text("keyWord") ?: it.text("title") }
            .map { (kw, list) -> JsonObject().apply { addProperty("kw", kw); addProperty("total", list.size.toString()) } }
    }

    /** The user's messages, newest first, as a page. */
    private fun messages(req: Request): JsonObject {
        val userId = req.requireUser()["userId"].asLong
        val all = req.store.list("messages").map { it.asJsonObject }.filter { it["toUserId"]?.asLong == userId }
        val pageSize = req.int("pageSize") ?: 10
        val pageNo = req.int("pageNo") ?: 1
        val list = page(req, all)
        return JsonObject().apply {
            add("list", JsonArray().also { a -> list.forEach(a::add) })
            addProperty("pageNum", pageNo)
            addProperty("pageSize", pageSize)
            addProperty("size", list.size)
            addProperty("total", all.size)
            addProperty("hasNextPage", pageNo * pageSize < all.size)
        }
    }

    private fun today() = LocalDate.now().toString()

    /** Whether the user has a sign-in record of today. */
    private fun signedToday(req: Request): Boolean {
        val userId = req.requireUser()["userId"].asLong
        return req.store.list("signRecords").map { it.asJsonObject }
            .any { it["userId"].asLong == userId && it.text("signTime").orEmpty().startsWith(today()) }
    }

    /**
     * Signs the user in for today with a reward (yuan) within the seeded range, once a day; the
     * record joins the user's sign-in rewards (signRecords, which the income page lists).
     */
    private fun sign(req: Request): Double {
        val userId = req.requireUser()["userId"].asLong
        if (signedToday(req)) throw ApiError("error", "今天已经签过到了")
        val range = req.store.obj("signReward")
        val reward = Math.round(Random.nextDouble(range["min"].asDouble, range["max"].asDouble) * 100) / 100.0
        req.store.list("signRecords").add(JsonObject().apply {
            addProperty("userId", userId)
            addProperty("signTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
            addProperty("signAmount", reward)
        })
        return reward
    }

    private fun JsonObject.isTaobao() = text("platform") == "tb"
    private fun JsonObject.inCategory(category: String?) = category.isNullOrEmpty() || text("category") == category
    private fun JsonObject.number(field: String) = text(field)?.toDoubleOrNull() ?: 0.0
    private fun JsonObject.price() = number("price")

    /**
     * The goods whose password the text holds; a text without a known password comes back as a
     * search keyword (no goodsId), with the password marks and spaces taken off.
     */
    private fun jumpInfo(req: Request): JsonObject {
        val text = req.require("passWord")
        val token = password.find(text)?.groupValues?.get(1)
        val goods = token?.let { t ->
            req.store.list("goods").map { it.asJsonObject }.firstOrNull { it.text("password") == t }
        }
        return JsonObject().apply {
            if (goods != null) {
                listOf("platform", "tbType", "goodsId", "title", "price", "money", "imageUrl")
                    .forEach { add(it, goods[it]) }
            } else {
                addProperty("title", text.replace(password, " ").trim())
            }
        }
    }
}
