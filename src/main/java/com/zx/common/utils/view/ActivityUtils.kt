/*
 * Finds the Activity behind a View or Context by unwrapping ContextWrapper layers until an
 * Activity turns up. Every public entry point funnels into the recursive lookup.
 */
package com.zx.common.utils.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.TintContextWrapper

object ActivityUtils {
    @JvmStatic
    fun findActivityByView(view: View?): Activity? {
        val context = view?.context
        return findActivityByContext(context)
    }

    @JvmStatic
    fun findActivityByContext(context: Context?): Activity? {
        return findActivityRecursive(context)
    }

    @JvmStatic
    fun findAppCompatActivity(view: View?): AppCompatActivity? {
        // Returns null when the Activity found is not an AppCompatActivity.
        return findActivityByView(view) as? AppCompatActivity
    }

    @JvmStatic
    private fun findActivityRecursive(context: Context?): Activity? {
        // Each step checks for an Activity first, then unwraps one base context.
        // TintContextWrapper is tried before the general ContextWrapper case, and a null or
        // non-wrapper context ends in null.
        return context as? Activity
            ?: (context as? TintContextWrapper)?.baseContext?.let { findActivityRecursive(it) }
            ?: (context as? ContextWrapper)?.baseContext?.let { findActivityRecursive(it) }
    }
}
