/*
 * Carries one permission request through its host fragment. In interceptor mode, request asks for
 * one permission at a time and the result comes back through onResult. shouldProceed then decides
 * whether request runs again for the next entry or the host is told to finish. Permissions already
 * held skip the system dialog and are reported as granted straight away. The list branch asks for
 * every permission in one call and reports them together.
 */
package com.zx.common.permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个PermissionRequest2对象，表示一个权限请求，
 * 每一个都会对应一个请求代码（即requestCode）
 * 封装了需要请求的权限数组、回调等信息。
 * 请求的实际过程是在PermissionFragment中处理的，
 * 实现了权限请求的具体逻辑。
 */
public class PermissionRequest2 {
    final int requestCode;
    private final PermissionFragment host;
    private boolean requesting = false;
    private PermissionInterceptor resultCallback;
    private PermissionCallback listCallback;
    private final String[] permissions;
    /**
     * Counts the permissions started so far; the one in flight is permissions[requestIndex - 1].
     * With three permissions it goes 1, 2, 3, and the request after the third result finds 3 and
     * finishes.
     */
    private int requestIndex = 0;

    PermissionRequest2(int requestCode, PermissionFragment host, String... permissions) {
        this.requestCode = requestCode;
        this.host = host;
        this.permissions = permissions;
    }

    boolean isRequesting() {
        return requesting;
    }

    /**
     * 实际上并不会真正通过requestPermissions申请权限，
     * 而是给HostFragment建立的队列中入列，真正在host中申请权限时机，可能和调用setCallback方法不一致。
     */
    public void setCallback(PermissionInterceptor callback) {
        if (listCallback != null) {
            return;
        }
        resultCallback = callback;
        if (resultCallback == null) {
            return;
        }
        host.enqueue(this);
    }

    void onResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // Cleared first so the host can start this request again after an interrupted result, when
        // its queue head is retried on the next enqueue or attach.
        requesting = false;
        if (resultCallback != null) {
            if (permissions.length <= 0 || grantResults.length <= 0) {//请求被打断时结果为空数组，此处不回调，下次申请时重新申请这一项
                requestIndex--;
                return;
            }
            PermissionResult permission;
            String permissionName = permissions[0];

            // index is requestIndex - 1 and the count is the full array length, so the result for
            // the last permission has isLast true.
            permission = new PermissionResult(permissionName, requestIndex - 1, this.permissions.length, grantResults[0] == PackageManager.PERMISSION_GRANTED, PermissionHelper.shouldShowRationale(host.getActivity(), permissionName));
            //回调并等待这次回调处理结束后再进行下次的权限申请
            boolean proceed = resultCallback.shouldProceed(permission);
            if (proceed) {
                request();
            } else {
                //中断后续权限申请
                this.requestIndex = 0;
                // Reset so that a later run starts again from the first permission.
                host.finish(this);
            }
        } else if (listCallback != null) {
            if (permissions.length != grantResults.length) {
                return;
            }
            List<PermissionResult> list = new ArrayList<>();
            PermissionResult permission;
            for (int i = 0; i < permissions.length; i++) {
                String permissionName = permissions[i];
                list.add(permission = new PermissionResult(permissionName, i, this.permissions.length, grantResults[i] == PackageManager.PERMISSION_GRANTED, PermissionHelper.shouldShowRationale(host.getActivity(), permissionName)));
            }
            listCallback.onPermissionsResult(list);
            host.finish(this);
        }
    }

    void request() {
        requesting = true;
        if (permissions.length == 0) {//无权限待申请时直接结束
            host.finish(this);
            return;
        }
        if (resultCallback != null) {
            if (requestIndex >= permissions.length) {
                host.finish(this);
                return;
            } else {
                requestIndex++;
            }
            if (host.hasPermission(permissions[requestIndex - 1])) {//已授权的permission，直接回调授权结果
                // This calls onResult, and possibly request again, on the same stack, so a run of
                // already granted permissions nests that many calls.
                onResult(new String[]{permissions[requestIndex - 1]}, new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                host.requestPermissions(new String[]{permissions[requestIndex - 1]}, this.requestCode);
            }
        } else if (listCallback != null) {
            host.requestPermissions(permissions, this.requestCode);
        }
    }
}
