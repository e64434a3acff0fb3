/*
 * Extension that creates a FreeOrderController owned by this fragment.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

fun FreeOrderFragment.createFreeOrderController(): FreeOrderController {
    return FreeOrderController(this);
}
