/*
 * A Gson deserializer that parses a JSON array into a list of the requested type and turns any
 * other JSON value into an empty list.
 */
package com.valvozo.common

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Collections

/**
 * 非数组的 json 解析为空列表
 */
class GsonListDeserializer : JsonDeserializer<Any> {

    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): Any {
        return this.deserializeList(json, type, context)
    }

    /**
     * json 为数组时解析为列表，否则返回空列表
     */
    fun deserializeList(json: JsonElement, type: Type?, context: JsonDeserializationContext?): List<*> {
        val value = if (json.isJsonArray) {
            // A fresh Gson carries none of the app's registered adapters, so the elements follow
            // default rules and this deserializer is not re-entered.
            val content: Any = Gson().fromJson(json, type)
            content as List<*>
        } else {
            Collections.emptyList<Any>()
        }
        return value
    }
}
