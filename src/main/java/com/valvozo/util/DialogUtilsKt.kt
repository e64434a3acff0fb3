/*
 * Builds the app's dialogs and hands each one to a DialogManager tied to a lifecycle owner, or to
 * a given DialogQueue, instead of showing it directly. The confirm-style dialogs share one path:
 * buildAppCompatDialog sets the layout, showDialogWithLifecycle or showDialogWithWindow enqueues
 * it with a builder block, and showCancelableDialog or showCustomDialog inflate the caller's
 * layout into a ViewStub inside a shell layout before running the caller's initializer. Share
 * dialogs run a suspend initializer in a main-thread coroutine, then set their content and
 * enqueue. The verify-notice and withdraw-help dialogs wire their views in place, with listeners
 * that capture local state or the dialog itself.
 */
package com.valvozo.util

import android.app.Dialog
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvozo.R
import com.valvozo.WebUrls
import com.valvozo.module.common.ValvozoDialog
import com.zx.common.base.FragmentBase
import com.zx.common.dialog.CommonDialog
import com.zx.common.dialog.DialogManager
import com.zx.common.dialog.DialogQueue
import com.zx.common.dialog.enqueueDialog
import com.zx.common.dialog.enqueueDialogBuilder
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.ToastHelper
import com.zx.common.utils.getColor
import com.zx.common.utils.lifecycleOwner
import com.zx.common.utils.launchMain

/**
 * Inflates the simple layout with no parent and wraps it in an AlertDialog. The caller fills the
 * fields through DialogFields, and only then is the dialog enqueued, so every field is set before
 * it can appear.
 */
fun FragmentBase.showSimpleDialog(initializer: DialogFields.() -> Unit) {
    val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.valvozo_dialog_simple, null)
    val context = requireContext()
    val theme = ValvozoDialog.factory2.defaultTheme()
    val dialog = AlertDialog.Builder(context, theme).setView(dialogView)
            .create()
    val viewHolder = DialogViews(dialogView, dialog)
    DialogFields(viewHolder).initializer()
    DialogManager.forLifecycleOwner(this).enqueueDialog(dialog)
}

/**
 * The Unit overload drops the returned DialogActions, for callers that need no typed result.
 */
fun FragmentBase.showShareBottomDialog(initializer: suspend DialogActions<Unit>.() -> Unit) {
    showShareBottomDialog<Unit>(initializer)
}

fun <T> FragmentBase.showShareBottomDialog(initializer: suspend DialogActions<T>.() -> Unit): DialogActions<T> {
    return showShareDialog(this, requireContext(), initializer)
}


fun Fragment.showDefaultStyleDialog(
        @LayoutRes layoutId: Int,
        initializer: suspend ConfirmDialogView.() -> Unit
) {
    showCancelableDialog(layoutId, this.requireContext(), this, initializer)
}

fun View.showDefaultStyleDialog(
    @LayoutRes layoutId: Int,
    initializer: suspend ConfirmDialogView.() -> Unit
) {
    val lifecycleOwner = lifecycleOwner
    // A view with no lifecycle owner gets no dialog at all, and no error is raised.
    if (lifecycleOwner != null) {
        showCancelableDialog(layoutId, context, lifecycleOwner, initializer)
    }
}

/**
 * The content view is set at creation, so the builder blocks below can look up
 * android.R.id.content as soon as they run.
 */
private fun buildAppCompatDialog(@LayoutRes layoutId: Int, context: Context, theme: Int): Dialog {
    return AppCompatDialog(context, theme).also {
        it.setContentView(layoutId)
    }
}

private fun showDialogWithLifecycle(
    @LayoutRes layoutId: Int,
    context: Context,
    lifecycleOwner: LifecycleOwner,
    theme: Int,
    initializer: suspend DialogHolder.() -> Unit
) {
    val manager = DialogManager.forLifecycleOwner(lifecycleOwner)
    val dialog = buildAppCompatDialog(layoutId, context, theme)
    manager.enqueueDialogBuilder(dialog) {
        val view = dialog.findViewById<View>(android.R.id.content)
        // The caller's initializer runs inside the enqueue builder block, taking its receiver and
        // handle from that scope.
        DialogHolder(view, dialog, this, manager, handle).initializer()
    }
}

