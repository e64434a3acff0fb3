/*
 * Enum mapping two tiers of levels to drawable icons: YPG entries pick member icons and TTLY
 * entries pick life-level icons. Each getter falls back to its tier's first icon when called on an
 * entry of the other tier.
 */
package com.valvozo.module.common

import com.valvozo.R

enum class MemberLevel(val value: Int) {
    /**
     * Values overlap across tiers (YPG1 and TTLY2 are both 1), so a value alone does not identify
     * an entry.
     */
    YPG1(1), YPG2(2), YPG3(3), TTLY1(0), TTLY2(1), TTLY3(2), TTLY4(3);

    //获取会员图标
    fun getMemberIcon(): Int {
        return when (this) {
            MemberLevel.YPG1 -> R.drawable.valvozo_me_member1
            MemberLevel.YPG2 -> R.drawable.valvozo_me_member2
            MemberLevel.YPG3 -> R.drawable.valvozo_me_member3
            else -> R.drawable.valvozo_me_member1
        }
    }

    //获取生活图标
    fun getLifeLevelIcon(): Int {
        return when (this) {
            MemberLevel.TTLY1 -> R.drawable.life_level_0
            MemberLevel.TTLY2 -> R.drawable.life_level_1
            MemberLevel.TTLY3 -> R.drawable.life_level_2
            MemberLevel.TTLY4 -> R.drawable.life_level_3
            else -> R.drawable.life_level_0
        }
    }
}
