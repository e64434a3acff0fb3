package com.flyco.tablayout.listener;

/** Stand-in for FlycoTabLayout's listener (com.flyco.tablayout, not on Maven Central): told of tab taps. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
