/*
 * Runs a withdrawal screen that loads the user's balance and payout account through
 * WithdrawViewModel and shows them. It then leads the user through entering an amount, supplying
 * an Alipay account and real name, confirming, and ending on a success or failure page. The
 * account and name sit in two PreferenceProperty-backed fields that the info observer, the editor
 * dialog, the submit button and the confirm dialog all read and write. onViewCreated builds the
 * views, listeners and observers, then requests the info. Submit opens either the account editor
 * or the confirm dialog, and that dialog calls applyWithdraw, whose outcome returns through the
 * applySuccess and applyFailed observers.
 */
package com.valvozo.module.main.me.withdraw

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.common.ValvozoBaseTitleFragment
import com.valvozo.util.hideLoading
import com.valvozo.util.isMobileNumber
import com.valvozo.util.showLoading
import com.valvozo.util.showVerifyNoticeDialog
import com.valvozo.util.showWithdrawHelpDialog
import com.valvozo.util.startFragment
import com.zx.common.dialog.CommonDialog
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.PreferenceProperty
import com.zx.common.utils.observe as observeWithOwner

/*
提现页面，提供了：
        <ul>
            <li>提现账户查询</li>
            <li>提现金额输入</li>
            <li>提现确认</li>
            <li>提现成功/失败后导航</li>
            <li>跳转至提现记录</li>
        </ul>
 */
@Route(name = "推推乐园提现页面", path = "/valvozo/module/main/me/activity/withdraw/ttly")
class TtlyWithdrawFragment : ValvozoBaseTitleFragment() {

    /**
     * The interceptor factory is registered at construction, before any view lifecycle callback
     * runs.
     */
    init {
        registerInterceptFactory(LoginInterceptor)
    }

    /**
     * Account and name are delegated to PreferenceProperty under fixed keys with an empty-string
     * default; every check in this class treats empty as "no account yet".
     */
    private var alipayAccount: String by PreferenceProperty({ "AlipayAccount" }, String::class.java, "")
    private var alipayName: String by PreferenceProperty({ "AlipayName" }, String::class.java, "")

    private val viewModel by viewModels<WithdrawViewModel>()

    /**
     * Holds the last loaded balance for display; "withdraw all" copies the balance TextView's
     * text, not this field.
     */
    private var amount: Double = 0.0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The superclass result is discarded; this fragment's own layout is inflated and returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.valvozo_fragment_withdraw_ttly, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views, listeners and observers are all set up before loadInfo is called, and showLoading
        // is paired with the hideLoading call in the ttlyInfo observer.
        initViews()
        bindClickListeners()
        observeViewModel()

