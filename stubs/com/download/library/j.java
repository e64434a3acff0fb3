package com.download.library;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the Downloader library's annotations (com.download.library, not on Maven Central):
 * a_2 marks a listener method that is called on the main thread.
 */
public final class j {
    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.METHOD)
    public @interface a_2 {
    }
}
