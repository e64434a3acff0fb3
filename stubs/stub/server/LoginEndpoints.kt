/*
 * The stand-in backend's activation endpoints (see ApiServer): the referrer an invite code (type 1)
 * or a phone number (type 2) names, and the activation of a new account with it.
 */
package stub.server

import com.google.gson.JsonObject

object LoginEndpoints {
    fun register(server: ApiServer) = with(server) {
        route("/ypj/user/getReferrer") { req ->
            val referrer = referrer(req)
            JsonObject().apply {
                addProperty("nickName", referrer.text("nickName"))
                addProperty("avatar", referrer.text("avatar"))
            }
        }
        route("/ypj/invite") { req ->
            val user = req.requireUser()
            val referrer = referrer(req)
            if (referrer === user) throw ApiError("param_error", "不能填写自己的邀请码")
            user.addProperty("referrer", referrer.text("inviteCode"))
            user.addProperty("active", true)
            ""
        }
    }

    private fun referrer(req: Request): JsonObject {
        val field = if (req.int("type") == 2) "mobile" else "inviteCode"
        return req.store.userBy(field, req.require("inviteCode"))?.takeIf { it["active"]?.asBoolean != false }
            ?: throw ApiError("param_error", "邀请人不存在")
    }
}
