/*
 * Starts one request on a worker thread: it stamps wall-clock and context start times, calls
 * checkInit on the instance, lets the configured event listener process the request, then hands it
 * to the dispatcher.
 */
package mtopsdk.mtop.core;

import com.taobao.tao.remotebusiness.request.RequestContext;

final class ResponseRunnable implements Runnable {
    private RequestHolder requestHolder;
    private RequestContext remoteRequest;
    
    ResponseRunnable(RequestHolder requestHolder, RequestContext remoteRequest) {
        this.requestHolder = requestHolder;
        this.remoteRequest = remoteRequest;
    }
    
    @Override
    public final void run() {
        remoteRequest.stats.startTime = System.currentTimeMillis();
        remoteRequest.stats.startClockTime = requestHolder.context.currentTimeMillis();
        // checkInit runs before the config is read; when no event listener is configured the
        // process step is skipped, but dispatch still runs with a null listener.
        requestHolder.mtop.checkInit();
        mtopsdk.framework.chain.RequestHandler listener = requestHolder.mtop.getConfig().mtopEventListener;
        if (listener != null) {
            listener.process(null, remoteRequest);
        }
        mtopsdk.framework.util.RequestDispatcher.dispatch(listener, remoteRequest);
    }
}
