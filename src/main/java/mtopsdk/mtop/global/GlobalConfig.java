/*
 * Process-wide settings shared by requests: identity fields such as app key, version, channel and
 * ttid, environment and gateway type, retry and timeout numbers, shared header, parameter and
 * cookie maps, and pluggable executor, cache, network and call-factory objects. The gateway host
 * for each environment is resolved through the nested DomainConfig, and optional key/value
 * properties are read lazily from an asset file the first time getProperties is called. Mutable
 * flags and maps use volatile fields or concurrent collections so they can be read across threads
 * without locking.
 */
package mtopsdk.mtop.global;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.common.util.SdkLog;
import mtopsdk.network.Call;
import mtopsdk.mtop.common.ApiConfig;

public class GlobalConfig {

    public final @NonNull
    String sdkTag;

    /**
     * Filled only by getProperties from the asset file; kept concurrent because readers can arrive
     * while the single load is running.
     */
    private Map<String, String> properties = new ConcurrentHashMap<String, String>();


    public final DomainConfig domains = new DomainConfig();


    public String appKey;

    public Context context;

    static public mtopsdk.common.log.Logger sLogger;

    public String appVersion;

    public String channel;

    public String ttid;
    public mtopsdk.mtop.callback.TtidCallback ttidCallback;

    public mtopsdk.mtop.domain.Environment environment = mtopsdk.mtop.domain.Environment.ONLINE;
    public mtopsdk.mtop.domain.GatewayType gatewayType = mtopsdk.mtop.domain.GatewayType.GW_INNER;

    public int maxRetries;

    public int connectTimeout;

    public int connectRetries = 0;

    public int reconnectDelay = 0;

    public final byte[] lockObject = new byte[0];


    public AtomicBoolean initialized = new AtomicBoolean(true);
    public volatile boolean sessionRefreshing = false;

    public volatile boolean cacheEnabled = true;

    public volatile boolean debugMode = false;


    /**
     * Copy-on-write set: iteration never fails from concurrent modification, at the cost of
     * copying the backing array on each add or remove.
     */
    public final Set<Integer> ignoredErrorCodes = new CopyOnWriteArraySet<Integer>();

    public volatile mtopsdk.delegate.NetworkDelegate networkDelegate;


    public mtopsdk.mtop.cache.CacheManager cacheManager;

    public mtopsdk.mtop.core.MtopExecutor executor;


    public ApiConfig requestConfig;

    public final Map<String, String> headers = new ConcurrentHashMap<String, String>();
    public final Map<String, String> extraParams = new ConcurrentHashMap<String, String>();
    public final Map<String, String> cookies = new ConcurrentHashMap<String, String>();

    /**
     * Guards getProperties so the asset is read at most once per instance, even when that read
     * fails.
     */
    private AtomicBoolean propertiesLoaded = new AtomicBoolean(false);

    public Call.Factory filterChain = null;

    public mtopsdk.framework.chain.RequestHandler mtopEventListener = null;

    public GlobalConfig(final String sdkTag) {
        this.sdkTag = sdkTag;
    }

    public static class DomainConfig {

        /**
         * Slots 0 to 3 hold the ONLINE, PREPARE, TEST and TEST_SANDBOX hosts; getDomain and
         * setDomain must keep this index mapping in step.
         */
        private String[] domains = new String[4];

        DomainConfig() {
            domains[0] = "gateway.example";
            domains[1] = "gateway-pre.example";
            domains[2] = "gateway-daily.example";
            domains[3] = "gateway-sandbox.example";
        }

        /**
         * Maps an environment to its slot, for example PREPARE returns domains[1]; any other
         * constant falls back to the ONLINE host at index 0.
         */
        public String getDomain(mtopsdk.mtop.domain.Environment env) {
            String domain = null;
            switch (env) {
                case ONLINE:
                    domain = domains[0];
                    break;
                case PREPARE:
                    domain = domains[1];
                    break;
                case TEST:
                    domain = domains[2];
                    break;
                case TEST_SANDBOX:
                    domain = domains[3];
                    break;
                default:
                    domain = domains[0];
            }
            return domain;
        }

        /**
         * Overwrites the host for one environment; a constant outside the four handled ones is
         * ignored, so looking it up keeps returning the ONLINE host.
         */
        public void setDomain(mtopsdk.mtop.domain.Environment env, String domain) {


            switch (env) {
                case ONLINE:
                    domains[0] = domain;
                    break;
                case PREPARE:
                    domains[1] = domain;
                    break;
                case TEST:
                    domains[2] = domain;
                    break;
                case TEST_SANDBOX:
                    domains[3] = domain;
                    break;
                default:
                    break;
            }
        }
    }

    public Map<String, String> getProperties() {
        // compareAndSet lets only the first caller attempt the load; later callers return the map
        // at once, possibly while it is still being filled, and a failed load is never retried.
        if (this.propertiesLoaded.compareAndSet(false, true)) {
            InputStream inStream = null;
            try {


                    // Needs context set first; a null context throws inside the try and is logged
                    // as a failed load, leaving the map empty for good.
                    inStream = this.context.getAssets().open("mtopsdk.property");
                    Properties p = new Properties();
                    p.load(inStream);
                    if (!p.isEmpty()) {
                        for (Map.Entry<Object, Object> entry : p.entrySet()) {
                            try {
                                Object key = entry.getKey();
                                Object value = entry.getValue();
                                // Entries with a null key or value are logged and skipped rather
                                // than stored, since ConcurrentHashMap rejects null keys and
                                // values.
                                if (key != null && value != null) {
                                    this.properties.put(key.toString(), value.toString());
                                } else {
                                    SdkLog.e("mtopsdk.MtopConfig", "invalid mtopsdk property,key=" + key + ",value=" + value);
                                }
                            } catch (Exception e) {
                                SdkLog.e("mtopsdk.MtopConfig", "load mtopsdk.property in android assets directory error.", e);
                            }
                        }
                    }
                // Logged whenever opening and parsing did not throw, even if the file held no
                // entries.
                if (SdkLog.isLogEnable(SdkLog.LogEnable.InfoEnable)) {
                    SdkLog.i("mtopsdk.MtopConfig", " load mtopsdk.property file in android assets directory succeed");
                }
            } catch (Exception e) {
                SdkLog.e("mtopsdk.MtopConfig", "load mtopsdk.property in android assets directory failed!");
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return this.properties;
    }
}
