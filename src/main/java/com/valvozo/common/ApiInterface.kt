package com.valvozo.common

interface ApiInterface {
    companion object {
        /**
         * Callback that discards its Boolean: invoke forwards to accept, which does nothing.
         */
        object BooleanConsumer : (Boolean) -> Unit {
            override fun invoke(p1: Boolean) {
                this.accept(p1)
            }

            // 忽略传入的值
            fun accept(p1: Boolean) {

            }
        }
    }
}
