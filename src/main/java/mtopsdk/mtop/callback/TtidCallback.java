/*
 * Lets callers receive and store a ttid string value.
 */
package mtopsdk.mtop.callback;

public interface TtidCallback {
    void handleTtid(String ttid);

    void setTtid(String ttid);
}
