/*
 * The stand-in backend's endpoints for the VIP and friend-circle tabs (see ApiServer): the user's
 * progress towards the next VIP level, computed from their fans and shares, and the application
 * for it (kept per user with its audit state); the daily picks and the promo material, paged;
 * the guide videos.
 */
package stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object VipFriendEndpoints {
    private const val TOP_LEVEL = 3

    fun register(server: ApiServer) = with(server) {
        // a top-level user is answered the top level's tasks
        route("/ypj/userfans/progress") { req -> progress(req, req.requireUser(), minOf(req.int("type") ?: 0, TOP_LEVEL)) }
        route("/ypj/user/upgradevip/audit") { apply(it) }
        route("/ypj/collection/selection") { req -> page(req, req.store.list("dailySelections"), "showTime") }
        route("/ypj/collection/material") { req -> page(req, req.store.list("promoMaterials"), "date") }
        route("/ypj/config/guide/video") { it.store.list("guideVideos") }
    }

    /** The tasks of [level] with how far the user is in each, and whether an application waits. */
    private fun progress(req: Request, user: JsonObject, level: Int): JsonObject {
        val conditions = JsonArray()
        tasks(req.store, level).forEach { task ->
            val need = task["need"].asInt
            val had = count(req.store, user, task.text("kind"))
            conditions.add(JsonObject().apply {
                addProperty("title", task.text("title"))
                addProperty("hadNum", "$had/$need")
                addProperty("rate", minOf(had.toDouble() / need, 1.0))
                addProperty("isOk", if (had >= need) "1" else "0")
            })
        }
        return JsonObject().apply {
            add("conditions", conditions)
            addProperty("upStatus", if (pending(req.store, user) != null) 1 else 0)
            add("upDesc", null)
        }
    }

    /** Applies for the next level: every task must be done; one application waits at a time. */
    private fun apply(req: Request): JsonObject {
        val user = req.requireUser()
        val level = (user["level"]?.asInt ?: 0) + 1
        if (level > TOP_LEVEL) throw ApiError("error", "已是最高等级")
        if (pending(req.store, user) == null) {
            val open = progress(req, user, level)["conditions"].asJsonArray.any { it.asJsonObject.text("isOk") != "1" }
            if (open) throw ApiError("error", "请完成全部升级条件")
            req.store.list("vipApplications").add(JsonObject().apply {
                add("userId", user["userId"])
                addProperty("level", level)
                addProperty("status", "audit")
                addProperty("time", System.currentTimeMillis())
            })
        }
        return progress(req, user, level)
    }

    private fun tasks(store: Store, level: Int) =
        store.list("vipTasks").map { it.asJsonObject }.filter { it["level"].asInt == level }

    private fun pending(store: Store, user: JsonObject) = store.list("vipApplications").map { it.asJsonObject }
        .firstOrNull { it["userId"] == user["userId"] && it.text("status") == "audit" }

    private fun count(store: Store, user: JsonObject, kind: String?): Int {
        val fans = store.list("users").map { it.asJsonObject }.filter { it.text("referrer") == user.text("inviteCode") }
        return when (kind) {
            "fans" -> fans.size
            "leaders" -> fans.count { (it["level"]?.asInt ?: 0) >= 2 }
            "shares" -> store.list("vipShares").map { it.asJsonObject }
                .firstOrNull { it["userId"] == user["userId"] }?.get("shares")?.asInt ?: 0
            else -> 0
        }
    }

    /** Page pageNo (from 1) of pageSize items, newest first by [timeField]. */
    private fun page(req: Request, items: JsonArray, timeField: String): List<JsonObject> {
        val size = (req.int("pageSize") ?: 20).coerceAtLeast(1)
        val from = ((req.int("pageNo") ?: 1).coerceAtLeast(1) - 1) * size
        return items.map { it.asJsonObject }.sortedByDescending { it[timeField]?.asLong ?: 0L }.drop(from).take(size)
    }
}
