/*
 * Names the two action kinds and the type string ClickEvent matches against.
 */
package com.valvozo.model

enum class ActionType(val value: String) {
    METHOD("method"),
    JUMP("jump")
}
