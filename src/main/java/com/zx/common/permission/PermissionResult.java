/*
 * Holds the outcome for one permission: whether it was granted, whether a rationale should be
 * shown, and its position among its request's permissions. It is Parcelable so it can cross a
 * Bundle or Intent, and its fields are written and read in one fixed order.
 */
package com.zx.common.permission;

import android.os.Parcel;
import android.os.Parcelable;

public class PermissionResult implements Parcelable {
    /**
     * 权限名字
     */
    public final String name;
    /**
     * Zero-based position among the request's permissions.
     */
    public final int index;
    public final boolean granted;
    public final boolean shouldShowRationale;
    final int permissionCount;

    PermissionResult(String name, int index, int permissionCount, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.index = index;
        this.permissionCount = permissionCount;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    public boolean isLast() {
        // With three permissions, the result at index 2 is the last.
        return index == (permissionCount - 1);
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRationale +
                '}';
    }

    protected PermissionResult(Parcel in) {
        name = in.readString();
        index = in.readInt();
        permissionCount = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false. This read order must match
        // writeToParcel exactly, or the fields shift.
        granted = in.readByte() != 0;
        shouldShowRationale = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(index);
        dest.writeInt(permissionCount);
        dest.writeByte((byte) (granted ? 1 : 0));
        dest.writeByte((byte) (shouldShowRationale ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PermissionResult> CREATOR = new Creator<PermissionResult>() {
        @Override
        public PermissionResult createFromParcel(Parcel in) {
            return new PermissionResult(in);
        }

        @Override
        public PermissionResult[] newArray(int size) {
            return new PermissionResult[size];
        }
    };
}
