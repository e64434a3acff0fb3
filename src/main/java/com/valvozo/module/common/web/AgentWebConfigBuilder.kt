/*
 * Gathers WebConfigurator callbacks into a shared WebListenerHub, skipping an instance already
 * present, then wraps that hub in a new SonicWebLoader.
 */
package com.valvozo.module.common.web

/**
 * 使用构建者。配置默认配置信息,可以链式调用
 *
 */
class AgentWebConfigBuilder(private val holder: WebListenerHub) {

    /** 新增配置信息 */
    fun addConfig(builder: (WebConfigurator) -> Unit): AgentWebConfigBuilder = apply {
        if (builder !in holder.configListeners) {
            holder.configListeners.add(builder)
        }
    }

    /** 构造对象 */
    fun build(): SonicWebLoader = SonicWebLoader(holder)

}
