/*
 * Routed fragment that registers HappyGameInterceptor with registerInterceptFactory at
 * construction, so it is in place before any lifecycle callback runs.
 */
package com.valvozo.module.main.me.thirdgame

import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.HappyGameInterceptor
import com.valvozo.module.base.registerInterceptFactory

@Route(path = "/valvozo/module/main/me/framgent/third/game/bridge", name = "过渡页，跳转到第三方游戏")
class ThirdGameBridgeFragment : BaseFragment() {

    init {
        registerInterceptFactory(HappyGameInterceptor)
    }
}
