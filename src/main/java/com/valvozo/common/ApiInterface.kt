/*
 * Declares the app's backend calls as Retrofit suspend methods: each sends its inputs as URL query
 * parameters (the uploads add multipart parts) and returns a BaseResponse with a typed result. The
 * companion holds the shared state: the session id, the cached user and the app settings, each
 * read and written through a delegate, plus the api accessor that builds a service from retrofit.
 * Many endpoints default sessionId to the stored id, read again on every call, and default sign to
 * null. Once setSessionId stores an id, later calls carry it without the caller passing it.
 * hasLogin and requireLogin read the same state to decide whether a user is logged in.
 */
package com.valvozo.common

import com.valvozo.LoginManager
import com.valvozo.model.ActInfoDto
import com.valvozo.model.AppSettings
import com.valvozo.model.AuthorizeInfo
import com.valvozo.model.BannerData
import com.valvozo.model.CashRecord
import com.valvozo.model.ClickImageDto
import com.valvozo.model.ContestantDto
import com.valvozo.model.DailySelectionData
import com.valvozo.model.DictionaryItem
import com.valvozo.model.EleFreshInfo
import com.valvozo.model.ElemeMiniProgramInfo
import com.valvozo.model.FansDetails
import com.valvozo.model.FansDto
import com.valvozo.model.FansNumberDto
import com.valvozo.model.FavoritesDto
import com.valvozo.model.FreeOrderResult
import com.valvozo.model.FreeOrderState
import com.valvozo.model.Goods
import com.valvozo.model.GoodsDetail
import com.valvozo.model.H5Dto
import com.valvozo.model.HomeIcon
import com.valvozo.model.IncomeDetailsDto
import com.valvozo.model.IncomeDto
import com.valvozo.model.InviteCodeCondition
import com.valvozo.model.InviteDto
import com.valvozo.model.MatchTopDto
import com.valvozo.model.MeiTuanInfoDto
import com.valvozo.model.MonthIncomeDto
import com.valvozo.model.OrderDto
import com.valvozo.model.OrderItem
import com.valvozo.model.OrderSumDto
import com.valvozo.model.PageInfo
import com.valvozo.model.PageResult
import com.valvozo.model.PhoneNumberLoginResult
import com.valvozo.model.PinDuoDuoAuthorize
import com.valvozo.model.Progress
import com.valvozo.model.PromoteDto
import com.valvozo.model.PromoteMaterialDto
import com.valvozo.model.PropagandaMaterialData
import com.valvozo.model.RankingDto
import com.valvozo.model.ReferrerDto
import com.valvozo.model.RelativeWords
import com.valvozo.model.RemoteDialogOption
import com.valvozo.model.SearchJump
import com.valvozo.model.SignRecord
import com.valvozo.model.TakeOutItem
import com.valvozo.model.TutorInfo
import com.valvozo.model.UserInfo
import com.valvozo.model.VideoImageItem
import com.valvozo.model.VipProgressDto
import com.valvozo.model.VpData
import com.valvozo.model.WechatLoginResult
import com.valvozo.module.base.openFragment
import com.valvozo.module.common.Platform2
import com.zx.common.base.ActivityBase
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.MmkvDelegate
import com.zx.common.utils.PreferenceProperty
import com.zx.common.utils.SP
import com.zx.common.utils.ExtensionsUtils
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PartMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiInterface {
    companion object {
        /**
         * A shared callback of type (Boolean) -> Unit that does nothing: invoke passes the value
         * to accept, whose body is empty. It fits a parameter such as requireLogin's callback when
         * only the returned Boolean matters.
         */
        object BooleanConsumer : (Boolean) -> Unit {
            override fun invoke(p1: Boolean) {
                this.accept(p1)
            }

            // 忽略传入的值
            fun accept(p1: Boolean) {

            }
        }

        /**
         * Same page size as the pageSize defaults of the list endpoints below: 20 rows per page.
         */
        const val DEFAULT_PAGE_SIZE = 20;
        const val KEP_PLATFORM = "platform"
        const val KEY_PAGE_SIZE = "pageSize"
        const val KEY_PAGE_NUM = "pageNo"
        const val KEY_SESSION_ID = "sessionId"
        const val KEY_SIGN = "sign"

        /**
         * Read and written through the sessionId delegate below; hasLogin and requireLogin treat
         * an empty id as no session.
         */
        private val sessionIdStore = PreferenceProperty({ "valvozo_sesstionid"}, String::class.java, "").toPreferenceState()
        var sessionId: String by sessionIdStore
        /**
         * The user info and settings caches live behind these delegates, so every alias further
         * down reads one shared value, and any setter updates it for all of them.
         */
        private val appSettingsStore = SP({ "valvozo_appsettings" }, AppSettings::class.java).migrate() as MmkvDelegate<AppSettings?>
        var appSettings: AppSettings? by appSettingsStore

        private val userDetailInfoStore = SP({"valvozo_userdetailinfo"}, UserInfo::class.java).migrate() as MmkvDelegate<UserInfo?>
        var userDetailInfo: UserInfo? by userDetailInfoStore

        /**
         * A getter, not a stored field: each read asks retrofit for a service again, and create()
         * and instance() read it the same way.
         */
        val api: ApiInterface
            get() = retrofit.create(ApiInterface::class.java)

        /**
         * Platform values read once, when the companion loads; they are the default platform
         * arguments of the Taobao, JD and PDD search endpoints.
         */
        private val taobaoPlatform = Platform2.TB.value
        private val tmallPlatform = Platform2.TM.value
        private val jdPlatform = Platform2.JD.value
        private val pddPlatform = Platform2.PDD.value
        fun getTaobaoPlatform() = taobaoPlatform
        fun getJdPlatform() = jdPlatform
        fun getPddPlatform() = pddPlatform

        /**
         * Logged in means a non-empty session id plus user info that passes
         * ExtensionsUtils.nonNull. If reading either one throws, both are cleared and false is
         * returned, so a bad stored value ends the session instead of passing the error on.
         * Example: id "abc" with no cached user gives false here but true in requireLogin.
         */
        fun hasLogin() = kotlin.runCatching {
            sessionId.isNotEmpty() && ExtensionsUtils.nonNull(userDetailInfo)
        }.getOrElse {
            sessionId = ""
            userDetailInfo = null
            false
        }

        // Only the session id is checked here; when it is missing the login page is opened on the top activity.
        fun requireLogin(callback: (hasLogin: Boolean) -> Unit = {}): Boolean {
            // Unlike hasLogin, this does not consult the cached user, so a stored id with no user
            // info passes.
            val hasLogin = sessionId.isNotEmpty()
            // The callback runs before any navigation and receives the same value the method
            // returns.
            callback(hasLogin)
            if (!hasLogin) {
                val fragment = openFragment("/ui/valvozo/login")
                val activity = ActivityStackManager.getTopActivity()
                // If the top activity is not an ActivityBase, or there is none, no page opens, and
                // the method still returns false through its last line.
                if (activity is ActivityBase) {
                    activity.startFragment(fragment)
                    return false
                }
            }
            return hasLogin
        }

        /*
         * The forms other code reads the service, the session, the user and the settings in.
         */
        fun create(): ApiInterface = api
        fun instance(): ApiInterface = api

        @JvmName("sessionIdValue")
        fun getSessionId(): String = sessionId
        @JvmName("storeSessionId")
        fun setSessionId(id: String?) {
            // A null id is stored as an empty string, which hasLogin and requireLogin then read as
            // logged out.
            sessionId = id.orEmpty()
        }
        /**
         * Typed nullable, but it returns the stored session id, which is a non-null String.
         */
        fun getToken(): String? = sessionId
        /**
         * Stores token as the session id; passing an empty string ends the session as far as
         * hasLogin and requireLogin can tell.
         */
        fun clearToken(token: String) {
            sessionId = token
        }

        /** An unauthorized_error answer: the session has ended, so the user is logged out. */
        fun onUnauthorized(message: String) {
            // BaseResponse calls this from its init block, with an empty message, each time a
            // response with code unauthorized_error is built.
            LoginManager.logout()
        }

        /**
         * userInfo, userInfoBt and the functions below down to getCachedUserInfo all return the
         * same cached value; setUserInfo, setUser and handleResponse all write it.
         */
        val userInfo: UserInfo? get() = userDetailInfo
        val userInfoBt: UserInfo? get() = userDetailInfo
        @JvmName("userInfoValue")
        fun getUserInfo(): UserInfo? = userDetailInfo
        fun currentUser(): UserInfo? = userDetailInfo
        fun currentUserInfo(): UserInfo? = userDetailInfo
        fun cachedUserInfo(): UserInfo? = userDetailInfo
        fun getCachedUserInfo(): UserInfo? = userDetailInfo
        fun setUserInfo(info: UserInfo?) {
            userDetailInfo = info
        }
        fun setUser(info: UserInfo?) = setUserInfo(info)
        fun handleResponse(info: UserInfo?) = setUserInfo(info)
        /**
         * Both delegate to UserInfoManager. getUserDetailInfo2 returns only the result of its
         * response and drops the code and message, so it gives null whenever that response carries
         * no result.
         */
        suspend fun refreshUserInfo() = UserInfoManager.refreshUserInfo()
        suspend fun getUserDetailInfo2(): UserInfo? = UserInfoManager.getDetailUserInfo().result
        /**
         * The cached user's id as text; for example, 42 becomes "42". With no cached user or no
         * id, the result is an empty string.
         */
        fun userId(): String = userDetailInfo?.userId?.toString().orEmpty()
        fun userKey(): String = userId()
        /**
         * The cached user's mobile, or null when no user is cached.
         */
        fun currentUserAccount(): String? = userDetailInfo?.mobile

        /** Runs [block] only for a logged-in user; otherwise the login page opens. */
        fun runChecked(block: () -> Unit) {
            // block runs at once, and only when requireLogin returns true. If the login page opens
            // instead, nothing reruns block after the user logs in.
            if (requireLogin()) block()
        }
        /**
         * Returns requireLogin's result, so the caller gets both the Boolean and the callback.
         */
        fun checkLogin(callback: (hasLogin: Boolean) -> Unit) = requireLogin(callback)

        /**
         * Every settings alias down to cachedAppSettings reads the one delegated appSettings
         * value, and cacheAppSettings replaces it for all of them.
         */
        val config: AppSettings? get() = appSettings
        val appSettings2: AppSettings? get() = appSettings
        fun config(): AppSettings? = appSettings
        fun appSettings(): AppSettings? = appSettings
        fun appConfig(): AppSettings? = appSettings
        fun getAppConfig(): AppSettings? = appSettings
        /**
         * Despite its name, getInstance returns the cached AppSettings, not the service; the
         * service comes from api, create() or instance().
         */
        fun getInstance(): AppSettings? = appSettings
        fun cachedAppSettings(): AppSettings? = appSettings
        fun cacheAppSettings(settings: AppSettings?) {
            appSettings = settings
        }
    }

    /**
     * The only GET endpoint; it sends no query parameters.
     */
    @GET("api/exception/base")
    suspend fun handleException(): BaseResponse<String>

    @POST("ypj/invite")
    suspend fun inviteWithCode(@Query("type") type: Int, @Query("inviteCode") inviteCode: String, @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<String>

    /**
     * One of the calls made before a session exists, so it takes no sessionId or sign.
     */
    @POST("ypj/login2")
    suspend fun login(@Query("accessToken") accessToken: String, @Query("openId") openId: String): BaseResponse<String>

    /**
     * The defaults send platform=android and an empty phone. An empty string is not null, so
     * Retrofit still sends it, as phone= with no value.
     */
    @POST("ypj/login5")
    suspend fun loginWithWechat(
            @Query("platform") platform: String = "android",
            @Query("accessToken") accessToken: String,
            @Query("openId") openId: String,
            @Query("phone") phone: String = "",
            @Query("sign") sign: String? = null
    ): BaseResponse<WechatLoginResult>

    @POST("ypj/login")
    suspend fun loginWithWechatCode(@Query("code") code: String): BaseResponse<String>

    /**
     * Only the server request: the stored session id is not touched, so hasLogin and requireLogin
     * keep seeing a session until the id is cleared.
     */
    @POST("ypj/login/out")
    suspend fun logout(@Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<String>

    /**
     * Posts the number as mobile, while sendLoginPhoneNumber posts it as phone; the parameter
     * names differ between the two calls.
     */
    @POST("ypj/phoneLoginVerify2")
    suspend fun phoneLoginVerify(@Query("mobile") mobile: String, @Query("code") code: String): BaseResponse<PhoneNumberLoginResult>

    @POST("ypj/user/details/info")
    suspend fun getDetailUserInfo(@Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<UserInfo>

    /**
     * pageNo and pageSize are sent as given; unlike the goods lists, no defaults apply here.
     */
    @POST("ypj/user/signIncome")
    suspend fun getSignIncome(@Query("pageSize") pageSize: Int, @Query("pageNo") pageNo: Int, @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<List<SignRecord>>

    /**
     * startTime, endTime and platform are non-null strings here and are always sent. In
     * getMyOrderSum, by contrast, the times may be null and are then left out.
     */
    @POST("ypj/user/getIncomeRecord")
    suspend fun getIncomeRecord(@Query("startTime") startTime: String, @Query("endTime") endTime: String, @Query("type") type: Int, @Query("platform") platform: String,
                                @Query("pageSize") pageSize: Int, @Query("pageNo") pageNo: Int, @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<List<IncomeDto>>

    /**
     * The defaults fill platform with the Taobao value, is99 with 0 and pageSize with 20; keyWord,
     * optId and pageNo must be given.
     */
    @POST("ypj/product/tb/items/get")
    suspend fun getProductItems(@Query("keyWord") keyWord: String,
                                @Query("platform") platform: String = getTaobaoPlatform(),
                                @Query("is99") is99: Int = 0,
                                @Query("optId") optId: String, @Query("pageSize") pageSize: Int = 20, @Query("pageNo") pageNo: Int,
                                @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<List<Goods>>

    /**
     * A null optId, the default, is left out of the URL altogether.
     */
    @POST("ypj/product/sales/list")
    suspend fun getSalesTopList(@Query("saleType") saleType: Int,
                                @Query("optId") optId: Int? = null,
                                @Query("pageSize") pageSize: Int = 20, @Query("pageNo") pageNo: Int,
                                @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<List<Goods>>

    /**
     * Four methods post to ypj/product/url/link. This one parses the result as SearchJump and the
     * next three as Any or List<Any>, and only this one fills the session and sign by default.
     */
    @POST("ypj/product/url/link")
    suspend fun getJumpInfo(@Query("passWord") passWord: String, @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<SearchJump>

    @POST("ypj/product/dictionary/get")
    suspend fun getDictionary(@Query("enumClassName") enumClassName: String, @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<List<DictionaryItem>>

    @POST("ypj/product/dictionary/get")
    suspend fun getDictionary(@QueryMap params: Map<String, String>): BaseResponse<List<DictionaryItem>>

    /**
     * Every parameter, sign included, is required and non-null here; the clipboard text goes out
     * under the name clipbrdRawTxt.
     */
    @POST("ypj/product/shopping")
    suspend fun getShopping(
            @Query("clipbrdRawTxt") clipboardRawTxt: String,
            @Query("goodsId") goodsId: String,
            @Query("goodsTitle") goodsTitle: String,
            @Query("platform") platform: String,
            @Query("sessionId") sessionId: String,
            @Query("sign") sign: String): BaseResponse<String>

    /**
     * Same request as getJumpInfo, but the caller supplies the session and sign, and the result is
     * left untyped.
     */
    @POST("ypj/product/url/link")
    suspend fun getClipPasswordJumpUrl(@Query("passWord") passWord: String, @Query("sessionId") sessionId: String, @Query("sign") sign: String): BaseResponse<Any>

    /**
     * Same request again, with the result parsed as a list; the JD and PDD variants differ only in
     * name.
     */
    @POST("ypj/product/url/link")
    suspend fun getClipJdHttpJumpUrl(@Query("passWord") passWord: String, @Query("sessionId") sessionId: String, @Query("sign") sign: String): BaseResponse<List<Any>>

    @POST("ypj/product/url/link")
    suspend fun getClipPddHttpJumpUrl(@Query("passWord") passWord: String, @Query("sessionId") sessionId: String, @Query("sign") sign: String): BaseResponse<List<Any>>

    @POST("ypj/product/create/tpwd")
    suspend fun generateTaobaoPassWord(@Query("text") text: String, @Query("url") url: String,
                                       @Query("sessionId") sessionId: String, @Query("sign") sign: String): BaseResponse<String>

    @POST("ypj/product/create/tpwd")
    suspend fun generateTaobaoPassWord(@QueryMap params: Map<String, String>): BaseResponse<String>

    /**
     * The Taobao and PDD authorize calls share one path. The two requests differ only in the
     * default platform value, and their results are parsed as AuthorizeInfo and
     * PinDuoDuoAuthorize.
     */
    @POST("ypj/product/auth/url/get")
    suspend fun getTaobaoAuthorizeUrl(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("platform") platform: String = Platform2.TB.value,
            @Query("sign") sign: String? = null
    ): BaseResponse<AuthorizeInfo>

    @POST("ypj/product/auth/url/get")
    suspend fun getPinDuoDuoAuthorizeUrl(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("platform") platform: String = Platform2.PDD.value,
            @Query("sign") sign: String? = null
    ): BaseResponse<PinDuoDuoAuthorize>

    @POST("ypj/user/phone/binding")
    suspend fun bindPhone(@Query("mobile") mobile: String, @Query("code") code: String,
                          @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<String>

    /**
     * Takes no session id or sign, like the other login calls.
     */
    @POST("ypj/phoneLoginSend")
    suspend fun sendLoginPhoneNumber(@Query("phone") phone: String): BaseResponse<String>

    /**
     * All four profile fields are sent on every call, and the response carries a UserInfo.
     */
    @POST("ypj/user/info/update")
    suspend fun updateUserInfo(
            @Query("gender") gender: String,
            @Query("wechat") wechat: String,
            @Query("phone") phone: String,
            @Query("code") code: String,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<UserInfo>

    @POST("ypj/user/message")
    suspend fun getUserMessage(
            @Query("pageSize") pageSize: Int,
            @Query("pageNo") pageNo: Int,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null
    ): BaseResponse<PageInfo>

    @POST("ypj/user/getReferrer")
    suspend fun getReferrer(@Query("type") type: Int, @Query("inviteCode") inviteCode: String,
                            @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<ReferrerDto>

    /**
     * Both invite-code calls use the stored session by default; applyInviteCode sends the new code
     * as inviteCode.
     */
    @POST("ypj/user/inviteCode/condition")
    suspend fun inviteCodeChangeCondition(
            @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<InviteCodeCondition>

    @POST("ypj/user/inviteCode/update")
    suspend fun applyInviteCode(
            @Query("inviteCode") inviteCode: String,
            @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null
    ): BaseResponse<String>

    /**
     * 客群管理相关
     */
    @POST("ypj/userfans/myfans")
    suspend fun getMyFans(
            @Query("isSelf") isSelf: Int,
            @Query("type") type: Int,
            @Query("fansId") fansId: Long,
            @Query("pageSize") pageSize: Int,
            @Query("pageNo") pageNo: Int,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null,
    ): BaseResponse<List<FansDto>>

    /**
     * Paged like getMyFans, with a free-text searchKey in place of the type and fansId filters.
     */
    @POST("ypj/userfans/search")
    suspend fun searchMyFans(
            @Query("searchKey") searchKey: String,
            @Query("pageSize") pageSize: Int,
            @Query("pageNo") pageNo: Int,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null,
    ): BaseResponse<List<FansDto>>

    @POST("ypj/userfans/progress")
    suspend fun getUpdateProgress(
            @Query("type") type: Int,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null,
    ): BaseResponse<Progress>

    /**
     * Takes the same isSelf, type and fansId filters as getMyFans, without paging, and returns a
     * FansNumberDto.
     */
    @POST("ypj/userfans/numfans")
    suspend fun getFansNum(
            @Query("isSelf") isSelf: Int,
            @Query("type") type: Int,
            @Query("fansId") fansId: Long,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null,
    ): BaseResponse<FansNumberDto>

    /**
     * Paged, with topType, timeType and sort as integer filters; none of them has a default.
     */
    @POST("ypj/userfans/active")
    suspend fun fliterMyFans(
            @Query("topType") topType: Int,
            @Query("timeType") timeType: Int,
            @Query("sort") sort: Int,
            @Query("pageSize") pageSize: Int,
            @Query("pageNo") pageNo: Int,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null
    ): BaseResponse<List<FansDto>>

    @POST("ypj/userfans/fansInfo")
    suspend fun getFansDetails(
            @Query("fansId") fansId: Long,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<FansDetails>

    /**
     * jd相关
     */
    @POST("/ypj/jd/getDefaultList")
    suspend fun getDefaultGoodsList(@Query("type") type: String, @Query("pageSize") pageSize: Int = 20, @Query("pageNo") pageNo: Int,
                                    @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<List<Goods>>

    /**
     * The default platform is the JD value captured in the companion. The defaulted pageSize and
     * is99 sit between required parameters, so callers pass pageNo by name.
     */
    @POST("ypj/jd/getGoodsList")
    suspend fun getJDGoodsList(@Query("keyWord") keyWord: String, @Query("optId") optId: String, @Query("platform") platform: String = getJdPlatform(),
                               @Query("pageSize") pageSize: Int = 20, @Query("is99") is99: Int = 0, @Query("pageNo") pageNo: Int,
                               @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<List<Goods>>

    /**
     * The caller supplies the session and sign; the result is a plain String.
     */
    @POST("ypj/jd/getGoods")
    suspend fun getJDGoods(@Query("id") id: String, @Query("sessionId") sessionId: String, @Query("sign") sign: String): BaseResponse<String>

    @POST("ypj/jd/getGoodsUrl")
    suspend fun getJDGoodsUrl(
            @Query("goodsId") goodsId: String, @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null
    ): BaseResponse<String>

    /**
     * 排行版
     */
    @POST("ypj/userfans/topfans")
    suspend fun topFans(
            @Query("type") type: Int,
            @Query("pageSize") pageSize: Int,
            @Query("pageNo") pageNo: Int,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null
    ): BaseResponse<List<RankingDto>>

    /**
     * 拼多多相关
     */
    @POST("ypj/pdd/getGoods")
    suspend fun getPDDGoods(@QueryMap params: Map<String, String>): BaseResponse<GoodsDetail>

    @POST("ypj/pdd/getGoods")
    suspend fun getPDDGoods(@Query("id") id: String, @Query("sessionId") sessionId: String, @Query("sign") sign: String): BaseResponse<GoodsDetail>

    @POST("ypj/pdd/getGoodsList")
    suspend fun getPDDGoodsList(@Query("keyWord") keyWord: String,
                                @Query("platform") platform: String = getPddPlatform(),
                                @Query("is99") is99: Int = 0,
                                @Query("optId") optId: String,
                                @Query("pageSize") pageSize: Int = 20,
                                @Query("pageNo") pageNo: Int,
                                @Query("sessionId") sessionId: String = Companion.sessionId,
                                @Query("sign") sign: String? = null): BaseResponse<List<Goods>>

    /**
     * Map form of getPDDGoodsList. None of the typed form's defaults apply, so platform, pageSize
     * and the session are sent only if the map holds them.
     */
    @POST("ypj/pdd/getGoodsList")
    suspend fun getPDDGoodsList(@QueryMap params: Map<String, String>): BaseResponse<List<Goods>>

    @POST("ypj/pdd/getGoodsUrl")
    suspend fun getPDDGoodsUrl(@Query("goodsId") goodsId: String, @Query("sessionId") sessionId: String = Companion.sessionId,
                               @Query("sign") sign: String? = null): BaseResponse<String>

    @POST("ypj/pdd/getGoodsUrl")
    suspend fun getPDDGoodsUrl(@QueryMap params: Map<String, String>): BaseResponse<String>


    /**
     * isJump is a string flag, sent as "0" unless the caller passes another value; platform has no
     * default here, unlike in the PDD list call.
     */
    @POST("ypj/pdd/goodsInfo")
    suspend fun getPDDGoodsInfo(@Query("goodsId") goodsId: String, @Query("platform") platform: String, @Query("isJump") isJump: String = "0",
                                @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<GoodsDetail>

    /**
     * 我的页面相关
     */
    @POST("ypj/user/getMyOrder")
    suspend fun getMyOrder(@Query("startTime") startTime: String, @Query("endTime") endTime: String, @Query("type") type: Int,
                           @Query("platform") platform: String, @Query("pageSize") pageSize: Int, @Query("pageNo") pageNo: Int,
                           @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<List<OrderDto>>


    /**
     * startTime and endTime may be null and are then left out of the URL; getTeamOrderSum below
     * requires both.
     */
    @POST("ypj/user/myOrder/total")
    suspend fun getMyOrderSum(@Query("startTime") startTime: String?, @Query("endTime") endTime: String?, @Query("type") type: Int,
                              @Query("platform") platform: String, @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<OrderSumDto>

    @POST("ypj/user/teamOrder/total")
    suspend fun getTeamOrderSum(@Query("startTime") startTime: String, @Query("endTime") endTime: String, @Query("type") type: Int,
                                @Query("platform") platform: String, @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<OrderSumDto>

    @POST("ypj/user/monthly/profit")
    suspend fun getMonthIncomeRecord(
            @Query("pageSize") pageSize: Int,
            @Query("pageNo") pageNo: Int,
            @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<List<MonthIncomeDto>>

    @POST("ypj/userttly/getH5ElmOrder")
    suspend fun getH5ElmOrder(@Query("type") type: Int,
                              @Query("pageSize") pageSize: Int,
                              @Query("pageNo") pageNo: Int,
                              @Query("sessionId") sessionId: String = Companion.sessionId,
                              @Query("sign") sign: String? = null): BaseResponse<List<OrderItem>>

    /**
     * A plain default method, not an endpoint: it calls getH5ElmOrder with named arguments so the
     * session and sign defaults fill in.
     */
    suspend fun getH5ElmOrder2(type: Int, pageSize: Int, pageNo: Int) = getH5ElmOrder(type = type, pageSize = pageSize, pageNo = pageNo)

    /** The team's order sums; selectTime is the orders pages' filter "start@end@platform". */
    @POST("ypj/user/teamIncome/total")
    suspend fun teamOrderSum(@Query("selectTime") selectTime: String, @Query("relateUuid") relateUuid: String,
                             @Query("relateName") relateName: String, @Query("orderSource") orderSource: Int,
                             @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<OrderSumDto>

    /** The team's rewards, a page at a time; selectTime as for [teamOrderSum]. */
    @POST("ypj/user/teamIncome/record")
    suspend fun incomeRecord(@Query("selectTime") selectTime: String, @Query("pageSize") pageSize: Int, @Query("pageNo") page: Int,
                             @Query("relateId") relateId: String, @Query("relateName") relateName: String, @Query("orderSource") orderSource: Int,
                             @Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<List<IncomeDto>>


    /**
     * Every value must be passed, the session and sign included. The Kotlin names visitDevice and
     * visitPage go out as visiteDevice and visitePage.
     */
    @POST("ypj/user/visite")
    suspend fun visit(
            @Query("visiteDevice") visitDevice: String,
            @Query("visitePage") visitPage: String,
            @Query("deviceOs") deviceOs: String,
            @Query("userId") userId: Long,
            @Query("sessionId") sessionId: String,
            @Query("sign") sign: String): BaseResponse<String>

    /**
     * Returns a Double result, while checkUserSigned below returns an Int.
     */
    @POST("ypj/user/check/signed")
    suspend fun sign(@Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<Double>

    @POST("ypj/user/check/signin")
    suspend fun checkUserSigned(@Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<Int>

    @POST("ypj/user/incomeDetails")
    suspend fun getIncomeDetails(@Query("sessionId") sessionId: String = Companion.sessionId,
                                 @Query("sign") sign: String? = null): BaseResponse<List<IncomeDetailsDto>>

    /**
     * upgradeVipApply further down posts to a different path, /ypj/userfans/upgrade, and also
     * returns a Progress.
     */
    @POST("ypj/user/upgradevip/audit")
    suspend fun upgradeApply(@Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<Progress>

    /**
     * Multipart: each map entry becomes one part named by its key, while the session and sign
     * still travel in the query string.
     */
    @Multipart
    @POST("ypj/upload")
    suspend fun upload(@PartMap files: Map<String, RequestBody>, @Query("sessionId") sessionId: String, @Query("sign") sign: String): BaseResponse<String>

    /**
     * Same upload, with the query parameters taken from a map instead.
     */
    @Multipart
    @POST("ypj/upload")
    suspend fun upload(@PartMap files: Map<String, RequestBody>, @QueryMap params: Map<String, String>): BaseResponse<String>

    /**
     * type may be null and is then left out; realName and idCardNo are always sent.
     */
    @POST("ypj/user/real/attestation")
    suspend fun attestation(
            @Query("type") type: Int?,
            @Query("realName") realName: String,
            @Query("idCardNo") idCardNo: String,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null
    ): BaseResponse<String>

    /**
     * amount goes into the URL as its Double text; for example, 12.5 is sent as 12.5.
     */
    @POST("ypj/fund/cash/apply")
    suspend fun withdrawApply(
            @Query("amount") amount: Double,
            @Query("account") account: String,
            @Query("name") name: String,
            @Query("type") type: Int,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null
    ): BaseResponse<String>

    /**
     * A null recordType is left out, and the page comes back as a PageResult rather than a list.
     */
    @POST("ypj/user/cashOutRecord")
    suspend fun getWithdrawRecord(
            @Query("recordType") recordType: Int?,
            @Query("pageSize") pageSize: Int,
            @Query("pageNo") pageNo: Int,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null
    ): BaseResponse<PageResult>

    /**
     * The Kotlin parameter open is sent as isDisplayOrder; a null value sends nothing for it.
     */
    @POST("ypj/user/privacy/update")
    suspend fun setPrivacy(
            @Query("isDisplayOrder") open: Int?,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null
    ): BaseResponse<String>

    /**
     * Retrofit resolves a path that starts with a slash from the host root, so any path segment in
     * the base URL is dropped. Paths written without a leading slash are appended to the base URL
     * instead.
     */
    @POST("/ypj/vip/genByVipUrl")
    suspend fun getVpUrl(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null
    ): BaseResponse<VpData>

    @POST("/ypj/suning/getSnHomeUrl")
    suspend fun getSnUrl(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null
    ): BaseResponse<VpData>

    @POST("/ypj/wykl/getWyklH5HomeUrl")
    suspend fun getKlUrl(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null
    ): BaseResponse<VpData>

    @POST("/ypj/collection/curl")
    suspend fun getGoodsCouponUrl(@Query("id") id: String, @Query("sessionId") sessionId: String, @Query("sign") sign: String): BaseResponse<String>

    /**
     * sign is nullable but has no default, so the caller must pass it; passing null leaves it out.
     */
    @POST("/ypj/collection/taoword")
    suspend fun getTaoWord(
            @Query("id") id: String, @Query("sessionId") sessionId: String, @Query("sign") sign: String?
    ): BaseResponse<String>

    @POST("/ypj/collection/taoword/new")
    suspend fun getTaoWordDesc(
            @Query("id") id: String, @Query("sessionId") sessionId: String, @Query("sign") sign: String
    ): BaseResponse<String>

    @POST("/ypj/collection/barrage")
    suspend fun getBarrage(@Query("pageSize") pageSize: Int, @Query("pageNo") pageNo: Int,
                                      @Query("sessionId") sessionId: String, @Query("sign") sign: String): BaseResponse<List<Any>>

    @POST("/ypj/user/push/material")
    suspend fun getPromoteMaterialInfo(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<PromoteMaterialDto>

    /**
     * pageSize defaults to 20 but pageNo does not, so pageNo must be named when pageSize is left
     * out.
     */
    @POST("/ypj/collection/material")
    suspend fun getPropagandaMaterial(
            @Query("pageSize") pageSize: Int = 20, @Query("pageNo") pageNo: Int,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<List<PropagandaMaterialData>>

    @POST("/ypj/config/guide/video")
    suspend fun getGuideVideos(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null
    ): BaseResponse<List<VideoImageItem?>>

    /**
     * The Kotlin keyWord parameter is sent under the name passWord.
     */
    @POST("/ypj/collection/word")
    suspend fun getRelativeWords(
            @Query("passWord") keyWord: String,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<List<RelativeWords>>

    @POST("/ypj/config/inviteSettings")
    suspend fun getInviteSettings(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<List<InviteDto>>

    @POST("/ypj/activity/topPage")
    suspend fun getActTop(@Query("queryType") queryType: Int, @Query("pageSize") pageSize: Int, @Query("pageNo") pageNo: Int,
                          @Query("sessionId") sessionId: String = Companion.sessionId,
                          @Query("sign") sign: String? = null): BaseResponse<List<MatchTopDto>>

    @POST("/ypj/activity/contestantInfo")
    suspend fun getContestantnfo(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<ContestantDto>

    /**
     * activityKey defaults to inviteFansOnePeriod, the same default that getActInfo2 repeats.
     */
    @POST("/ypj/activity/actInfo")
    suspend fun getActInfo(@Query("activityKey") activityKey: String = "inviteFansOnePeriod",
                           @Query("sessionId") sessionId: String = Companion.sessionId,
                           @Query("sign") sign: String? = null): BaseResponse<ActInfoDto>

    /**
     * pkg, platform, version and channel are all required; the AppSettings result is the type the
     * companion caches with cacheAppSettings.
     */
    @POST("ypj/config/appSettings")
    suspend fun getValvozoAppSettings(@Query("pkg") pkg: String,
                                    @Query("platform") platform: String,
                                    @Query("version") version: String,
                                    @Query("channel") channel: String,
                                    @Query("sessionId") sessionId: String = Companion.sessionId,
                                    @Query("sign") sign: String? = null): BaseResponse<AppSettings>

    /**
     * Returns the popups as a list; reportDialog below posts back one popupId at a time.
     */
    @POST("/ypj/popup/getPopup")
    suspend fun getRemoteDialog(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<List<RemoteDialogOption>>

    @POST("/ypj/popup/clickPopup")
    suspend fun reportDialog(@Query("popupId") popupId: String,
                             @Query("sessionId") sessionId: String = Companion.sessionId,
                             @Query("sign") sign: String? = null): BaseResponse<Any>

    @POST("ypj/collection/keep")
    suspend fun addFavorites(@Query("goodsId") goodsId: String, @Query("platform") platform: String,
                             @Query("sessionId") sessionId: String = Companion.sessionId,
                             @Query("sign") sign: String? = null
    ): BaseResponse<String>

    /**
     * goodsIds is a single String parameter, unlike addFavorites, which takes one goodsId and a
     * platform.
     */
    @POST("ypj/collection/cancel")
    suspend fun deleteFavorites(@Query("goodsIds") goodsIds: String,
                                @Query("sessionId") sessionId: String = Companion.sessionId,
                                @Query("sign") sign: String? = null): BaseResponse<String>

    @POST("ypj/collection/mylist")
    suspend fun listFavorites(@Query("pageSize") pageSize: Int, @Query("pageNo") pageNo: Int,
                              @Query("sessionId") sessionId: String = Companion.sessionId,
                              @Query("sign") sign: String? = null): BaseResponse<List<FavoritesDto>>

    /**
     * numIds is a Long here and is sent as its decimal text.
     */
    @POST("ypj/product/jump/url")
    suspend fun getTaobaoJumpUrl(
            @Query("numIds") numIds: Long, @Query("sessionId") sessionId: String, @Query("sign") sign: String
    ): BaseResponse<String>

    @POST("/ypj/collection/hotkey")
    suspend fun getSearchHotKeys(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<List<String>>

    /**
     * Defaults: Taobao platform, sort "0" and 20 per page; keyWord and pageNo must be given.
     */
    @POST("/ypj/collection/search")
    suspend fun search(
            @Query("platform") platform: String = getTaobaoPlatform(),
            @Query("keyWord") keyWord: String,
            @Query("sort") sort: String = "0",
            @Query("pageSize") pageSize: Int = 20,
            @Query("pageNo") pageNo: Int,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<List<Goods>>

    @POST("/ypj/config/bannerSettings")
    suspend fun getBannerSettings(
            @Query("platform") platform: String,
            @Query("type") type: String,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<List<BannerData>>

    /**
     * The element type HomeIcon? lets the list hold nulls; getLifePageConfig below parses its
     * items the same way.
     */
    @POST("/ypj/config/iconSettings")
    suspend fun getIconSetting(
            @Query("type") type: String,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null
    ): BaseResponse<List<HomeIcon?>>

    @POST("/ypj/config/lifeSettings")
    suspend fun getLifePageConfig(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null
    ): BaseResponse<List<ClickImageDto?>>

    @POST("/ypj/collection/selection")
    suspend fun getDailySelection(
            @Query("pageSize") pageSize: Int = 20,
            @Query("pageNo") pageNo: Int,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<List<DailySelectionData>>

    /**
     * The result is one FreeOrderResult object, not a list, even though the call is paged.
     */
    @POST("/ypj/zero/goodsList")
    suspend fun getFreeOrderGoods(
            @Query("type") type: String,
            @Query("pageSize") pageSize: Int = 20,
            @Query("pageNo") pageNo: Int,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<FreeOrderResult>

    /**
     * isJump is a string defaulting to "0", as in getPDDGoodsInfo.
     */
    @POST("/ypj/zero/goodsBuy")
    suspend fun checkFreeOrderValid(
            @Query("goodsId") goodsId: String,
            @Query("platform") platform: String,
            @Query("isJump") isJump: String  = "0",
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<FreeOrderState>

    @POST("/ypj/config//popularizeSettings")
    suspend fun getPromoteSettings(
            @Query("platform") platform: String,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<PromoteDto>

    @POST("/ypj/userttly/takeaway")
    suspend fun getMeiTuanInfo(@Query("sessionId") sessionId: String = Companion.sessionId,
                               @Query("sign") sign: String? = null): BaseResponse<MeiTuanInfoDto>

    @POST("/ypj/tuan/h5url")
    suspend fun getTuanYouUrl(@Query("sessionId") sessionId: String = Companion.sessionId,
                              @Query("sign") sign: String? = null): BaseResponse<H5Dto>

    @POST("/ypj/userttly/mymoney")
    suspend fun getTTLYMoney(@Query("sessionId") sessionId: String = Companion.sessionId, @Query("sign") sign: String? = null): BaseResponse<CashRecord>

    @POST("/ypj/userfans/upgrade")
    suspend fun upgradeVipApply(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<Progress>

    /**
     * getVipProgress parses a VipProgressDto, while the two upgrade requests answer with a
     * Progress.
     */
    @POST("/ypj/userfans/progressNew")
    suspend fun getVipProgress(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<VipProgressDto>

    @POST("ypj/user/getOfficialTutor")
    suspend fun getOfficialTutor(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<TutorInfo>

    /**
     * Posts the clientId, and its result type is H5Dto, the same as getTuanYouUrl's.
     */
    @POST("/ypj/getui/setCidStatus")
    suspend fun setCidStatus(
            @Query("clientId") clientId: String,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<H5Dto>

    @POST("ypj/product/takeout/get")
    suspend fun getTakeout(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<List<TakeOutItem>>

    @POST("/ypj/product/elm/url/get")
    suspend fun getELeMeMiniProgramInfo(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<ElemeMiniProgramInfo>

    @POST("/ypj/product/elm/fresh/get")
    suspend fun getEleFreshInfo(
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<EleFreshInfo>

    /**
     * Posts phone and code and answers with a UserInfo, like updateUserInfo.
     */
    @POST("ypj/user/info/check")
    suspend fun checkCode(
            @Query("phone") phone: String,
            @Query("code") code: String,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<UserInfo>

    @POST("ypj/user/order/bind")
    suspend fun bindOrder(
            @Query("platOrderNo") platOrderNo: String,
            @Query("platform") platform: String,
            @Query("sessionId") sessionId: String = Companion.sessionId,
            @Query("sign") sign: String? = null): BaseResponse<String>

    /*
     * The xxx2 forms that callers use: the same request with the stored session id and sign (the
     * defaults above) filled in.
     */
    suspend fun addFavorites2(goodsId: String, platform: String) = addFavorites(goodsId = goodsId, platform = platform)
    suspend fun attestation2(type: Int?, realName: String, idCardNo: String) =
        attestation(type = type, realName = realName, idCardNo = idCardNo)
    suspend fun deleteFavorites2(goodsIds: String) = deleteFavorites(goodsIds = goodsIds)
    suspend fun fliterMyFans2(topType: Int, timeType: Int, sort: Int, pageSize: Int, pageNo: Int) =
        fliterMyFans(topType = topType, timeType = timeType, sort = sort, pageSize = pageSize, pageNo = pageNo)
    /**
     * Repeats the inviteFansOnePeriod default of getActInfo, so both entry points agree when the
     * key is left out.
     */
    suspend fun getActInfo2(activityKey: String = "inviteFansOnePeriod") = getActInfo(activityKey = activityKey)
    suspend fun getActTop2(queryType: Int, pageSize: Int, pageNo: Int) =
        getActTop(queryType = queryType, pageSize = pageSize, pageNo = pageNo)
    suspend fun getBannerSettings2(platform: String, type: String) = getBannerSettings(platform = platform, type = type)
    suspend fun getContestantnfo2() = getContestantnfo()
    suspend fun getDailySelection2(pageSize: Int = 20, pageNo: Int) =
        getDailySelection(pageSize = pageSize, pageNo = pageNo)
    suspend fun getDefaultGoodsList2(type: String, pageSize: Int = 20, pageNo: Int) =
        getDefaultGoodsList(type = type, pageSize = pageSize, pageNo = pageNo)
    suspend fun getDetailUserInfo2() = getDetailUserInfo()
    suspend fun getDictionary2(enumClassName: String) = getDictionary(enumClassName = enumClassName)
    suspend fun getELeMeMiniProgramInfo2() = getELeMeMiniProgramInfo()
    suspend fun getEleFreshInfo2() = getEleFreshInfo()
    suspend fun getFansDetails2(fansId: Long) = getFansDetails(fansId = fansId)
    suspend fun getFansNum2(isSelf: Int, type: Int, fansId: Long) =
        getFansNum(isSelf = isSelf, type = type, fansId = fansId)
    suspend fun getGuideVideos2() = getGuideVideos()
    suspend fun getIconSetting2(type: String) = getIconSetting(type = type)
    suspend fun getIncomeDetails2() = getIncomeDetails()
    suspend fun getInviteSettings2() = getInviteSettings()
    /**
     * The defaults placed before the required pageNo mean a caller either names pageNo or passes
     * every argument in order.
     */
    suspend fun getJDGoodsList2(keyWord: String, optId: String, platform: String = getJdPlatform(), pageSize: Int = 20, is99: Int = 0, pageNo: Int) =
        getJDGoodsList(keyWord = keyWord, optId = optId, platform = platform, pageSize = pageSize, is99 = is99, pageNo = pageNo)
    suspend fun getJDGoodsUrl2(goodsId: String) = getJDGoodsUrl(goodsId = goodsId)
    suspend fun getJumpInfo2(passWord: String) = getJumpInfo(passWord = passWord)
    suspend fun getKlUrl2() = getKlUrl()
    suspend fun getMeiTuanInfo2() = getMeiTuanInfo()
    suspend fun getMonthIncomeRecord2(pageSize: Int, pageNo: Int) =
        getMonthIncomeRecord(pageSize = pageSize, pageNo = pageNo)
    suspend fun getMyFans2(isSelf: Int, type: Int, fansId: Long, pageSize: Int, pageNo: Int) =
        getMyFans(isSelf = isSelf, type = type, fansId = fansId, pageSize = pageSize, pageNo = pageNo)
    suspend fun getMyOrder2(startTime: String, endTime: String, type: Int, platform: String, pageSize: Int, pageNo: Int) =
        getMyOrder(startTime = startTime, endTime = endTime, type = type, platform = platform, pageSize = pageSize, pageNo = pageNo)
    suspend fun getMyOrderSum2(startTime: String?, endTime: String?, type: Int, platform: String) =
        getMyOrderSum(startTime = startTime, endTime = endTime, type = type, platform = platform)
    suspend fun getPDDGoodsInfo2(goodsId: String, platform: String, isJump: String = "0") =
        getPDDGoodsInfo(goodsId = goodsId, platform = platform, isJump = isJump)
    /**
     * The defaulted platform and is99 come before the required optId, so positional calls must
     * supply them too; the same holds for getProductItems2.
     */
    suspend fun getPDDGoodsList2(keyWord: String, platform: String = getPddPlatform(), is99: Int = 0, optId: String, pageSize: Int = 20, pageNo: Int) =
        getPDDGoodsList(keyWord = keyWord, platform = platform, is99 = is99, optId = optId, pageSize = pageSize, pageNo = pageNo)
    suspend fun getPDDGoodsUrl2(goodsId: String) = getPDDGoodsUrl(goodsId = goodsId)
    suspend fun getPinDuoDuoAuthorizeUrl2(platform: String = Platform2.PDD.value) =
        getPinDuoDuoAuthorizeUrl(platform = platform)
    suspend fun getProductItems2(keyWord: String, platform: String = getTaobaoPlatform(), is99: Int = 0, optId: String, pageSize: Int = 20, pageNo: Int) =
        getProductItems(keyWord = keyWord, platform = platform, is99 = is99, optId = optId, pageSize = pageSize, pageNo = pageNo)
    suspend fun getPromoteMaterialInfo2() = getPromoteMaterialInfo()
    suspend fun getPropagandaMaterial2(pageSize: Int = 20, pageNo: Int) =
        getPropagandaMaterial(pageSize = pageSize, pageNo = pageNo)
    suspend fun getReferrer2(type: Int, inviteCode: String) = getReferrer(type = type, inviteCode = inviteCode)
    suspend fun getRemoteDialog2() = getRemoteDialog()
    suspend fun getSalesTopList2(saleType: Int, optId: Int? = null, pageSize: Int = 20, pageNo: Int) =
        getSalesTopList(saleType = saleType, optId = optId, pageSize = pageSize, pageNo = pageNo)
    suspend fun getSearchHotKeys2() = getSearchHotKeys()
    suspend fun getSignIncome2(pageSize: Int, pageNo: Int) = getSignIncome(pageSize = pageSize, pageNo = pageNo)
    suspend fun getSnUrl2() = getSnUrl()
    suspend fun getTTLYMoney2() = getTTLYMoney()
    suspend fun getTaobaoAuthorizeUrl2(platform: String = Platform2.TB.value) =
        getTaobaoAuthorizeUrl(platform = platform)
    suspend fun getTuanYouUrl2() = getTuanYouUrl()
    suspend fun getUpdateProgress2(type: Int) = getUpdateProgress(type = type)
    suspend fun getValvozoAppSettings2(pkg: String, platform: String, version: String, channel: String) =
        getValvozoAppSettings(pkg = pkg, platform = platform, version = version, channel = channel)
    suspend fun getVipProgress2() = getVipProgress()
    suspend fun getVpUrl2() = getVpUrl()
    suspend fun getWithdrawRecord2(recordType: Int?, pageSize: Int, pageNo: Int) =
        getWithdrawRecord(recordType = recordType, pageSize = pageSize, pageNo = pageNo)
    /**
     * sign is left to its null default, so no sign parameter is sent.
     */
    suspend fun loginWithWechat2(platform: String = "android", accessToken: String, openId: String, phone: String = "") =
        loginWithWechat(platform = platform, accessToken = accessToken, openId = openId, phone = phone)
    suspend fun logout2() = logout()
    suspend fun reportDialog2(popupId: String) = reportDialog(popupId = popupId)
    suspend fun searchMyFans2(searchKey: String, pageSize: Int, pageNo: Int) =
        searchMyFans(searchKey = searchKey, pageSize = pageSize, pageNo = pageNo)
    suspend fun setCidStatus2(clientId: String) = setCidStatus(clientId = clientId)
    suspend fun setPrivacy2(open: Int?) = setPrivacy(open = open)
    suspend fun topFans2(type: Int, pageSize: Int, pageNo: Int) =
        topFans(type = type, pageSize = pageSize, pageNo = pageNo)
    suspend fun updateUserInfo2(gender: String, wechat: String, phone: String, code: String) =
        updateUserInfo(gender = gender, wechat = wechat, phone = phone, code = code)
    suspend fun upgradeApply2() = upgradeApply()
    suspend fun upgradeVipApply2() = upgradeVipApply()
    suspend fun withdrawApply2(amount: Double, account: String, name: String, type: Int) =
        withdrawApply(amount = amount, account = account, name = name, type = type)
    /**
     * The only forwarder whose name drops the get prefix of the endpoint it calls.
     */
    suspend fun takeout2() = getTakeout()
}
