/*
 * Hosts permission requests for its parent and runs them one at a time, in queue order.
 * createRequest gives each request a code and records it, so onRequestPermissionsResult can route
 * the system result back to it. enqueue adds a request to the queue and tries to start the head.
 * When a request is done it calls finish, which drops the queue head and starts the next. Nothing
 * starts before onAttach, which then starts whatever was queued.
 */
package com.zx.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PermissionFragment extends Fragment {
    /**
     * Incremented before use, so the first code handed out is 2.
     */
    private int requestCode = 1;//maybe there are many requests
    private Map<Integer, PermissionRequest2> pendingRequests = Collections.synchronizedMap(new ArrayMap<Integer, PermissionRequest2>());
    private ConcurrentLinkedQueue<PermissionRequest2> queue = new ConcurrentLinkedQueue<>();
    private boolean attached = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        request();
    }

    /**
     * Codes cycle through 1 to 99: from 99 the increment gives 100, which resets to 1.
     */
    private int nextRequestCode() {
        this.requestCode += 1;
        if (this.requestCode >= 100) {
            this.requestCode = 1;
        }
        return this.requestCode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the queue and pending map, across configuration changes
        // of the host activity.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unknown codes, such as one whose request already finished, are ignored.
        PermissionRequest2 request = pendingRequests.get(requestCode);
        if (request == null) {
            return;
        }
        request.onResult(permissions, grantResults);
    }

    PermissionRequest2 createRequest(String... permissions) {
        int requestCode = nextRequestCode();
        PermissionRequest2 request = new PermissionRequest2(requestCode, this, permissions);
        pendingRequests.put(requestCode, request);
        return request;
    }

    void enqueue(PermissionRequest2 request) {
        queue.offer(request);
        request();
    }

    void finish(PermissionRequest2 request) {
        pendingRequests.remove(request.requestCode);
        queue.poll();
        request();
    }

    private synchronized void request() {
        if (!attached) {
            return;
        }
        if (queue.isEmpty()) {
            return;
        }
        PermissionRequest2 request = queue.peek();
        while (request == null && !queue.isEmpty()) {
            queue.poll();
            request = queue.peek();
        }
        if (request == null) {
            return;
        }
        // A head that is already waiting on the system dialog is left alone, so a second enqueue
        // does not ask again.
        if (request.isRequesting()) {
            return;
        }
        request.request();
    }

    boolean hasPermission(String permission) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("This fragment must be attached to an activity.");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            // Below API 23, permissions are granted at install time, so this check always passes.
            return true;
        }
    }

}
