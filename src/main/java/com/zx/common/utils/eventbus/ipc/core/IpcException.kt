package com.zx.common.utils.eventbus.ipc.core

/**
 * An IPC broadcast whose value cannot be read.
 */
class IpcException(message: String) : Exception(message)
