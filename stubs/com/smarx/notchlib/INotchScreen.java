package com.smarx.notchlib;

/** Stand-in for notchlib's types (com.smarx.notchlib, not on Maven Central). */
public interface INotchScreen {
    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
    }
}