        // 加载提现账户数据
        showLoading()
        viewModel.loadInfo()
    }

    private fun initViews() {
        // 设置标题
        requireView().findViewById<TextView>(R.id.valvozo_fragment_title).text = "饿了么用户提现"

        // 默认支付宝账号不显示，只有在有数据时显示
        updateAlipayInfo()

        // 默认提现金额为0
        amount = 0.0

        // 设置右侧入口
        requireView().findViewById<TextView>(R.id.valvozo_fragment_other).apply {
            // Turns the title bar's right-hand text into an entry to the withdrawal records page.
            visibility = View.VISIBLE
            text = "提现记录"
        }

        // 设置注意事项
        ApiInterface.config?.withdraw?.desc?.let { desc ->
            requireView().findViewById<TextView>(R.id.valvozo_withdraw_desc).apply {
                // The notice text is set only when the config chain yields a non-null desc, yet
                // the title and text views below are made visible either way.
                text = desc
            }
        }
        requireView().findViewById<TextView>(R.id.valvozo_withdraw_desc_title).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.valvozo_withdraw_desc).visibility = View.VISIBLE

        // 设置提现金额
        requireView().findViewById<TextView>(R.id.valvozo_withdraw_amount).apply {
            // Double.toString renders the initial 0.0 as "0.0".
            text = amount.toString()
        }

        // 金额输入过滤
        requireView().findViewById<EditText>(R.id.valvozo_withdraw_editor).apply {
            // Replaces any filters declared in the layout with a single DecimalInputFilter.
            filters = arrayOf<InputFilter>(DecimalInputFilter(false))
        }
    }

    private fun bindClickListeners() {

        // 提现记录
        requireView().findViewById<TextView>(R.id.valvozo_fragment_other).setOnClickListener {
            // Opens the record page by route path with an empty configuration block.
            startFragment("/valvozo/module/main/me/activity/withdraw/record") { }
        }

        // 全部提现
        requireView().findViewById<TextView>(R.id.valvozo_withdraw_all).setOnClickListener {
            // Fills the input with the displayed balance text, e.g. "12.5", so a later submit
            // parses the full amount.
            requireView().findViewById<EditText>(R.id.valvozo_withdraw_editor)
                .setText(requireView().findViewById<TextView>(R.id.valvozo_withdraw_amount).text)
        }

        // 编辑支付宝账号
        requireView().findViewById<TextView>(R.id.valvozo_withdraw_alipay_modify)
            .setOnClickListener {
                // 输入支付宝
                showAlipayEditor(-1.0)
            }

        // 提现说明
        requireView().findViewById<TextView>(R.id.valvozo_withdraw_help)
            .setOnClickListener {
                showWithdrawInstructions()
            }

        // 确认提现
        requireView().findViewById<Button>(R.id.valvozo_withdraw_submit)
            .setOnClickListener {
                // If either account or name is missing, the editor opens with the typed amount;
                // non-numeric text becomes 0.0, so the editor then only saves the account without
                // withdrawing. The modify button and the "-5" failure pass -1.0 for the same
                // reason.
                if (alipayName.isEmpty() || alipayAccount.isEmpty()) {
                    // 没有支付宝信息输入
                    showAlipayEditor(
                        requireView().findViewById<TextView>(R.id.valvozo_withdraw_editor).text.toString()
                            .toDoubleOrNull() ?: 0.0
                    )
                } else {
                    // 直接提现，无需输入支付宝账号、姓名
                    val withdrawAmount =
                        requireView().findViewById<TextView>(R.id.valvozo_withdraw_editor).text.toString()
                            .toDoubleOrNull() ?: 0.0
                    // A zero, negative or unparsable amount makes the button do nothing, with no
                    // message.
                    if (withdrawAmount > 0) {
                        confirmWithdraw(withdrawAmount)
                    }
                }
            }
    }

    private fun observeViewModel() {

        // 加载提现账户数据
        viewModel.ttlyInfo.observeWithOwner(this) { record ->
            hideLoading()
            // The !! operators rely on the nonNull checks just before them, and money is read only
            // after both pass.
            if (ExtensionsUtils.nonNull(record) && ExtensionsUtils.nonNull(record!!.money)) {
                amount = record.money!!
                // 设置提现金额
                requireView().findViewById<TextView>(R.id.valvozo_withdraw_amount).apply {
                    text = amount.toString()
                }

                /**
                 * The server's account is copied in only when both local values are empty and
                 * status is 1, so an account the user has entered is never overwritten.
                 */
                if (alipayAccount.isNullOrEmpty() && alipayName.isNullOrEmpty() && record.status == 1) {
                    alipayAccount = record.account ?: ""
                    alipayName = record.name ?: ""

                    updateAlipayInfo()
                }

                // 展示提现注意事项
                showWithdrawNote(record.note)

            } else {
                // A missing record or money opens the retry dialog instead of showing the balance.
                showLoadError()
            }
        }

        // 提现成功
        viewModel.applySuccess.observeWithOwner(this) {
            // Each success event hides the loading indicator that the confirm dialog showed, then
            // opens the success page.
            hideLoading()
            // 跳转提现成功页
            navigateToSuccess()
        }

        // 提现失败
        viewModel.applyFailed.observeWithOwner(this) { failMsg ->
            hideLoading()
            // Failure strings are matched as codes: "-1" opens the phone-binding route, "-2" only
            // shows a toast, "-3" and "-4" open the verification dialog, "-5" reopens the account
            // editor. Any other value is passed on as the failure reason.
            when (failMsg) {
                "-1" -> {
                    // 手机号未绑定
                    showToast("绑定手机号才能提现")
                    startFragment("/extra/module/login/sms/bind") { }
                }

                "-2" -> {
                    // 微信未绑定
                    showToast("绑定微信号才能提现")
                }

                "-3", "-4" -> {
                    // 未实名认证
                    showVerifyNoticeDialog(
                        this,
                        requireContext(),
                        "提现需要实名认证，您还未认证身份信息，请前去实名认证。"
                    )
                }

                "-5" -> {
                    // 支付宝未绑定
                    showToast("绑定支付宝才能提现")
                    // -1.0 keeps the saved account from triggering another withdrawal
                    // automatically.
                    showAlipayEditor(-1.0)
                }

                else -> {
                    // The raw failure message becomes the "reason" extra on the failure page.
                    navigateToFail(failMsg)
                }
            }
        }
    }

    private fun updateAlipayInfo() {
        // The account block is shown only when both values are non-empty; otherwise it is hidden.
        if (alipayAccount.isNotEmpty() && alipayName.isNotEmpty()) {
            // 显示支付宝及其名称
            requireView().findViewById<ConstraintLayout>(R.id.valvozo_withdraw_alipay_layout)
                .visibility = View.VISIBLE

            // Only account strings that pass isMobileNumber are masked; other accounts, such as
            // emails, are shown in full.
            if (alipayAccount.isMobileNumber()) {
                var suffix = ""
                for ((index, ele) in alipayAccount.withIndex()) {
                    // Keeps the first three and last three characters and stars the rest: for an
                    // 11-character number, indexes 3 to 7 become five asterisks.
                    if (index >= 3 && index < alipayAccount.length - 3) {
                        suffix += "*"
                    } else {
                        suffix += ele
                    }
                }
                requireView().findViewById<TextView>(R.id.valvozo_withdraw_alipay_account).text =
                    "支付宝账号：" + suffix
            } else {
                requireView().findViewById<TextView>(R.id.valvozo_withdraw_alipay_account).text =
                    "支付宝账号：" + alipayAccount
            }

            requireView().findViewById<TextView>(R.id.valvozo_withdraw_alipay_name).text =
                "真实姓名：" + alipayName
        } else {
            // 不显示支付宝及其名称，引导填写
            requireView().findViewById<ConstraintLayout>(R.id.valvozo_withdraw_alipay_layout)
                .visibility = View.GONE
        }
    }

    /**
     * The confirm dialog gets the stored account and name, so it always reflects the latest saved
     * or edited values.
     */
    private fun confirmWithdraw(amount: Double) {
        // 弹窗确认提现
        showWithdrawConfirmDialog(first = amount, second = alipayAccount, third = alipayName)
    }

    private fun navigateToSuccess() {
        // 跳转提现成功页
        startFragment("/valvozo/module/main/me/activity/withdraw/success")
    }

    private fun navigateToFail(errorCode: String?) {
        // 跳转提现失败页
        startFragment("/valvozo/module/main/me/activity/withdraw/fail") {
            // errorCode may be null and is passed through unchanged.
            withString("reason", errorCode)
        }
    }

    /**
     * 弹窗展示提现说明
     */
    private fun showWithdrawInstructions() {
        // Without a configured desc the help button does nothing.
        ApiInterface.config?.withdraw?.desc?.let { desc ->
            showWithdrawHelpDialog(this, requireContext(), "提现说明", desc)
        }
    }

    /**
     * 提现账户编辑弹窗
     */
    private fun showAlipayEditor(amount: Double) {
        // Inflated with a null parent, because the dialog rather than this fragment hosts the
        // view.
        val dialogContentView =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.valvozo_dialog_alipay_editor, null)

        // Prefills the editors so an existing account can be corrected rather than retyped.
        if (alipayAccount.isNotEmpty()) {
            dialogContentView.findViewById<EditText>(R.id.valvozo_dialog_alipay_account_editor)
                .setText(alipayAccount)
        }

        if (alipayName.isNotEmpty()) {
            dialogContentView.findViewById<EditText>(R.id.valvozo_dialog_alipay_name_editor)
                .setText(alipayName)
        }

        // The cancel icon is registered without an action block; the reference is kept so the
        // confirm handler can dismiss it.
        val dialog = CommonDialog.create(requireContext(), dialogContentView, CommonDialog.getDefaultThemeId())
            .setViewClickListener(dialogContentView.findViewById<ImageView>(R.id.valvozo_dialog_alipay_cancel))
            .showForDuration(-1L)

        // Account is checked before name, so only the first empty field is reported.
        dialogContentView.findViewById<TextView>(R.id.valvozo_dialog_alipay_confirm).setOnClickListener {
            if (dialogContentView.findViewById<EditText>(R.id.valvozo_dialog_alipay_account_editor).text.isNullOrEmpty()) {
                showToast("支付宝账号不能为空")
            } else if (dialogContentView.findViewById<EditText>(R.id.valvozo_dialog_alipay_name_editor).text.isNullOrEmpty()) {
                showToast("支付宝姓名不能为空")
            } else {
                // The name and account are written only after both pass validation, so a
                // half-filled dialog never leaves one value saved without the other.
                alipayName = dialogContentView.findViewById<EditText>(R.id.valvozo_dialog_alipay_name_editor)
                    .text.toString()
                alipayAccount = dialogContentView.findViewById<EditText>(R.id.valvozo_dialog_alipay_account_editor)
                    .text.toString()

                // Refreshes the masked account block before the dialog closes.
                updateAlipayInfo()

                // Dismisses the editor before any confirmation dialog opens, so the two dialogs
                // are never open together.
                dialog.dismiss()

                // 直接提现
                if (amount > 0) {
                    // Example: typing "50" with no account, then saving, leads straight to the
                    // confirm dialog for 50.0.
                    confirmWithdraw(amount)
                }
            }
        }
    }

    /**
     * 提现确认弹窗
     *
     * @param first Double 提现金额
     * @param second String? 支付宝
     * @param third String? 支付宝姓名
     */
    private fun showWithdrawConfirmDialog(
        first: Double,
        second: String?,
        third: String?
    ) {
        val dialogContentView =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.valvozo_dialog_withdraw_confirm, null)

        // Shows the amount as Double.toString, e.g. 50.0 becomes "50.0".
        dialogContentView.findViewById<TextView>(R.id.valvozo_dialog_withdraw_info_amount).text =
            first.toString()
        // The parameters only decide whether each row is visible; the row text comes from the
        // fields, which match because confirmWithdraw passes those same fields.
        if (second.isNullOrEmpty()) {
            dialogContentView.findViewById<RelativeLayout>(R.id.valvozo_dialog_withdraw_info_account_layout)
                .visibility = View.GONE
        } else {
            dialogContentView.findViewById<RelativeLayout>(R.id.valvozo_dialog_withdraw_info_account_layout)
                .visibility = View.VISIBLE
            dialogContentView.findViewById<TextView>(R.id.valvozo_dialog_withdraw_info_account).text =
                alipayAccount
        }

        if (third.isNullOrEmpty()) {
            dialogContentView.findViewById<RelativeLayout>(R.id.valvozo_dialog_withdraw_info_name_layout)
                .visibility = View.GONE
        } else {
            dialogContentView.findViewById<RelativeLayout>(R.id.valvozo_dialog_withdraw_info_name_layout)
                .visibility = View.VISIBLE
            dialogContentView.findViewById<TextView>(R.id.valvozo_dialog_withdraw_info_name).text =
                alipayName
        }

        CommonDialog.create(requireContext(), dialogContentView, CommonDialog.getDefaultThemeId())
            .setViewClickListener(dialogContentView.findViewById<TextView>(R.id.valvozo_dialog_withdraw_info_confirm)) {
                // The loading indicator is hidden by whichever of applySuccess or applyFailed
                // fires next.
                showLoading()
                resetState()
                // Null account or name are sent as empty strings, with a fixed final argument of
                // 1.
                viewModel.applyWithdraw(first, second.orEmpty(), third.orEmpty(), 1)
            }
            .setViewClickListener(dialogContentView.findViewById<ImageView>(R.id.valvozo_dialog_withdraw_info_cancel))
            .showForDuration(-1L)
    }

    /**
     * 提现须知弹窗
     *
     * @param desc String? 提现须知文本
     */
    private fun showWithdrawNote(desc: String?) {
        // Runs after every successful info load, including each retry, so the notice dialog
        // reappears each time; desc may be null.
        val dialogContentView =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.valvozo_dialog_ttly_withdraw_note, null)

        // A null desc leaves the notice text empty.
        dialogContentView.findViewById<TextView>(R.id.valvozo_dialog_ttly_withdraw_desc).text = desc

        CommonDialog.create(
            requireContext(),
            dialogContentView,
            CommonDialog.getDefaultThemeId()
        ).setViewClickListener(
            dialogContentView.findViewById<TextView>(R.id.valvozo_dialog_ttly_withdraw_note_btn)
        ).showForDuration(-1L)
    }

    /**
     * A retry dialog for failed loads: its confirm button shows loading and calls loadInfo again,
     * restarting the cycle through the ttlyInfo observer.
     */
    private fun showLoadError() {
        val dialogContentView =
            LayoutInflater.from(requireContext()).inflate(R.layout.valvozo_dialog_load_error, null)

        CommonDialog.create(
            requireContext(),
            dialogContentView,
            CommonDialog.getDefaultThemeId()
        ).setViewClickListener(
            dialogContentView.findViewById<TextView>(R.id.valvozo_dialog_load_error_comfirm)
        ) {
            showLoading()
            // The next ttlyInfo result hides the loading indicator again or reopens this dialog.
            viewModel.loadInfo()
        }.showForDuration(-1L)
    }
}
