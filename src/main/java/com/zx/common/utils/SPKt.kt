/*
 * Creates preference-backed property objects and reads and writes single values in a
 * SharedPreferences or a CacheStore. Each sp overload builds its object inside a try block. On
 * failure it finds its own @PushError message by reflection on the file facade, prints the
 * combined Throwable, passes it to Mock.mock and returns null. readPreference and writePreference
 * are a pair: Long, String, Int, Boolean and Float are stored natively, and any other value is
 * stored as a JSON string. openStore and createSpProperty create a CacheStore and the MmkvDelegate
 * objects bound to it.
 */
@file:JvmName("SPKt")

package com.zx.common.utils

import android.content.SharedPreferences
import androidx.annotation.Keep
import com.zx.common.aspect.annotations.PushError
import kotlin.jvm.functions.Function0

// The file facade class cannot be referenced by a class literal from Kotlin source
private val spFileClass = Class.forName("com.zx.common.utils.SPKt")

// Casting to a type parameter adds no null check, so a failed call hands back null
@Suppress("UNCHECKED_CAST")
private fun <R> nullResult(): R = null as R

@PushError
@Keep
fun <T : Any> sp(key:String): SP<T>{
    try {
        return SP<T>({key}, Any::class.java as Class<T>)
    }catch (e:Throwable){
        // The message is the @PushError msg, a separator and the original message. The reflective
        // lookup must list this overload's exact parameter types, or getDeclaredMethod throws from
        // inside the catch block.
        val error= Throwable(spFileClass.getDeclaredMethod("sp",String::class.java).getAnnotation(
                                        PushError::class.java)!!.msg+"=============="+e.message,e)
        // The new Throwable takes the original stack trace, so the report points at the failing
        // construction and not at this catch block.
        error.stackTrace=e.stackTrace
        error.printStackTrace()
        Mock.mock(error)
    }
    return nullResult()
}

@PushError
@Keep
fun <T> sp(params: Pair<String,T>): PreferenceProperty<T>{
    try {
        val key = params.first
        return   PreferenceProperty<T>({key}, Any::class.java as Class<T>,params.second)
    }catch (e:Throwable){
        val error= Throwable(spFileClass.getDeclaredMethod("sp",Pair::class.java).getAnnotation(
                                        PushError::class.java)!!.msg+"=============="+e.message,e)
        error.stackTrace=e.stackTrace
        error.printStackTrace()
        Mock.mock(error)
    }
    return nullResult()

}

@PushError
@Keep
fun <T> sp(key:()->String,defaultValue:()-> T): PreferenceProperty<T>{
    try {
        // The key and the default are evaluated once, when the property is created, so the
        // returned property keeps these captured values.
        var keyValue0:String =key()
        var defaultValue0:T=defaultValue()
        return   PreferenceProperty<T>({keyValue0},Any::class.java  as Class<T>,defaultValue0)
    }catch (e:Throwable){
        // Kotlin function-type parameters appear on the JVM as Function0, so this lookup must use
        // Function0 to match the signature.
        val error= Throwable(spFileClass.getDeclaredMethod("sp",Function0::class.java,Function0::class.java).getAnnotation(
                                        PushError::class.java)!!.msg+"=============="+e.message,e)
        error.stackTrace=e.stackTrace
        error.printStackTrace()
        Mock.mock(error)
    }
    return nullResult()
}

@PushError
@Keep
fun <T> sp(key:String,defaultValue:()-> T): PreferenceProperty<T>{
    try {

        // The default lambda is invoked right away, once, and not on each read.
        return   PreferenceProperty<T>({key}, Any::class.java as Class<T>,defaultValue.invoke())
    }catch (e:Throwable){
        val error= Throwable(spFileClass.getDeclaredMethod("sp",String::class.java,Function0::class.java).getAnnotation(
                                        PushError::class.java)!!.msg+"=============="+e.message,e)
        error.stackTrace=e.stackTrace
        error.printStackTrace()
        Mock.mock(error)
    }
    return nullResult()

}

