package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

/**
 * Stand-in for Getui's PushManager (com.igexin, not on Maven Central), a plain stand-in with no
 * push server: initialize gives this install a client id (made once, kept in the app's
 * preferences) and starts each GTIntentService subclass the manifest declares with it.
 */
public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (info.services == null) return;
        for (ServiceInfo service : info.services) {
            try {
                if (GTIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                    context.startService(new Intent().setClassName(context, service.name)
                            .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
                }
            } catch (ClassNotFoundException e) {
                // a declared service of another app part that is not in this build
            }
        }
    }
}
