package com.kepler.jd.Listener;

/**
 * Stand-in for JD Kepler's open listener (com.kepler.jd, not on Maven Central). The codes the
 * app reads: 2 the link could not be made into an app link, 3 the JD app is not installed.
 */
public interface OpenAppAction {
    void onStatus(int code, String msg);
}
