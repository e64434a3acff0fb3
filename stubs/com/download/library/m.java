package com.download.library;

import java.io.File;

/**
 * Stand-in for the Downloader library's download description (com.download.library, not on
 * Maven Central), handed to the listener with each callback.
 */
public class m {
    String url;
    File file;
    String authority;

    @Override
    public String toString() {
        return "m{url=" + url + ", file=" + file + ", authority=" + authority + "}";
    }
}
