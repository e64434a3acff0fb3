/*
 * Resource lookup helpers resolve drawables and colors against the top activity when one exists,
 * or else the application context. They also turn resource ids into android.resource URIs.
 */
package com.zx.common.utils

import android.content.ContentResolver
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.zx.common.aspect.annotations.PushError

@PushError
@Keep
fun getDrawable(@DrawableRes id: Int): Drawable? = ActivityStackManager.getTopActivity().let {
    ContextCompat.getDrawable(
        it ?: ActivityStackManager.getApplicationContext(),
        id
    )
}

@PushError
@Keep
fun getString(@StringRes id: Int): String = ActivityStackManager.getApplicationContext().getString(id)

@Keep
fun getColor(@ColorRes color: Int) =
    ActivityStackManager.getTopActivity().let {
        ContextCompat.getColor(
            it ?: ActivityStackManager.getApplicationContext(), color
        )
    }

fun Int.resourceToUri(): Uri {
    val resources = ActivityStackManager.getApplicationContext().resources
    return Uri.parse(
        ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(
            this
        ) + '/' + resources.getResourceTypeName(this) + '/' + resources.getResourceEntryName(
            this
        )
    )
}

fun Int.resourceToUriString(): String {
    return resourceToUri().toString()
}
