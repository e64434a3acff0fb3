/*
 * Shows the user's profile rows and the cache size, and sends each row's click to a listener
 * object built with this fragment. When the view is created, it fills the rows from the stored
 * user. It then keeps them current by observing the user LiveData and the view model's cache size,
 * both tied to the view lifecycle. The cache size is refreshed last, once its observer is in
 * place, so the result reaches the cache row.
 */
package com.valvozo.module.main.me.cache

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.model.UserInfo
import com.valvozo.module.common.ValvozoDialog
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.utils.observe

@Route(name = "个人信息页面", path = "/valvozo/module/main/me/activity/personalinfo")
class PersonInfoFragment : VBFragment<MeFragmentPersonInfoBinding>() {
    /**
     * Created lazily by viewModels(), so it is scoped to this fragment and is kept across
     * configuration changes.
     */
    internal val cacheViewModel: CacheViewModel by viewModels()

    /**
     * Passing false leaves attaching the inflated view to the fragment machinery.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        MeFragmentPersonInfoBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = "个人信息"
        // Each listener gets this fragment, which is how it reaches the fragment's views and view
        // model.
        binding.gender.setOnClickListener(SexDialogListener(this))
        binding.wechat.setOnClickListener(WxUpdateDialogListener(this))
        binding.mobile.setOnClickListener(BindMobileListener(this))
        binding.realName.setOnClickListener(RealNameListener(this))
        binding.privacy.setOnClickListener(PrivacySettingsClickListener(this))
        // LogoutListener clears the cache and fetchUserInfo logs out: each goes to the row of what it does
        binding.cache.setOnClickListener(LogoutListener(this))
        binding.logout.setOnClickListener { cacheViewModel.fetchUserInfo() }
        // The row text is rebuilt on each emitted size, e.g. a value "12MB" gives "清除缓存  12MB".
        cacheViewModel.cacheSizeResult.observe(viewLifecycleOwner) { binding.cache.text = "清除缓存  $it" }
        UserInfoManager.getUserInfoLiveData().observe(viewLifecycleOwner) { showUser(it) }
        // Fills the rows at once from the stored user, without depending on whether the LiveData
        // already holds a value.
        showUser(ApiInterface.userInfo)
        cacheViewModel.refreshCacheSize()
    }

    /**
     * A null user or null field leaves just the label, e.g. a null nickName gives "昵称  ".
     */
    private fun showUser(user: UserInfo?) {
        binding.nickname.text = "昵称  ${user?.nickName.orEmpty()}"
        binding.gender.text = "性别  ${user?.gender.orEmpty()}"
        binding.wechat.text = "微信号  ${user?.wechat.orEmpty()}"
        binding.mobile.text = "手机号  ${user?.mobile.orEmpty()}"
    }

    /** Highlights the chosen option of the gender dialog [view]. */
    fun updateSexSelection(view: View, isMale: Boolean) {
        // The two flags are always opposite, so exactly one option shows as selected.
        view.findViewById<TextView>(R.id.valvozo_dialog_sex_male).isSelected = isMale
        view.findViewById<TextView>(R.id.valvozo_dialog_sex_female).isSelected = !isMale
    }

    /**
     * Shows the privacy settings dialog; repeated clicks within a second are ignored.
     */
    class PrivacySettingsClickListener(val fragment: PersonInfoFragment) : View.OnClickListener {

        @Debounce(1000L)
        override fun onClick(view: View) {
            // requireContext throws if the fragment is no longer attached when the click arrives.
            fragment.let {contextView ->
                val dialogView = LayoutInflater.from(contextView.requireContext())
                    .inflate(
                        R.layout.valvozo_dialog_privacy_settings,
                        null
                    )
                val factory = ValvozoDialog.factory2
                // The dialog uses the transparent theme; its open and close buttons get the one
                // and zero actions, each built with this listener.
                factory.createDialog(
                    contextView.requireContext(),
                    dialogView,
                    factory.getTransparentThemeId()
                )
                    .setViewClickListener(dialogView.findViewById<Button>(R.id.valvozo_dialog_privacy_open), GenderOptionOneAction(this))
                    .setViewClickListener(dialogView.findViewById<Button>(R.id.valvozo_dialog_privacy_close), GenderOptionZeroAction(this))
                    .showForDuration(-1L)
            }
        }
    }

}
