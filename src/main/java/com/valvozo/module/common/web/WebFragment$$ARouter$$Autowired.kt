/*
 * Fills WebFragment's url, mTitle and backFinishForce from its arguments Bundle, keeping each
 * field's current value when the key is absent.
 */
package com.valvozo.module.common.web

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WebFragment$$ARouter$$Autowired` : ISyringe {

    private var serializationService //用于序列化目标对象非基本类型的字段
            : SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance()
            .navigation(SerializationService::class.java)
        val substitute = target as WebFragment

        // getArguments()!! throws if the fragment has no arguments Bundle. getString falls back to
        // the field's value only when the key is missing or maps to null; for example, a Bundle
        // without "title" leaves mTitle as "".
        substitute.url = substitute.getArguments()!!.getString("url", substitute.url)
        substitute.mTitle = substitute.getArguments()!!.getString("title", substitute.mTitle)
        substitute.backFinishForce = substitute.getArguments()!!.getBoolean("backFinishForce", substitute.backFinishForce)
    }
}
