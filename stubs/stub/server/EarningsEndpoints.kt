/*
 * The stand-in backend's endpoints for the earnings pages of the me tab (see ApiServer): the
 * user's orders and the team's with their sums, fans, the fans ranking, incomes, sign-in rewards,
 * the ranking match, invite posters, promo material, Ele.me (TTLY) orders, the TTLY balance and
 * its withdrawals, withdraw records. Each user's data is the seed's, under their userId.
 */
package stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

object EarningsEndpoints {
    /** Order status of each list type: my orders 2/3/5/4, team orders 9/10/12/11 (1 and 8: all). */
    private val statusOfType = mapOf(2 to 1, 3 to 2, 5 to 3, 4 to 4, 9 to 1, 10 to 2, 12 to 3, 11 to 4)

    fun register(server: ApiServer) = with(server) {
        route("/ypj/user/getMyOrder") { req -> page(req, orders(req, "orders", req.require("startTime"), req.require("endTime"), req.param("platform"), req.int("type"))) }
        route("/ypj/user/myOrder/total") { req -> sum(orders(req, "orders", req.param("startTime"), req.param("endTime"), req.param("platform"), req.int("type")), "orderAmount", "buyerCommissionAmount") }
        route("/ypj/user/teamIncome/total") { req -> sum(teamOrders(req), "orderAmount", "changeAmount") }
        route("/ypj/user/teamIncome/record") { req -> page(req, teamOrders(req)) }
        route("/ypj/userfans/myfans") { req -> page(req, fans(req)) }
        route("/ypj/userfans/search") { req ->
            val key = req.param("searchKey").orEmpty()
            page(req, fans(req).filter { key.isEmpty() || it.text("nickName").orEmpty().contains(key) })
        }
        route("/ypj/userfans/active") { req ->
            page(req, fans(req).filter { it["active"]?.asBoolean == true }.sortedByDescending { it["monthMoney"]?.asDouble ?: 0.0 })
        }
        route("/ypj/userfans/numfans") { req ->
            val all = fans(req)
            val today = day(Date())
            JsonObject().apply {
                addProperty("allfans", all.size.toString())
                addProperty("validfans", all.count { it["active"]?.asBoolean == true }.toString())
                addProperty("invalidfans", all.count { it["active"]?.asBoolean != true }.toString())
                addProperty("todayfans", all.count { it.text("date")?.startsWith(today) == true }.toString())
            }
        }
        route("/ypj/userfans/fansInfo") { req ->
            val fan = fans(req).firstOrNull { it.text("fansId") == req.require("fansId") } ?: throw ApiError("param_error", "粉丝不存在")
            JsonObject().apply {
                listOf("fansId", "nickName", "avatar", "date", "teamAll", "weekMoney", "monthMoney").forEach { add(it, fan[it]) }
                add("inviteCode", req.store.userBy("userId", fan.text("fansId"))?.get("inviteCode") ?: fan["inviteCode"])
            }
        }
        route("/ypj/userfans/topfans") { req ->
            page(req, req.store.list("fans").map { it.asJsonObject }.sortedByDescending { it["allMoney"]?.asDouble ?: 0.0 }.map { fan ->
                JsonObject().apply {
                    addProperty("fansId", fan["fansId"].asLong)
                    add("nickName", fan["nickName"]); add("avatar", fan["avatar"]); add("signDate", fan["date"])
                    add("allCommission", fan["allMoney"]); add("sonLevel", fan["teamAll"])
                }
            })
        }
        route("/ypj/user/incomeDetails") { req -> mine(req, "incomeDetails") }
        route("/ypj/user/monthly/profit") { req -> page(req, mine(req, "monthIncomes")) }
        route("/ypj/user/signIncome") { req -> page(req, mine(req, "signRecords").sortedByDescending { it.text("signTime") }) }
        route("/ypj/activity/actInfo") { req -> actInfo(req) }
        route("/ypj/activity/contestantInfo") { req -> mine(req, "contestants").firstOrNull() }
        route("/ypj/activity/topPage") { req ->
            req.requireUser()
            page(req, req.store.list("matchTop").map { it.asJsonObject }.filter { it["queryType"]?.asInt == req.int("queryType") })
        }
        route("/ypj/config/inviteSettings") { req -> req.store.list("inviteSettings") }
        route("/ypj/user/push/material") { req -> req.requireUser(); req.store.obj("promoteMaterial") }
        route("/ypj/userttly/getH5ElmOrder") { req -> page(req, ttlyOrders(req)) }
        route("/ypj/userttly/mymoney") { req -> ttly(req, req.requireUser()) }
        route("/ypj/fund/cash/apply") { req -> withdraw(req) }
        route("/ypj/user/cashOutRecord") { req ->
            val records = mine(req, "withdrawRecords").filter { req.int("recordType") == null || it["recordType"]?.asInt == req.int("recordType") }
            val rows = page(req, records.sortedByDescending { it.text("createTime") })
            val pageSize = req.int("pageSize") ?: 20
            JsonObject().apply {
                add("list", JsonArray().apply { rows.forEach { add(it) } })
                addProperty("isLastPage", (req.int("pageNo") ?: 1) * pageSize >= records.size)
            }
        }
    }

