/*
 * Holds a cancellation flag that starts false and can be written only inside the class.
 */
package com.zx.common.layer.core

class CancelState {
    var isCanceled: Boolean = false
        private set
}
