/*
 * The stand-in server's in-memory data (part of the stand-in backend, see ApiServer): the seed
 * file's collections (users, settings, dictionaries, banners, …) plus what requests change
 * (sessions, SMS codes, profiles). Access is synchronized, since each request runs on the server's
 * thread while tests read it from theirs.
 */
package stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Random
import java.util.UUID

class Store(seed: JsonObject) {
    private val data: JsonObject = seed.deepCopy()
    private val smsCodes = HashMap<String, String>()
    private val random = Random()

    /** A seeded collection (an array), created empty when the seed has none. */
    @Synchronized
    fun list(name: String): JsonArray =
        data.getAsJsonArray(name) ?: JsonArray().also { data.add(name, it) }

    /** A seeded object, created empty when the seed has none. */
    @Synchronized
    fun obj(name: String): JsonObject =
        data.getAsJsonObject(name) ?: JsonObject().also { data.add(name, it) }

    @Synchronized
    fun userBy(field: String, value: String?): JsonObject? = value?.takeIf { it.isNotEmpty() }?.let { v ->
        list("users").map { it.asJsonObject }.firstOrNull { it.text(field) == v }
    }

    /** A new user with the next id, a fresh invite code and the given fields. */
    @Synchronized
    fun newUser(vararg fields: Pair<String, String>): JsonObject {
        val id = (list("users").maxOfOrNull { it.asJsonObject["userId"].asLong } ?: 10000L) + 1
        return JsonObject().apply {
            addProperty("userId", id)
            addProperty("nickName", "用户$id")
            addProperty("inviteCode", "YPJ$id")
            addProperty("level", 0)
            addProperty("memberLevel", 0)
            addProperty("vipFlag", 0)
            fields.forEach { (k, v) -> addProperty(k, v) }
            list("users").add(this)
        }
    }

    /** Opens a session for the user and returns its id. */
    @Synchronized
    fun openSession(user: JsonObject): String =
        UUID.randomUUID().toString().replace("-", "").also { obj("sessions").addProperty(it, user["userId"].asLong) }

    @Synchronized
    fun userOfSession(sessionId: String?): JsonObject? {
        val userId = sessionId?.let { obj("sessions")[it] }?.asLong ?: return null
        return list("users").map { it.asJsonObject }.firstOrNull { it["userId"].asLong == userId }
    }

    @Synchronized
    fun closeSession(sessionId: String?) {
        sessionId?.let { obj("sessions").remove(it) }
    }

    /** A new six-digit code for the phone; it replaces any earlier one. */
    @Synchronized
    fun newSmsCode(phone: String): String =
        String.format("%06d", random.nextInt(1_000_000)).also { smsCodes[phone] = it }

    /** The code last sent to the phone (what the user would read in the SMS). */
    @Synchronized
    fun smsCode(phone: String): String? = smsCodes[phone]

    /** Checks the code sent to the phone; a matching code is used up unless [keep]. */
    @Synchronized
    fun useSmsCode(phone: String, code: String?, keep: Boolean = false) {
        if (code.isNullOrEmpty() || smsCodes[phone] != code) throw ApiError("code_error", "验证码错误")
        if (!keep) smsCodes.remove(phone)
    }

    companion object {
        /** A store holding what seed.json (beside this file, on the class path) holds. */
        /** A store holding the collections of the seed files beside this class (an area's own file adds its collections). */
        fun seeded(files: List<String>): Store {
            val seed = JsonObject()
            for (file in files) {
                val stream = Store::class.java.getResourceAsStream(file)
                    ?: throw IllegalStateException("stub/server/$file is not on the class path")
                val part = stream.reader(Charsets.UTF_8).use { JsonParser().parse(it).asJsonObject }
                for ((name, value) in part.entrySet()) {
                    val known = seed[name]
                    if (known != null && known.isJsonArray && value.isJsonArray) known.asJsonArray.addAll(value.asJsonArray)
                    else seed.add(name, value)
                }
            }
            return Store(seed)
        }
    }
}

/** A field's value as text, or null when absent or null. */
fun JsonObject.text(field: String): String? = get(field)?.takeUnless { it.isJsonNull }?.asString
