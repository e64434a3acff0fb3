/*
 * Holds per-request settings: a timeout, an API config, a cache config supplied at construction
 * and an optional listener object exposed through a getter and setter.
 */
package mtopsdk.mtop.core;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import mtopsdk.mtop.common.ApiConfig;

public class RequestConfig {
    /**
     * Default of 5000 ms, kept until setTimeoutMillis replaces it.
     */
    private long timeoutMillis = 5000L;
    private volatile long lastSyncTime = 0L;
    private long lastUpdateTime = 0L;

    private ApiConfig apiConfig = null;
    private Callback2 listener = null;


    private mtopsdk.mtop.cache.CacheConfig cacheConfig = null;

    public RequestConfig(mtopsdk.mtop.cache.CacheConfig cacheConfig) {
        new AtomicBoolean(false);
        new ReentrantLock();
        new ArrayList<Object>();
        this.cacheConfig = cacheConfig;
        System.currentTimeMillis();
    }

    public final void setTimeoutMillis(long timeout) {
        this.timeoutMillis = timeout;
    }

    public final void setApiConfig(ApiConfig apiConfig) {
        this.apiConfig = apiConfig;
    }

    public final Callback2 getListener() {
        return listener;
    }

    public final void setListener(Callback2 listener) {
        this.listener = listener;
    }

    /**
     * Its constructor is package-private, so instances and subclasses can only be created from
     * within mtopsdk.mtop.core, though any caller may pass an existing one to setListener.
     */
    public static class Callback2 {
        Callback2() {}
    }
}
