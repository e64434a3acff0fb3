/*
 * Gives callers one entry point for the device id by passing each request to DeviceIdGenerator,
 * which caches, stores and rebuilds it.
 */
package com.dalvodor.nocheat

import android.content.Context
import com.dalvodor.nocheat.device.DeviceIdGenerator

object DeviceIdProvider {

    fun getDeviceId(context: Context): String {
        return DeviceIdGenerator.getDeviceId(context)
    }

    private var ctyTestTag = "CTYTEST"
    private var lyqTestTag = "LYQTEST"
    private var adCampaignTag = "ADCAMP"

}
