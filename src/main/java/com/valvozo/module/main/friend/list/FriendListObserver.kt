/*
 * Adapts a lambda to a LiveData Observer, passing each changed value to it.
 */
package com.valvozo.module.main.friend.list

import androidx.lifecycle.Observer

internal class FriendListObserver(private val function:(Any?)->Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        function(t)
    }
}
