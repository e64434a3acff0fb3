/*
 * Runs each startup task as it is added, after the tasks it names as dependencies, and keeps
 * counts so a caller can wait for them. addTask maps the dependencies to the done latches of
 * classes added earlier and records the task's own latch. It then runs the task on the cached pool
 * if it is async, or at once on the caller's thread if not. Every task, whether run, failed or
 * skipped, ends in finished, which opens its done latch and counts down the latch from getLatch.
 * setContext must be called before a main-process-only task is added.
 */
package com.zx.common.startup.dispatcher;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.zx.common.startup.task.StartupTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs startup tasks as they are added: each after the earlier-added tasks it depends on, async
 * ones on a background thread, the others on the caller's thread; main-process-only tasks are
 * skipped in other processes. {@link #getLatch()} opens when every task added so far is done.
 */
public final class AppStartTaskDispatcher {
    private static final String TAG = "AppStartTaskDispatcher";
    private static volatile AppStartTaskDispatcher instance;

    /**
     * Keyed by task class; a class added twice keeps only its newest latch, and later dependents
     * wait on that one.
     */
    private final Map<Class<?>, CountDownLatch> doneSignals = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Context context;
    private Boolean mainProcess;
    private int pending;
    private int added;
    /**
     * The number of tasks added when the current latch was made; only those tasks count it down.
     */
    private int addedBeforeLatch;
    private CountDownLatch latch;

    private AppStartTaskDispatcher() {
    }

    public static AppStartTaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (AppStartTaskDispatcher.class) {
                if (instance == null) {
                    instance = new AppStartTaskDispatcher();
                }
            }
        }
        return instance;
    }

    public AppStartTaskDispatcher setContext(Context context) {
        this.context = context;
        return this;
    }

    public AppStartTaskDispatcher addTask(final StartupTask task) {
        final CountDownLatch done = new CountDownLatch(1);
        final CountDownLatch[] dependencies;
        final int number;
        synchronized (this) {
            List<Class<? extends StartupTask>> classes = task.getDependencies();
            int count = classes == null ? 0 : classes.size();
            dependencies = new CountDownLatch[count];
            for (int i = 0; i < count; i++) {
                // Null when the class was not added before this task, and a null dependency is not
                // waited for.
                dependencies[i] = doneSignals.get(classes.get(i));
            }
            doneSignals.put(task.getClass(), done);
            pending++;
            number = ++added;
        }
        if (task.isMainProcessOnly() && !isMainProcess()) {
            finished(done, number);
            return this;
        }
        Runnable work = new Runnable() {
            @Override
            public void run() {
                try {
                    for (CountDownLatch dependency : dependencies) {
                        if (dependency != null) {
                            // A sync task waiting here blocks the caller's thread until that
                            // dependency is done; an interrupt goes to the catch, and the task is
                            // not run.
                            dependency.await();
                        }
                    }
                    task.run();
                } catch (Throwable e) {
                    Log.e(TAG, "startup task " + task.getClass().getName() + " failed", e);
                } finally {
                    // Runs even when the task throws, so its dependents and the latch are not held
                    // up by the failure.
                    finished(done, number);
                }
            }
        };
        if (task.isAsync()) {
            executor.execute(work);
        } else {
            work.run();
        }
        return this;
    }

    /** Opens when all the tasks added so far are done. */
    public synchronized CountDownLatch getLatch() {
        if (latch == null || latch.getCount() == 0) {
            // With 3 tasks added and 1 done, this makes a latch of 2 covering tasks 1 to 3; a
            // fourth task added later does not count it down. While this latch is still open, the
            // same one is returned.
            latch = new CountDownLatch(pending);
            addedBeforeLatch = added;
        }
        return latch;
    }

    private void finished(CountDownLatch done, int number) {
        done.countDown();
        synchronized (this) {
            pending--;
            if (latch != null && number <= addedBeforeLatch) {
                latch.countDown();
            }
        }
    }

    private boolean isMainProcess() {
        if (mainProcess == null) {
            String name = null;
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
            // A pid not found among the running processes is taken as the main process; the answer
            // is cached after the first call.
            mainProcess = name == null || name.equals(context.getPackageName());
        }
        return mainProcess;
    }
}
