/*
 * Connects the phone-login view model to navigation and a dialog. One function forwards each bind
 * result, a session id, to a route on the topmost activity. The other shows a dialog that ignores
 * outside touches, and its button starts WeChat authorization for a given phone number.
 */
package com.fenvevan.yangpijuan.android.module.login.binding

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.valvozo.util.showCancelableDialog
import com.valvozo.util.startFragment
import com.fenvevan.yangpijuan.android.module.login.sms.PhoneLoginViewModel
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.observe
import com.zx.zhuanqian.R

fun observeSessionResult(
    viewModel: PhoneLoginViewModel,
    lifecycleOwner: LifecycleOwner
) {
    // Null emissions are ignored, and if no activity is on top of the stack the id is dropped
    // without navigating.
    viewModel.bindPhoneLiveData.observe(lifecycleOwner){
        it?.let  {
            val activity = ActivityStackManager.getTopActivity()
            if (activity != null) {
                activity.startFragment("/valvozo/module/main/me/activity/active") {
                    withString("sessionId", it)
                }
            }
        }

    }
}


fun showWechatBindingDialog(
    viewModel: PhoneLoginViewModel,
    lifecycleOwner: LifecycleOwner,
    context: Context,
    phoneNumber: String
) {
    showCancelableDialog(R.layout.ypj_dialog_wechat_binding, context, lifecycleOwner) {
        setCanceledOnTouchOutside(false)
        dialog?.window?.setWindowAnimations(android.R.style.Animation)
        val btnBinding = view.findViewById<View>(R.id.btnBinding)
        // Authorization is requested before the dialog is dismissed, using the phone number
        // captured when the dialog was built.
        btnBinding.setOnClickListener {
            viewModel.authorizeWechat(phoneNumber)
            dialog!!.dismiss()
        }
    }
}
