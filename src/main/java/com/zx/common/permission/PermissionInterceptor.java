/*
 * Decides, after each single permission result, whether the next permission is asked for.
 */
package com.zx.common.permission;

public interface PermissionInterceptor {
    boolean shouldProceed(PermissionResult result);
}
