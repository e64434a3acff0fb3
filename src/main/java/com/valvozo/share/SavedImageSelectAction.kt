/*
 * Checks the saved-images radio button and enables the positive button, with both view updates run
 * through the main-thread utility call.
 */
package com.valvozo.share

import android.view.View
import android.widget.RadioButton
import com.zx.common.utils.CoroutineUtils

class SavedImageSelectAction(private val rbSavedImages: RadioButton, private val btnPositive: View) {
    suspend fun runSuspend() {
        CoroutineUtils.runOnMain {
            rbSavedImages.isChecked = true
            btnPositive.isEnabled = true
        }
    }

}
