package com.zx.zhuanqian.host

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.ClassUtils
import com.alibaba.android.arouter.utils.Consts
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * The host's part of ARouter under Robolectric: on a phone ARouter lists its generated route
 * classes from the installed APK's dex files; here there are none, so the list comes from the
 * generated classes on the class path (robolectric.properties registers this shadow).
 */
@Implements(ClassUtils::class)
class HostRouteScan {
    companion object {
        @JvmStatic
        @Implementation
        fun getFileNameByPackageName(context: Context, packageName: String): Set<String> {
            val dir = packageName.replace('.', '/')
            val url = HostRouteScan::class.java.classLoader!!.getResource(dir) ?: return emptySet()
            return File(url.toURI()).list().orEmpty()
                .filter { it.endsWith(".class") }
                .map { packageName + Consts.DOT + it.removeSuffix(".class") }
                .toSet()
        }

        /** Robolectric keeps one sandbox across tests: lets the next App start initialise ARouter again. */
        @JvmStatic
        fun rearmRouter() {
            ARouter.openDebug()
            // before any init there is nothing to re-arm (getInstance throws then)
            runCatching { ARouter.getInstance().destroy() }
        }
    }
}
