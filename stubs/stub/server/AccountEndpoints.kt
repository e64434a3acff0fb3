/*
 * The stand-in backend's endpoints for the start of the app and the account (see ApiServer):
 * app settings, popups, dictionaries, banner and icon settings, the user's details and their
 * update, SMS codes, phone and WeChat login, phone binding, logout and the Getui client id.
 * An account that a login makes is not active (its details answer not_active) until it is
 * activated with a referrer's invite code (LoginEndpoints).
 */
package stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object AccountEndpoints {
    private val phonePattern = Regex("1\\d{10}")

    fun register(server: ApiServer) = with(server) {
        route("/ypj/config/appSettings") { appSettings(it) }
        route("/ypj/popup/getPopup") { popups(it) }
        route("/ypj/popup/clickPopup") { clickPopup(it) }
        route("/ypj/product/dictionary/get") { it.store.obj("dictionaries")[it.require("enumClassName")] ?: JsonArray() }
        route("/ypj/config/bannerSettings") { req ->
            req.store.list("banners").filter { it.asJsonObject.text("platform") == req.param("platform") && it.asJsonObject.text("type") == req.param("type") }
        }
        route("/ypj/config/iconSettings") { req ->
            req.store.list("icons").map { it.asJsonObject }.filter { it.text("type") == req.param("type") }
                .sortedByDescending { it["weight"]?.asDouble ?: 0.0 }
        }
        route("/ypj/user/details/info") { req ->
            val user = req.requireUser()
            if (user["active"]?.asBoolean == false) throw ApiError("not_active", "账号未激活，请填写邀请码")
            user.deepCopy().apply { addProperty("sessionId", req.param("sessionId")) }
        }
        route("/ypj/user/info/update") { updateUser(it) }
        route("/ypj/user/info/check") { req ->
            req.requireUser().also { req.store.useSmsCode(req.require("phone"), req.param("code"), keep = true) }
        }
        route("/ypj/phoneLoginSend") { sendCode(it) }
        route("/ypj/phoneLoginVerify2") { phoneLogin(it) }
        route("/ypj/login5") { req ->
            val openId = req.require("openId")
            val phone = req.param("phone").orEmpty()
            // After a phone login the WeChat account joins the phone's user, unless one is there
            val user = req.store.userBy("openId", openId)
                ?: req.store.userBy("mobile", phone)?.takeIf { it.text("openId") == null }?.apply { addProperty("openId", openId) }
                ?: wechatUser(req, openId)
            if (phone.isNotEmpty() && user.text("mobile") == null) bindMobile(req, user, phone)
            loginResult(req, user, "isBindPhone", user.text("mobile") != null)
        }
        route("/ypj/login2") { req -> req.store.openSession(wechatUser(req, req.require("openId"))) }
        // The stand-in takes the WeChat authorization code as the account's identity
        route("/ypj/login") { req -> req.store.openSession(wechatUser(req, "wx-" + req.require("code"))) }
        route("/ypj/user/phone/binding") { req ->
            val user = req.requireUser()
            val mobile = req.require("mobile")
            req.store.useSmsCode(mobile, req.param("code"))
            bindMobile(req, user, mobile)
            ""
        }
        route("/ypj/login/out") { req -> req.store.closeSession(req.param("sessionId")); "" }
        route("/ypj/getui/setCidStatus") { req ->
            val clientId = req.require("clientId")
            req.store.obj("getuiClients").addProperty(clientId, req.user()?.get("userId")?.asLong ?: 0L)
            req.user()?.addProperty("clientId", clientId)
            null
        }
    }

    /** The settings; the upgrade only for a client older than its versionCode. */
    private fun appSettings(req: Request): JsonObject {
        val settings = req.store.obj("appSettings").deepCopy()
        val latest = settings.getAsJsonObject("upgrade")?.get("versionCode")?.asInt ?: 0
        val version = req.param("version")?.toIntOrNull() ?: 0
        if (version >= latest) settings.remove("upgrade")
        return settings
    }

    // Clicks are kept per user, or per session for a visitor, so a popup shows until it is clicked.
    private fun clickKey(req: Request) = req.user()?.get("userId")?.asString ?: req.param("sessionId").orEmpty()

    private fun popups(req: Request): List<JsonObject> {
        val clicked = req.store.obj("popupClicks").getAsJsonArray(clickKey(req))?.map { it.asString }.orEmpty()
        return req.store.list("popups").map { it.asJsonObject }.filter { it.text("popupId") !in clicked }
    }

    private fun clickPopup(req: Request): Any? {
        val id = req.require("popupId")
        if (req.store.list("popups").none { it.asJsonObject.text("popupId") == id }) {
            throw ApiError("param_error", "弹窗不存在")
        }
        val clicks = req.store.obj("popupClicks")
        val key = clickKey(req)
        (clicks.getAsJsonArray(key) ?: JsonArray().also { clicks.add(key, it) }).add(id)
        return null
    }

    private fun updateUser(req: Request): JsonObject {
        val user = req.requireUser()
        val phone = req.param("phone").orEmpty()
        if (phone.isNotEmpty() && phone != user.text("mobile")) {
            req.store.useSmsCode(phone, req.param("code"))
            bindMobile(req, user, phone)
        }
        req.param("gender")?.takeIf { it.isNotEmpty() }?.let { user.addProperty("gender", it) }
        req.param("wechat")?.takeIf { it.isNotEmpty() }?.let { user.addProperty("wechat", it) }
        return user
    }

    private fun sendCode(req: Request): String {
        val phone = req.require("phone")
        if (!phonePattern.matches(phone)) throw ApiError("param_error", "手机号格式不正确")
        val code = req.store.newSmsCode(phone)
        println("stub server: SMS code for $phone is $code")
        return ""
    }

    private fun phoneLogin(req: Request): JsonObject {
        val mobile = req.require("mobile")
        req.store.useSmsCode(mobile, req.param("code"))
        val user = req.store.userBy("mobile", mobile) ?: newAccount(req, "mobile" to mobile)
        return loginResult(req, user, "isBindWechat", user.text("openId") != null)
    }

    private fun wechatUser(req: Request, openId: String): JsonObject {
        if (req.params.containsKey("accessToken")) req.require("accessToken")
        return req.store.userBy("openId", openId) ?: newAccount(req, "openId" to openId)
    }

    private fun newAccount(req: Request, field: Pair<String, String>) =
        req.store.newUser(field).apply { addProperty("active", false) }

    private fun bindMobile(req: Request, user: JsonObject, mobile: String) {
        val owner = req.store.userBy("mobile", mobile)
        if (owner != null && owner !== user) throw ApiError("user.mobile_bound", "该手机号已绑定其他账号")
        user.addProperty("mobile", mobile)
    }

    private fun loginResult(req: Request, user: JsonObject, flag: String, bound: Boolean) = JsonObject().apply {
        addProperty("sessionId", req.store.openSession(user))
        addProperty(flag, if (bound) "1" else "0")
    }
}
