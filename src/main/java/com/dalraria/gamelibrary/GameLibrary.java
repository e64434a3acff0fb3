package com.dalraria.gamelibrary;

/**
 * The game library's settings, set by the host app: the ad ids its splash uses, and whether the
 * game screen found a notch (1) or not (0).
 */
public class GameLibrary {
    public static AdConfig adConfig = new AdConfig("");
    public static int notchState = 0;

    public static class AdConfig {
        private final String posId;

        public AdConfig(String posId) {
            this.posId = posId;
        }

        public String getPosId() {
            return posId;
        }
    }
}
