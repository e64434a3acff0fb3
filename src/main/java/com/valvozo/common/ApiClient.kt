package com.valvozo.common

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.valvozo.R
import com.valvozo.common.task.RequestFlow
import com.zx.common.utils.ActivityStackManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

object ApiClient {
    /** The public server unless the server switch is on; LoginManager sets both flags. */
    private val config = Config(DEBUG = false, USE_PUBLIC_SERVER = true)

    private var current: Retrofit? = null

    private val gson: Gson = GsonBuilder()
        .registerTypeHierarchyAdapter(List::class.java, GsonListDeserializer())
        .registerTypeAdapter(BaseResponse::class.java, BaseResponseDeserializer)
        .create()

    fun getConfig(): Config = config

    /** The public or the test address of the base URL setting (res/values/network.xml). */
    fun getBaseUrl(): String = ActivityStackManager.getApplication().getString(
        if (config.USE_PUBLIC_SERVER) R.string.valvozo_api_public_url else R.string.valvozo_api_test_url
    )

    /** The Retrofit of the current base URL; a switch of server builds a new one. */
    @Synchronized
    fun getRetrofit(): Retrofit {
        val baseUrl = getBaseUrl()
        return current?.takeIf { it.baseUrl().toString() == baseUrl } ?: Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .also { current = it }
    }

    /**
     * One request, as a chain: register onSuccess (the response, whatever its code), onError
     * (a failed connection) and onComplete, then execute or call it.
     */
    fun <T> requestApi(block: suspend ApiInterface.(ApiInterface) -> BaseResponse<T>): RequestFlow<BaseResponse<T>> =
        requestFlow {
            val api = ApiInterface.instance()
            block(api, api)
        }

    /**
     * Builds each answer through BaseResponse's constructor (Gson would skip it), so its
     * unauthorized check runs for every response.
     */
    private object BaseResponseDeserializer : JsonDeserializer<BaseResponse<*>> {
        override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): BaseResponse<*> {
            val answer = json.asJsonObject
            var resultType = (type as? ParameterizedType)?.actualTypeArguments?.firstOrNull() ?: Any::class.java
            if (resultType is WildcardType) resultType = resultType.upperBounds[0]
            val result = answer["result"]?.takeUnless { it.isJsonNull }
            return BaseResponse<Any?>(
                answer["code"]?.takeUnless { it.isJsonNull }?.asString.orEmpty(),
                answer["message"]?.takeUnless { it.isJsonNull }?.asString.orEmpty(),
                result?.let { context.deserialize<Any?>(it, resultType) }
            )
        }
    }
}

/** The Retrofit that ApiInterface's services are made from. */
val retrofit: Retrofit get() = ApiClient.getRetrofit()

fun <T> requestApi(block: suspend ApiInterface.(ApiInterface) -> BaseResponse<T>) = ApiClient.requestApi(block)

suspend fun <T> withApi(block: suspend ApiInterface.(ApiInterface) -> T): T = ApiHolder.withApi(block)
