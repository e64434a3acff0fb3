/*
 * Web page categories, each paired with its lowercase string value.
 */
package com.valvozo.module.common.web

enum class WebCategory(val value: String) {
    COMMON("common"),
    GOODS("goods"),
    POWER("power"),
    INVITE("invite")
}
