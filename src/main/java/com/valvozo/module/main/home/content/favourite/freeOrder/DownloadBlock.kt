/*
 * Connects a share dialog to an image file that is produced asynchronously. It starts waiting on
 * the file, sets the title, and registers four button handlers. The left, center and right
 * handlers dismiss the dialog and await a file, and show a failure toast when the result is null.
 * Otherwise left publishes the path, center publishes it with content, and right shows a saved
 * toast. Neutral only dismisses.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

import com.valvozo.LoginManager
import com.valvozo.R
import com.valvozo.util.DialogActions
import com.zx.common.base.FragmentBase
import com.zx.common.utils.ToastHelper
import java.io.File
import kotlinx.coroutines.Deferred

class DownloadBlock(private val deferred: Deferred<File?>, private val fragment: FragmentBase) {
    suspend operator fun invoke(actions: DialogActions) {
        // Starts the wait before any listener is registered.
        actions.launchSupervised { deferred.await() }
        actions.notifyTitle {
            getString(R.string.share_image_text)
        }
        actions.setNeutralClickListener {
            dismiss()
        }
        // The left action waits on the deferred held by the dialog actions, not the one passed in.
        actions.setLeftClickListener {
            val file = FavouriteOrderHelper.dismissAndAwaitFile(this, fragment, actions.resultDeferred())
            if (file == null) {
                ToastHelper.showToast("图片生成失败，请检查网络状况")
            } else {
                // The single file is wrapped in a list because publishing takes a list of absolute
                // paths.
                LoginManager.publishImages(listOf(file).map(File::getAbsolutePath))
            }
        }
        actions.setCenterClickListener {
            val file = FavouriteOrderHelper.dismissAndAwaitFile(this, fragment, deferred)
            if (file == null) {
                ToastHelper.showToast("图片生成失败，请检查网络状况")
            } else {
                LoginManager.publishImagesWithContent(listOf(file).map(File::getAbsolutePath))
            }
        }
        actions.setRightClickListener {
            val file = FavouriteOrderHelper.dismissAndAwaitFile(this, fragment, deferred)
            if (file == null) {
                ToastHelper.showToast("图片生成失败，请检查网络状况")
            } else {
                ToastHelper.showToast("图片已保存到图库")
            }
        }
    }
}
