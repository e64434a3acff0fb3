/*
 * Puts the shareImage string resource into the given text view.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

import android.content.DialogInterface
import android.widget.TextView
import com.valvozo.R

private suspend fun shareImageText(dialog: DialogInterface, textView: TextView) {
    textView.setText(R.string.shareImage)
}
