/*
 * Adapts network call outcomes into one dispatch path: success, failure and cancellation each
 * become a Response that is timestamped, tagged with the request's context object and submitted to
 * the dispatcher as a task, so the request's listener is invoked from that task rather than
 * directly from the network callback.
 */
package mtopsdk.mtop.callback;

import androidx.annotation.NonNull;

import mtopsdk.network.Call;
import mtopsdk.network.Callback;
import mtopsdk.network.domain.Response;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopListener;

public final class ResponseCallback implements Callback {
    final com.taobao.tao.remotebusiness.request.RequestContext request;
    mtopsdk.framework.chain.RequestHandler mtopListener;
    public mtopsdk.mtop.common.MtopCallback.FinishListener callback;

    /**
     * Caches the owning instance's event listener and, only when the request's listener is a
     * FinishListener, the finish callback; otherwise callback stays null.
     */
    public ResponseCallback(@NonNull com.taobao.tao.remotebusiness.request.RequestContext request) {
        this.request = request;
        if (request != null) {
            if (request.mtopInstance != null) {
                mtopListener = request.mtopInstance.getConfig().mtopEventListener;
            }
            MtopListener handler = request.listener;
            if (handler instanceof MtopCallback.FinishListener) {
                callback = (MtopCallback.FinishListener) handler;
            }
        }
    }

    private void dispatchResult(Response mtopResponse, Object info, boolean hasSuccess) {
        request.stats.responseTime = request.stats.currentTimeMillis();
        request.options.reqContext = info;

        ResponseDispatchTask busyTask = new ResponseDispatchTask(this, hasSuccess, mtopResponse, info);

        // The task is submitted with the handler from the request options and keyed by the hash of
        // the request's sequence number.
        mtopsdk.framework.util.RequestDispatcher.submitCallbackTask(request.options.handler, busyTask, request.seqNo.hashCode());
    }

    @Override
    public final void onFailure(Call call, Exception e) {
        // Failures are reported as a synthetic response with code -7 carrying the exception
        // message; cancellation below uses code -8 with no message, and both pass false for
        // hasSuccess.
        Response mtopResponse = new Response.Builder().request(call.request()).code(-7).message(e.getMessage()).build();
        dispatchResult(mtopResponse, mtopResponse.request.reqContext, false);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        dispatchResult(response, response.request.reqContext, true);
    }

    @Override
    public final void onCancel(Call call) {
        Response mtopResponse = new Response.Builder().request(call.request()).code(-8).build();
        dispatchResult(mtopResponse, mtopResponse.request.reqContext, false);
    }
}
