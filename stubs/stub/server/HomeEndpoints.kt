/*
 * The stand-in backend's endpoints for the home screen (see ApiServer): the goods password
 * ("￥…￥", as the clipboard holds it) looked up among the seeded goods.
 */
package stub.server

import com.google.gson.JsonObject

object HomeEndpoints {
    private val password = Regex("￥([^￥\\s]+)￥")

    fun register(server: ApiServer) = with(server) {
        route("/ypj/product/url/link") { jumpInfo(it) }
    }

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
