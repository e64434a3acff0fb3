/*
 * Marks an interceptor whose result InterceptorChain returns at once, ending the chain.
 */
package com.valvozo.module.base

abstract class BaseInterceptor : Interceptor2
