package com.download.library;

import android.net.Uri;

/**
 * Stand-in for the Downloader library's listener adapter (com.download.library, not on Maven
 * Central): every callback runs on the main thread; override what is needed.
 */
public class f {
    /** The server has answered; contentLength is -1 when it did not say. */
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, m extra) {
    }

    /** progress is the share done in percent, or -1 when the length is unknown. */
    @j.a_2
    public void onProgress(String url, long current, long total, long progress) {
    }

    /** throwable is null and path the saved file when the download succeeded. */
    public boolean onResult(Throwable throwable, Uri path, String url, m extra) {
        return false;
    }
}
