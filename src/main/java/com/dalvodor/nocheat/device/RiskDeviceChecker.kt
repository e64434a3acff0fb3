/*
 * Decides whether the device or app counts as risky in three ways. It checks the running app's own
 * package name against one list, looks for installed apps from a second list, and matches the
 * device id against hard-coded blocked ids. The id check gets the id through DeviceIdProvider and
 * reports the first match to Umeng analytics.
 */
package com.dalvodor.nocheat.device

import android.content.Context
import com.dalvodor.nocheat.DeviceIdProvider
import com.dalvodor.tolive.util.PackageChecker
import com.umeng.analytics.MobclickAgent

object RiskDeviceChecker {
    /**
     * Matched only against the running app's own package name, not against installed apps.
     */
    private val riskPackageNames = ArrayList<String>().apply {
        add("com.yj.kankanzhuan")
        add("com.yj.yueyouqian")
        add("com.yj.yuewenzhuan")
        add("com.yj.youzhuan")
        add("com.lxtp.taokandian")
        add("com.lxtp.youkan")
        add("com.ssc.shishicai")
        add("com.yj.zhuanqianbang")
        add("com.lemon.handzb")
        add("com.wanyu.tjz")
        add("com.tahui.qjz")
        add("com.jlj.xianzhuan")
        add("com.lxtp.zhuanqianbao")
    }

    /**
     * Each entry holds one or more ids joined by "|", the same format collectDeviceId produces.
     * containsRiskDeviceId checks each piece on its own.
     */
    private val blockedDeviceIdsB = ArrayList<String>().apply {
        add("866090039972199|866090039987130|A000007A8114A5")
        add("869287030042652|869287030111119|A000008E9CFE0C")

    }

    private val blockedDeviceIds = ArrayList<String>().apply {
        add("861744031752711|861744031752703")
        add("862033033850221|862033033850239")
        add("866699037313113|866699037313105")
        add("868129030754590|868129030754608")
        add("865969032423394|865969032464034")
        add("869071038189255|869071038189263")
        add("867392036510660|867392036510678")
        add("863438033831478|863438033831460")
        add("862387038066765|862387038066773")
        add("860820040172108|860820040325383|A000009BBC6856")
        add("867684044659491|867684044692252")
        add("A0000060F312B1|862961035623115|862961035623107")
        add("867478036104065|867478036104057")
        add("866046030480046|866046030500728")
        add("860736030297954|860736030297947")
        add("868404025671368|868404024637121")
        add("862953031769182|86295303212564")
        add("866778036299000|866778036299018")
        add("868568024238609")
        add("864044033547848|864044033547855")
        add("864359031600070|864359031600062")
        add("A0000063ED8D19|863903032640618|863903032640600")
        add("357678062042124")
        add("867183045241110|867183045241128")
        add("862097036675992|862097036675984|A00000601037DB")
        add("866919037317652|866919037317645")
        add("861206035389833|861206035889832")
        add("A000007184494F|866014038539619|866014038539601")
        add("867863044684820|867863045384826")
        add("867769039324415|867769039324407")
        add("861309038247238|861309038247246")
        add("862635034262592|862635034262584")
        add("868617024702229|868617024702229")
        add("861790033932256|861790033932264")
        add("861795034210768|861795034251069")
        add("865847045180575|865847045180583")
    }

    private val blockedDeviceIdsC = ArrayList<String>().apply {
        add("864552038574401|864552038574419")
    }

    private val blockedDeviceIdsE = ArrayList<String>().apply {
        add("867578041320455|867578041320463")
    }

    /**
     * A null context gives a null package name, which equals no entry, so the result is false.
     */
    fun hasRiskPackage(context: Context?): Boolean {
        riskPackageNames.forEach {
            if (context?.packageName == it) return true
        }
        return false
    }

    private val otherRiskPackageNames = arrayOf(
        "com.zx.mj.wztt",
        "com.zx.mj.kzz",
        "com.zx.mj.zzk",
        "com.zx.mj.yzz",
        "com.zq.quzhuanbao",
        "com.laikan.qkb",
        "com.zx.mj.wzqw",
        "com.haokan.qkzz",
        "com.bucuo.wlzz",
        "com.ttz.tiantianzhuan",
        "com.scf.akdsp",
        "com.qtt.qksp",
        "com.jrtt.qzsp",
        "com.wlzz.shipinzhuan",
        "com.zqkd.zhuanshipin"
    )

    /**
     * Skips the running app's own package, so an app on this list does not flag itself.
     */
    fun hasOtherRiskPackage(context: Context?): Boolean {
        context ?: return false

        for (pkgName in otherRiskPackageNames) {
            if (pkgName == context.packageName) continue

            if (PackageChecker.isPackageInstalled(context, pkgName)) {
                return true
            }
        }

        return false
    }

    /**
     * Substring match on each piece, e.g. an id of "861744031752711|861744031752703" contains
     * "861744031752711", so this returns true. Only the first match is reported, because any stops
     * there. Any exception gives false.
     */
    fun containsRiskDeviceId(context: Context): Boolean {

        return try {
            val did = DeviceIdProvider.getDeviceId(context)
            (blockedDeviceIds + blockedDeviceIdsB + blockedDeviceIdsC + blockedDeviceIdsE).any {
                it.split("|").any { dd ->
                    if (dd.isNotEmpty() && did.contains(dd)) {
                        MobclickAgent.reportError(
                            context,
                            "Risk Device Id: $did contains $dd in $it"
                        )
                        true
                    } else false
                }
            }
        } catch (ex: Exception) {
            false
        }
    }
}
