/*
 * Tests AppStartTaskDispatcher's ordering and threads: each task records its name in log and its
 * thread in threads, both synchronized because tasks run on several threads. SlowAsync blocks on
 * slowGate, so the latch from getLatch stays closed until the gate opens. After that,
 * DependentSync, which depends on SlowAsync, is added and runs on the main thread within addTask.
 * The test expects each task once, SlowAsync before DependentSync.
 */
package com.zx.common.startup

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.zx.common.startup.dispatcher.AppStartTaskDispatcher
import com.zx.common.startup.task.StartupTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppStartTaskDispatcherTest {
    private val log = Collections.synchronizedList(ArrayList<String>())
    private val threads = Collections.synchronizedMap(HashMap<String, Thread>())
    /**
     * Holds SlowAsync until the test counts it down, keeping the dispatcher unfinished on purpose.
     */
    private val slowGate = CountDownLatch(1)

    inner class SlowAsync : com.zx.common.core.startup.StartupTask() {
        override fun isAsync() = true
        override fun isMainProcessOnly() = false
        override fun run() {
            // await gives up after 5 s, after which the task records anyway.
            slowGate.await(5, TimeUnit.SECONDS)
            record("slow")
        }
    }

    inner class DependentSync : StartupTask() {
        override fun getDependencies(): List<Class<out StartupTask>> = listOf(SlowAsync::class.java)
        override fun run() = record("dependent")
    }

    inner class RouterLike : StartupTask() {
        override fun isAsyncTask() = true
        override fun run() = record("router")
    }

    private fun record(name: String) {
        threads[name] = Thread.currentThread()
        log.add(name)
    }

    @Test
    fun runsEachTaskOnceAfterItsDependenciesAndOpensTheLatchWhenAllAreDone() {
        val dispatcher = AppStartTaskDispatcher.getInstance()
            .setContext(RuntimeEnvironment.getApplication())
        dispatcher.addTask(SlowAsync())
        dispatcher.addTask(RouterLike())
        val latch = dispatcher.getLatch()
        // The latch stays closed for these 200 ms because SlowAsync is still waiting on the gate.
        assertFalse(latch.await(200, TimeUnit.MILLISECONDS))

        slowGate.countDown()
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        // a main-thread task added after its async dependency waits for it, then runs in addTask
        dispatcher.addTask(DependentSync())

        // router may run at any point relative to the others, so it is filtered out; a size of 3
        // means each task ran exactly once.
        assertEquals(listOf("slow", "dependent"), log.filter { it != "router" })
        assertEquals(3, log.size)
        assertNotSame(Looper.getMainLooper().thread, threads["slow"])
        assertNotSame(Looper.getMainLooper().thread, threads["router"])
        // dependent ran on the main thread while slow and router ran elsewhere.
        assertSame(Looper.getMainLooper().thread, threads["dependent"])
    }
}
