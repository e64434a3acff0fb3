package com.dalvodor.tolive.util

import android.content.Context
import android.content.pm.PackageManager

object PackageChecker {
    /** Whether the app with this package name is installed on the device. */
    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
