package com.valvozo

import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.valvozo.common.ApiClient
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.common.task.execute
import com.zx.common.utils.MmkvDelegate
import com.zx.common.utils.ToastHelper
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.getColor
import com.zx.common.utils.openStore as newSp

object LoginManager {
    // Callers reach the object as LoginManager.instance
    val instance: LoginManager get() = this

    /** Whether the user has previously enabled manually-entered server addresses. Persisted so
     * the toggle state survives process kill. */
    private var isManulServer by MmkvDelegate(
        { "is_manual_public_server" }, { false }, newSp()
    )

    /**
     * 返回服务端配置中的 isSadDay 标记；未获取到配置时为 false。
     */
    fun isSessionValid(): Boolean = ApiInterface.getAppConfig()?.isSadDay ?: false

    /** 上次 [applyServerMode] 未使用手动模式时为 true。 */
    private var manualServerFlag = false

    /**
     * 初始化：仅注册下拉刷新 header/footer 的默认创建器。
     */
    fun init() {
        // These creators are static, so they apply to every SmartRefreshLayout created after this
        // call; run init before any refresh layout is inflated.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
            MaterialHeader(context).apply { setColorSchemeColors(getColor(R.color.valvozo_red)) }
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            ClassicsFooter(context)
        }
    }

    /**
     * Log in: cache the sessionId and broadcast the login event.
     *
     * @param sessionId 登录会话 id；默认使用本地已保存的 sessionId。
     * @param callback  登录失败时回调 false。
     */
    fun login(sessionId: String = ApiInterface.getSessionId(), callback: (Boolean) -> Unit = {}) {
        // sessionId 为空 → 登录失败
        if (sessionId.isEmpty()) {
            // Clear any stored id and user first so a failed login does not leave the previous
            // session in place.
            logout()
            ToastHelper.showToast("登录失败")
            // The callback is invoked only on this failure path; a successful login never calls
            // it.
            callback(false)
            return
        }

        // Store the id before posting the event so listeners that read ApiInterface.getSessionId()
        // see the new value.
        ApiInterface.setSessionId(sessionId)

        // 广播登录事件
        AppEventHub.get().with("event_login", String::class.java).post(sessionId)

        // Resend any id that was parked via ``setSessionIdAndSync`` before the login.
        if (pendingSessionId.isNotEmpty()) {
            // pendingSessionId is not cleared here, so every later login resends the same id.
            setSessionIdAndSync(pendingSessionId)
        }
    }

    /**
     * Log out: clear the cached sessionId and user, broadcast the logout event and
     * reset [UserInfoManager].
     */
    fun logout() {
        // An empty string marks "no session"; login treats an empty id as a failure.
        ApiInterface.setSessionId("")
        ApiInterface.setUser(null)

        AppEventHub.get().with("event_logout", String::class.java).post("")

        // Reset UserInfoManager LiveData
        UserInfoManager.clearLiveData()
    }

    fun publishImages(
        images: List<String>,
        resultCallback: (Boolean) -> Unit = {}
    ) {
        // The default handler does nothing, so resultCallback is never called until
        // setLoginHandler replaces it.
        loginHandler(images, resultCallback)
    }

    fun publishImagesWithContent(
        images: List<String>,
        content: String = "",
        resultCallback: (Boolean) -> Unit = {}
    ) {
        loginWithContentHandler(images, content, resultCallback)
    }

    fun setLoginHandler(function: (List<String>, (Boolean) -> Unit) -> Unit) {
        loginHandler = function
    }

    fun setLoginWithContentHandler(
        function: (List<String>, String, (Boolean) -> Unit) -> Unit
    ) {
        loginWithContentHandler = function
    }

    /**
     * Apply the server switch and manual-mode flags to the runtime config.
     *
     * If the switch is on in non-manual mode and no sessionId is stored, a default one is set.
     */
    fun applyServerMode(switchOn: Boolean, manual: Boolean) {
        ApiClient.getConfig().setServerSwitch(switchOn)
        if (manual) {
            ApiClient.getConfig().setManualServer(true)
            manualServerFlag = false
        } else {
            // Non-manual mode still honours the persisted toggle, so manual server can end up
            // enabled here.
            ApiClient.getConfig().setManualServer(isManualServerEnabled())
            manualServerFlag = true
        }

        // A default id is set only when the switch is on, the mode is non-manual and no id is
        // stored.
        if (switchOn && !manual && ApiInterface.getSessionId().isNullOrEmpty()) {
            ApiInterface.setSessionId("YOUR_DEFAULT_SESSION_ID")
        }
    }

    /** Whether a custom server-address mode is currently enabled. */
    fun isServerSwitchOn(): Boolean = ApiClient.getConfig().isServerSwitchOn()

    /** Whether the user has previously enabled manually-entered server addresses. */
    fun isManualServerEnabled(): Boolean = isManulServer

    /** Toggle the manual-server mode; persisted across process kill. */
    fun setManualServer(on: Boolean) {
        isManulServer = on
        // 开关切换时同步运行时配置。
        ApiClient.getConfig().setManualServer(on)
    }

    /** Whether the last [applyServerMode] call used the non-manual mode. */
    fun wasServerModeChanged(): Boolean = manualServerFlag

    /**
     * Cache the sessionId and, if it is not empty, send it to the server.
     */
    fun setSessionIdAndSync(sessionId: String) {
        // Park the id so [login] can resend it.
        pendingSessionId = sessionId
        // An empty id still overwrites the parked one, which stops login from resending it.
        if (sessionId.isNullOrEmpty()) return
        requestApiAndIgnore(sessionId)
    }

    private fun requestApiAndIgnore(sessionId: String) {
        // The response is never read, and failures are not reported to the caller.
        ApiClient.requestApi {
            setCidStatus2(sessionId)
        }.execute {
        }
    }

    /** Returns a sessionId that was parked via ``setSessionIdAndSync``. */
    fun getPendingSessionId(): String = pendingSessionId

    /**
     * Held only in memory, unlike isManulServer, so it is lost when the process is killed.
     */
    private var pendingSessionId = ""

    /** Handler used by [publishImages]; replaced via [setLoginHandler]. */
    private var loginHandler: (List<String>, (Boolean) -> Unit) -> Unit = { _, _ ->
    }

    /**
     * Handler used by [publishImagesWithContent]; replaced via [setLoginWithContentHandler].
     */
    private var loginWithContentHandler: (List<String>, String, (Boolean) -> Unit) -> Unit =
        { _, _, _ -> }

    /** 登录页路由。 */
    fun getLoginRoute(): String = "/ui/valvozo/login"
}
