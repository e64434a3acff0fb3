/*
 * Stores four ordered lists of configuration callbacks and exposes, for each list, a function that
 * applies the whole list to one target. Each builder chain folds its list, feeding every action
 * the builder returned by the previous one. The settings chain instead calls each action on the
 * same WebSettings object.
 */
package com.valvozo.module.common.web

import android.webkit.WebSettings
import com.just.agentweb.AgentWeb

/**
 * Web 配置信息持有者
 */
class WebConfigHolder {
    /** [AgentWeb.AgentBuilder] 配置列表 */
    val agentBuilderActions: ArrayList<(AgentWeb.AgentBuilder) -> AgentWeb.AgentBuilder> = arrayListOf()

    /** [AgentWeb.IndicatorBuilder] 配置列表 */
    val indicatorBuilderActions: ArrayList<(AgentWeb.IndicatorBuilder) -> AgentWeb.IndicatorBuilder> = arrayListOf()

    /** [WebSettings] 配置列表 */
    val settingsActions: ArrayList<(WebSettings) -> Unit> = arrayListOf()

    /** [AgentWeb.CommonBuilder] 配置列表，可调用其链式配置内容 */
    val commonBuilderActions: ArrayList<(AgentWeb.CommonBuilder) -> AgentWeb.CommonBuilder> = arrayListOf()

    // region 获取拼合后的结果

    /** 将所有的 agentBuilder 调用合并一起执行 */
    val agentBuilderChain: (AgentWeb.AgentBuilder) -> AgentWeb.AgentBuilder = { builder ->
        var result = builder
        agentBuilderActions.forEach { action -> result = action(result) }
        result
    }

    /** 将所有的 indicatorBuilder 调用合并一起执行 */
    val indicatorBuilderChain: (AgentWeb.IndicatorBuilder) -> AgentWeb.IndicatorBuilder = { builder ->
        var result = builder
        indicatorBuilderActions.forEach { action -> result = action(result) }
        result
    }

    /** 将所有的 settings 调用合并一起执行 */
    val settingsChain: (WebSettings) -> Unit = { webSetting ->
        settingsActions.forEach {
            // Actions run in insertion order, and the list is read on each call rather than when
            // the chain is created, so later additions still apply; with no actions the settings
            // are untouched.
            it(webSetting)
        }
    }

    /** 将所有的 commonBuilder 调用合并一起执行 */
    val commonBuilderChain: (AgentWeb.CommonBuilder) -> AgentWeb.CommonBuilder = { builder ->
        var result = builder
        commonBuilderActions.forEach { action -> result = action(result) }
        result
    }
    // endregion 获取拼合后的结果
}
