/*
 * The stand-in backend's endpoints for the me tab and its pages (see ApiServer): the official
 * tutor, the privacy switch and the real-name verification. The user's details, their update
 * (nickname, gender, WeChat id, phone by SMS code), the dictionaries and logout are AccountEndpoints'.
 */
package stub.server

import com.google.gson.JsonObject

object MeEndpoints {
    fun register(server: ApiServer) = with(server) {
        route("/ypj/user/getOfficialTutor") { req ->
            val user = req.requireUser()
            val tutor = user.text("tutorWeChat") ?: req.store.obj("meSettings").text("officialTutor")
            tutor?.let { user.addProperty("tutorWeChat", it) }
            JsonObject().apply { addProperty("tutorWeChat", tutor) }
        }
        route("/ypj/user/privacy/update") { req ->
            val open = req.int("isDisplayOrder") ?: throw ApiError("param_error", "缺少参数 isDisplayOrder")
            req.requireUser().addProperty("isDisplayOrder", open)
            ""
        }
        route("/ypj/user/real/attestation") { req ->
            val user = req.requireUser()
            val name = req.require("realName")
            val id = req.require("idCardNo")
            if (!user.text("idCardNumber").isNullOrEmpty()) throw ApiError("user.idcard_bound", "已完成实名认证")
            user.addProperty("realName", name)
            user.addProperty("idCardNumber", id)
            ""
        }
    }
}
