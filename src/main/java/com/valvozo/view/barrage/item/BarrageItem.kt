/*
 * Marker type for barrage items; it declares no members.
 */
package com.valvozo.view.barrage.item

interface BarrageItem