    private fun day(date: Date) = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)

    /** The rows of [name] that belong to the request's user; a row's "daysAgo" dates it from today. */
    private fun mine(req: Request, name: String): List<JsonObject> {
        val userId = req.requireUser()["userId"].asLong
        return req.store.list(name).map { it.asJsonObject }.filter { it["userId"]?.asLong == userId }.map { row ->
            row["daysAgo"]?.let { days ->
                val time = "${LocalDate.now().minusDays(days.asLong)} 12:00:00"
                row.deepCopy().apply { addProperty("platCreateTime", time); addProperty("createTime", time) }
            } ?: row
        }
    }

    private fun page(req: Request, rows: List<JsonObject>): List<JsonObject> {
        val size = req.int("pageSize") ?: 20
        val no = req.int("pageNo") ?: 1
        return rows.drop((no - 1) * size).take(size)
    }

    /** The user's orders of [name] made on the days from [start] to [end], of the platform and list type. */
    private fun orders(req: Request, name: String, start: String?, end: String?, platform: String?, type: Int?, time: String = "platCreateTime"): List<JsonObject> {
        val status = statusOfType[type]
        return mine(req, name).filter { order ->
            val day = order.text(time).orEmpty().take(10)
            (start.isNullOrEmpty() || day >= start) && (end.isNullOrEmpty() || day <= end) &&
                (platform.isNullOrEmpty() || platform == "all" || order.text("orderPlat") == platform || order.text("platform") == platform || order.text("tbType") == platform) &&
                (status == null || order["status"]?.asInt == status)
        }.sortedByDescending { it.text(time) }
    }

    /** The team's orders of the filter "start@end@platform" and the list type (orderSource). */
    private fun teamOrders(req: Request): List<JsonObject> {
        val filter = req.param("selectTime").orEmpty().split('@')
        return orders(req, "teamOrders", filter.getOrNull(0), filter.getOrNull(1), filter.getOrNull(2), req.int("orderSource"), "createTime")
    }

    private fun sum(rows: List<JsonObject>, amount: String, profit: String) = JsonObject().apply {
        addProperty("orderNumber", rows.size)
        addProperty("payAmount", rows.sumOf { it[amount]?.asDouble ?: 0.0 })
        addProperty("profit", rows.sumOf { it[profit]?.asDouble ?: 0.0 })
    }

    private fun fans(req: Request): List<JsonObject> {
        val owner = req.param("fansId")?.toLongOrNull()?.takeIf { req.param("isSelf") == "0" && it != 0L }
            ?: req.requireUser()["userId"].asLong
        return req.store.list("fans").map { it.asJsonObject }.filter { it["userId"]?.asLong == owner }
    }

    /** The match: its status and the milliseconds to its start (not started) or end (running). */
    private fun actInfo(req: Request): JsonObject {
        req.requireUser()
        val act = req.store.obj("activity").deepCopy()
        val now = System.currentTimeMillis()
        val begin = act["beginTime"].asLong
        val end = act["endTime"].asLong
        val counted = act["countedTime"]?.asLong ?: Long.MAX_VALUE
        val status = when {
            now < begin -> 1
            now < end -> 2
            now < counted -> 3
            else -> 4
        }
        act.addProperty("actStatus", status)
        act.addProperty("countdown", if (status == 1) begin - now else if (status == 2) end - now else 0L)
        return act
    }

    /** The Ele.me orders of the period: 1 yesterday, 2 the day before, 3 this month, 4 last month. */
    private fun ttlyOrders(req: Request): List<JsonObject> {
        val today = LocalDate.now()
        val days: (LocalDate) -> Boolean = when (req.int("type")) {
            1 -> { d -> d == today.minusDays(1) }
            2 -> { d -> d == today.minusDays(2) }
            3 -> { d -> d.year == today.year && d.month == today.month }
            else -> { d -> val last = today.minusMonths(1); d.year == last.year && d.month == last.month }
        }
        return mine(req, "ttlyOrders").filter { days(LocalDate.parse(it.text("createTime")!!.take(10))) }
    }

    /** The user's TTLY balance and Alipay account (a new one holds nothing). */
    private fun ttly(req: Request, user: JsonObject): JsonObject {
        val userId = user["userId"].asLong
        return req.store.list("ttlyAccounts").map { it.asJsonObject }.firstOrNull { it["userId"].asLong == userId }
            ?: JsonObject().also {
                it.addProperty("userId", userId)
                it.addProperty("money", 0.0)
                it.addProperty("status", 0)
                req.store.list("ttlyAccounts").add(it)
            }
    }

    /**
     * A TTLY withdrawal: the phone, WeChat, real name and Alipay checks first, then the amount
     * within the balance; a withdrawal that passes lowers the balance and is recorded.
     */
    private fun withdraw(req: Request): String {
        val user = req.requireUser()
        if (user.text("mobile").isNullOrEmpty()) throw ApiError("user.mobile_need_bind", "请先绑定手机号")
        if (user.text("wechat").isNullOrEmpty()) throw ApiError("user.wx_need_bind", "请先绑定微信号")
        if (user.text("realName").isNullOrEmpty()) throw ApiError("user.idcard_need_bind", "请先实名认证")
        val account = req.param("account").orEmpty()
        val name = req.param("name").orEmpty()
        if (account.isEmpty() || name.isEmpty()) throw ApiError("user.alipay_need_bind", "请先填写支付宝账号")
        val amount = req.require("amount").toDoubleOrNull() ?: throw ApiError("param_error", "提现金额不正确")
        val balance = ttly(req, user)
        val money = balance["money"].asDouble
        if (amount <= 0) throw ApiError("withdraw_error", "提现金额必须大于0")
        if (amount > money) throw ApiError("withdraw_error", "提现金额超出可提现余额")
        val left = Math.round((money - amount) * 100) / 100.0
        balance.addProperty("money", left)
        balance.addProperty("account", account)
        balance.addProperty("name", name)
        balance.addProperty("status", 1)
        req.store.list("withdrawRecords").add(JsonObject().apply {
            addProperty("userId", user["userId"].asLong)
            addProperty("recordType", req.int("type") ?: 1)
            addProperty("changeAmount", amount)
            addProperty("availableAmount", left)
            addProperty("changeType", 1)
            addProperty("createTime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date()))
            addProperty("withdrawResult", "审核中")
            addProperty("withdrawType", "支付宝")
            addProperty("account", account)
            addProperty("name", name)
        })
        return ""
    }
}
