/*
 * Lets a fragment ask for runtime permissions by attaching a PermissionFragment as its child and
 * delegating to it. The child is found by a static tag, so every helper looks up the same tag
 * inside its own parent's child manager. The tag is a timestamp, and it is replaced when another
 * fragment type already holds it. The child fragment queues and runs the requests created here,
 * and the static rationale check fills in each PermissionResult.
 */
package com.zx.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class PermissionHelper {
    /**
     * Shared by all helpers, so reassigning it changes the tag for every later lookup.
     */
    private static String TAG = String.valueOf(System.currentTimeMillis());
    private final FragmentManager childFragmentManager;

    public static PermissionHelper of(Fragment f) {
        return new PermissionHelper(f);
    }

    private PermissionHelper(Fragment f) {
        // Only the child manager is kept, not the fragment. It must be read while the parent is
        // attached, or Fragment throws IllegalStateException.
        this.childFragmentManager = f.getChildFragmentManager();
    }

    private PermissionFragment getOrCreateFragment() {
        Fragment fragment = childFragmentManager.findFragmentByTag(TAG);
        PermissionFragment permissionFragment;
        if (fragment == null) {
            permissionFragment = new PermissionFragment();
        } else {
            if (fragment instanceof PermissionFragment) {
                permissionFragment = (PermissionFragment) fragment;
                return permissionFragment;
            } else {
                //当之前存在的Fragment并非PermissionFragment时，与其产生冲突，于是我们更改TAG再次创建Fragment并添加为子Fragment
                TAG = String.valueOf(System.currentTimeMillis());
                permissionFragment = new PermissionFragment();
                FragmentTransaction cft = childFragmentManager.beginTransaction();
                cft.add(permissionFragment, TAG);
                cft.commitNowAllowingStateLoss();
                return permissionFragment;
            }
        }
        FragmentTransaction cft = childFragmentManager.beginTransaction();
        cft.add(permissionFragment, TAG);
        // commitNow makes the child present before returning, so createRequest can use it at once.
        // The state-loss variant lets this run even after the parent's state has been saved.
        cft.commitNowAllowingStateLoss();
        return permissionFragment;
    }

    public PermissionRequest2 createRequest(String... permissions) {
        return getOrCreateFragment().createRequest(permissions);
    }

    /**
     * 用于检查给定权限是否已经被用户授予。
     * 它首先检查 Android 系统的版本，如果版本低于 Android 6.0（API 23），则直接返回 true。
     * 对于 Android 6.0 及以上版本，它会调用 activity.checkSelfPermission(permission) 方法来检查权限状态，
     * 并通过 PackageManager.PERMISSION_GRANTED 常量来确定权限是否已经被授予。
     */
    private static boolean isGranted(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * 用于检查一个权限是否已经被用户授予。
     * 它通过 getOrCreateFragment().hasPermission(permission) 方法来实现这一功能。
     * 这个方法调用了 PermissionFragment 的 hasPermission(String permission) 方法，并传递了需要检查的权限字符串 permission。
     */
    public boolean hasPermission(String permission) {
        // Calling this creates and attaches the child fragment when it is missing.
        return getOrCreateFragment().hasPermission(permission);
    }

    /**
     * 用于确定是否应该向用户显示权限请求的理由。
     * 它遍历传入的权限数组，并检查每个权限是否已经被授予或者用户是否应该看到请求权限的理由。
     * 如果所有的权限都满足这些条件，则返回 true；否则返回 false。
     */
    static boolean shouldShowRationale(Activity activity, String... permissions) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // A denied permission for which the system would not show a rationale makes the
                // whole call false; a granted permission never does.
                if (!isGranted(activity, permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;
    }
}
