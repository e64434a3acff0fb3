package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Downloader library's request (com.download.library, not on Maven Central),
 * under the short names its callers use: M(url), c(file, authority), ao(retries), x(timeout ms),
 * and c(listener) to download on a background thread over HTTP into the file, telling the
 * listener on the main thread. A(..), B(..), eo() and en() are options of the real library that
 * the callers set and this stand-in has no use for.
 */
public final class o<T extends m> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final T extra;
    private int retries;
    private long timeoutMillis = 60000L;

    o(Context context, T extra) {
        this.context = context;
        this.extra = extra;
    }

    public o<T> M(String url) {
        extra.url = url;
        return this;
    }

    public o<T> A(boolean enabled) {
        return this;
    }

    public o<T> B(boolean enabled) {
        return this;
    }

    /** The file to write and the FileProvider authority that shares it. */
    public o<T> c(File file, String authority) {
        extra.file = file;
        extra.authority = authority;
        return this;
    }

    public o<T> eo() {
        return this;
    }

    public o<T> en() {
        return this;
    }

    /** How many more tries a failed download gets. */
    public o<T> ao(int retries) {
        this.retries = retries;
        return this;
    }

    /** Connect and read timeout in milliseconds. */
    public o<T> x(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    /** Starts the download; the listener hears of it on the main thread. */
    public void c(f listener) {
        EXECUTOR.execute(() -> {
            Throwable error = null;
            for (int attempt = 0; attempt <= retries; attempt++) {
                try {
                    download(listener);
                    error = null;
                    break;
                } catch (IOException | RuntimeException e) {
                    error = e;
                }
            }
            Throwable result = error;
            Uri path = error == null ? Uri.fromFile(extra.file) : null;
            MAIN.post(() -> listener.onResult(result, path, extra.url, extra));
        });
    }

    private void download(f listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(extra.url).openConnection();
        int timeout = (int) Math.min(timeoutMillis, Integer.MAX_VALUE);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        String userAgent = connection.getRequestProperty("User-Agent");
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + extra.url);
            }
            long total = connection.getContentLengthLong();
            String disposition = connection.getHeaderField("Content-Disposition");
            String mimetype = connection.getContentType();
            MAIN.post(() -> listener.onStart(extra.url, userAgent, disposition, mimetype, total, extra));
            if (extra.file == null) {
                String name = Uri.parse(extra.url).getLastPathSegment();
                extra.file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        name == null ? String.valueOf(extra.url.hashCode()) : name);
            }
            File parent = extra.file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(extra.file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                long lastPercent = -2;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long current = done;
                    long percent = total > 0 ? current * 100 / total : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        MAIN.post(() -> listener.onProgress(extra.url, current, total, percent));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
