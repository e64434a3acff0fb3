/*
 * Routes logging to Log2 only in debug builds: each method returns at once unless
 * UtilsConfig.isDebug() is true, then turns the message into text with JsonHelper.toJson before
 * calling the matching Log2 method.
 */
package com.zx.common.utils

import androidx.annotation.Keep
import com.zx.common.helper.Log2

object Log {

    @Keep
    @JvmStatic
    fun loge(msg: Any?,throwable:Throwable?=null){
        if (!UtilsConfig.isDebug())  return
        // The optional throwable goes to Log2.error along with the text; logWtf uses the same call
        // with a null throwable.
        Log2.error(throwable, JsonHelper.toJson(msg))
    }

    @Keep
    @JvmStatic
    fun logd(msg: Any?){
        if (!UtilsConfig.isDebug())  return
        Log2.d(JsonHelper.toJson(msg))
    }

    @Keep
    @JvmStatic
    fun logWtf(msg: Any?){
        if (!UtilsConfig.isDebug())  return
        Log2.error(null, JsonHelper.toJson(msg))
    }

    @Keep
    @JvmStatic
    fun logv(msg: Any?){
        if (!UtilsConfig.isDebug())  return
        Log2.v(JsonHelper.toJson(msg))
    }

    @Keep
    @JvmStatic
    fun logw(msg: Any?){
        if (!UtilsConfig.isDebug())  return
        Log2.w(JsonHelper.toJson(msg))
    }

    @Keep
    @JvmStatic
    fun logJson(json: Any?){
        if (!UtilsConfig.isDebug())  return
        Log2.logJson(JsonHelper.toJson(json))
    }

    @Keep
    @JvmStatic
    fun logXml(xml: Any?){
        if (!UtilsConfig.isDebug())  return
        Log2.logXml(JsonHelper.toJson(xml))
    }


}
