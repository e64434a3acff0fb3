/*
 * Application class that, in the main process only, registers a fixed list of startup tasks with a
 * shared AppStartTaskDispatcher and then blocks until the dispatcher's latch opens. The dispatcher
 * is obtained in attachBaseContext, so it exists before onCreate adds tasks. The main-process
 * check compares the package name with this process's name, found through ActivityManager. It also
 * resets the font scale to the default whenever the system scale differs from 1.0.
 */
package com.fenvevan.yangpijuan.android

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Process

import androidx.multidex.MultiDexApplication

import com.zx.common.startup.dispatcher.AppStartTaskDispatcher

class App : MultiDexApplication() {
    private lateinit var dispatcher: AppStartTaskDispatcher

    /**
     * Runs before onCreate, which is why the lateinit dispatcher is already set when
     * runStartupTasks uses it.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        dispatcher = AppStartTaskDispatcher.getInstance().setContext(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Secondary processes skip every task; an empty or unmatched process name also counts as
        // not main.
        if (!isMainProcess()) return
        runStartupTasks()
    }

    private fun runStartupTasks() {
        addAnalyticsInitTask()
        addRouterInitTask()
        addFragmentInitTask()
        addSdkInitTask()
        addEmptyStartupTask()
        noOp()
        addNoopTask()
        addEmptyStartupTaskB()
        addDependentTask()
        addEmptyStartupTaskC()
        awaitStartupTasks()
    }

    private fun addAnalyticsInitTask() {
        dispatcher.addTask(AnalyticsInitTask(this))
    }

    private fun addRouterInitTask() {
        dispatcher.addTask(RouterInitTask(this))
    }

    private fun addFragmentInitTask() {
        dispatcher.addTask(FragmentInitTask(this))
    }

    private fun addSdkInitTask() {
        dispatcher.addTask(SdkInitTask(this))
    }

    private fun addEmptyStartupTask() {
        dispatcher.addTask(EmptyStartupTask(this))
    }

    private fun noOp() {

    }

    private fun addNoopTask() {
        dispatcher.addTask(NoopStartupTask(this))
    }

    private fun addEmptyStartupTaskB() {
        dispatcher.addTask(EmptyStartupTaskB(this))
    }

    private fun addDependentTask() {
        dispatcher.addTask(DependentStartupTask(this))
    }

    private fun addEmptyStartupTaskC() {
        dispatcher.addTask(EmptyStartupTaskC(this))
    }

    private fun awaitStartupTasks() {
        // Exceptions thrown while waiting, such as an interruption, are swallowed so onCreate
        // still returns.
        runCatching {
            dispatcher.getLatch().await()
        }
    }

    /** 获取当前进程名 */
    private val currentProcessName: String
        get() {
            try {
                val pidActivityManager =
                    this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val pid = Process.myPid()
                val runningAppProcesses: List<*> = pidActivityManager.runningAppProcesses
                for (o in runningAppProcesses) {
                    val info = o as ActivityManager.RunningAppProcessInfo
                    if (info.pid == pid) {
                        return info.processName
                    }
                }
                // No process matched this pid, so the empty name makes isMainProcess false; only
                // an exception falls back to the package name.
                return ""
            } catch (e: Exception) {
            }
            return getPackageName()
        }

    private fun isMainProcess(): Boolean {
        return packageName.equals(currentProcessName, true)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        if (newConfig == null || newConfig.fontScale != 1.0f) {//非默认值
            // Reading resources triggers the reset in getResources before the superclass handles
            // the new configuration.
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        // For example, a system font scale of 1.3 is replaced by a default configuration, so text
        // is no longer enlarged.
        if (res.configuration.fontScale != 1.0f) {//非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults()//设置默认
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return super.getResources()
    }
}
