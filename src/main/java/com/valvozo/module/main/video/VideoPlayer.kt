package com.valvozo.module.main.video

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import cn.jzvd.JZMediaSystem
import cn.jzvd.JzvdStd

@Suppress("unused")
@Keep
class VideoPlayer : JzvdStd {
    @Keep
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Both constructors set JZMediaSystem as the media backend, because the one-argument form
        // delegates here.
        mediaInterfaceClass = JZMediaSystem::class.java
    }
}
