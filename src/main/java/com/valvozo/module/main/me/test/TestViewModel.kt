/*
 * Test view model that exercises network, exception-handling and SDK-login paths and reports
 * progress through testResult. requestTestData runs prepareTest and logout2 as one API request. On
 * success it flips the manual-server setting, logs out, waits one second and kills the process.
 * runTestSequence runs its steps in a fixed order on a coroutine, posting a start message before
 * them and a finish message after them.
 */
package com.valvozo.module.main.me.test

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.valvozo.LoginManager
import com.valvozo.bridge.taobao.TaobaoAuthHelper
import com.valvozo.common.ApiClient
import com.valvozo.common.task.execute
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.util.AlbcUtils
import com.zx.common.aspect.annotations.IgnoreException
import com.zx.common.aspect.annotations.PushError
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.CoroutineUtils
import kotlinx.coroutines.delay

class TestViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {
    // 测试过程的提示信息
    internal val testResult by LiveDataDelegate()

    fun requestTestData() {
        execute(ApiClient.requestApi {
            prepareTest()
            logout2()
        }.map {
            // 切换服务器并退出登录，随后结束进程
            LoginManager.instance.setManualServer(!LoginManager.instance.isManualServerEnabled())
            LoginManager.instance.logout()
            delay(1000)
            android.os.Process.killProcess(android.os.Process.myPid())
            ActivityStackManager.exit()
        }) {}
    }

    fun runTestSequence() {
        CoroutineUtils.launch {
            testResult.postValue("测试开始")
            prepareTest()
            runPushError()
            runIgnoreException()
            throwAndCatch()
            authorizeTaobao()
            delay(1680)
            testResult.postValue("测试完成")
            finishTest()
        }
    }

    @PushError
    private fun runPushError() {
        throw RuntimeException()
    }

    @IgnoreException
    private fun runIgnoreException() {
        throw RuntimeException()
    }

    private fun throwAndCatch() {
        runCatching {
            throw RuntimeException()
        }
    }

    private fun authorizeTaobao() {
        // The login check is repeated only when the first one reports true. Both checks must
        // succeed before the config fetch and authorization run on a background coroutine.
        // Otherwise a failure message is posted.
        AlbcUtils.ensureLogin() {
            if (it) {
                AlbcUtils.ensureLogin() {
                    if (it) {
                        launchOnBackground {
                            TaobaoAuthHelper.fetchConfig()
                            TaobaoAuthHelper.ensureAuthorized()
                        }
                    } else {
                        testResult.postValue("淘宝SDK授权失败")
                    }
                }
            } else {
                testResult.postValue("注销淘宝SDK授权失败")
            }
        }
    }
}
