package com.valvozo.common

data class Config(
    var DEBUG: Boolean,
    var USE_PUBLIC_SERVER: Boolean
) {
    /**
     * Same text as the generated form; both flags stay mutable.
     */
    override fun toString(): String {
        return "Config(DEBUG=$DEBUG, USE_PUBLIC_SERVER=$USE_PUBLIC_SERVER)"
    }

}
