package com.zzhoujay.richtext;

/** Stand-in for RichText's cache choice (com.zzhoujay.richtext, not on Maven Central): none keeps no image in any cache. */
public enum CacheType {
    none
}