@PushError
@Keep
fun <T:Any> sp(key:String, defaultValue:T): PreferenceProperty<T>{
    try {
        return   PreferenceProperty<T>({key}, Any::class.java as Class<T>, defaultValue)
    }catch (e:Throwable){
        // T with an Any bound erases to Object in the JVM signature, so the lookup must use
        // Object.
        val error= Throwable(spFileClass.getDeclaredMethod("sp",String::class.java,Object::class.java).getAnnotation(
                                        PushError::class.java)!!.msg+"=============="+e.message,e)
        error.stackTrace=e.stackTrace
        error.printStackTrace()
        Mock.mock(error)
    }
    return nullResult()

}

// Primitive defaults are read directly; anything else is stored as JSON, where "null" means no value
fun <R> readPreference(key:String, defaultValue:R, clazz:Class<out R>, prefs:SharedPreferences):R{
    // For a primitive default, the getter returns the stored value or the default, so stored is
    // not null on these paths. SharedPreferences getters throw ClassCastException when the key
    // holds a different type.
    @Suppress("UNCHECKED_CAST")
    val stored = when (defaultValue) {
        is Long -> prefs.getLong(key, defaultValue)
        is String -> prefs.getString(key, defaultValue)
        is Int -> prefs.getInt(key, defaultValue)
        is Boolean -> prefs.getBoolean(key, defaultValue)
        is Float -> prefs.getFloat(key, defaultValue)
        else -> null
    } as? R
    // Also reached when the default is null or is not one of the five directly stored types; a
    // number or boolean stored under a null default is returned as it is.
    if (stored == null) {
        // prefs.all gives the raw stored value. For example, a Long stored under a null default is
        // returned as is. A String is treated as JSON.
        val json = prefs.all[key].also { if (it != null && it !is String) return it as R } as String?
        if (json != null && json != "null") {
            // For example, with clazz User and a stored JSON object, the result is a User. If
            // parsing yields null, the default is returned.
            val parsed = JsonHelper.fromJsonClass(json, clazz)
            if (parsed != null) {
                return parsed
            }
        }
        return defaultValue
    }
    return stored
}

fun writePreference(key:String, value:Any?, prefs:SharedPreferences){
    // commit writes synchronously on the calling thread.
    val editor = prefs.edit()
    when {
        // Removing the key means a later readPreference returns the caller's default.
        ExtensionsUtils.isNull(value) -> editor.remove(key)
        value is Long -> editor.putLong(key, value)
        value is String -> editor.putString(key, value)
        value is Int -> editor.putInt(key, value)
        value is Boolean -> editor.putBoolean(key, value)
        value is Float -> editor.putFloat(key, value)
        else -> editor.putString(key, JsonHelper.toJson(value))
    }.commit()
}

/**
 * Calls without an argument all share the store named "mmkv".
 */
fun openStore(storeName:String="mmkv"):CacheStore{
    return  CacheStore(storeName)
}

fun openSaveStateStore():CacheStore{
    return openStore("saveState")
}

/**
 * The key and default lambdas are passed on unevaluated, and MmkvDelegate decides when to invoke
 * them.
 */
fun <T:Any> CacheStore.createSpProperty(key:()->String, defaultValue:()->T): MmkvDelegate<T> {
    return   MmkvDelegate<T>(key,defaultValue,this)
}

fun <T:Any> CacheStore.createSpProperty(key:String, elementClass:Class<*>? = null): MmkvDelegate<T?> {
    // With a default that returns null, an absent key reads as null; a list reads back with its
    // elements as [elementClass].
    return   MmkvDelegate<T?>({key},{null},this,elementClass)
}

/**
 * These call the delegate's accessors directly, without property-delegation syntax.
 */
fun <T> setSpValue(sp:MmkvDelegate<T>,value:T){
    sp.setValue(value)
}

fun <T:Any> getSpValue(sp:MmkvDelegate<T>):T{
    return  sp.getValue()
}
