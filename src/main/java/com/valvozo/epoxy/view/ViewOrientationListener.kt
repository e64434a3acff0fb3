/*
 * Callback receiving a new position when the current index changes.
 */
package com.valvozo.epoxy.view

interface ViewOrientationListener {
    fun onIndexChanged(position: Int)
}
