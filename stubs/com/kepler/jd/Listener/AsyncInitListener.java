package com.kepler.jd.Listener;

/** Stand-in for JD Kepler's init listener (com.kepler.jd, not on Maven Central). */
public interface AsyncInitListener {
    void onSuccess();

    void onFailure();
}
