package com.zx.common.startup.task;

import java.util.List;

/**
 * One piece of work run at application start by
 * {@link com.zx.common.startup.dispatcher.AppStartTaskDispatcher}, after the tasks that
 * {@link #getDependencies()} names.
 */
public abstract class StartupTask {

    public abstract void run();

    /** Runs only in the app's main process. */
    public boolean isMainProcessOnly() {
        return true;
    }

    /** Runs off the main thread. */
    public boolean isAsyncTask() {
        return false;
    }

    /** Runs off the main thread (the other name of {@link #isAsyncTask()}). */
    public boolean isAsync() {
        return isAsyncTask();
    }

    /** Tasks, added before this one, that must be done before this one runs. */
    public List<Class<? extends StartupTask>> getDependencies() {
        return null;
    }
}
