package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Getui's connection service (com.igexin, not on Maven Central), a plain stand-in:
 * there is no push server to keep a connection to, so the service only runs when started.
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
