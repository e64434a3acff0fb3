package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's engine (com.tencent.sonic, not on Maven Central): one instance made
 * from the host's runtime; it opens a session for each Sonic URL.
 */
public class SonicEngine {
    private static SonicEngine instance;
    private final SonicRuntime runtime;

    private SonicEngine(SonicRuntime runtime) {
        this.runtime = runtime;
    }

    /** The first call makes the engine; later calls return it unchanged. */
    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime);
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine.createInstance has not been called");
        }
        return instance;
    }

    public boolean isSonicAvailable() {
        return true;
    }

    /** Null when the runtime says the URL is not one for Sonic. */
    public SonicSession createSession(String url, SonicSessionConfig config) {
        return runtime.isSonicUrl(url) ? new SonicSession(url, runtime) : null;
    }
}
