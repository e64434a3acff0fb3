package com.valvozo.module.main.home.search.history

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.common.Platform2

class PlatformViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {
    /**
     * Defaults to Platform2.TB until a caller assigns another platform.
     */
    var platform: Platform2 = Platform2.TB
}