private fun showDialogWithWindow(
    @LayoutRes layoutId: Int,
    context: Context,
    dialogQueue: DialogQueue,
    theme: Int,
    initializer: suspend DialogHolder.() -> Unit
) {
    // Works like the lifecycle variant, but the given queue is what DialogHolder receives as its
    // manager.
    val dialog = buildAppCompatDialog(layoutId, context, theme)
    dialogQueue.enqueueDialogBuilder(dialog) {
        val view = dialog.findViewById<View>(android.R.id.content)
        DialogHolder(view, dialog, this, dialogQueue, handle).initializer()
    }
}

fun showCancelableDialog(
        @LayoutRes layoutId: Int,
        context: Context,
        lifecycleOwner: LifecycleOwner,
        initializer: suspend ConfirmDialogView.() -> Unit
) {
    showDialogWithLifecycle(R.layout.valvozo_dialog_with_cancel_button, context, lifecycleOwner, R.style.CommonTransparentFullDialog) {
        // The caller's layout replaces the shell's ViewStub. Setting inflatedId keeps
        // R.id.container on the inflated view, so it can still be found by that id. A stub can be
        // inflated only once, so this block must not run twice for the same dialog.
        val contentView = (findView(R.id.container) as ViewStub).apply {
            layoutResource = layoutId
            inflatedId = R.id.container
        }.inflate()

        ConfirmDialogView(view, contentView, dialog, builder, dialogManager, id).initializer()
    }
}

internal fun showCustomDialog(
    @LayoutRes layoutId: Int,
    context: Context,
    dialogQueue: DialogQueue,
    initializer: suspend ConfirmDialogView.() -> Unit
) {
    showDialogWithWindow(R.layout.valvozo_dialog_with_cancel_button, context, dialogQueue, R.style.CommonTransparentFullDialog) {
        val contentView = (findView(R.id.container) as ViewStub).apply {
            layoutResource = layoutId
            inflatedId = R.id.container
        }.inflate()

        ConfirmDialogView(view, contentView, dialog, builder, dialogManager, id).initializer()
    }
}

fun <T> showShareDialog(
        lifecycleOwner: LifecycleOwner,
        context: Context,
        initializer: suspend DialogActions<T>.() -> Unit
): DialogActions<T> {
    val dialog = BottomSheetDialog(context)

    val dialogView = LayoutInflater.from(context).inflate(R.layout.valvozo_dialog_share, null, false)
    val views = ShareDialogViews(dialogView, dialog)
    // DialogActions is returned at once, before the initializer runs. setContentView and enqueue
    // wait until the initializer finishes in launchMain, so a suspending initializer delays when
    // the dialog appears.
    return DialogActions<T>(views, lifecycleOwner.lifecycleScope).apply {
        lifecycleOwner.launchMain {
            initializer()
            dialog.setContentView(dialogView)
            DialogManager.forLifecycleOwner(lifecycleOwner).enqueueDialog(dialog)
        }
    }
}

