/*
 * Subclasses the Getui SDK's PushService unchanged, so the app has its own service class.
 */
package com.fenvevan.yangpijuan.android.module.getui

import com.igexin.sdk.PushService

class GetuiPushService : PushService()
