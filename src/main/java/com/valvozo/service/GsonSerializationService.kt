/*
 * Bridges ARouter's SerializationService to JsonHelper so routed parameters are converted to and
 * from JSON. init does nothing, so no setup call is needed before conversion.
 */
package com.valvozo.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService
import com.zx.common.utils.JsonHelper
import java.lang.reflect.Type

@Route(path = "/service/serialization")
class GsonSerializationService : SerializationService {

    override fun init(context: Context) {
        // no-op
    }

    /**
     * The class overload and the Type overload both defer to JsonHelper and cast its result to T,
     * so generic types need parseObject with a full Type.
     */
    override fun <T : Any?> json2Object(input: String, clazz: Class<T>): T =
        JsonHelper.fromJsonClass(input, clazz) as T

    override fun object2Json(instance: Any?): String =
        JsonHelper.toJson(instance)

    override fun <T : Any?> parseObject(input: String, type: Type): T =
        JsonHelper.fromJsonType<T>(input, type) as T
}
