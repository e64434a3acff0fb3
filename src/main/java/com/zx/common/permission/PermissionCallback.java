/*
 * Receives all results of one batch permission request as a single list.
 */
package com.zx.common.permission;

import java.util.List;

public interface PermissionCallback {
    void onPermissionsResult(List<PermissionResult> results);
}
