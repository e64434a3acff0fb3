/*
 * Lists shopping and service platforms, each with a short code and a display label, and maps each
 * one to a mipmap icon and a details image. NONE has an empty code and label and falls to the else
 * branches, which give the generic normal images. Both mappings are when expressions over this, so
 * a new constant needs an entry in iconRes and in getDetailsRes or it quietly gets the generic
 * images.
 */
package com.valvozo.module.common

import com.valvozo.R

enum class Platform2(@get:JvmName("valueCode") val value: String, private val desc: String) {
    TB("tb", "淘宝"),
    PDD("pdd", "拼多多"),
    TM("tm", "天猫"),
    JD("jd", "京东"),
    JHS("jhs", "聚划算"),
    ELM("elm", "饿了么"),
    MT("mt", "美团"),
    MTHB("mthb", "美团红包"),
    MTTG("mttg", "美团团购"),
    FH("fh", "生鲜(饿了么)"),
    WPH("wph", "唯品会"),
    JY("jy", "加油"),
    KDJ("kdj", "肯德基"),
    /**
     * The code sn differs from the constant name SNYG, as wykl does for KLHG; callers that match
     * on value must use the code, not the name.
     */
    SNYG("sn", "苏宁易购"),
    KLHG("wykl", "考拉海购"),
    NONE("", ""),
    ;

    fun getValue() = value

    /**
     * Each of the 15 named platforms has its own branch, so else is reached only by NONE.
     */
    val iconRes: Int get() {
        return when (this) {
            TB -> R.mipmap.valvozo_icon_taobao
            PDD -> R.mipmap.valvozo_icon_pinduoduo
            TM -> R.mipmap.valvozo_icon_tmall
            JD -> R.mipmap.valvozo_icon_jingdong
            JHS -> R.mipmap.valvozo_icon_juhuasuan
            ELM -> R.mipmap.valvozo_icon_eleme
            MT -> R.mipmap.valvozo_icon_meituan
            MTHB -> R.mipmap.valvozo_icon_mthb
            MTTG -> R.mipmap.valvozo_icon_mttg
            WPH -> R.mipmap.valvozo_icon_weipinhui
            JY -> R.mipmap.valvozo_icon_jiayouzhan
            FH -> R.mipmap.valvozo_icon_fresh
            KDJ -> R.mipmap.valvozo_icon_kdj
            SNYG -> R.mipmap.valvozo_icon_suning
            KLHG -> R.mipmap.valvozo_icon_kaola
            else -> R.mipmap.valvozo_icon_normal
        }
    }

    /**
     * Uses the same branch order as iconRes but returns details images; NONE again gets the normal
     * image.
     */
    fun getDetailsRes(): Int {
        return when (this) {
            TB -> R.mipmap.valvozo_details_taobao
            PDD -> R.mipmap.valvozo_details_pinduoduo
            TM -> R.mipmap.valvozo_details_tmall
            JD -> R.mipmap.valvozo_details_jingdong
            JHS -> R.mipmap.valvozo_details_juhuasuan
            ELM -> R.mipmap.valvozo_details_eleme
            MT -> R.mipmap.valvozo_details_meituan
            MTHB -> R.mipmap.valvozo_details_mthb
            MTTG -> R.mipmap.valvozo_details_mttg
            WPH -> R.mipmap.valvozo_details_weipinhui
            JY -> R.mipmap.valvozo_details_jiayouzhan
            FH -> R.mipmap.valvozo_details_fresh
            KDJ -> R.mipmap.valvozo_details_kdj
            SNYG -> R.mipmap.valvozo_details_suning
            KLHG -> R.mipmap.valvozo_details_kaola
            else -> R.mipmap.valvozo_details_normal
        }
    }
}
