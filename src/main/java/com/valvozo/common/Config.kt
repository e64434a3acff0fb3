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

    /** The server switch: on, requests go to the test address instead of the public one. */
    fun setServerSwitch(on: Boolean) {
        USE_PUBLIC_SERVER = !on
    }

    fun isServerSwitchOn() = !USE_PUBLIC_SERVER

    /** Manual server mode, LoginManager's persisted toggle: the debug flag. */
    fun setManualServer(on: Boolean) {
        DEBUG = on
    }

}
