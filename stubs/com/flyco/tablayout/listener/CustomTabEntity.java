package com.flyco.tablayout.listener;

/** Stand-in for FlycoTabLayout's tab entry (com.flyco.tablayout, not on Maven Central). */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
