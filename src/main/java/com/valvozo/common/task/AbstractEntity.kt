package com.valvozo.common.task

/**
 * 可以使用链式Builder的实体类
 */
abstract class AbstractEntity<T, R : FluentBuilder<T, R>> : BaseItem<T>(), FluentBuilder<T, R>
