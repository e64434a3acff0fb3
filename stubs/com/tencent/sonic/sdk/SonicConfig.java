package com.tencent.sonic.sdk;

/** Stand-in for VasSonic's engine settings (com.tencent.sonic, not on Maven Central); the app sets none. */
public class SonicConfig {
    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
