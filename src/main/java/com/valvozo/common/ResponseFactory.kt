/*
 * Builds a successful BaseResponse around a result, with an empty message.
 */
@file:JvmName("ResponseFactory")

package com.valvozo.common

fun <T> success(result: T) = BaseResponse(code = "success", message = "", result = result)
