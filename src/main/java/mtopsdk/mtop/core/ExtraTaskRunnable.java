/*
 * Runs the owning context's extra task on that context's task executor, catching any Throwable so
 * a failure is logged with the instance id instead of propagating out of run.
 */
package mtopsdk.mtop.core;

import mtopsdk.common.util.SdkLog;

final class ExtraTaskRunnable implements Runnable {

    private FreeOrderActions holder;

    ExtraTaskRunnable(FreeOrderActions holder) {
        this.holder = holder;
    }
    
    @Override
    public final void run() {
        try {
            holder.context.taskExecutor.executeExtraTask(holder.context.extraTask);
        }catch (Throwable t){
            SdkLog.e("mtopsdk.Mtop", holder.context.instanceId + " [init] executeExtraTask error.", t);
        }
    }
}
