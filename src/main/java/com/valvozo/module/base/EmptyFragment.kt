/*
 * Single shared BaseFragment instance, visible only within this module.
 */
package com.valvozo.module.base

internal object EmptyFragment : BaseFragment()
