/*
 * Abstract view model base for this module that only forwards Application and SavedStateHandle to
 * BaseViewModel.
 */
package com.fenvevan.yangpijuan.android.module.base

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.valvozo.module.base.BaseViewModel

abstract class ModuleViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(application, savedStateHandle)
