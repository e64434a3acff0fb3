/*
 * Extension functions turn a nullable Int into a MemberLevel of one tier by matching it against
 * that tier's values. Null or unmatched input falls back to the tier's lowest entry, so
 * 0.fromYpgValue() gives YPG1 while 0.fromTtlyValue() gives TTLY1.
 */
package com.valvozo.module.common

fun Int?.fromYpgValue(): MemberLevel {
    return when {
        this == MemberLevel.YPG1.value -> MemberLevel.YPG1
        this == MemberLevel.YPG2.value -> MemberLevel.YPG2
        this == MemberLevel.YPG3.value -> MemberLevel.YPG3
        else -> MemberLevel.YPG1
    }
}

fun Int?.fromTtlyValue(): MemberLevel {
    return when {
        this == MemberLevel.TTLY1.value -> MemberLevel.TTLY1
        this == MemberLevel.TTLY2.value -> MemberLevel.TTLY2
        this == MemberLevel.TTLY3.value -> MemberLevel.TTLY3
        this == MemberLevel.TTLY4.value -> MemberLevel.TTLY4
        else -> MemberLevel.TTLY1
    }
}
