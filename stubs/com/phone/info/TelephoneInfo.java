package com.phone.info;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the TelephoneInfo helper (com.phone.info, not on Maven Central): reads the IMEI
 * of each SIM slot from the TelephonyManager; a slot it may not or cannot read gives null.
 */
public final class TelephoneInfo {
    private static final TelephoneInfo INSTANCE = new TelephoneInfo();
    private String imeiSim1;
    private String imeiSim2;

    public static TelephoneInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imeiSim1 = readImei(manager, 0);
        imeiSim2 = readImei(manager, 1);
    }

    public String getImeiSim1() {
        return imeiSim1;
    }

    public String getImeiSim2() {
        return imeiSim2;
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    private static String readImei(TelephonyManager manager, int slot) {
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null;
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei(slot) : manager.getDeviceId(slot);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
