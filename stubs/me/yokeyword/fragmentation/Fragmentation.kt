// Stand-in for Fragmentation (me.yokeyword.fragmentation, not on Maven Central), written from the
// calls of com.zx.common.base.ActivityBase/FragmentBase and FragmentInitTask.
package me.yokeyword.fragmentation

/**
 * Global settings; install() makes the built ones current (debug only names the mode).
 */
class Fragmentation private constructor(val debug: Boolean) {

    class Builder internal constructor() {
        private var debug = false

        fun debug(debug: Boolean): Builder = apply { this.debug = debug }

        fun install(): Fragmentation = Fragmentation(debug).also { current = it }
    }

    companion object {
        @Volatile
        private var current = Fragmentation(false)

        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