fun showVerifyNoticeDialog(lifecycleOwner: LifecycleOwner, context: Context, title: String, desc1: String? = null, desc2: String? = null) {
    // Holds the agreement toggle state. The select view's listener flips it, and the confirm
    // button reads it.
    var isSelected = false
    val dialogView = LayoutInflater.from(context).inflate(R.layout.valvozo_dialog_verify_notice, null)
    (dialogView.findViewById<TextView>(R.id.valvozo_dialog_verify_notice_title)).apply {
        text = title
    }
    // When desc1 is null or empty, its view keeps whatever text the layout gives it, while desc2
    // is hidden in the same case.
    if (!desc1.isNullOrEmpty()) {
        (dialogView.findViewById<TextView>(R.id.valvozo_dialog_verify_notice_desc1)).apply {
            text = desc1
        }
    }
    if (!desc2.isNullOrEmpty()) {
        (dialogView.findViewById<TextView>(R.id.valvozo_dialog_verify_notice_desc2)).apply {
            isVisible = true
            text = desc2
        }
    } else {
        dialogView.findViewById<TextView>(R.id.valvozo_dialog_verify_notice_desc2).isVisible = false
    }

    val textGrey = "#999999".toColorInt()
    val textBlue = "#226EEB".toColorInt()

    // The rule text is built as a chain. The first call takes the TextView's current text as a
    // String, and each later run gets the previous result as this and adds a span for one more
    // keyword. Tapping the first keyword calls performClick on the select view, so it toggles
    // isSelected just like a direct tap.
    val protocol = dialogView.findViewById<TextView>(R.id.valvozo_dialog_verify_notice_rule).run {
        ExtensionsUtils.setKeyClickListener(
            textGrey,
            text.toString(),
            "同意"
        ) {
            dialogView.findViewById<TextView>(R.id.valvozo_dialog_verify_notice_select).performClick()
        }
    }.run {
        ExtensionsUtils.setKeyClickListener(
            textBlue,
            this,
            "【平台代扣个税协议】"
        ) {
            // Opens the tax agreement web page in a fragment, passing the page title as a string
            // argument.
            context.startFragment(WebUrls.getTaxUrl()) {
                withString("title", "平台代扣个税协议")
            }
        }
    }.run {
        ExtensionsUtils.setKeyClickListener(
            textBlue,
            this,
            "【高灯代扣个税协议】"
        ) {
            context.startFragment(WebUrls.getGdTaxUrl()) {
                withString("title", "高灯个税代扣协议")
            }
        }
    }

    (dialogView.findViewById<TextView>(R.id.valvozo_dialog_verify_notice_rule)).apply {
        text = protocol

        // LinkMovementMethod is what lets the keyword spans receive taps. The transparent
        // highlight keeps a tapped span from being shaded.
        isClickable = true
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = getColor(R.color.transparent)
    }


    // Each tap flips the flag and swaps the left drawable between the selected and unselected
    // flag. Other drawable slots are cleared to 0.
    dialogView.findViewById<TextView>(R.id.valvozo_dialog_verify_notice_select).setOnClickListener {
        isSelected = !isSelected
        val drawable = if (isSelected) {
            R.drawable.valvozo_selected_flag
        } else {
            R.drawable.valvozo_unselect_flag
        }
        dialogView.findViewById<TextView>(R.id.valvozo_dialog_verify_notice_select)
            .setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
    }
    // Sets a click path on the whole view, separate from the keyword spans.
    // A tap on a keyword span leaves a selection, so only taps outside the spans open this page.
    dialogView.findViewById<TextView>(R.id.valvozo_dialog_verify_notice_rule).setOnClickListener {
        val rule = it as TextView
        if (rule.selectionStart == -1 && rule.selectionEnd == -1) {
            context.startFragment(WebUrls.getTaxUrl()) {
                withString("title", "代扣税协议")
            }
        }
    }
    // setViewClickListener wires the close image to the dialog. The dialog is enqueued before the
    // confirm listener is attached, and that listener captures valvozoDialog to dismiss it.
    val valvozoDialog = ValvozoDialog.factory2.create(context, dialogView, ValvozoDialog.factory2.defaultTheme())
        .setViewClickListener(dialogView.findViewById<ImageView>(R.id.valvozo_dialog_verify_notice_close))
    DialogManager.forLifecycleOwner(lifecycleOwner).enqueueDialog(valvozoDialog)

    // Navigation to the verify route and dismissal happen only after the user has selected the
    // agreement. Otherwise a toast asks them to read and agree first, and the dialog stays open.
    dialogView.findViewById<TextView>(R.id.valvozo_dialog_verify_notice_btn).setOnClickListener {
        if (isSelected) {
            context.startFragment("/valvozo/module/main/me/fragment/id/verify")
            valvozoDialog.dismiss()
        } else {
            ToastHelper.showToast("请先阅读并同意协议")
        }
    }

}

fun showWithdrawHelpDialog(lifecycleOwner: LifecycleOwner, context: Context, title: String, desc: String) {
    val dialogView = LayoutInflater.from(context).inflate(R.layout.valvozo_dialog_withdraw_help, null)
    (dialogView.findViewById<TextView>(R.id.valvozo_dialog_withdraw_help_title)).apply {
        text = title
    }
    (dialogView.findViewById<TextView>(R.id.valvozo_dialog_withdraw_help_desc)).apply {
        text = desc
    }

    // Uses CommonDialog with its default theme rather than the ValvozoDialog factory used above.
    // The help button is wired through setViewClickListener.
    val valvozoDialog =
        CommonDialog.create(
            context,
            dialogView,
            CommonDialog.getDefaultThemeId()
        ).setViewClickListener(dialogView.findViewById<TextView>(R.id.valvozo_dialog_withdraw_help_btn)).showForDuration(-1)
    DialogManager.forLifecycleOwner(lifecycleOwner).enqueueDialog(valvozoDialog)
    // A tap on the root view, outside any child that takes the click itself, dismisses the dialog.
    dialogView.setOnClickListener {
        valvozoDialog.dismiss()
    }
}
