/*
 * The stand-in backend's endpoints for the goods (see ApiServer): the detail of a seeded goods
 * (its images, coupon and shop from seed-goods.json), favourites kept per user, the Taobao and PDD
 * authorisation (URL and state per user), the JD and PDD goods URLs, the new user's free order
 * (goods, buy check) and the shops' H5 URLs with the pages it serves.
 */
package stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object GoodsEndpoints {
    private val shops = mapOf(
        "/ypj/wykl/getWyklH5HomeUrl" to ("klhg" to "考拉海购"),
        "/ypj/suning/getSnHomeUrl" to ("snyg" to "苏宁易购"),
        "/ypj/vip/genByVipUrl" to ("wph" to "唯品会"),
    )

    fun register(server: ApiServer) = with(server) {
        route("/ypj/pdd/goodsInfo") { detail(it) }
        route("/ypj/collection/keep") { req ->
            val goods = goods(req, req.require("goodsId"))
            val kept = favourites(req)
            if (kept.none { it.asJsonObject.text("goodsId") == goods.text("goodsId") }) {
                kept.add(JsonObject().apply {
                    addProperty("goodsId", goods.text("goodsId"))
                    addProperty("platform", req.param("platform") ?: goods.text("platform"))
                })
            }
            ""
        }
        route("/ypj/collection/cancel") { req ->
            val ids = req.require("goodsIds").split(',').map { it.trim() }
            val kept = favourites(req)
            kept.filter { it.asJsonObject.text("goodsId") in ids }.forEach { kept.remove(it) }
            ""
        }
        route("/ypj/product/auth/url/get") { authorization(it) }
        // The page the authorisation URL names: opening it grants the platform to the session's user
        route("/ypj/product/auth/grant") { req ->
            authorizations(req).addProperty(req.require("platform"), 1)
            "授权成功"
        }
        route("/ypj/jd/getGoodsUrl") { req -> goodsUrl(req, "jd") }
        route("/ypj/pdd/getGoodsUrl") { req -> goodsUrl(req, "pdd") }
        route("/ypj/zero/goodsList") { freeOrderGoods(it) }
        route("/ypj/zero/goodsBuy") { freeOrderBuy(it) }
        for ((path, shop) in shops) {
            route(path) { req ->
                req.requireUser()
                JsonObject().apply { addProperty("url", "{base}h5/shop/${shop.first}.html") }
            }
            file("/h5/shop/${shop.first}.html") { page(shop.second) }
        }
        file("/h5/recharge") { page("充值中心") }
        // The seeded goods' pictures: a plain placeholder each, one solid colour per goods
        for ((goods, colour) in listOf("610001" to 0xE53935, "720002" to 0x1E88E5, "830003" to 0x43A047)) {
            for (suffix in listOf("", "_1", "_2")) file("/static/goods_$goods$suffix.png") { picture(colour) }
        }
    }

    private fun page(title: String) =
        "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1></body></html>"
            .toByteArray(Charsets.UTF_8)

    /** A seeded goods by id (the shopping area's goods list), or the request fails. */
    private fun goods(req: Request, goodsId: String): JsonObject =
        req.store.list("goods").map { it.asJsonObject }.firstOrNull { it.text("goodsId") == goodsId }
            ?: throw ApiError("goods_not_found", "商品不存在或已下架")

    /** The request user's favourites (goodsId and platform), kept per user. */
    private fun favourites(req: Request): JsonArray {
        val userId = req.requireUser()["userId"].asString
        val all = req.store.obj("favourites")
        return all.getAsJsonArray(userId) ?: JsonArray().also { all.add(userId, it) }
    }

    /** The platforms the request user has authorised (tb, pdd: 1 when granted). */
    private fun authorizations(req: Request): JsonObject {
        val userId = req.requireUser()["userId"].asString
        val all = req.store.obj("authorizations")
        return all.getAsJsonObject(userId) ?: JsonObject().also { all.add(userId, it) }
    }

    /**
     * The goods with its detail: images, coupon and shop from seed-goods.json, the share password
     * text, and whether the request's user keeps it.
     */
    private fun detail(req: Request): JsonObject {
        val goods = goods(req, req.require("goodsId"))
        val id = goods.text("goodsId")
        val detail = goods.deepCopy()
        req.store.obj("goodsDetails").getAsJsonObject(id)?.entrySet()?.forEach { (k, v) -> detail.add(k, v) }
        detail.addProperty("tbGoodsPic", goods.text("imageUrl"))
        goods.text("password")?.let { password ->
            detail.addProperty("tpwd", "￥$password￥")
            detail.addProperty("tpwDesc", "${goods.text("title")} 复制这段话￥$password￥打开手机淘宝领券购买")
        }
        val kept = req.user() != null && favourites(req).any { it.asJsonObject.text("goodsId") == id }
        detail.addProperty("isKeep", if (kept) "1" else "0")
        return detail
    }

    private fun authorization(req: Request): JsonObject {
        val platform = req.param("platform") ?: "tb"
        val granted = authorizations(req)[platform]?.asInt == 1
        val url = "{base}ypj/product/auth/grant?platform=$platform&sessionId=${req.param("sessionId")}"
        return JsonObject().apply {
            addProperty("url", url)
            if (platform == "pdd") {
                addProperty("status", if (granted) "1" else "0")
            } else {
                addProperty("status", if (granted) 1 else 0)
                addProperty("pid", "mm_${req.requireUser()["userId"].asString}_0_0")
                addProperty("appkey", "ypj-tb-appkey")
            }
        }
    }

    private fun goodsUrl(req: Request, platform: String): String {
        req.requireUser()
        val goods = goods(req, req.require("goodsId"))
        if (goods.text("platform") != platform) throw ApiError("goods_not_found", "不是${platform}商品")
        return "{base}h5/$platform/item/${goods.text("goodsId")}.html"
    }

    private fun freeOrderGoods(req: Request): JsonObject {
        val user = req.requireUser()
        val freeOrder = req.store.obj("freeOrder")
        return JsonObject().apply {
            add("result", freeOrder.getAsJsonArray("goods"))
            addProperty("masterCode", user.text("tutorWeChat"))
            listOf("desc", "rules", "tips").forEach { add(it, freeOrder[it]) }
        }
    }

    /** The buy check: a user who has had the free order is refused, with the reason as desc. */
    private fun freeOrderBuy(req: Request): JsonObject {
        val user = req.requireUser()
        val freeOrder = req.store.obj("freeOrder")
        val goodsId = req.require("goodsId")
        val item = freeOrder.getAsJsonArray("goods").map { it.asJsonObject }.firstOrNull { it.text("itemId") == goodsId }
            ?: throw ApiError("goods_not_found", "该商品不在免单活动中")
        val used = freeOrder.getAsJsonArray("usedBy").any { it.asString == user["userId"].asString }
        return JsonObject().apply {
            addProperty("status", if (used) 1 else 0)
            addProperty("desc", if (used) "您已享受过新人免单，每位用户仅限一次" else "")
            addProperty("itemUrl", "{base}h5/${item.text("itemPlat")}/item/$goodsId.html")
            add("couponUrl", item["couponUrl"])
        }
    }
}
