/*
 * Creates a new empty MutableLiveData of String on each call, for lazy initialization.
 */
package com.valvozo.module.main.friend.list

import androidx.lifecycle.MutableLiveData

internal object StringLiveDataFactory : () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> = MutableLiveData()

}
