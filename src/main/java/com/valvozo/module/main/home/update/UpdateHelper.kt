/*
 * Decides whether to offer an app upgrade from the upgrade entry in ApiInterface.appConfig() and
 * shows the update dialog. tryShowUpdate compares the target versionCode with the installed one,
 * then calls showUpdateDialog and records one more showing for that version in showCounts, which
 * shownCount reads back. The dialog's confirm button starts the download through DownloadManager,
 * tracks its progress and installs the finished file. A forced upgrade hides the cancel button,
 * blocks Back and reopens the dialog after installing or after a failed download.
 */
package com.valvozo.module.main.home.update

import android.util.SparseIntArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.module.common.ValvozoDialog
import com.valvozo.util.DownloadManager
import com.zx.common.aspect.annotations.IgnoreException
import com.zx.common.base.BaseFragment
import com.zx.common.dialog.CommonDialog
import com.zx.common.dialog.DialogManager
import com.zx.common.dialog.DialogPriority
import com.zx.common.dialog.enqueueDialog
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.PackageUtils
import com.zx.common.utils.post
import com.zx.common.utils.showToast
import com.zx.common.view.DownloadProgressBar
import java.io.File

/**
 * 升级帮助类
 * 负责处理app的升级逻辑
 */
object UpdateHelper {

    /**
     * Counts showings per target versionCode; kept only in memory, so the counts start at zero in
     * each process.
     */
    private val showCounts = SparseIntArray()

    /**
     * 获取弹窗已显示次数
     */
    val shownCount: Int
        get() {
            // A forced upgrade is filtered out here, so shownCount reports 0 for it even though
            // tryShowUpdate still counts its showings.
            val version = ApiInterface.appConfig()?.upgrade?.takeIf {
                it.force != true
            }?.versionCode
            return if (version == null) {
                0
            } else {
                showCounts.get(version, 0)
            }
        }

    /**
     * 是否存在可用的升级
     */
    val isUpdateAvailable
        get(): Boolean {
            // A missing versionCode counts as 0, so it never beats the installed version; for
            // example, a target of 120 against an installed 118 gives true.
            return (ApiInterface.appConfig()?.upgrade?.versionCode ?: 0) > ActivityStackManager.versionCode
        }

    /**
     * 尝试显示更新弹窗
     * @param content 宿主界面，用于绑定弹窗的生命周期
     * @param forceShow 是否强制显示弹窗
     * @return 是否显示了弹窗
     */
    fun tryShowUpdate(content: BaseFragment, forceShow: Boolean): Boolean {

        // 是否存在升级信息
        val upgrade = ApiInterface.appConfig()?.upgrade ?: return false

        // 升级版本为空，不弹窗
        val targetVersionCode = upgrade.versionCode ?: 0

        // Only a strictly newer target qualifies; an equal or older versionCode falls through to
        // false.
        val versionCode = ActivityStackManager.versionCode
        if (targetVersionCode > versionCode) {

            val downloadUrl = upgrade.downloadUrl
            if (downloadUrl.isNullOrEmpty()) {
                return false
            }

            // Called with no listener before the decision; its Boolean result is one of the three
            // conditions that let the dialog appear.
            val downloading = DownloadManager.download(downloadUrl, null)

            // If the upgrade is not forced, forceShow is false and download returns false, nothing
            // is shown and the count is unchanged.
            if (upgrade.force == true || forceShow || downloading) {

                showUpdateDialog(content, downloadUrl, upgrade.force ?: false)

                // SparseIntArray.get returns 0 for an unseen key, so the first showing stores 1.
                showCounts.put(targetVersionCode, showCounts.get(targetVersionCode) + 1)
                return true
            }
        }
        return false
    }

    /**
     * The web page's `updateVersion()`: offers the update now, whatever was shown before.
     */
    fun checkUpdate(content: BaseFragment): Boolean = tryShowUpdate(content, true)

