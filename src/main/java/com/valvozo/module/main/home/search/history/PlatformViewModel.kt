package com.valvozo.module.main.home.search.history

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.common.Platform

class PlatformViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {
    /**
     * Defaults to Platform.TB until a caller assigns another platform.
     */
    var platform: Platform = Platform.TB
}
