/*
 * A shared callback that accepts any MutableLiveData and does nothing; instance returns this same
 * object.
 */
package com.valvozo.util

import androidx.lifecycle.MutableLiveData

object EmptyLiveDataConsumer : (MutableLiveData<*>) -> Unit {
    override fun invoke(p1: MutableLiveData<*>) {

    }

    val instance: EmptyLiveDataConsumer get() = this
}