    @IgnoreException
    private fun showUpdateDialog(context: BaseFragment, url: String, isForce: Boolean) {
        val dialogView = LayoutInflater.from(context.requireContext()).let {
            it.inflate(R.layout.valvozo_dialog_update, null)
        }

        Glide.with(dialogView)
                .load(R.drawable.valvozo_update_header)
                .into(dialogView.findViewById<ImageView>(R.id.valvozo_dialog_update_header))

        val descView = dialogView.findViewById<TextView>(R.id.valvozo_dialog_update_desc)

        // Re-reads the config at show time; tryShowUpdate already checked that upgrade is
        // non-null.
        val config = ApiInterface.appConfig()!!
        val upgrade = config.upgrade!!

        descView.text = upgrade.desc

        if (isForce) {
            val cancelButton = dialogView.findViewById<ImageView>(R.id.valvozo_dialog_update_cancel_btn)
            cancelButton.visibility = View.GONE
        }

        val mDialog: CommonDialog?
        val dialogFactory = ValvozoDialog.factory2
        mDialog = dialogFactory.createDialog(context.requireContext(), dialogView, dialogFactory.getTransparentThemeId())
        // Confirm swaps the button for the progress bar, resets it to 0 and starts a download
        // whose listener drives the bar.
        dialogView.findViewById<TextView>(R.id.valvozo_dialog_update_confirm_btn).setOnClickListener {
            dialogView?.findViewById<TextView>(R.id.valvozo_dialog_update_confirm_btn)?.visibility = View.GONE
            dialogView?.findViewById<DownloadProgressBar>(R.id.valvozo_dialog_update_progress)?.visibility = View.VISIBLE
            dialogView?.findViewById<DownloadProgressBar>(R.id.valvozo_dialog_update_progress)?.progress = 0
            dialogView?.findViewById<DownloadProgressBar>(R.id.valvozo_dialog_update_progress)?.setState(102)

            DownloadManager.download(url, object : DownloadManager.DownloadListener2 {
                override fun onFinished(file: File) {
                    dialogView?.findViewById<DownloadProgressBar>(R.id.valvozo_dialog_update_progress)?.progress = 100
                    // Dismissing here also fires the dismiss callback below, which calls
                    // DownloadManager.cancel on the same url.
                    mDialog?.dismiss()
                    // Posting through the fragment runs the install and any re-show after the
                    // current callback returns; a forced upgrade shows the dialog again, so the
                    // user cannot continue past it.
                    context.post {
                        PackageUtils.installApk(file)
                        if (isForce) {
                            showUpdateDialog(context, url, true)
                        }
                    }
                }

                override fun onProgress(progress: Int) {
                    dialogView?.findViewById<DownloadProgressBar>(R.id.valvozo_dialog_update_progress)?.setState(102)
                    dialogView?.findViewById<DownloadProgressBar>(R.id.valvozo_dialog_update_progress)?.progress = progress
                }

                // Because of the same re-show, a failed forced download still leaves the dialog in
                // front of the user.
                override fun onCancelled() {
                    showToast("下载失败，请检查网络情况")
                    mDialog?.dismiss()
                    if (isForce) {
                        context.post {
                            showUpdateDialog(context, url, true)
                        }
                    }
                }
            })
        }

        mDialog?.setViewClickListener(dialogView.findViewById<ImageView>(R.id.valvozo_dialog_update_cancel_btn)) {
        }

        // Any dismissal, including Back or the cancel button, cancels the download for this url.
        mDialog?.setDismissCallback {
            DownloadManager.cancel(url)
        }

        // Queued on the fragment's lifecycle under a fixed key at HIGH priority rather than shown
        // directly.
        DialogManager.forLifecycleOwner(context).enqueueDialog(mDialog, "Update_dialog", priority = DialogPriority.HIGH)
        mDialog?.setCanceledOnTouchOutside(false)
        if (isForce) {
            // Returning true for KEYCODE_BACK consumes the key so Back cannot close a forced
            // dialog; other keys pass through.
            mDialog?.setOnKeyListener { dialog, keyCode, event ->
                // 不允许后退
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }
}
