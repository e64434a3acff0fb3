package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's session settings (com.tencent.sonic, not on Maven Central). The
 * stand-in session has no local server, so the option is taken and has no effect.
 */
public class SonicSessionConfig {
    private SonicSessionConfig() {
    }

    public static class Builder {
        public Builder setSupportLocalServer(boolean supportLocalServer) {
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig();
        }
    }
}
