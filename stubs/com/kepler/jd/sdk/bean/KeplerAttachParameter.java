package com.kepler.jd.sdk.bean;

/** Stand-in for JD Kepler's extra parameters (com.kepler.jd, not on Maven Central); the app adds none. */
public class KeplerAttachParameter {
}
