/*
 * Base class for fluent configuration of a view that may be null. Every method returns this cast
 * to S, so a subclass chain keeps its own type. When the view is null, withView skips the action
 * and onClick attaches no listener.
 */
package com.zx.common.utils

import android.view.View

abstract class ViewActionBuilder<T : View, R : T, S : ViewActionBuilder<T, R,S>>(
    private val view: R?
) {



    fun withView(action: T.() -> Unit):S {
            if (this.view == null) return this as S

        this.view.action()

        return this as S
    }


    // Runs the action on click, tied to the view's lifecycle owner when one is found
    fun onClick(action:suspend  T.() -> Unit):S{

        if(view!=null)
        view.setOnClickListener {
            val lifecycleOwner = it.lifecycleOwner
            if (lifecycleOwner != null) {
                lifecycleOwner.launchMain {
                    // The action's receiver is the captured view, not the listener's argument.
                    action.invoke(view)
                }
            } else {
                launchInBackground {
                    action.invoke(view)
                }
            }
        }

    return this as S
}


}
