/*
 * Names the two targets that targetToggleHandler receives as its receiver.
 */
package com.valvozo.share

enum class ShareTarget {
    PYQ,
    FRIEND,
}
