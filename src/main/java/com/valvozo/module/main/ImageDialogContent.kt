package com.valvozo.module.main

import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.valvozo.R
import com.valvozo.model.ActionType
import com.valvozo.model.RemoteDialogOption
import com.valvozo.util.ConfirmDialogView
import com.valvozo.util.startFragment
import com.zx.common.view.ImageRectClickView

/**
 * The server popup's content: its image, with a tap area for each of its actions. A tap reports
 * the popup as chosen, opens the action's target (jump actions) and closes the popup.
 */
class ImageDialogContent(private val fragment: HomeFragment, private val option: RemoteDialogOption) :
    suspend (ConfirmDialogView) -> Unit {

    override suspend fun invoke(holder: ConfirmDialogView) {
        val image = holder.findView<ImageRectClickView>(R.id.image)
        Glide.with(image).load(option.image).into(image)
        val viewModel = ViewModelProvider(fragment).get(MainViewModel::class.java)
        option.actions?.forEach { action ->
            image.addClickAction(action.location.toRect()) { view ->
                option.id?.let { viewModel.selectGoods(it) }
                if (action.event.actionType == ActionType.JUMP) {
                    view.startFragment(action.event.target)
                }
                holder.dismiss()
            }
        }
    }
}
