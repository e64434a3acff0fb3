/*
 * Helpers for Platform2 values. One checks whether a platform is in a fixed listed set. The other
 * resolves a name string to a Platform2 by lowercasing it with the default locale and comparing it
 * with each entry's value. An unmatched or null name yields the caller's fallback.
 */
package com.valvozo.module.common

import java.util.Locale

object PlatformUtils {
    /**
     * Returns true only for PDD, JHS, TB, TM, ELM and FH; null and every other platform give
     * false.
     */
    @JvmStatic
    fun isListedPlatform(platform: Platform2?): Boolean {
        return when (platform) {
            Platform2.PDD -> true
            Platform2.JHS -> true
            Platform2.TB -> true
            Platform2.TM -> true
            Platform2.ELM -> true
            Platform2.FH -> true
            else -> false
        }
    }

    @JvmStatic
    fun findPlatform(name: String?, platform: Platform2 = Platform2.TB): Platform2 {
        // A null name makes the subject null, so no branch matches and the fallback is returned.
        // Lowercasing uses the device locale, so case folding can differ by locale.
        return when (name?.toLowerCase(Locale.getDefault())) {
            Platform2.JD.value -> Platform2.JD
            Platform2.TB.value -> Platform2.TB
            Platform2.TM.value -> Platform2.TM
            Platform2.PDD.value -> Platform2.PDD
            Platform2.JHS.value -> Platform2.JHS
            Platform2.ELM.value -> Platform2.ELM
            Platform2.MT.value -> Platform2.MT
            Platform2.MTHB.value -> Platform2.MTHB
            Platform2.MTTG.value -> Platform2.MTTG
            Platform2.WPH.value -> Platform2.WPH
            Platform2.JY.value -> Platform2.JY
            Platform2.FH.value -> Platform2.FH
            Platform2.KDJ.value -> Platform2.KDJ
            Platform2.SNYG.value -> Platform2.SNYG
            Platform2.KLHG.value -> Platform2.KLHG
            else -> platform
        }
    }
}
