/*
 * Master-code callback that ignores its string; the controller uses it until a real one is set.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

internal class EmptyMasterCodeCallback : (String) -> Unit {
    override fun invoke(it: String) {
    }

    companion object {
        val EMPTY_CALLBACK = EmptyMasterCodeCallback();
    }
}
