/*
 * Generic abstract base type with no members; AbstractEntity extends it.
 */
package com.valvozo.common.task

abstract class BaseItem<T>
