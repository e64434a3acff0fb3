package com.zx.common.utils

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device is connected to a network now. */
@Suppress("DEPRECATION")
fun isNetworkAvailable(): Boolean {
    val manager = ActivityStackManager.getApplicationContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return manager.activeNetworkInfo?.isConnected == true
}
